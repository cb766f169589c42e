/*
 * Number value field whose first text box starts out empty.
 */
package mpi.metadata.search.client.viewer.valuefield;

class AgeValueField extends NumberValueField {
	AgeValueField(String name, Object cbobj) {
		super(name, cbobj);
		_textField1.setText("");
	}
}
