/*
 * Describes one metadata search: the expression text, whether it is free text, and the domains to
 * search. The inherited result collects the matches. The session and catalogue count is the only
 * part that changes after construction.
 */
package mpi.metadata.search.model;

import mpi.search.query.model.Query;

/**
 * A metadata query: free text matched in any field, or lines "PATH = VALUE" that must all hold.
 */
public class MDQuery extends Query {

    private final String searchExpression;
    private final boolean fulltext;
    private final MDSearchDomain[] searchDomains;
    /**
     * Not set by the constructor, so it stays 0 until setSessionAndCatalogCount is called.
     */
    private long sessionAndCatalogCount;

    public MDQuery(String searchExpression, boolean fulltext, MDSearchDomain[] searchDomains, MDResult result) {
        super(result);
        this.searchExpression = searchExpression;
        // MDAbstractSearchPanel sets this only for queries built on its simple tab.
        this.fulltext = fulltext;
        this.searchDomains = searchDomains;
    }

    public String getSearchExpression() {
        return searchExpression;
    }

    public boolean isFulltext() {
        return fulltext;
    }

    public MDSearchDomain[] getSearchDomains() {
        return searchDomains;
    }

    public long getSessionAndCatalogCount() {
        return sessionAndCatalogCount;
    }

    public void setSessionAndCatalogCount(long sessionAndCatalogCount) {
        this.sessionAndCatalogCount = sessionAndCatalogCount;
    }
}
