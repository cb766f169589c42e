/*
 * Shows a combo box of path items and, when built with multiple set, a second combo box of
 * variable labels placed before it. Selections in either box reach the listeners registered
 * through addItemListener, and getPath joins the chosen label and the item path into one string.
 */
package mpi.metadata.search.client.viewer;

import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;

import mpi.metadata.search.client.model.MDPathItem;

import nl.mpi.util.gui.GBJPanel;

class MDPathItemComponent extends GBJPanel
{
	/**
	 * Labels offered in the variable box; getPath puts the chosen one directly in front of the
	 * item path, so picking (Y) for path p yields (Y)p.
	 */
	String _vars[]={"(X)","(Y)","(Z)","(U)","(V)","(W)"};
	JComboBox _vcb=null,_cb=null;
	boolean _multiple;
	Vector _itemListeners=new Vector(2);
	
	MDPathItemComponent(boolean multiple,List items)
	{
		_cb=new JComboBox(new Vector(items));
		_cb.setFont(MDAbstractSearchPanel.DEFAULT_FONT);
		setInset(1);
		ItemListener il=new MyItemListener();
		_multiple=multiple;

		try
		{
			// _vcb stays null unless multiple is true, which is why getPath reads it only in that
			// case.
			if(_multiple)
			{
				_vcb=new JComboBox(_vars);
				_vcb.setFont(MDAbstractSearchPanel.DEFAULT_FONT);
				_vcb.setOpaque(false);
				addComponent(_vcb,0,0,1,1,GridBagConstraints.NONE,GridBagConstraints.WEST,0,0);
				_vcb.addItemListener(il);
			}
			_cb.setOpaque(false);
			addComponent(_cb,1,0,9,1,GridBagConstraints.NONE,GridBagConstraints.WEST,0,0);
			_cb.addItemListener(il);

		}
		catch(Exception e){e.printStackTrace();}
	}

	void addItemListener(ItemListener l)
	{
		_itemListeners.add(l);
	}

	JComboBox getComboBox()
	{
		return _cb;
	}

	Object getSelectedItem()
	{
		return _cb.getSelectedItem();
	}

	String getPath()
	{
		// Casts the selection to MDPathItem, so the list given to the constructor must hold
		// MDPathItem objects.
		String path=((MDPathItem)_cb.getSelectedItem()).getPath();
		if(_multiple)
			path=_vcb.getSelectedItem().toString()+path;
		return path;
	}

	private void fireIL(ItemEvent e)
	{
		for(int i=0;i<_itemListeners.size();i++)
			((ItemListener)_itemListeners.get(i)).itemStateChanged(e);
	}

	private class MyItemListener implements ItemListener
	{
		/**
		 * Only SELECTED events are forwarded; the DESELECTED event a combo box fires for the
		 * previous item is dropped, so each change reaches the listeners once.
		 */
		public void itemStateChanged(ItemEvent e)
		{
			if(e.getStateChange()==ItemEvent.SELECTED)
				fireIL(e);
		}
	}


}
