package mpi.search.result.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * The matches of a search, as a list model that shows one page of them. Matches are numbered
 * from 1; pageOffset is the number of the page shown, counted from 0.
 */
public class Result extends AbstractListModel {

    /** Status of a result whose search is complete. */
    public static final int COMPLETE = 0;
    /** Status of a result whose search has not finished. */
    public static final int INCOMPLETE = 1;

    protected List data = new ArrayList();
    protected int pageOffset = 0;
    protected int pageSize = 50;
    private int status = INCOMPLETE;
    private final List listeners = new ArrayList();

    /** The match with that number, or null past the end of the matches held. */
    public Match getMatch(int matchNumber) {
        if (matchNumber < 1 || matchNumber > data.size())
            return null;
        return (Match) data.get(matchNumber - 1);
    }

    /** The number of all matches. */
    public int getRealSize() {
        return data.size();
    }

    /** The number of matches on the page shown. */
    public int getSize() {
        return Math.max(0, Math.min(pageSize, getRealSize() - pageOffset * pageSize));
    }

    public Object getElementAt(int index) {
        return getMatch(pageOffset * pageSize + index + 1);
    }

    public int getPageOffset() {
        return pageOffset;
    }

    public int getPageSize() {
        return pageSize;
    }

    /** Shows the next page, if there is one. */
    public void pageUp() {
        if ((pageOffset + 1) * pageSize < getRealSize()) {
            pageOffset++;
            fireContentsChanged(this, 0, pageSize - 1);
        }
    }

    /** Shows the previous page, if there is one. */
    public void pageDown() {
        if (pageOffset > 0) {
            pageOffset--;
            fireContentsChanged(this, 0, pageSize - 1);
        }
    }

    public int getStatus() {
        return status;
    }

    /** Tells the listeners of the new status and, when the result is longer, of more pages. */
    public void setStatus(int status) {
        this.status = status;
        fireResultChanged(new ResultEvent(this, 1));
        if (getRealSize() > pageSize)
            fireResultChanged(new ResultEvent(this, 2));
    }

    public void addResultListener(ResultListener listener) {
        listeners.add(listener);
    }

    public void fireResultChanged(ResultEvent e) {
        for (int i = 0; i < listeners.size(); i++)
            ((ResultListener) listeners.get(i)).resultChanged(e);
    }
}
