/*
 * Checks the client side of the search protocol against the fake servlet: the request URL each
 * call builds, and how the XML replies become results, matches and vocabulary entries. A new
 * server is started before each test and stopped after it, so request lists start empty.
 */
package mpi.metadata.search.client.applet.model;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import mpi.metadata.search.client.FakeSearchServlet;
import mpi.metadata.search.client.model.MDClient2Server;
import mpi.metadata.search.model.MDMatch;
import mpi.metadata.search.model.MDQuery;
import mpi.metadata.search.model.MDSearchDomain;
import nl.mpi.util.MetadataCVEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.xml.sax.SAXException;

public class ServletProtocolTest {

    private FakeSearchServlet servlet;
    /**
     * The second node id holds a slash and a space, so the tests can see how each request escapes
     * node ids.
     */
    private final List<String> nodes = Arrays.asList("north", "south/a b");

    @Before
    public void start() throws Exception {
        servlet = new FakeSearchServlet();
    }

    @After
    public void stop() {
        servlet.stop();
    }

    /**
     * Runs one search over both nodes and returns the result it filled. The 12 passed to the
     * engine is expected back as sessionAndCatalogCount in the request.
     */
    private MDAppletResult search(String expression, boolean fulltext) throws Exception {
        MDAppletResult result = new MDAppletResult();
        MDQuery query = new MDQuery(expression, fulltext, new MDSearchDomain[] {new MDSearchDomain(nodes)}, result);
        new MDAppletSearchEngine(null, servlet.getURL(), 12).performSearch(query);
        return result;
    }

    @Test
    public void translateAtStartupNamesTheNodes() throws Exception {
        MDAppletTranslateAtStartupResult result = MDClient2Server.getTranslateAtStartupResult(servlet.getURL(),
            MDAppletTranslateAtStartupResult.createMDAppletTranslateAtStartupResult("north,south/a b"));
        // In this request the slash and space arrive encoded, and a trailing comma ends the node
        // list.
        assertEquals("/search?action=getTranslateAtStartup&nodes=north,south%2Fa+b,", servlet.requests.get(0));
        assertEquals(Arrays.asList("North", "South"), result.getNodeNames());
        assertEquals(12, result.getCount());
        assertEquals(3, result.getTiming());
    }

    @Test
    public void searchReadsTheFirstMatchesAndPagesOnInTheSameSession() throws Exception {
        MDAppletResult result = search(".Session.Name = \"*a b*\"", false);
        // The first search has no session yet, so the session id reads as null; it asks for num=50
        // matches.
        assertEquals("/search;jsessionid=null?action=getMatches&num=50&query=.Session.Name = \"*a b*\""
            + "&type=advanced&nodeid=north&nodeid=south/a b&returnType=xml&sessionAndCatalogCount=12",
            servlet.lastRequest());
        assertEquals("S1", result.getSessionId());
        assertEquals(60, result.getRealSize());
        assertEquals(12, result.getSelectedSessionCount());
        assertEquals(7, result.getSearchTime());
        assertEquals("session50", ((MDMatch) result.getMatch(50)).getName());
        // Reading match 50 sends no new request, because the first reply already held matches 1 to
        // 50.
        assertEquals(1, servlet.requests.size());

        MDMatch match = (MDMatch) result.getMatch(52);
        // Match 52 lies past the first 50, so only the missing chunk, 51 to 52, is fetched, within
        // session S1 from the first reply.
        assertEquals("/search;jsessionid=S1?action=getMatches&first=51&last=52", servlet.lastRequest());
        assertEquals("file:/corpus/s52.imdi", match.getURL());
        assertEquals("A52", match.getActorCode());
        assertArrayEquals(new int[] {51, 52}, result.getLastReadChunk());

        result.pageUp();
        // Paging up fetches the rest, 53 to 60, capped at 60 matches. The second page covers 51 to
        // 60 and so holds ten matches.
        assertEquals("/search;jsessionid=S1?action=getMatches&first=53&last=60", servlet.lastRequest());
        assertEquals(1, result.getPageOffset());
        assertEquals(10, result.getSize());
        assertEquals("session60", ((MDMatch) result.getElementAt(9)).getName());
        assertNull(result.getMatch(61));
    }

    @Test
    public void simpleSearchIsSentAsSimple() throws Exception {
        search("Kim", true);
        assertTrue(servlet.lastRequest().contains("&query=Kim&type=simple&"));
    }

    @Test
    public void anErrorReplyRaises() throws Exception {
        try {
            search("error", true);
            fail("an <Error> reply must raise");
        } catch (SAXException e) {
            // The text of the Error element becomes the SAXException message.
            assertEquals("cannot read the query", e.getMessage());
        }
    }

    @Test
    public void occurrencesOfAPathAreReadAsEntries() throws Exception {
        List entries = new AppletCVUtil(servlet.getURL().toString(), nodes).getEntriesForPath(".Session.MDGroup.Actors(X).Actor.Sex");
        // Occurrence requests use request= rather than action= and carry no session id.
        assertEquals("/search?request=getOccurrences&path=.Session.MDGroup.Actors(X).Actor.Sex&nodeid=north&nodeid=south/a b",
            servlet.lastRequest());
        assertEquals(2, entries.size());
        MetadataCVEntry female = (MetadataCVEntry) entries.get(0);
        assertEquals("Female", female.getValue());
        assertEquals("f", female.getDescription());
        assertEquals(4, female.getNumberOfOccurrences());
        assertEquals("file:/follow.xml", female.getFollowUp());
        assertEquals(2, ((MetadataCVEntry) entries.get(1)).getNumberOfOccurrences());
    }
}
