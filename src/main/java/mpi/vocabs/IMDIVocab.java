/*
 * Loads a controlled vocabulary by parsing the file that SchemaCache returns for a URL. A SAX
 * handler fills in the name, type, description and entry list of the instance being built. get()
 * keeps one instance per URL string in a static table for the rest of the run, so a vocabulary
 * that failed to load stays failed. The handler rejects any document whose first element is not
 * VocabularyDef.
 */
package mpi.vocabs;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import nl.mpi.util.MetadataCVEntry;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A controlled vocabulary read from its VocabularyDef file, which SchemaCache provides. There is
 * one instance per URL string; one whose file could not be had or read has status false.
 */
public class IMDIVocab {

  private static Hashtable vocabs = new Hashtable();

  private String name;
  private String description;
  private String type;
  private Vector entries = new Vector();
  private boolean status = false;

  /**
   * Synchronized, so two threads asking for the same URL share one parse and one instance.
   */
  public static synchronized IMDIVocab get(String url) {
    IMDIVocab vocab = (IMDIVocab) vocabs.get(url);
    if (vocab == null) {
      vocab = new IMDIVocab(SchemaCache.get(url));
      vocabs.put(url, vocab);
    }
    return vocab;
  }

  private IMDIVocab(File file) {
    // Without a file from SchemaCache, the vocabulary stays empty with status false.
    if (file == null) {
      return;
    }
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // External entities are switched off, so the parse reads only the vocabulary file itself.
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.newSAXParser().parse(file, new VocabHandler());
      status = true;
    } catch (Exception e) {
      System.err.println("IMDIVocab: cannot read " + file + ": " + e.getMessage());
      // A parse that fails midway drops the entries already read, so a failed vocabulary offers no
      // partial list.
      entries.clear();
    }
  }

  public boolean getStatus() {
    return status;
  }

  public Vector getCVentries() {
    return entries;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public String getType() {
    return type;
  }

  private class VocabHandler extends DefaultHandler {
    /**
     * Holds the text gathered since the last start tag; characters() may deliver it in several
     * pieces, which are appended here.
     */
    private String text = "";
    private boolean vocabulary = false;
    private String value;
    private String followUp;

    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
      // Reset at each start tag, so a Description or Entry keeps only its own text.
      text = "";
      if (qName.equals("VocabularyDef")) {
        vocabulary = true;
        name = atts.getValue("name");
        type = atts.getValue("type");
      } else if (!vocabulary) {
        throw new SAXException("not a vocabulary: " + qName);
      } else if (qName.equals("Entry")) {
        value = atts.getValue("Value");
        followUp = atts.getValue("FollowUp");
      }
    }

    public void endElement(String uri, String localName, String qName) {
      if (qName.equals("Description")) {
        description = text.trim();
      } else if (qName.equals("Entry")) {
        // The Value attribute fills both of the first two arguments, and the trimmed element text
        // is the last one.
        entries.add(new MetadataCVEntry(value, value, followUp, text.trim()));
      }
    }

    public void characters(char[] ch, int start, int length) {
      text += new String(ch, start, length);
    }
  }
}
