/*
 * Plugs the applet's pieces into the shared search screen. The servlet URL feeds the vocabulary
 * source, the search engine and the service name, and the node list becomes the single search
 * domain. The constructor must set all of these before makeLayout(), because laying out the first
 * advanced constraint asks for the vocabulary source. A match chosen from the result list is
 * opened by handing its URL to the applet context.
 */
package mpi.metadata.search.client.applet;

import java.applet.AppletContext;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import mpi.metadata.search.client.applet.model.AppletCVUtil;
import mpi.metadata.search.client.applet.model.MDAppletResult;
import mpi.metadata.search.client.applet.model.MDAppletSearchEngine;
import mpi.metadata.search.client.viewer.MDAbstractSearchPanel;
import mpi.metadata.search.model.AbstractCVUtil;
import mpi.metadata.search.model.MDMatch;
import mpi.metadata.search.model.MDResult;
import mpi.metadata.search.model.MDSearchDomain;
import mpi.search.model.SearchEngine;
import mpi.search.result.model.Match;

/**
 * The search screen of the applet: it searches the selected nodes through the search servlet and
 * opens a match through the applet context.
 */
public class MDAppletSearchPanel extends MDAbstractSearchPanel {
    private final URL servletUrl;
    private final AppletCVUtil cvUtil;
    private final MDAppletSearchEngine searchEngine;
    private final MDSearchDomain[] searchDomains;
    private final AppletContext appletContext;

    public MDAppletSearchPanel(URL servletUrl, List nodeIds, long sessionAndCatalogCount, AppletContext appletContext) {
        this.servletUrl = servletUrl;
        this.appletContext = appletContext;
        cvUtil = new AppletCVUtil(servletUrl.toString(), nodeIds);
        // progressBar is a superclass field, so it already exists when this constructor runs; the
        // engine reports its progress to it.
        searchEngine = new MDAppletSearchEngine(progressBar, servletUrl, sessionAndCatalogCount);
        // One domain holding every node id, and the same array is reused for each search.
        searchDomains = new MDSearchDomain[] {new MDSearchDomain(nodeIds)};
        // Must come last: the first advanced constraint built during layout calls getCVUtil(),
        // which would still return null if cvUtil were not set yet.
        makeLayout();
    }

    protected AbstractCVUtil getCVUtil() {
        return cvUtil;
    }

    protected SearchEngine getSearchEngine() {
        return searchEngine;
    }

    protected MDResult createResult() {
        return new MDAppletResult();
    }

    protected MDSearchDomain[] getSearchDomains() {
        return searchDomains;
    }

    protected String getSearchService() {
        return servletUrl.toString();
    }

    /** "Open" shows the match's file in the browser. */
    public void handleResult(Match match, String choice) {
        try {
            // Only "Open" is offered as a popup choice, so choice is not looked at. A match URL
            // that does not parse is reported on standard error, and nothing opens.
            appletContext.showDocument(new URL(((MDMatch) match).getURL()));
        } catch (MalformedURLException e) {
            System.err.println("Cannot open " + ((MDMatch) match).getURL() + ": " + e.getMessage());
        }
    }
}
