/*
 * Checks that a search result is written as a corpus file linking to each matched session, with
 * the service and query recorded in its description. It also checks that the written XML parses
 * back with its special characters intact, and that a failed write returns no link.
 */
package mpi.metadata.search.client.model;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import mpi.metadata.search.model.MDMatch;
import mpi.metadata.search.model.MDResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MDResult2CorpusTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static MDMatch match(String name, String url, String actorCode) {
        MDMatch match = new MDMatch();
        match.setName(name);
        match.setURL(url);
        match.setActorCode(actorCode);
        return match;
    }

    @Test
    public void matchesBecomeCorpusLinksWithTheirActorCodes() throws Exception {
        MDResult result = new MDResult();
        result.addMatch(match("s1", "file:/c/s1.imdi", "KIM"));
        result.addMatch(match("s1", "file:/c/s1.imdi", "JO"));
        // This match has a bare path and no actor code; its expected link gains a file: prefix.
        result.addMatch(match("s2", "/c/s2.imdi", null));
        File file = new File(folder.getRoot(), "result.imdi");
        String link = MDResult2Corpus.createSearchResultCorpus(file.getPath(), result, "http://host/search",
            ".Session.Name = \"<a>&b\"");
        assertEquals("file:" + file.getPath(), link);
        String corpus = Files.readString(file.toPath());
        assertTrue(corpus.contains("Type=\"CORPUS\""));
        // The quotes, angle brackets and ampersand of the query are written as entities.
        assertTrue(corpus.contains("Search Service: http://host/search\nquery:\n.Session.Name = &quot;&lt;a&gt;&amp;b&quot;"));
        // Each match that has an actor code adds one #SF line, so the two s1 matches give two
        // lines and s2 gives none.
        assertTrue(corpus.contains("#SF \"file:/c/s1.imdi\"\tKIM\n#SF \"file:/c/s1.imdi\"\tJO\n</Description>"));
        // The two s1 matches share one URL and give a single link, so links appear once per URL,
        // in match order.
        assertTrue(corpus.contains("<CorpusLink Name=\"s1\">file:/c/s1.imdi</CorpusLink>\n"
            + "<CorpusLink Name=\"s2\">file:/c/s2.imdi</CorpusLink>\n</Corpus>"));
    }

    @Test
    public void theCorpusFileReadsBackInItsDeclaredEncoding() throws Exception {
        MDResult result = new MDResult();
        result.addMatch(match("Tom & Zoë", "http://host/get?id=1&type=imdi", "TZ"));
        File file = new File(folder.getRoot(), "a&b.imdi");
        MDResult2Corpus.createSearchResultCorpus(file.getPath(), result, "http://host/search", "Zoë");
        // A standard XML parser must read the non-ASCII letter in the name and query back
        // unchanged, which holds only if the declared encoding matches the bytes written.
        Document corpus = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        // The Name element holds the file path, including its ampersand.
        assertEquals(file.getPath(), corpus.getElementsByTagName("Name").item(0).getTextContent());
        assertTrue(corpus.getElementsByTagName("Description").item(0).getTextContent().endsWith("query:\nZoë"));
        assertTrue(corpus.getElementsByTagName("Description").item(1).getTextContent()
            .contains("#SF \"http://host/get?id=1&type=imdi\"\tTZ"));
        Element link = (Element) corpus.getElementsByTagName("CorpusLink").item(0);
        assertEquals("Tom & Zoë", link.getAttribute("Name"));
        assertEquals("http://host/get?id=1&type=imdi", link.getTextContent());
    }

    @Test
    public void aFileThatCannotBeWrittenGivesNoLink() {
        // The parent folder does not exist, so the write fails and null is returned in place of a
        // link.
        assertNull(MDResult2Corpus.createSearchResultCorpus(new File(folder.getRoot(), "missing/result.imdi").getPath(),
            new MDResult(), "http://host/search", "Kim"));
    }
}
