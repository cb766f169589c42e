/*
 * Declares what the search panel can ask of a value field: its query text, listener hooks, the
 * list-type flag, and removal.
 */
package mpi.metadata.search.client.viewer.valuefield;

import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

public interface ValueField {

    public String getValue();

    public void setStartListener(ActionListener listener);

    public void setQuerySpecListener(ActionListener listener);

    public void setQueryStructureListener(ItemListener listener);

    public boolean isListType();

    public void remove();
}
