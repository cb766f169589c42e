/*
 * Builds a key-value constraint field: an editable combo box of keys, followed by a value field
 * that depends on the chosen key. The keys come from the vocabulary at cvLink, or from a shared
 * standard list when that vocabulary fails to load or no link is given. Each key selection
 * rebuilds the inner value field through setInternalValueField before the event is passed on to
 * myItemListener. The constructor adds the name label, the key box, the value label and then the
 * first inner field, so the on-screen order follows those calls.
 */
package mpi.metadata.search.client.viewer.valuefield;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.RepaintManager;

import mpi.metadata.search.client.viewer.MDAbstractSearchPanel;
import mpi.metadata.search.client.viewer.MDConstraintPanel;
import mpi.metadata.search.model.AbstractCVUtil;
import mpi.vocabs.IMDIVocab;

import nl.mpi.util.MetadataCVEntry;
import nl.mpi.util.gui.DescriptedObjectListCellRenderer;

class FreeKVPValueField extends AbstractKeyValueField {

    /**
     * Loaded once at class initialisation; its entries seed _cvlabelsStand only when getStatus
     * reports success, otherwise the fallback list stays empty.
     */
    static IMDIVocab CVList = IMDIVocab.get("http://www.mpi.nl/IMDI/Schema/CVList.xml");
    static Vector _cvlabelsStand =  new Vector(10);
    IMDIVocab cv = null;
    Vector cventries = new Vector();

    static {
        // Adds a blank entry to the inherited static emptyVector once, when this class is first
        // loaded.
        emptyVector.add(new MetadataCVEntry("", null, null ,""));
        if (CVList.getStatus()) {
            _cvlabelsStand.addAll(CVList.getCVentries());
        }
    }

    
    FreeKVPValueField(String name, boolean editable, String cvLink, boolean listType, 
    String path, AbstractCVUtil cvUtil, Object cbobj) {
        super(name, editable, cvLink, listType, path, cvUtil, cbobj);
        if (entries != null) {
            cvEntryComboBox = new JComboBox(entries.toArray());
            cvEntryComboBox.setRenderer(new CVListCellRenderer());
        } else {
            Vector cvlabels = new Vector();
            if ((cvLink != null) && (cvLink.length() > 0)) {
                IMDIVocab thisCVlist = IMDIVocab.get(cvLink);

                if (thisCVlist.getStatus()) {
                    cvlabels.addAll(thisCVlist.getCVentries());
                    cvEntryComboBox = new JComboBox(cvlabels);
                    cvEntryComboBox.setRenderer(new DescriptedObjectListCellRenderer());
                    cvEntryComboBox.setFont(MDAbstractSearchPanel.DEFAULT_FONT);
                } else {
                    // JComboBox keeps the given Vector as its model data, so every fallback box
                    // shares the one static _cvlabelsStand list.
                    cvEntryComboBox = new JComboBox(_cvlabelsStand);
                    cvEntryComboBox.setRenderer(new DescriptedObjectListCellRenderer());
                    cvEntryComboBox.setFont(MDAbstractSearchPanel.DEFAULT_FONT);
                    cvlabels = _cvlabelsStand;
                }
            } else {
                System.out.println("IMDIFreeKVPValueField: no cvLink " + cvLink);

                cvEntryComboBox = new JComboBox(_cvlabelsStand);
                cvEntryComboBox.setRenderer(new DescriptedObjectListCellRenderer());
                cvEntryComboBox.setFont(MDAbstractSearchPanel.DEFAULT_FONT);
            }
            cvEntryComboBox.setEditable(true);
        }
        // cbobj must be an MDConstraintPanel here, or the cast throws ClassCastException.
        cvEntryComboBox.addItemListener((MDConstraintPanel) cbobj);
        cvEntryComboBox.setFont(MDAbstractSearchPanel.DEFAULT_FONT);
        add(nameLabel, c);
        add(cvEntryComboBox, c);
        add(valueLabel, c);
        setInternalValueField();
        cvEntryComboBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                setInternalValueField();
                myItemListener.itemStateChanged(e);
            }
           
        });
    }

    /**
     * Discards the current inner field, calling its remove() first and then detaching it from this
     * panel, and builds a new one for the selected key. For example, a selected entry whose value
     * is Foo under path Session gives a CVValueField linked to Foo with path Session.Foo. A typed
     * String is not a MetadataCVEntry, so it gives a plain TextValueField.
     */
    private void setInternalValueField() {
        if (innerValueField != null) {
            innerValueField.remove();
            FreeKVPValueField.this.remove(innerValueField);
        }
        Object selectedItem = cvEntryComboBox.getSelectedItem();
        if (selectedItem instanceof MetadataCVEntry) {
            final String keyName = ((MetadataCVEntry)selectedItem).getValue();
            System.out.println("KeyName: " + keyName);
            innerValueField = new CVValueField("", editable, keyName, false, path+"."+keyName, false, cvUtil, cbobj);
        } else { // just catch everything else
            innerValueField = new TextValueField("", false, cbobj);
        }
        add(innerValueField, c);
    }

    /**
     * On a selection, treats the chosen value as the link of a vocabulary, wrapping a typed String
     * in a MetadataCVEntry first. A loadable NumberType vocabulary swaps the inner field for a
     * NumberValueField. Any other loadable vocabulary is added to _cvlabels as a new entry
     * labelled with its name and description if it is missing, and that entry is selected. A
     * failed load shows a dialog. Every event, selected or not, is forwarded, and the inner field
     * is queued for repaint.
     */
    class CVCItemListener implements ItemListener {

        Vector _cvlabels;
        int _hidx;
        MDConstraintPanel constraintPanel;

        CVCItemListener(Vector cvlabels, MDConstraintPanel constraintPanel) {
            _cvlabels = cvlabels;
            this.constraintPanel = constraintPanel;
        }

        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                MetadataCVEntry value = null;
                if (e.getItem().getClass().getName().equals("java.lang.String")) {
                    value = new MetadataCVEntry((String)e.getItem(), "");
                } else {
                    value = (MetadataCVEntry) e.getItem();
                }
                IMDIVocab test = IMDIVocab.get(value.getValue());
                if (test.getStatus()) {
                    cv = test;
                    if ((cv.getType() != null) && (cv.getType().equals("NumberType"))) {
                        // new numeric value field
                        innerValueField.remove();
                        FreeKVPValueField.this.remove(innerValueField);
                        innerValueField = new NumberValueField("", constraintPanel);
                        add(innerValueField, c);
                    } else {
                        if (_cvlabels.indexOf(value) < 0) {
                            MetadataCVEntry cvlabel = new MetadataCVEntry(value.getValue(), cv.getName(),null,cv.getDescription());
                            _cvlabels.add(cvlabel);
                            cvEntryComboBox.setSelectedItem(cvlabel);
                        }
                        innerValueField.remove();
                    }
                } else {
                    JOptionPane.showMessageDialog(null, "Not a CV definition\n"+value);
                }
            }
            myItemListener.itemStateChanged(e);
            RepaintManager.currentManager(innerValueField).addInvalidComponent(innerValueField);
        }
    }
    
    
}
