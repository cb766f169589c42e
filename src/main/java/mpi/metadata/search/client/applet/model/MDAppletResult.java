/*
 * Holds search matches that are fetched in chunks from a servlet session. The first search reply
 * sets the session id, the servlet URL and the server's total match count. Later, getMatch and
 * pageUp call readMatchesTill when the matches they need are not loaded yet. That method requests
 * the range from the next unloaded match up to the one needed and appends the results to data
 * through receiveMatches.
 */
package mpi.metadata.search.client.applet.model;

import java.net.URL;
import java.net.URLConnection;

import mpi.metadata.search.client.model.MDClient2Server;
import mpi.metadata.search.model.MDResult;
import mpi.search.result.model.Match;

public class MDAppletResult extends MDResult {
    private String                            sessionId;

    private URL                               servletURL;

    /**
     * 1-based index of the first match in the most recently requested chunk.
     */
    private int first=1;
    private int matchCount;

    /**
     * Returns the start of the last chunk and the loaded count; after loading 1..50 and then
     * 51..100 it returns {51, 100}.
     */
    public int[] getLastReadChunk(){
        return new int[]{first,this.data.size()};
    }

    public Match getMatch(int matchNumber) {
        // A null from the superclass means the match is not loaded yet; fetch errors are only
        // printed, so the second lookup may still return null.
        if(super.getMatch(matchNumber)==null){
            try {
                readMatchesTill(matchNumber);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.getMatch(matchNumber);
    }

    public void setMatchCount(int matchCount){
        this.matchCount=matchCount;
    }

    @Override
    public int getRealSize() {
        // The server's count may exceed what is loaded, so the larger of the two is reported.
        return Math.max(super.getRealSize(),this.matchCount);
    }

    public void setSessionId(String id) {
        this.sessionId = id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setServletUrl(URL servletURL) {
        this.servletURL = servletURL;
    }

    public URL getServletUrl() {
        return servletURL;
    }

    public void pageUp(){
        // Loads everything up to the end of the next page, capped at the total; with pageSize 20,
        // pageOffset 0 and matchCount 35 it needs min(35, 40) = 35.
        int realIndex=Math.min(matchCount,(pageOffset+2)*pageSize);
        if(this.data.size()<realIndex){
            try {
                readMatchesTill(realIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.pageUp();
    }

    private void readMatchesTill(int matchNumber) throws Exception {
        if (servletURL == null) {
            throw new Exception("Session URL is lost - can't get matches");
        }
        // Fetching continues right after the loaded matches; with 20 loaded, first becomes 21.
        first = this.data.size() + 1;
        URL urlServlet = new URL(servletURL.toString()
                + ";jsessionid=" + sessionId
                + "?action=getMatches&first=" + first + "&last="
                + matchNumber);
        URLConnection servletConnection = MDClient2Server
                .getServletConnection(urlServlet);

        // firstCall is false here, so the handler ignores MatchCount, SelectedSessionCount and
        // SessionId in chunk replies.
        MDClient2Server.receiveMatches(null, servletConnection,
                this, false);

    }
}
