package mpi.metadata.search.model;

import mpi.search.result.model.Result;

/** The matches of a metadata search, with the number of sessions searched and the time taken. */
public class MDResult extends Result {

    private int selectedSessionCount = 0;
    private long searchTime;

    public void addMatch(MDMatch match) {
        data.add(match);
    }

    public void addSelectedSessionCount(int count) {
        selectedSessionCount += count;
    }

    public int getSelectedSessionCount() {
        return selectedSessionCount;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }

    public long getSearchTime() {
        return searchTime;
    }
}
