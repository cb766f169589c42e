/*
 * Shows a query specification as read-only text below a fixed caption, and setQuerySpec replaces
 * the whole text on each call.
 */
package mpi.metadata.search.client.viewer;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class MDQuerySpecPanel extends JPanel
{
	private final JTextArea textArea = new JTextArea();

	public MDQuerySpecPanel() {
		// Read-only because the text is only ever set through setQuerySpec.
		textArea.setEditable(false);
		setLayout(new BorderLayout());
		JLabel specLabel = new JLabel("Query specification:");
		specLabel.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
		specLabel.setBackground(Color.lightGray);
		add(specLabel, BorderLayout.NORTH);
		add(textArea, BorderLayout.CENTER);
	}
	
	public void setQuerySpec(String s) {
		textArea.setText(s);
	}

}
