/*
 * Turns a getOccurrences XML reply into MetadataCVEntry objects appended to a list owned by the
 * caller. characters collects text into a buffer, and getTextContent hands it out and clears it
 * when a field element closes. Each MetadataCVEntry start tag creates a fresh entry, which the
 * field tags fill, and its end tag adds it to the list. An Error element stops parsing, with its
 * text as the message.
 */
package mpi.metadata.search.client.applet.model;

import java.util.List;

import nl.mpi.util.MetadataCVEntry;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CVContentHandler extends DefaultHandler {
    private String                        _elementTextContent   = "";

	private MetadataCVEntry entry;
	private final List entries;

	public CVContentHandler(List entries){
		this.entries = entries;
	}

    @Override
    public void startDocument() throws SAXException {
        _elementTextContent = "";
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes atts) throws SAXException {
        // The buffer is not cleared at start tags, so whitespace left between elements is
        // prepended to the next field's text and then removed by trim.
        if (qName.equals("MetadataCVEntry")) {
			entry = new MetadataCVEntry();
		}
    }

    /**
     * Trimming and then resetting means each field gets only the text seen since the previous
     * field closed, for example "\n  42 " becomes "42".
     */
    protected String getTextContent() {
        String content = _elementTextContent.trim();
        _elementTextContent = "";
        return content;
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (qName.equals("Value")) {
            entry.setValue(getTextContent());
        } else if (qName.equals("Description")) {
            entry.setDescription(getTextContent());
        } else if (qName.equals("NumberOfOccurrences")) {
            // Text that is not an integer throws NumberFormatException, which ends the parse and
            // reaches the caller.
            int numberOfOccurrences=Integer.parseInt(getTextContent());
			entry.setNumberOfOccurrences(numberOfOccurrences);
        } else if (qName.equals("DisplayName")) {
			entry.setDisplayName(getTextContent()); 
        } else if (qName.equals("FollowUp")) {
			entry.setFollowup(getTextContent()); 
        } else if (qName.equals("MetadataCVEntry")) {
			// Entries are added when their end tag is reached, so the list keeps document order.
			entries.add(entry);
        } else if (qName.equals("Error")) {
            // get the error message
            throw new SAXException(getTextContent());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // One text node may arrive in several chunks.
        _elementTextContent += new String(ch, start, length);
    }
}
