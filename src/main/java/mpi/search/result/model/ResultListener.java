package mpi.search.result.model;

import java.util.EventListener;

/** Told of every change of a result. */
public interface ResultListener extends EventListener {

    public void resultChanged(ResultEvent e);
}
