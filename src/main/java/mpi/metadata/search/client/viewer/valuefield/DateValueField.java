/*
 * Number value field whose first text box starts with the text yyyy-MM-dd.
 */
package mpi.metadata.search.client.viewer.valuefield;

public class DateValueField extends NumberValueField {
	DateValueField(String name, Object cbobj) {
		super(name, cbobj);
		_textField1.setText("yyyy-MM-dd");
	}
}
