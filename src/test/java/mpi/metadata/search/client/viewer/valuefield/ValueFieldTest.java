/*
 * Checks the value field made for each type of path item and the query text it gives back: quoted
 * text, vocabulary choices, dependent vocabularies, number comparisons and key-value pairs.
 * Vocabularies come from a schema cache in a temporary folder filled once for the class. A lambda
 * answers occurrence lookups with fixed entries and records each path it is asked for.
 */
package mpi.metadata.search.client.viewer.valuefield;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mpi.metadata.search.client.model.MDPathItem;
import mpi.metadata.search.client.model.MDSearchConfig;
import mpi.metadata.search.model.AbstractCVUtil;
import mpi.vocabs.SchemaCache;
import nl.mpi.util.MetadataCVEntry;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ValueFieldTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * Holds the paths the lambda was asked for, in order. JUnit makes a new instance for each
     * test, so each test starts with an empty list.
     */
    private final List<String> askedPaths = new ArrayList<>();

    /** Key names for a path ending in Key, otherwise two values. */
    private final AbstractCVUtil cvUtil = path -> {
        askedPaths.add(path);
        List entries = new ArrayList();
        for (String value : path.endsWith("Key") ? new String[] {"Topic", "Dialect"} : new String[] {"Female", "Male"})
            entries.add(new MetadataCVEntry(value, ""));
        return entries;
    };

    private static void vocabulary(String file, String entries) throws Exception {
        // Files are laid out by the vocabulary's address without its scheme, which is where the
        // schema cache is expected to look.
        File cached = new File(folder.getRoot(), "SCHEMACACHE/" + file);
        cached.getParentFile().mkdirs();
        Files.writeString(cached.toPath(), "<VocabularyDef name=\"" + file + "\">" + entries + "</VocabularyDef>");
    }

    @BeforeClass
    public static void fillTheSchemaCache() throws Exception {
        SchemaCache.setCacheDir(folder.getRoot().getPath());
        vocabulary("countries.xml", "<Entry Value=\"France\"/><Entry Value=\"Spain\"/>");
        String countries = new File(folder.getRoot(), "SCHEMACACHE/countries.xml").toURI().toString();
        // Europe's follow-up points at the cached countries file, which the dependent Country
        // field loads once Europe is chosen.
        vocabulary("www.mpi.nl/IMDI/Schema/Continents.xml", "<Entry Value=\"Asia\"/><Entry Value=\"Europe\" FollowUp=\"" + countries + "\"/>");
        vocabulary("www.mpi.nl/IMDI/Schema/Boolean.xml", "<Entry Value=\"true\"/><Entry Value=\"false\"/>");
        vocabulary("www.mpi.nl/IMDI/Schema/CVList.xml", "<Entry Value=\"Dialect\"/>");
        // This file holds no vocabulary; it shows that a vocabulary that cannot be read leaves
        // only the wildcard.
        Files.writeString(new File(folder.getRoot(), "SCHEMACACHE/www.mpi.nl/IMDI/Schema/Content-Genre.xml").toPath(), "<NoVocabulary/>");
    }

    private static MDPathItem item(String... names) {
        List items = MDSearchConfig.getDefaultSearchStructure().getPathItems();
        MDPathItem found = null;
        // Walks down the default structure one name per level. A name not found keeps the last
        // match, so the caller gets the deepest item reached.
        for (String name : names)
            for (Object item : items)
                if (((MDPathItem) item).getName().equals(name)) {
                    found = (MDPathItem) item;
                    items = found.getSubItems();
                }
        return found;
    }

    private AbstractValueField field(AbstractCVUtil cvUtil, String... names) {
        // The query path is built from the names, so Session and Name give .Session.Name.
        return ValueFieldFactory.createValueField(item(names), "." + String.join(".", names), null, false, cvUtil);
    }

    @Test
    public void textFieldsQuoteTheTextOrAWildcard() {
        TextValueField name = (TextValueField) field(null, "Session", "Name");
        // An empty field gives a quoted wildcard, and typed text is trimmed before quoting.
        assertEquals("\"*\"", name.getValue());
        name._component.setText(" Kim ");
        assertEquals("\"Kim\"", name.getValue());
    }

    @Test
    public void vocabularyFieldsGiveTheChosenValue() {
        CVValueField sex = (CVValueField) ValueFieldFactory.createValueField(
            item("Session", "MDGroup", "Actors", "Actor", "Sex"), ".Session.Actor.Sex", null, true, cvUtil);
        // Built with true, the Sex field asks the lookup once, for the values found at its own
        // path.
        assertEquals(List.of(".Session.Actor.Sex"), askedPaths);
        assertEquals("\"*\"", sex.getValue());
        // Index 0 holds the wildcard, so index 1 is the first value, Female.
        sex.cvEntryComboBox.setSelectedIndex(1);
        assertEquals("\"Female\"", sex.getValue());

        // This field starts at its vocabulary's first entry, true, not at a wildcard.
        assertEquals("\"true\"", field(null, "Session", "MDGroup", "Actors", "Actor", "Anonymized").getValue());
        CVValueField genre = (CVValueField) field(null, "Session", "MDGroup", "Content", "Genre");
        assertEquals("a vocabulary that cannot be read offers the wildcard", "\"*\"", genre.getValue());
        genre.cvEntryComboBox.setSelectedItem("fem");
        // Text typed into the editable box that matches no entry is wrapped in wildcards.
        assertEquals("\"*fem*\"", genre.getValue());
    }

    @Test
    public void aDependentVocabularyFollowsItsMaster() {
        CVValueField continent = (CVValueField) field(null, "Session", "MDGroup", "Location", "Continent");
        continent.cvEntryComboBox.setSelectedIndex(1);
        DependCVValueField country = (DependCVValueField) field(null, "Session", "MDGroup", "Location", "Country");
        // Choosing Europe makes Country load the two entries of Europe's follow-up. With no
        // wildcard entry among them, it starts at France.
        assertEquals(2, country.cvEntryComboBox.getItemCount());
        assertEquals("\"France\"", country.getValue());
        continent.remove();
        country.remove();
    }

    @Test
    public void numberFieldsGiveTheirComparisons() {
        NumberValueField size = (NumberValueField) field(null, "Catalogue", "Size");
        size._textField1.setText("3");
        // A new number field compares with < and gives a single comparison while no operator joins
        // a second.
        assertEquals("{<\"3\"}", size.getValue());
        size._comboBox1.setSelectedItem(">");
        size._booleanOperationComboBox.setSelectedItem("&&");
        size._textField2.setText("10");
        assertEquals("{>\"3\" && >\"10\"}", size.getValue());
        size._comboBox2.setSelectedItem("<");
        assertEquals("{>\"3\" && <\"10\"}", size.getValue());
        // Choosing = drops the second comparison even though && and a second number are still set.
        size._comboBox1.setSelectedItem("=");
        assertEquals("{=\"3\"}", size.getValue());
        assertTrue(field(null, "Session", "MDGroup", "Actors", "Actor", "Age") instanceof AgeValueField);
        // An empty date field gives its format pattern as the value.
        assertEquals("{<\"yyyy-MM-dd\"}", field(null, "Session", "Date").getValue());
    }

    @Test
    public void keyFieldsGiveTheKeyAndItsValue() {
        FreeKVPValueField topic = (FreeKVPValueField) field(cvUtil, "Session", "MDGroup", "Content", "Key");
        // The free key field asks first for the key names at its path, then for the values of its
        // first key, Topic.
        assertEquals(List.of(".Session.MDGroup.Content.Key", ".Session.MDGroup.Content.Key.Topic"), askedPaths);
        assertEquals("{\"Topic\",\"Female\"}", topic.getValue());
        FreeKVPValueField dialect = (FreeKVPValueField) field(null, "Session", "MDGroup", "Actors", "Actor", "Dialect");
        // With no lookup given, the key is Dialect and the value is the wildcard.
        assertEquals("{\"Dialect\",\"*\"}", dialect.getValue());
        dialect.cvEntryComboBox.setSelectedItem("mood");
        assertEquals("a typed key gets a text field", "{\"*mood*\",\"*\"}", dialect.getValue());
    }
}
