package mpi.search.model;

import mpi.search.query.model.Query;

/** Carries out a query and puts what it finds into the query's result. */
public interface SearchEngine {

    public void performSearch(Query query) throws Exception;
}
