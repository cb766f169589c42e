/*
 * Builds the vocabulary combo box for one field. Entries looked up through cvUtil come first;
 * otherwise the vocabulary named by cvLink is loaded. If that fails, the box holds only the
 * no-matching-file entry. An optional leading entry is then added, and selection changes feed the
 * inherited listener.
 */
package mpi.metadata.search.client.viewer.valuefield;

import javax.swing.JComboBox;

import mpi.metadata.search.client.viewer.MDAbstractSearchPanel;
import mpi.metadata.search.model.AbstractCVUtil;
import mpi.vocabs.IMDIVocab;

import nl.mpi.util.MetadataCVEntry;
import nl.mpi.util.gui.DescriptedObjectListCellRenderer;

class CVValueField extends AbstractCVValueField
{
	CVValueField(String name, boolean editable, String cvLink, boolean listType, String path, boolean addEmptyFirstEntry, AbstractCVUtil cvUtil, Object cbobj)
	{
		super(name, listType, path, cvUtil, cbobj);
		if (entries != null) {
			cvEntryComboBox = new JComboBox(entries.toArray());
			cvEntryComboBox.setRenderer(new CVListCellRenderer());
		}
		else {
			if (cvLink!=null && cvLink.length()>0)
			{
				IMDIVocab vocab = null;
		
				try{
					vocab=IMDIVocab.get(cvLink);
				}
				catch(Exception e)
				{
					System.out.println("ERROR: "+e.getMessage());
				}
				if (vocab==null || !vocab.getStatus())
				{
					System.err.println("Error getting CV "+cvLink);
					cvEntryComboBox=new JComboBox(emptyVector);
				}
				else
				{
					cvEntryComboBox=new JComboBox(vocab.getCVentries());
					cvEntryComboBox.setRenderer(new DescriptedObjectListCellRenderer());
				}
			}
			else
			{
				System.err.println("Error getting CV "+cvLink);
				cvEntryComboBox=new JComboBox(emptyVector);
			}
			// Applies only to boxes built in this branch; boxes built from cvUtil entries keep the
			// non-editable default.
			cvEntryComboBox.setEditable(editable);
		}
			
		// Skipped for boxes with a single item, such as the fallback one. With five vocabulary
		// entries and no cvUtil, an empty string is inserted and selected, and getValue then
		// yields "*".
		if (addEmptyFirstEntry && cvEntryComboBox.getItemCount() > 1)
		{
			cvEntryComboBox.insertItemAt(cvUtil != null ? allEntry : "", 0);
			cvEntryComboBox.setSelectedIndex(0);
		}
		
		cvEntryComboBox.setFont(MDAbstractSearchPanel.DEFAULT_FONT);
		// Registered after the initial selection, so building the field sends no notification to
		// querySpecListener.
		cvEntryComboBox.addItemListener(myItemListener);
                
		add(cvEntryComboBox, c);
	}

	String getFollowUpLink() {
		System.out.println("IMDICVValueField.getFollowUpLink(): " + id
			+ " selected Item has class: " + cvEntryComboBox.getSelectedItem().getClass().getName());
		System.out.println("IMDICVValueField.getFollowUpLink(): " + id
			+ " selected Item has followup: "
			+ ((MetadataCVEntry) cvEntryComboBox.getSelectedItem()).getFollowUp());
		// Casts the selection to MetadataCVEntry and returns that entry's follow-up link.
		return ((MetadataCVEntry) cvEntryComboBox.getSelectedItem()).getFollowUp();
	}
}
