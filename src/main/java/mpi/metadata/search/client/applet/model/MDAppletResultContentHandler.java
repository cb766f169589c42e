/*
 * Reads a servlet's match reply into an MDResult. Each Match element creates an MDMatch tied to
 * the search domain; its child elements fill the match's fields, and its end tag adds it to the
 * result. On the first call only, the handler also stores SessionId and MatchCount, provided the
 * result is an MDAppletResult, and passes SelectedSessionCount to the result. An Error element
 * aborts parsing.
 */
package mpi.metadata.search.client.applet.model;

import mpi.metadata.search.model.MDMatch;
import mpi.metadata.search.model.MDResult;
import mpi.metadata.search.model.MDSearchDomain;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MDAppletResultContentHandler extends DefaultHandler {

    private final MDResult result;
    private final boolean firstCall;
    private String elementTextContent = "";
    private MDMatch match;
    private MDSearchDomain searchDomain;

    public MDAppletResultContentHandler(MDSearchDomain searchDomain, MDResult result, boolean firstCall) {
        this.result = result;
        this.firstCall = firstCall;
        this.searchDomain = searchDomain;
    }

    @Override
    public void startDocument() throws SAXException {
        elementTextContent = "";
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes atts) throws SAXException {
        if (qName.equals("Match")) {
            match = new MDMatch();
            match.setSearchDomain(searchDomain);
        }

        // Clearing at every start tag means that, when a leaf element closes, the buffer holds
        // just that element's text.
        elementTextContent = "";
    }

    /**
     * Unlike CVContentHandler, the buffer is not cleared here; the next start tag clears it.
     */
    protected String getTextContent() {
        return elementTextContent.trim();
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (qName.equals("Id")) {
            match.setId(getTextContent());
        } else if (qName.equals("Name")) {
            match.setName(getTextContent());
        } else if (qName.equals("Title")) {
            match.setTitle(getTextContent());
        } else if (qName.equals("TreePath")) {
            match.setTreePath(getTextContent());
        } else if (qName.equals("URL")) {
            match.setURL(getTextContent());
        } else if (qName.equals("ActorCode")) {
            match.setActorCode(getTextContent());
        } else if (firstCall && qName.equals("MatchCount") && result instanceof MDAppletResult) {
            int matchCount = Integer.parseInt(getTextContent());
            ((MDAppletResult)result).setMatchCount(matchCount);
        } else if (firstCall && qName.equals("SelectedSessionCount")) {
            int selectedSessionCount = Integer.parseInt(getTextContent());
            // The count is passed to addSelectedSessionCount only on the first call.
            result.addSelectedSessionCount(selectedSessionCount);
        } else if (qName.equals("Match")) {
            // The match is added only at its own end tag, after all field elements inside it have
            // been set.
            result.addMatch(match);
        } else if (firstCall && qName.equals("SessionId") && result instanceof MDAppletResult) {
            ((MDAppletResult)result).setSessionId(getTextContent());
        } else if (qName.equals("SearchTime")) {
            try {
                // An empty or non-numeric search time is ignored, and the result keeps whatever
                // value it had before.
                long searchTime = Long.parseLong(getTextContent());
                result.setSearchTime(searchTime);
            } catch (Exception e) {
                // do nothing
            }
        } else if (qName.equals("Error")) {
            // get the error message
            throw new SAXException(getTextContent());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        elementTextContent += new String(ch, start, length);
    }
}
