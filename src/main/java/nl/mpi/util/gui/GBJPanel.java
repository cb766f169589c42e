/*
 * Lets callers place each component on a grid-bag panel with one call. The inset in force at the
 * time of each call is copied into that component's constraints.
 */
package nl.mpi.util.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/** A JPanel laid out by a GridBagLayout, with one inset for all its components. */
public class GBJPanel extends JPanel {

    private int inset = 0;

    public GBJPanel() {
        super(new GridBagLayout());
    }

    public void setInset(int inset) {
        this.inset = inset;
    }

    public void addComponent(Component component, int gridx, int gridy, int gridwidth, int gridheight,
                             int fill, int anchor, double weightx, double weighty) {
        // GridBagConstraints takes anchor before fill, the reverse of this method's parameter
        // order; the two zeros add no internal padding.
        add(component, new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty,
            anchor, fill, new Insets(inset, inset, inset, inset), 0, 0));
    }
}
