package mpi.metadata.search.model;

import java.util.List;

/** The corpus nodes that a search looks in. */
public class MDSearchDomain {

    private final List nodes;

    public MDSearchDomain(List nodes) {
        this.nodes = nodes;
    }

    /** The node ids, as Strings. */
    public List getNodes() {
        return nodes;
    }
}
