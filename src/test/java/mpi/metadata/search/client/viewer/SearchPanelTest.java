/*
 * Drives the search panel against the fake servlet through its Swing components: typing a query,
 * starting the search, reading the status line and result list, and paging. A search runs on its
 * own thread, so each check first joins that thread and then waits for the event queue.
 */
package mpi.metadata.search.client.viewer;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import mpi.metadata.search.client.FakeSearchServlet;
import mpi.metadata.search.client.applet.MDAppletSearchPanel;
import mpi.metadata.search.model.MDMatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SearchPanelTest {

    private FakeSearchServlet servlet;
    private MDAbstractSearchPanel panel;

    @Before
    public void start() throws Exception {
        servlet = new FakeSearchServlet();
        panel = new MDAppletSearchPanel(servlet.getURL(), Arrays.asList("north"), 12, null);
    }

    @After
    public void stop() {
        servlet.stop();
    }

    private void searchAndWait() throws Exception {
        panel.search().join();
        // An empty task run on the event thread returns only after the updates queued by the
        // search have run.
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    public void aSimpleSearchListsTheMatchesAndPagesOn() throws Exception {
        ((JTextField) panel.simplePanel.getComponent(1)).setText("Kim");
        searchAndWait();
        assertTrue(servlet.lastRequest().contains("&query=Kim&type=simple&nodeid=north&"));
        // The status line takes its numbers from the reply: 60 matches, 12 selected sessions, 7
        // ms.
        assertEquals("60 matches in 12 sessions and catalogues (7 ms)", panel.statusLabel.getText());
        assertEquals(50, panel.resultViewer.list.getModel().getSize());
        // the control panel below the list: previous, the current matches, next
        JPanel controls = (JPanel) panel.resultViewer.getComponent(1);
        JLabel current = (JLabel) controls.getComponent(1);
        JButton next = (JButton) controls.getComponent(2);
        // The first reply holds 50 of the 60 matches, so the label shows 1-50.
        assertEquals("1-50 of 60", current.getText());
        assertTrue(controls.isVisible());
        assertTrue(panel.saveButton.isEnabled());

        next.doClick();
        assertEquals("51-60 of 60", current.getText());
        assertEquals("session51", ((MDMatch) panel.resultViewer.list.getModel().getElementAt(0)).getName());
        // No matches remain after the second page, so next is disabled.
        assertFalse(next.isEnabled());
    }

    @Test
    public void anAdvancedSearchSendsTheConstraintLines() throws Exception {
        panel.tabs.setSelectedIndex(1);
        panel.advancedPanel.addConstraint();
        MDConstraintPanel second = (MDConstraintPanel) panel.advancedPanel.constraints.get(1);
        MDPathItemComponent root = (MDPathItemComponent) second.getComponent(0);
        root.getComboBox().setSelectedIndex(1);
        // Switching the second line's root to its second entry, Catalogue, gives a constraint of
        // its own; the lines are joined by a newline.
        assertEquals(".Session.Name = \"*\"\n.Catalogue.Name = \"*\"", panel.advancedPanel.getQuerySpec());
        searchAndWait();
        assertTrue(servlet.lastRequest().contains("&query=.Session.Name = \"*\"\n.Catalogue.Name = \"*\"&type=advanced&"));

        panel.tabs.setSelectedIndex(0);
        ((JTextField) panel.simplePanel.getComponent(1)).setText("error");
        searchAndWait();
        // The text of the Error element appears in the status line after a fixed prefix.
        assertEquals("Search failed: cannot read the query", panel.statusLabel.getText());
    }
}
