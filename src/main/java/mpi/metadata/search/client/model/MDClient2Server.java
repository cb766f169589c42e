/*
 * Builds request URLs for a metadata search servlet, opens connections to them and parses the XML
 * replies with SAX handlers that fill result objects the caller passes in. A match search takes
 * two calls in order: getServletConnection(URL, MDQuery) builds the request and returns an
 * unopened connection, then receiveMatches reads that connection and parses it into the MDResult.
 * getTranslateAtStartupResult builds, sends and parses its request in one call. Each connection is
 * set up by the same single-URL getServletConnection.
 */
package mpi.metadata.search.client.model;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import mpi.metadata.search.client.applet.model.MDAppletResult;
import mpi.metadata.search.client.applet.model.MDAppletResultContentHandler;
import mpi.metadata.search.client.applet.model.MDAppletTranslateAtStartupResult;
import mpi.metadata.search.client.applet.model.MDAppletTranslateAtStartupResultContentHandler;
import mpi.metadata.search.model.MDQuery;
import mpi.metadata.search.model.MDResult;
import mpi.metadata.search.model.MDSearchDomain;
import mpi.search.result.model.ResultEvent;

import org.xml.sax.SAXException;

public class MDClient2Server {





    static public MDAppletTranslateAtStartupResult getTranslateAtStartupResult(URL servletUrl,MDAppletTranslateAtStartupResult result) throws MalformedURLException, IOException, SAXException {
        StringBuffer sb = new StringBuffer();

	// The query string begins with "?" and is joined to servletUrl by plain string concatenation,
	// so servletUrl is expected to carry no query part of its own.
	sb.append("?action=getTranslateAtStartup");

	// append the selected nodes
	if (result.getNodeIdString() != null) {
	    sb.append("&nodes=");
	    sb.append(result.getNodeIdString());
	}
	
	// A URL that cannot be parsed after concatenation throws MalformedURLException to the caller.
	URL url = new URL(servletUrl.toString() + sb.toString());
	URLConnection servletConnection = getServletConnection(url);
	try (InputStream instr = servletConnection.getInputStream()) {
	    SAXParserFactory factory = SAXParserFactory.newInstance();
	    // the server response must not pull in external entities
	    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    SAXParser parser = factory.newSAXParser();
	    // The handler writes into the passed result object, and that same object is returned.
	    MDAppletTranslateAtStartupResultContentHandler resultContentHandler = new MDAppletTranslateAtStartupResultContentHandler(result);
	    parser.parse(instr, resultContentHandler);
	} catch (ParserConfigurationException e) {
	    // A parser configuration failure is only printed, so the result is returned without the
	    // parsed data.
	    e.printStackTrace();
	}
	return result;
    }
    




    public static URLConnection getServletConnection(URL servletUrl, MDQuery query) throws MalformedURLException, IOException {
        StringBuffer sb = new StringBuffer();


	sb.append("?action=getMatches&num=50");


	// The expression is form-encoded as UTF-8, so "red car" is sent as "red+car".
	sb.append( "&query=" + URLEncoder.encode(query.getSearchExpression(),"UTF-8") );
	// A full-text query is sent as type "simple" and any other query as "advanced".
	sb.append( "&type="+((query.isFulltext()) ? "simple" : "advanced") );
	
	MDSearchDomain[] sds = query.getSearchDomains();
	// One nodeid parameter is added for each node of each search domain, in domain order; a domain
	// whose node list is null adds nothing.
	for (int i=0;i<sds.length;i++) {
	    List nodes = sds[i].getNodes();
	    if (nodes != null) {
		for (int j=0;j<nodes.size();j++) {
		    // Each node entry is cast to String, so the lists must hold only strings.
		    sb.append("&nodeid="+URLEncoder.encode((String)nodes.get(j),"UTF-8"));
		}
	    }
	}

	// output default XML format
	sb.append("&returnType=xml");

	sb.append("&sessionAndCatalogCount="); 
	sb.append(query.getSessionAndCatalogCount()); 
	
	return getServletConnection(new URL(servletUrl.toString() + sb.toString()));
    }
	

    public static URLConnection getServletConnection(URL urlServlet) throws MalformedURLException, IOException {
	System.out.println("Opening connection to URL: " + urlServlet);
        // openConnection does not contact the server; the request is made when the caller first
        // reads the input stream.
        URLConnection servletConnection = urlServlet.openConnection();
       
        servletConnection.setDoInput(true);
        servletConnection.setDoOutput(false);
        // Caches are turned off so every search reaches the servlet instead of reusing an earlier
        // reply.
        servletConnection.setUseCaches(false);

	servletConnection.setRequestProperty( "Content-Type", "text/xml" );
	return servletConnection;
    }    
    

    /**
     * firstTime and searchDomain are passed through to the content handler, which decides how the
     * parsed matches go into result.
     */
    static public void receiveMatches(MDSearchDomain searchDomain, URLConnection servletConnection, MDResult result, boolean firstTime) throws IOException, SAXException {
	try (InputStream instr = servletConnection.getInputStream()) {
	    SAXParserFactory factory = SAXParserFactory.newInstance();
	    // the server response must not pull in external entities
	    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    SAXParser parser = factory.newSAXParser();
	    MDAppletResultContentHandler resultContentHandler = new MDAppletResultContentHandler(searchDomain, result, firstTime);
	    parser.parse(instr, resultContentHandler);
	    // A ResultEvent with code 3 is fired only for MDAppletResult instances, after the whole
	    // reply has been parsed.
	    if (result instanceof MDAppletResult) {
		result.fireResultChanged(new ResultEvent(result, 3));
	    }
	} catch (ParserConfigurationException e) {
	    e.printStackTrace();
	}
    }




}
