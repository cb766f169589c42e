package mpi.search.result.model;

/** One match of a search. */
public interface Match {

    /** The match as one line of text. */
    public String getValue();
}
