/*
 * Fills a translate-at-startup result from XML. The count and time attributes of the
 * translateAtStartup element are parsed into the result, and the text of each id element is added
 * as a node name.
 */
package mpi.metadata.search.client.applet.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MDAppletTranslateAtStartupResultContentHandler extends
    DefaultHandler {

  private MDAppletTranslateAtStartupResult result;

  private String elementTextContent = "";

  public MDAppletTranslateAtStartupResultContentHandler(
      MDAppletTranslateAtStartupResult result) {
    this.result = result;
  }

  public void startDocument() throws SAXException {
    elementTextContent = "";
  }

  public void startElement(String uri, String localName, String qName, Attributes atts)
      throws SAXException {
    if (qName.equals("translateAtStartup")) {
      // -1 remains if the attribute is missing or not a number, because parseLong(null) also
      // throws NumberFormatException.
      long count = -1;
      try {
        count = Long.parseLong(atts.getValue("count"));
      } catch (NumberFormatException ex) {
        System.err.println(ex.getMessage());
      }
      int timing = -1;
      try {
        timing = Integer.parseInt(atts.getValue("time"));
      } catch (NumberFormatException ex) {
        System.err.println(ex.getMessage());
      }
      result.setCount(count);
      result.setTiming(timing);
    }

    // Clearing at each start tag means an id element's end tag sees only its own text.
    elementTextContent = "";
  }

  protected String getTextContent() {
    return elementTextContent.trim();
  }

  public void endElement(String uri, String localName, String qName) throws SAXException {
    // The id text is stored as a node name; the node id list is not touched.
    if (qName.equals("id")) {
      result.addNodeNames(getTextContent());
    }
  }

  public void characters(char[] ch, int start, int length) {
    elementTextContent += new String(ch, start, length);
  }
}
