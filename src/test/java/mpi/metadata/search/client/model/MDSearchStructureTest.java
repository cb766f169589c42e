/*
 * Checks how search profiles become a tree of path items: the default structure from the
 * configuration, with the type and relative path of chosen items. It also runs the content handler
 * on small profiles, where a profile of another type must fail and leave no roots.
 */
package mpi.metadata.search.client.model;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class MDSearchStructureTest {

    /**
     * Finds a direct sub-item by name and fails the test if none matches, so the failure names the
     * missing item.
     */
    private static MDPathItem child(MDPathItem item, String name) {
        for (Object sub : item.getSubItems())
            if (((MDPathItem) sub).getName().equals(name))
                return (MDPathItem) sub;
        throw new AssertionError(name + " not below " + item);
    }

    @Test
    public void theProfilesGiveATreeOfTypedPathItems() {
        MDSearchStructure structure = MDSearchConfig.getDefaultSearchStructure();
        assertTrue(structure.getStatus());
        // The default structure is built once, and the same object is returned on the next call.
        assertSame(structure, MDSearchConfig.getDefaultSearchStructure());
        List roots = structure.getPathItems();
        assertEquals("[Session, Catalogue]", roots.toString());
        MDPathItem session = (MDPathItem) roots.get(0);
        MDPathItem group = child(session, "MDGroup");
        MDPathItem actor = child(child(group, "Actors"), "Actor");
        assertTrue(actor.isMultiple());
        // An item's path is relative to the item shown above it and can span elements that are not
        // shown as items, such as .Keys.Key for Dialect below.
        assertEquals(".Actor", actor.getPath());
        assertEquals("Age", child(actor, "Age").getType());
        assertEquals("Boolean", child(actor, "Anonymized").getType());
        MDPathItem dialect = child(actor, "Dialect");
        assertEquals(".Keys.Key", dialect.getPath());
        assertEquals("FixedKeyValuePair:String", dialect.getType());
        MDPathItem topic = child(child(group, "Content"), "Key");
        assertEquals(".Keys.Key", topic.getPath());
        assertEquals("FreeKeyValuePair", topic.getType());
        MDPathItem location = child(group, "Location");
        // Vocabulary types carry the vocabulary's address after CV:, and a dependent type names
        // its master item after DependCV:.
        assertEquals("CV:http://www.mpi.nl/IMDI/Schema/Continents.xml", child(location, "Continent").getType());
        assertEquals("DependCV:Continent", child(location, "Country").getType());
        assertEquals("Date", child(session, "Date").getType());
        assertEquals("String", child(session, "Name").getType());
        assertEquals("Numeric", child((MDPathItem) roots.get(1), "Size").getType());
    }

    private static List parse(String profile) throws Exception {
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setFeature("http://xml.org/sax/features/namespaces", true);
        List roots = new ArrayList();
        reader.setContentHandler(new MDProfileContentHandler(roots));
        try {
            reader.parse(new InputSource(new StringReader(profile)));
        } catch (SAXException e) {
            // A refused profile must throw before any root is added.
            assertTrue(roots.isEmpty());
            throw e;
        }
        return roots;
    }

    @Test(expected = SAXException.class)
    public void aProfileOfAnotherTypeIsRefused() throws Exception {
        parse("<METATRANSCRIPT Type=\"LEXICON.Profile\"><Lexicon/></METATRANSCRIPT>");
    }

    @Test
    public void anItemClosesLikeAnyOtherElement() throws Exception {
        // Keys, marked not visible, gives no item of its own but becomes the prefix of Genre's
        // path. The empty Item inside Genre must close without disturbing Name, which still
        // follows as a child of Session.
        List roots = parse("<METATRANSCRIPT Type=\"SESSION.Profile\"><Session><Keys XXX-Visible=\"false\">"
            + "<Genre><Item/></Genre></Keys><Name/></Session></METATRANSCRIPT>");
        assertEquals("[Session]", roots.toString());
        MDPathItem session = (MDPathItem) roots.get(0);
        assertEquals(".Keys.Genre", child(session, "Genre").getPath());
        assertEquals(".Name", child(session, "Name").getPath());
    }
}
