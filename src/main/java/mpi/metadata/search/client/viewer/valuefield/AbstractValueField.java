/*
 * Base panel for the query value fields. Each instance gets a sequential id and joins a static
 * registry, where get finds it by name until remove takes it out. Combo selections and text edits
 * notify querySpecListener, and Enter in a MySensibleTextField notifies startListener. Subclasses
 * lay out their parts with the shared grid constraints.
 */
package mpi.metadata.search.client.viewer.valuefield;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

abstract class AbstractValueField extends JPanel implements ValueField
{
	static int nextId=0;
	protected ItemListener myItemListener;
	protected String _name;
	protected boolean _listType;
	protected ActionListener querySpecListener, startListener;
	protected ItemListener queryStructureListener;
	/**
	 * Shared across all instances; a field stays here, and can be found through get, until remove
	 * is called.
	 */
	protected static Vector valueFields = new Vector(20);
	protected GridBagConstraints c;

	int id;

	protected AbstractValueField(String name, boolean listType) {
		_name=name;
		_listType = listType;
		id = nextId++;
		valueFields.add(this);

      myItemListener=new ItemListener()
      {
         public void itemStateChanged(ItemEvent e)
         {
            // Only SELECTED events notify, so one combo change gives one notification; the event's
            // source is this listener object, not the panel.
            if (e.getStateChange()==ItemEvent.SELECTED) {
				if (querySpecListener != null)
            		querySpecListener.actionPerformed(new ActionEvent(this, 0, ""));
            }
         }
      };

		c = new GridBagConstraints();
		// Subclasses add their components with c, which fills each cell vertically and gives the
		// row extra height.
		c.weighty = 1;
		c.fill = GridBagConstraints.VERTICAL;
		setLayout(new GridBagLayout());
	}
	
	public void setQuerySpecListener(ActionListener l) {
		querySpecListener = l;
	}
	
	public boolean isListType() {
		return _listType;
	}
	
	public void setQueryStructureListener(ItemListener l) {
		queryStructureListener = l;
	}
	
	public void setStartListener(ActionListener l) {
		startListener = l;
	}

	public abstract String getValue();

	public void remove() {
		valueFields.remove(this);
	}

	static ValueField get(String name) {
		// A linear scan that returns the first registered field whose name matches, or null if
		// none does.
		for (int i = 0; i < valueFields.size(); i++) {
			AbstractValueField vf = (AbstractValueField) valueFields.get(i);
			if (vf._name.equals(name))
				return vf;
		}
		return null;
	}

	class MySensibleTextField extends JTextField
	{
		MySensibleTextField() {
			addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (startListener != null)
						startListener.actionPerformed(e);
				}
			});
			getDocument().addDocumentListener(new DocumentListener() {
				// Attribute changes do not alter the text, so only inserts and removals report a
				// changed query.
				public void changedUpdate(DocumentEvent e) {}
				public void insertUpdate(DocumentEvent e) {
					if (querySpecListener != null)
						querySpecListener.actionPerformed(
							new ActionEvent(MySensibleTextField.this, 0, ""));
				}
				public void removeUpdate(DocumentEvent e) {
					if (querySpecListener != null)
						querySpecListener.actionPerformed(
							new ActionEvent(MySensibleTextField.this, 0, ""));
				}});
		}
	}
}
