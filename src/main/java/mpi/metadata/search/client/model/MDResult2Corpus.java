/*
 * Writes a search result out as an IMDI CORPUS XML file whose CorpusLink entries point at the
 * matched documents. The header and description text come from the caller's arguments. A second
 * description lists matches that have an actor code. The result is read only through getRealSize
 * and getMatch.
 */
package mpi.metadata.search.client.model;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import mpi.metadata.search.model.MDMatch;
import mpi.search.result.model.Result;

import nl.mpi.util.XMLUtil;

public class MDResult2Corpus {

    static public boolean corexMode = false;


    /**
     * Writes to the path given as name and returns "file:" plus that path, or null when writing
     * failed; IO errors are logged.
     */
    static public String createSearchResultCorpus(
						  String name,
						  Result searchResults,
						  String searchService,
						  String text
    )
    {
	// The name is used both as the file path and as the corpus Name element.
	File outputFile = new File(name);
	try {
	    // The writer's ISO-8859-1 encoding matches the encoding declared in the XML header, so the
	    // two agree.
	    OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(outputFile), "ISO-8859-1");
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    Date curdate = new Date();
	    // Only the day is written, in yyyy-MM-dd form, as the Date attribute.
	    String datestr = sdf.format(curdate);

	    Hashtable scHash = new Hashtable();
	    Hashtable ssHash = new Hashtable();
	    for (int i=0;i<searchResults.getRealSize();i++) {
	    }

	    StringBuffer sb = new StringBuffer("");
	    for (Enumeration ke=scHash.keys();ke.hasMoreElements();) {
		sb.append((String)ke.nextElement());
		if (ke.hasMoreElements()) {
		    sb.append(";");
		}
	    }
	    sb = new StringBuffer("");
	    for (Enumeration ke=ssHash.keys();ke.hasMoreElements();) {
		sb.append((String)ke.nextElement());
		if (ke.hasMoreElements()) {
		    sb.append(";");
		}
	    }
	    // The joined keys are written as the SearchService attribute of Corpus.
	    String searchServicesString = sb.toString();
	    
	    // write a header line
	    out.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
	    out.write("<!DOCTYPE METATRANSCRIPT []>");
	    out.write("<METATRANSCRIPT\n");
	    out.write("  xmlns=\"http://www.mpi.nl/IMDI/Schema/IMDI\" \n");
	    out.write("  xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" \n");
	    out.write("  xsi:schemaLocation=\"http://www.mpi.nl/IMDI/Schema/IMDI ./IMDI_3.0.xsd\"\n");
	    out.write("  Date=\""+datestr+"\" Version=\"1\" FormatId=\"IMDI 3.0\" Type=\"CORPUS\">\n");
	    out.write("<Corpus SearchService=\""+searchServicesString+"\" "+">\n");
	    out.write("<Name>"+XMLUtil.toStdEnt(name)+"</Name>\n");
	    out.write("<Title> Search result </Title>\n");
	    out.write("<Description LanguageId=\"ISO639:eng\" Link=\"\">\n");
	    out.write("Search results from Search Service: "+XMLUtil.toStdEnt(searchService+'\n'+"query:\n"+text));
	    out.write("</Description>\n");
	    // adds a description line with the actor codes of the hits
	    out.write("<Description LanguageId=\"ISO639:eng\" Link=\"\">\n");
	    out.write("#Hits folowed by participant codes:\n");
	    // Matches are read with 1-based indices, from 1 up to getRealSize inclusive.
	    for (int i=1;i<=searchResults.getRealSize();i++) {
		// Only matches with an actor code get a "#SF" line: the quoted URL, a tab, then the code.
		if (((MDMatch)searchResults.getMatch(i)).getActorCode()!=null) {
		    out.write("#SF \""+XMLUtil.toStdEnt(String.valueOf(((MDMatch)searchResults.getMatch(i)).getURL()))+"\"\t"+XMLUtil.toStdEnt(((MDMatch)searchResults.getMatch(i)).getActorCode())+"\n");
		}
	    }
	    out.write("</Description>\n");
	    String old = "null";
	    for (int i=1;i<=searchResults.getRealSize();i++) {
		String oname=((MDMatch)searchResults.getMatch(i)).getName();
		String url  =((MDMatch)searchResults.getMatch(i)).getURL();
		// consecutive matches with the same URL are written once
		if (old == null || !old.equals(url)) {
		    out.write("<CorpusLink Name=\""+XMLUtil.toStdEnt(String.valueOf(oname))+"\""+">");
		    // A URL with neither a "file:" nor an "http:" prefix is treated as a local path, so
		    // "/data/s1.imdi" is written as "file:/data/s1.imdi".
		    if (url!=null && (!url.startsWith("file:") && !url.startsWith("http:"))) {
			out.write("file:");
		    }
		    out.write(XMLUtil.toStdEnt(String.valueOf(url))+"</CorpusLink>\n");
		    old=url;
		}
	    }
	    out.write("</Corpus>\n");
	    out.write("</METATRANSCRIPT>\n");
	    out.close();
	} catch (IOException ioe) {
	    System.err.println("Error writing to file "+outputFile.getPath());
	    ioe.printStackTrace();
	    // On an IO error, null is returned in place of a file URL.
	    return null;
	}
	return "file:"+outputFile.getPath();
    }
}
