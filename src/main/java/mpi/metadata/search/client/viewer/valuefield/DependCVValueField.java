/*
 * Builds a combo-box value field whose choices come from a vocabulary chosen by another CV field,
 * the master. The master is looked up by name through AbstractValueField.get, and its follow-up
 * link names the IMDIVocab whose entries fill this box. Entries already supplied by the superclass
 * take precedence over the master lookup. The finished box gets the default font and the shared
 * item listener, and is then added to the panel.
 */
package mpi.metadata.search.client.viewer.valuefield;

import javax.swing.JComboBox;

import mpi.metadata.search.client.viewer.MDAbstractSearchPanel;
import mpi.metadata.search.model.AbstractCVUtil;
import mpi.vocabs.IMDIVocab;

import nl.mpi.util.gui.DescriptedObjectListCellRenderer;

class DependCVValueField extends AbstractCVValueField {
    
    
    DependCVValueField(String name, boolean editable, String cvLink, boolean listType, String path, 
    		AbstractCVUtil cvUtil, Object cbobj) {
        super(name, listType, path, cvUtil, cbobj);
        if (entries != null) {
            cvEntryComboBox = new JComboBox(entries.toArray());
            cvEntryComboBox.setRenderer(new CVListCellRenderer());
        } else {
            if ((cvLink != null) && (cvLink.length() > 0)) {
                String master = cvLink;
                // The registered field is cast to CVValueField, so the master name must refer to a
                // CVValueField; a name that is not registered yields an empty box in the else
                // branch.
                if ((master != null) && (AbstractValueField.get(master) != null)) {
                    CVValueField vf = (CVValueField) AbstractValueField.get(master);
                    String value = vf.getValue();
                    System.out.println("IMDIDependCVValueField: master " + master + " " + vf.id + " is set to: " + value);
                    String flink = vf.getFollowUpLink();
                    System.out.println("Link: " + flink);
                    // With no follow-up link the master offers no vocabulary, so the box starts
                    // with only the items of emptyVector.
                    if (flink == null || flink.equals("")) {
                        cvEntryComboBox = new JComboBox(emptyVector);
                        cvEntryComboBox.setEditable(editable);
                    } else {
                        IMDIVocab vocab = IMDIVocab.get(vf.getFollowUpLink());
                        cvEntryComboBox = new JComboBox(vocab.getCVentries());
                        cvEntryComboBox.setRenderer(new DescriptedObjectListCellRenderer());
                    }

                } else {
                    System.err.println("IMDIDependCVValueField: no such element " + master);
                    cvEntryComboBox = new JComboBox(emptyVector);
                    cvEntryComboBox.setEditable(editable);
                }
            }
            cvEntryComboBox.setEditable(editable);
        }        
        cvEntryComboBox.setFont(MDAbstractSearchPanel.DEFAULT_FONT);                        
        cvEntryComboBox.addItemListener(myItemListener);
        add(cvEntryComboBox, c);
    }
}
