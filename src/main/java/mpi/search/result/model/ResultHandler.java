package mpi.search.result.model;

/** Does what the user chose from the popup menu of a match. */
public interface ResultHandler {

    public void handleResult(Match match, String choice);
}
