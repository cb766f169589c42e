/*
 * Draws each combo entry as a fresh label in the list's font. Long entries are truncated, and
 * vocabulary entries get their occurrence count appended.
 */
package mpi.metadata.search.client.viewer.valuefield;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import nl.mpi.util.MetadataCVEntry;

public class CVListCellRenderer implements ListCellRenderer {
	/**
	 * Maximum length of string representations of CV entries in the drop down menu.
	 */
	private static final int maxStringLength = 30;
	
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		JLabel entryLabel = new JLabel();
		String entry = "";
		// -1 marks no count; only MetadataCVEntry values set it, so plain strings show no count.
		int occurrences = -1;
		if (value != null) {
			if (value instanceof MetadataCVEntry) {
				entry = ((MetadataCVEntry) value).getValue();
				occurrences = ((MetadataCVEntry) value).getNumberOfOccurrences();
			}
			else if (value instanceof String)
				entry = (String) value;
			if (entry.length() == 0)
				entry = AbstractCVValueField.emptyValue;
			else if (entry.length() > maxStringLength) {
				entryLabel.setToolTipText(entry);
				// A 40-character entry with 5 occurrences shows its first 30 characters, then ...
				// and (5), with the full text as its tooltip.
				entry = entry.substring(0, maxStringLength) + "...";
			}
			if (occurrences > -1)
				entry += " (" + occurrences + ")";
		}
		entryLabel.setFont(list.getFont());
		entryLabel.setText(entry);
		return entryLabel;
	}

}
