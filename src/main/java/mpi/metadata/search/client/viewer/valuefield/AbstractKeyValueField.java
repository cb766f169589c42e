/*
 * Pairs a vocabulary-backed name with an inner value field and yields both as one key-value search
 * term. getValue wraps the two values in braces, so a name "lang" and a value "*en*" give
 * {"lang","*en*"}. innerValueField must be set before getValue is called.
 */
package mpi.metadata.search.client.viewer.valuefield;

import javax.swing.JLabel;

import mpi.metadata.search.client.viewer.MDAbstractSearchPanel;
import mpi.metadata.search.model.AbstractCVUtil;

public class AbstractKeyValueField extends AbstractCVValueField {
	final JLabel nameLabel = new JLabel("Name: ");
	final JLabel valueLabel = new JLabel(" Value: ");
	final boolean editable;
	final String cvLink;
	final String path;
	final AbstractCVUtil cvUtil;
	final Object cbobj;
	AbstractValueField innerValueField = null;

	public AbstractKeyValueField(String name, boolean editable, String cvLink, boolean listType, String path, AbstractCVUtil cvUtil, Object cbobj) {
		super(name, listType, path, cvUtil, cbobj);
		this.editable = editable;
		this.path = path;
		this.cvUtil = cvUtil;
		this.cbobj = cbobj;
		this.cvLink = cvLink;
		nameLabel.setFont(MDAbstractSearchPanel.DEFAULT_FONT);
		valueLabel.setFont(MDAbstractSearchPanel.DEFAULT_FONT);
	}

	public String getValue() {
		return "{" + super.getValue()
			+ "," + innerValueField.getValue() + "}";
	}
}
