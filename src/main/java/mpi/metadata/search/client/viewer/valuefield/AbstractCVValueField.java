/*
 * Base for value fields that offer a controlled vocabulary in a combo box and turn its selection
 * into a quoted search value. The constructor loads the entries for the path from the given
 * cvUtil, and subclasses build cvEntryComboBox from them.
 */
package mpi.metadata.search.client.viewer.valuefield;

import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;

import mpi.metadata.search.model.AbstractCVUtil;

import nl.mpi.util.MetadataCVEntry;

public class AbstractCVValueField extends AbstractValueField {
	final static String emptyValue = "[No value specified]";
	final static String noMatchingFile = "[No matching file]";
	final static String allValue = "[ALL]";
		
	/**
	 * Shared by all fields; it holds only the no-matching-file entry and is used when no
	 * vocabulary can be loaded.
	 */
	final static Vector emptyVector = new Vector(1);

	final static MetadataCVEntry noMatchingFileEntry =
		new MetadataCVEntry(noMatchingFile, noMatchingFile, null, "");
	final static MetadataCVEntry allEntry =
		new MetadataCVEntry(allValue, allValue, null, "");
	
	static {
		emptyVector.add(noMatchingFileEntry);
	}
	
	final List entries;
	JComboBox cvEntryComboBox;
          
	AbstractCVValueField(String name, boolean listType, String path, AbstractCVUtil cvUtil, Object cbobj) {
		super(name, listType);
		List tmpEntries = null;
		// entries stays null when cvUtil or path is null or when the lookup throws, and subclasses
		// then fall back to other sources.
		if ((cvUtil != null) && (path != null))
			try {
				tmpEntries = cvUtil.getEntriesForPath(path);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		entries = tmpEntries;
	}
	
	public String getValue() {
		Object item = cvEntryComboBox.getSelectedItem();
		if (item == null)
			item = "";
		String selectedItemText = (item instanceof String) ? (String) item
			: ((MetadataCVEntry) item).getValue();
		// remove number of matching items
		selectedItemText = selectedItemText.replaceAll(" +\\([0-9]+\\)$", "");
		// Entry values lose a trailing count, so Dutch (12) gives "Dutch". A typed string foo
		// without a star gives "*foo*", while the placeholder entries or an empty selection give
		// "*".
		if ((item == noMatchingFileEntry) || (item == allEntry) || ("".equals(item)))
			selectedItemText = "*";
		else if ((item instanceof String) && (((String) item).indexOf("*") == -1))
			selectedItemText = "*" + selectedItemText + "*";
		return "\"" + selectedItemText + "\"";
	}
}
