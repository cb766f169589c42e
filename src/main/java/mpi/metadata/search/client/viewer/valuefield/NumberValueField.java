/*
 * Lets the user constrain a numeric value with one comparison, or with two comparisons joined by
 * AND or OR, and renders the choice as a query fragment in getValue. The first operator and number
 * are always active. The second pair stays disabled until a boolean operator is picked, and
 * choosing = in the first box locks the boolean box back to no operation. One inner listener class
 * handles all three combo boxes and forwards selections to myItemListener.
 */
package mpi.metadata.search.client.viewer.valuefield;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

import mpi.metadata.search.client.viewer.MDAbstractSearchPanel;

import nl.mpi.util.gui.DescriptedObjectListCellRenderer;

class NumberValueField extends AbstractValueField {

    /**
     * Shared by all instances as the item lists of the combo boxes; each JComboBox gets its own
     * model, so selections stay per field while the items are common.
     */
    static Vector cvvalues1 = new Vector(10);
    static Vector cvvalues2 = new Vector(10);
    static Vector cvnames = new Vector(10);
    static {
        cvvalues1.add("<");
        cvvalues1.add("=");
        cvvalues1.add(">");
        // The first item is selected by default, so the first operator starts as < and the second
        // as >.
        cvvalues2.add(">");
        cvvalues2.add("<");
    }
    static Vector booleanOperations = new Vector(3);
    static String noOperation = "  ";
    static String AND = "&&";
    static String OR = "||";
    static {
        booleanOperations.add(noOperation);
        booleanOperations.add(AND);
        booleanOperations.add(OR);
    }
    protected JComboBox _comboBox1 = new JComboBox(cvvalues1);
    protected JTextField _textField1;
    protected JComboBox _booleanOperationComboBox;
    protected JComboBox _comboBox2;
    protected JTextField _textField2;
    // listener that clears the first text field once, when it first gains focus.
    protected final FocusListener listener ;

    NumberValueField(String name, Object cbobj) {
        super(name, false);
        _comboBox1.setRenderer(new DescriptedObjectListCellRenderer());
        _comboBox1.setFont(MDAbstractSearchPanel.DEFAULT_FONT);
        _textField1 = new MySensibleTextField();
        _textField1.setEditable(true);
        _textField1.setColumns(8);
        _textField1.setHorizontalAlignment(SwingConstants.CENTER);
        listener = new FocusListener() {

            @Override
            public void focusGained(FocusEvent e) {
                _textField1.setText("");
                // Removing itself keeps a value the user has typed from being wiped on later focus
                // changes.
                _textField1.removeFocusListener(listener);
            }

            @Override
            public void focusLost(FocusEvent e) {
                return;
            }

        };
        _textField1.addFocusListener(listener);
        _booleanOperationComboBox = new JComboBox(booleanOperations);
        _booleanOperationComboBox.setRenderer(new DescriptedObjectListCellRenderer());
        _comboBox2 = new JComboBox(cvvalues2);
        _comboBox2.setRenderer(new DescriptedObjectListCellRenderer());
        _comboBox2.setFont(MDAbstractSearchPanel.DEFAULT_FONT);
        _comboBox2.setEnabled(false);
        _textField2 = new MySensibleTextField();
        _textField2.setHorizontalAlignment(SwingConstants.CENTER);
        _textField2.setColumns(8);
        _textField2.setEditable(true);
        _textField2.setEnabled(false);
        // This renderer replaces the one set a few lines above, showing the words AND and OR for
        // the symbol entries and a blank label for noOperation.
        _booleanOperationComboBox.setRenderer(new ListCellRenderer() {

            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JLabel label = new JLabel("  ");
                if (AND.equals(value)) {
                    label.setText("AND");
                }
                if (OR.equals(value)) {
                    label.setText("OR");
                }
                return label;
            }
        });
        _comboBox1.addItemListener(new CVCItemListener());
        _comboBox2.addItemListener(new CVCItemListener());
        _booleanOperationComboBox.addItemListener(new CVCItemListener());
        add(_comboBox1, c);
        add(_textField1, c);
        add(_booleanOperationComboBox, c);
        add(_comboBox2, c);
        add(_textField2, c);
    }
    

    /**
     * Without a boolean operator, < and 5 give {<"5"}; with && and a second pair of > and 2, the
     * result is {<"5" && >"2"}, with the operator padded by single spaces. getValue itself neither
     * trims nor parses the typed text.
     */
    public String getValue() {
        if (_booleanOperationComboBox.getSelectedItem().equals(noOperation))
            return ("{" + _comboBox1.getSelectedItem() + "\"" + _textField1.getText() + "\"" + "}");
        else
            return ("{" + _comboBox1.getSelectedItem() + "\"" + _textField1.getText() + "\" " + _booleanOperationComboBox.getSelectedItem() + // with spaces!!
                    " " + _comboBox2.getSelectedItem().toString() + "\"" + _textField2.getText() + "\"" + "}");
    }

    class CVCItemListener implements ItemListener {

        public void itemStateChanged(ItemEvent e) {
            // Only SELECTED events reach myItemListener, so each change is reported once rather
            // than again for the deselected item.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                if (e.getSource() == _booleanOperationComboBox) {
                    String value = (String) e.getItem();
                    boolean enabled = !value.equals(noOperation); // between or no additional value
                    _comboBox2.setEnabled(enabled);
                    _textField2.setEnabled(enabled);
                    if (!enabled) {
                        _textField2.setText("");
                    }
                }
                else if (e.getSource() == _comboBox1) {
                    // if box one is '=', disable combobox with boolean operators
                    boolean firstIsEqual = "=".equals(_comboBox1.getSelectedItem());
                    _booleanOperationComboBox.setEnabled(!firstIsEqual);
                    if (firstIsEqual) {
                        // When the value changes, resetting the boolean box fires its own SELECTED
                        // event, which disables and clears the second pair through the branch
                        // above.
                        _booleanOperationComboBox.setSelectedItem(noOperation);
                    }
                }
                myItemListener.itemStateChanged(e);
            }
            // Runs on deselection events as well as selections.
            setVisible(true);
        }
    }
}
