package mpi.search.model;

/** Told how far a search has come. */
public interface ProgressListener {

    public void setIndeterminate(boolean indeterminate);
}
