/*
 * Tests IMDIVocab.get on a VocabularyDef document read from a file: URL, read for an http URL from
 * the SchemaCache folder, and on a document that is not a vocabulary or does not exist. Repeated
 * calls with one URL return the same object. A failed read gives status false and no entries
 * instead of an exception.
 */
package mpi.vocabs;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import nl.mpi.util.MetadataCVEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IMDIVocabTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * There are two entries, and only Europe has a FollowUp; each entry's text becomes its
     * description.
     */
    static final String CONTINENTS = "<VocabularyDef name=\"Continents\" type=\"ClosedVocabulary\">"
        + "<Description>The continents</Description>"
        + "<Entry Value=\"Europe\" FollowUp=\"file:/europe.xml\">the old world</Entry>"
        + "<Entry Value=\"Asia\">the largest</Entry></VocabularyDef>";

    /**
     * Creates the parent folders, which the nested SCHEMACACHE path needs.
     */
    private File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
        return file;
    }

    @Test
    public void aLocalVocabularyIsReadWithItsEntries() throws Exception {
        String url = write(folder.newFile("continents.xml"), CONTINENTS).toURI().toString();
        IMDIVocab vocab = IMDIVocab.get(url);
        assertTrue(vocab.getStatus());
        assertSame(vocab, IMDIVocab.get(url));
        assertEquals("Continents", vocab.getName());
        assertEquals("The continents", vocab.getDescription());
        assertEquals("ClosedVocabulary", vocab.getType());
        assertEquals(2, vocab.getCVentries().size());
        MetadataCVEntry europe = (MetadataCVEntry) vocab.getCVentries().get(0);
        assertEquals("Europe", europe.getValue());
        assertEquals("the old world", europe.getDescription());
        assertEquals("file:/europe.xml", europe.getFollowUp());
        assertNull(((MetadataCVEntry) vocab.getCVentries().get(1)).getFollowUp());
    }

    @Test
    public void aRemoteVocabularyComesFromTheSchemaCache() throws Exception {
        SchemaCache.setCacheDir(folder.getRoot().getPath());
        // The file is placed under SCHEMACACHE by host and path, which is where the http URL below
        // is looked up.
        write(new File(folder.getRoot(), "SCHEMACACHE/vocabs.example/cv/Continents.xml"), CONTINENTS);
        IMDIVocab vocab = IMDIVocab.get("http://vocabs.example/cv/Continents.xml");
        assertTrue(vocab.getStatus());
        // An entry's toString gives its Value.
        assertEquals("Asia", vocab.getCVentries().get(1).toString());
    }

    @Test
    public void aFileThatIsNotAVocabularyHasStatusFalse() throws Exception {
        // The root is Schema rather than VocabularyDef, so the Entry inside it is not read.
        String url = write(folder.newFile("other.xml"), "<Schema><Entry Value=\"x\"/></Schema>").toURI().toString();
        IMDIVocab vocab = IMDIVocab.get(url);
        assertFalse(vocab.getStatus());
        assertTrue(vocab.getCVentries().isEmpty());
        // A missing file also gives status false.
        assertFalse(IMDIVocab.get(new File(folder.getRoot(), "missing.xml").toURI().toString()).getStatus());
    }
}
