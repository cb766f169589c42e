/*
 * Shows each match through its getValue() text and turns a popup trigger on a row into a menu of
 * the configured choices. Picking a choice calls the result handler with that row's match and the
 * choice's text. Without a handler, no menu appears.
 */
package mpi.search.result.viewer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import mpi.search.result.model.Match;
import mpi.search.result.model.ResultHandler;

/**
 * A list of matches. A right click on a match offers the popup choices and hands the chosen one
 * with the match to the result handler.
 */
public class ResultList extends JList {

    private ResultHandler resultHandler;
    /**
     * Starts empty, so the menu has no items until setPopupChoices is called.
     */
    private String[] popupChoices = new String[0];

    public ResultList() {
        setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // The model returns null for a row past the matches it holds, and such a row is
                // drawn as an empty cell.
                return super.getListCellRendererComponent(list, value == null ? "" : ((Match) value).getValue(), index, isSelected, cellHasFocus);
            }
        });
        addMouseListener(new MouseAdapter() {
            // Checked on both press and release, because platforms differ in which of the two is
            // the popup trigger.
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        });
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void setPopupChoices(String[] choices) {
        popupChoices = choices;
    }

    private void showPopup(MouseEvent e) {
        // locationToIndex gives the nearest row even for a click below the last one, and -1 for an
        // empty list.
        int index = locationToIndex(e.getPoint());
        if (!e.isPopupTrigger() || resultHandler == null || index < 0)
            return;
        // Selects the clicked row first, so that the match being acted on is the one shown as
        // selected.
        setSelectedIndex(index);
        // Each popup captures its own match, so a later change of selection does not change what
        // its items act on.
        final Match match = (Match) getModel().getElementAt(index);
        JPopupMenu popup = new JPopupMenu();
        for (int i = 0; i < popupChoices.length; i++) {
            final String choice = popupChoices[i];
            JMenuItem item = new JMenuItem(choice);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    resultHandler.handleResult(match, choice);
                }
            });
            popup.add(item);
        }
        popup.show(this, e.getX(), e.getY());
    }
}
