/*
 * Gives a single text field for searching across all fields, and returns its text unchanged as the
 * query specification.
 */
package mpi.metadata.search.client.viewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class MDSimpleQueryPanel extends JPanel implements MDQueryViewer
{
	private final JLabel label = new JLabel("Search in all fields:  ");
	/**
	 * Keeps the width that 30 columns give but fixes the preferred height at 22 pixels.
	 */
	private final JTextField textField = new JTextField(30) {
		public Dimension getPreferredSize() {
			return new Dimension(super.getPreferredSize().width, 22);
		}
	};

	public MDSimpleQueryPanel()
	{
		makeLayout();
	}
	
	/**
	 * Adds the listener rather than replacing one, so each call stacks another listener that fires
	 * when Enter is pressed in the field.
	 */
	public void setActionListener(ActionListener actionListener) {
		textField.addActionListener(actionListener);
	}
	
	/**
	 * Returns the query specification.
	 */
	public String getQuerySpec() {
		return textField.getText();
	}

	private void makeLayout()
	{
        setLayout(new BorderLayout());
        add(BorderLayout.WEST,label);
        add(BorderLayout.CENTER,textField);
        setBorder(new CompoundBorder(BorderFactory.createLineBorder(Color.darkGray),new EmptyBorder(5,5,5,5)));
        setOpaque(false);
	}
}
