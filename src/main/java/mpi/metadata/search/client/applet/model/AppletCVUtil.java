/*
 * Asks the query servlet how often each value occurs at a metadata path and parses the XML reply
 * into a list of CV entries. getEntriesForPath builds the getOccurrences query, optionally limited
 * to a list of node ids. It opens the connection through the static getServletConnection helper
 * and feeds the response stream to a SAX parser with a CVContentHandler that fills the returned
 * list.
 */
package mpi.metadata.search.client.applet.model;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import mpi.metadata.search.model.AbstractCVUtil;

import org.xml.sax.SAXException;

/**
 * This class is just a wrapper for the method that is invoked by the mpi.metadata.search classes.
 */
public class AppletCVUtil implements AbstractCVUtil{
	private final List nodeIds;
	private final String servlet;

	public AppletCVUtil(final String queryServlet, final List nodeIds) {
		this.servlet = queryServlet;
		this.nodeIds = nodeIds;
	}

	public List getEntriesForPath(final String path) throws Exception{
		// The path and each node id are URL-encoded as UTF-8, so spaces or ampersands cannot split
		// the query string; a path "a b&c" is sent as "a+b%26c".
		StringBuffer sb = new StringBuffer("?request=getOccurrences&path="+URLEncoder.encode(path,"UTF-8"));
		if (this.nodeIds!=null){
			for (int i=0;i<this.nodeIds.size();i++){
				// Each id adds its own nodeid parameter, and a null list adds none; elements are
				// cast to String, so any other type throws ClassCastException.
				sb.append("&nodeid="+URLEncoder.encode((String)this.nodeIds.get(i),"UTF-8"));
			}
		}
		
		// The query part begins with "?", so servlet must be a base URL that has no query string
		// of its own.
		URLConnection servletConnection = getServletConnection(servlet+sb.toString());
		List entries = new ArrayList();
		try (InputStream instr = servletConnection.getInputStream()) {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// the response comes from the network: do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();

			// The handler appends to entries as each entry element closes, so the list is complete
			// only once parse returns.
			saxParser.parse(instr, new CVContentHandler(entries));
		} catch (SAXException e) {
			e.printStackTrace();
			throw e;
		}
		return entries;
	}

	/**
	 * Opens a connection for the given url
	 * 
	 * @param requestURL
	 * @return URLConnection
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public static URLConnection getServletConnection(String requestURL)
			throws MalformedURLException, IOException {
		System.out.println("Opening connection to URL: " + requestURL);
		URL url = new URL(requestURL);
		// openConnection does not contact the server; the request goes out when the caller reads
		// the input stream, so the settings below must be made first.
		URLConnection servletConnection = url.openConnection();
		servletConnection.setDoInput(true);
		servletConnection.setDoOutput(false);
		servletConnection.setUseCaches(true);
		servletConnection.setRequestProperty("Content-Type", "text/xml");
		return servletConnection;
	}

}
