package mpi.search.result.viewer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mpi.search.result.model.Result;
import mpi.search.result.model.ResultEvent;
import mpi.search.result.model.ResultListener;

/**
 * Shows a result and pages through it with its control panel, which a subclass fills in
 * makeControlPanel() and which is shown below it once the result spans more than one page.
 */
public abstract class AbstractResultViewer extends JPanel implements ResultListener {

    protected Result result;
    protected final JPanel controlPanel = new JPanel();
    protected final JLabel currentLabel = new JLabel();

    protected final Action nextAction = new AbstractAction(">") {
        public void actionPerformed(ActionEvent e) {
            result.pageUp();
            updateControls();
        }
    };

    protected final Action previousAction = new AbstractAction("<") {
        public void actionPerformed(ActionEvent e) {
            result.pageDown();
            updateControls();
        }
    };

    public void resultChanged(ResultEvent e) {
        result = (Result) e.getSource();
        updateControls();
    }

    /** Forgets the result; the control panel is placed below, hidden until it is needed. */
    public void reset() {
        result = null;
        // added here, since a subclass sets its own layout after this constructor has run
        add(controlPanel, BorderLayout.SOUTH);
        controlPanel.setVisible(false);
        updateControls();
    }

    public abstract void showResult(Result result);

    protected abstract void makeControlPanel();

    /** Shows which matches the page holds, e.g. "51-100 of 123". */
    private void updateControls() {
        int first = 0, size = 0;
        if (result != null) {
            first = result.getPageOffset() * result.getPageSize();
            size = result.getRealSize();
        }
        currentLabel.setText(size == 0 ? "" : (first + 1) + "-" + (first + result.getSize()) + " of " + size);
        previousAction.setEnabled(first > 0);
        nextAction.setEnabled(result != null && first + result.getPageSize() < size);
    }
}
