package nl.mpi.util.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

/** A window that shows a list and a button that closes it; it is shown when made. */
public class DismissableListWindow extends JFrame {

    private final JList list;

    public DismissableListWindow(JList list, String title, int width, int height) {
        super(title);
        this.list = list;
        JButton dismiss = new JButton("Dismiss");
        dismiss.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(dismiss, BorderLayout.SOUTH);
        setSize(width, height);
        setVisible(true);
    }

    /** Mouse listeners are meant for the list's entries, so they go to the list. */
    public synchronized void addMouseListener(MouseListener l) {
        list.addMouseListener(l);
    }
}
