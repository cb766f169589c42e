/*
 * Draws list cells: a vocabulary entry shows its value with its description as tooltip, while any
 * other object is drawn by the default renderer with no tooltip.
 */
package nl.mpi.util.gui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import nl.mpi.util.MetadataCVEntry;

/** Shows a vocabulary entry's value, with its description as tooltip. */
public class DescriptedObjectListCellRenderer extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        String description = null;
        if (value instanceof MetadataCVEntry) {
            description = ((MetadataCVEntry) value).getDescription();
            value = ((MetadataCVEntry) value).getValue();
        }
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // The renderer reuses itself for every cell, so an empty or missing description must clear
        // the tooltip left by the cell drawn before.
        setToolTipText(description == null || description.length() == 0 ? null : description);
        return this;
    }
}
