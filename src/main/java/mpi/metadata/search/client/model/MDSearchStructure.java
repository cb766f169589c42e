/*
 * Holds the searchable element tree read from one or more profile XML files. The constructor
 * parses every profile in order, each with a new SAX reader and an MDProfileContentHandler, and
 * all of them add their top-level items to the same root list. The status records whether every
 * profile parsed.
 */
package mpi.metadata.search.client.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import nl.mpi.util.OurURL;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 *	This class contains the defined searchable imdi elements packed in MDPathItem objects
 */
public class MDSearchStructure {

    // the root MDPathItem objects
    private final List rootPathItems = new ArrayList(10);
	
    private boolean status = false;

    private final List profileURLs;

    public MDSearchStructure(OurURL profileURL) {
	this(Collections.singletonList(profileURL));
    }

    public MDSearchStructure(List profileURLs) {
	super();
	this.profileURLs = profileURLs;
	// Parsing happens in the constructor, so a new instance is already filled and its status
	// already set.
	status = parseProfiles();
    }

    private boolean parseProfiles() {
	boolean result = true;
	for (Iterator iter = profileURLs.iterator(); iter.hasNext();) {
	    OurURL profileURL = (OurURL) iter.next();
	    boolean parsed = parseProfile(profileURL, rootPathItems);
	    // parseProfile is called before the AND, so a failed profile does not stop the next ones
	    // from being parsed.
	    result = result && parsed;
	}
	return result;
    }


    public List getPathItems() {
	return rootPathItems;
    }

    public OurURL getProfile() {
	// Only the first profile URL is returned; an empty list makes next() throw
	// NoSuchElementException.
	return (OurURL) profileURLs.iterator().next();
    }

    public boolean getStatus() {
	return status;
    }

    private static boolean parseProfile(OurURL url, List rootPathItems) {
	XMLReader xmlReader = null;

	try {
	    SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
	    SAXParser saxParser = saxParserFactory.newSAXParser();
	    xmlReader = saxParser.getXMLReader();
	    // Namespace processing is turned on so that SAX reports local names, which the content
	    // handler compares.
	    xmlReader.setFeature("http://xml.org/sax/features/namespaces", true);
	}  catch (Exception e) {
	    System.err.println("error in setting up parser " + e);
	    return false;
	}

	try {
	    // Items added before a parse error stay in the shared root list, even though false is
	    // returned.
	    xmlReader.setContentHandler(new MDProfileContentHandler(rootPathItems));
	    // The URL string is passed as the system id, so the reader opens and resolves it itself.
	    xmlReader.parse(url.toString());
	    return true;
	} catch (SAXException se) {
	    System.err.println("SAX error parsing file : " + url + '\n' + se + '\n' + se.getMessage());
	    JOptionPane.showMessageDialog(null,"Error parsing: "+url+"\n"+se.getMessage());
	    return false;
	} catch (IOException ioe) {
	    System.err.println("io error parsing file : " + url + '\n' + ioe);
	    return false;
	} catch (Exception e) {
	    System.err.println("error parsing file : " + url + '\n' + e);
	    e.printStackTrace();
	    return false;
	}
    }

}
