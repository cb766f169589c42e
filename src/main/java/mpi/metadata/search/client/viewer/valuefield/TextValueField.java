/*
 * Plain text field whose getValue returns the trimmed text in double quotes, with wildcards added.
 */
package mpi.metadata.search.client.viewer.valuefield;

import javax.swing.JTextField;

class TextValueField extends AbstractValueField {

    JTextField _component = new MySensibleTextField();

    TextValueField(String name, boolean listType, Object cbobj) {
        super(name, listType);
        _component.setColumns(16);
        add(_component, c);
    }

    public String getValue() {
        String text = _component.getText().trim();

        // For list types, abc becomes "*abc*" and blank becomes "**"; otherwise blank becomes "*".
        if (_listType) {
            text = "*" + text + "*";
        } else {
            // If text field was left blank, substitute "*" instead.
            if ("".equals(text)) {
                text = "*";
            }
        }
        return '"' + text + '"';
    }
}
