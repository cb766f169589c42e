/*
 * Ties a query to the result that its search fills, and records when the query object was created.
 */
package mpi.search.query.model;

import java.util.Date;

import mpi.search.result.model.Result;

/** A query, with the result its search fills. */
public class Query {

    private final Result result;
    private final Date creationDate = new Date();

    public Query(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return result;
    }

    public Date getCreationDate() {
        return creationDate;
    }
}
