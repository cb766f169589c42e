/*
 * Maps a path item's type string to the matching value-field widget, passing on the item's name,
 * list flag and link, and the caller's path, callback object and CV helper.
 */
package mpi.metadata.search.client.viewer.valuefield;

import mpi.metadata.search.client.model.MDPathItem;
import mpi.metadata.search.model.AbstractCVUtil;

public class ValueFieldFactory {

    public static AbstractValueField createValueField(MDPathItem pathItem, String path, Object cbobj, boolean addEmptyFirstEntry, AbstractCVUtil cvUtil) {
        String type = pathItem.getType();
        String name = pathItem.getName();
        boolean listType = pathItem.getListType();

        AbstractValueField valueField;

        // The checks run in order on type prefixes, so any type beginning with a listed word takes
        // that branch; a null type skips them all and falls through to the text field.
        if ((type != null) && type.startsWith("Age")) {
            valueField = new AgeValueField(name, cbobj);

        } else if ((type != null) && type.startsWith("Boolean")) {
            // Boolean types reuse the CV field with a fixed Boolean vocabulary link, never as a
            // list type and never with an empty first entry.
            valueField = new CVValueField(name, false, "http://www.mpi.nl/IMDI/Schema/Boolean.xml", false, path, false, cvUtil, cbobj);

        } else if ((type != null) && type.startsWith("CV:")) {
            valueField = new CVValueField(name, true, pathItem.getLink(), listType, path, addEmptyFirstEntry, cvUtil, cbobj);

        } else if ((type != null) && type.startsWith("Date")) {
            valueField = new DateValueField(name, cbobj);

        } else if ((type != null) && type.startsWith("DependCV:")) {
            // The master field name follows the prefix, so DependCV:Country passes Country as the
            // link.
            valueField = new DependCVValueField(name, true, type.substring("DependCV:".length()), listType, path, cvUtil, cbobj);

        } else if ((type != null) && type.startsWith("FixedKeyValuePair")) {
            // Fixed and free key-value pairs differ only in the editable flag passed to the same
            // class.
            valueField = new FreeKVPValueField(name, false, pathItem.getLink(), listType, path, cvUtil, cbobj);

        } else if ((type != null) && type.startsWith("FreeKeyValuePair")) {
            valueField = new FreeKVPValueField(name, true, pathItem.getLink(), listType, path, cvUtil, cbobj);

        } else if ((type != null) && type.startsWith("Numeric")) {
            valueField = new NumberValueField(name, cbobj);

        } else if ((type != null) && type.startsWith("Percentage")) {
            valueField = new NumberValueField(name, cbobj);

        } else if ((type != null) && type.equals("String")) {
            valueField = new TextValueField(name, listType, cbobj);

        } else {
            type = "Unknown";
            valueField = new TextValueField(name, listType, cbobj);
        }
        return valueField;
    }
}
