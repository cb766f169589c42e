package mpi.search.result.model;

import java.util.EventObject;

/**
 * A change of a result. Types: 1 its status changed, 2 it spans more than one page, 3 matches
 * were added.
 */
public class ResultEvent extends EventObject {

    private final int type;

    public ResultEvent(Object source, int type) {
        super(source);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
