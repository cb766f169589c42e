package mpi.metadata.search.client.viewer;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import mpi.metadata.search.client.model.MDPathItem;
import mpi.metadata.search.client.viewer.valuefield.ValueField;
import mpi.metadata.search.client.viewer.valuefield.ValueFieldFactory;
import mpi.metadata.search.model.AbstractCVUtil;

/**
 * One constraint of an advanced search: a chain of path item boxes from a root item down to a
 * leaf, followed by the value field of that leaf. The constraint reads "PATH = VALUE".
 */
public class MDConstraintPanel extends JPanel implements ItemListener
{
	private final AbstractCVUtil cvUtil;
	private final ActionListener querySpecListener, startListener;
	private final List pathComponents = new ArrayList();
	private ValueField valueField;

	MDConstraintPanel(List rootItems, AbstractCVUtil cvUtil, ActionListener querySpecListener, ActionListener startListener)
	{
		super(new FlowLayout(FlowLayout.LEFT, 2, 2));
		this.cvUtil = cvUtil;
		this.querySpecListener = querySpecListener;
		this.startListener = startListener;
		addPathItems(rootItems);
	}

	/**
	 * Adds a box offering the items; the box shows a variable when one of them may occur more
	 * than once.
	 */
	private void addPathItems(List items)
	{
		boolean multiple = false;
		for (int i = 0; i < items.size(); i++)
			multiple |= ((MDPathItem) items.get(i)).isMultiple();
		MDPathItemComponent component = new MDPathItemComponent(multiple, items);
		component.addItemListener(this);
		pathComponents.add(component);
		add(component);
		extend(component);
	}

	/**
	 * Continues the row below the item selected in the component: its sub items, or, for a leaf,
	 * its value field.
	 */
	private void extend(MDPathItemComponent component)
	{
		MDPathItem item = (MDPathItem) component.getSelectedItem();
		if (item.getSubItems().size() > 0) {
			addPathItems(item.getSubItems());
			return;
		}
		JPanel field = ValueFieldFactory.createValueField(item, getPath(), this, true, cvUtil);
		valueField = (ValueField) field;
		valueField.setQuerySpecListener(querySpecListener);
		valueField.setStartListener(startListener);
		add(field);
	}

	/** Takes the value field out of the row and out of the fields known by name. */
	void removeValueField()
	{
		valueField.remove();
		remove((Component) valueField);
	}

	/**
	 * Another path item rebuilds the row after its box; any other choice, of a variable or a key,
	 * changes only the constraint.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		int index = pathComponents.size() - 1;
		while (index >= 0 && ((MDPathItemComponent) pathComponents.get(index)).getComboBox() != e.getSource())
			index--;
		if (index >= 0) {
			removeValueField();
			while (pathComponents.size() > index + 1)
				remove((Component) pathComponents.remove(pathComponents.size() - 1));
			extend((MDPathItemComponent) pathComponents.get(index));
		}
		revalidate();
		repaint();
		querySpecListener.actionPerformed(null);
	}

	String getPath()
	{
		StringBuffer path = new StringBuffer();
		for (int i = 0; i < pathComponents.size(); i++)
			path.append(((MDPathItemComponent) pathComponents.get(i)).getPath());
		return path.toString();
	}

	String getConstraint()
	{
		return getPath() + " = " + valueField.getValue();
	}
}
