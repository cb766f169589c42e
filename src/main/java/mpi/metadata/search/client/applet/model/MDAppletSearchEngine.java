/*
 * Runs a metadata query against the servlet and loads the first chunk of matches. The session id
 * of the query's result is added to the URL, and the MDQuery is sent through MDClient2Server. The
 * reply is read with firstCall true, so the session id and total count are stored for the chunk
 * fetches that MDAppletResult makes later.
 */
package mpi.metadata.search.client.applet.model;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import mpi.metadata.search.client.model.MDClient2Server;
import mpi.metadata.search.model.MDQuery;
import mpi.search.model.ProgressListener;
import mpi.search.model.SearchEngine;
import mpi.search.query.model.Query;

public class MDAppletSearchEngine implements SearchEngine {
    private ProgressListener progressListener;

    private URL servletUrl;

    private long sessionAndCatalogCount;

    public MDAppletSearchEngine(ProgressListener progressListener, URL servletURL, long sessionAndCatalogCount) {
        this.progressListener = progressListener;
        this.servletUrl = servletURL;
        this.sessionAndCatalogCount = sessionAndCatalogCount;
    }

    public void performSearch(Query query) throws Exception {
        if(progressListener!=null){
            // The progress bar is indeterminate because the total is unknown until the reply
            // arrives.
            progressListener.setIndeterminate(true);
        }
        // If the combined URL is malformed, the base URL is used instead, without a session.
        URL newServletUrl=servletUrl;
        try {
            // The query's result must be an MDAppletResult; a null session id yields
            // ";jsessionid=null" through string concatenation.
            newServletUrl = new URL(servletUrl.toString() 
                    + ";jsessionid=" + ((MDAppletResult)query.getResult()).getSessionId());
        } catch (MalformedURLException e) {
        } 
        MDQuery mdqry = (MDQuery) query;
		// The query must be an MDQuery, otherwise the cast above throws ClassCastException.
		mdqry.setSessionAndCatalogCount(sessionAndCatalogCount);
        System.out.println("Servlet url : " + servletUrl);
        URLConnection servletConnection = MDClient2Server
                .getServletConnection(newServletUrl, mdqry);
        MDAppletResult result = (MDAppletResult) query.getResult();
        // The base URL is stored rather than the session URL, because readMatchesTill appends
        // ";jsessionid=" itself.
        result.setServletUrl(servletUrl);
        MDClient2Server.receiveMatches(null, servletConnection,
                result, true);
    }
}
