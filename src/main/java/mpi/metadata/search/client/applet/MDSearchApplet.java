/*
 * Applet entry point. It reads the servlet and nodes parameters and asks the server to turn the
 * node ids into names and a count of sessions and catalogues. It then shows that summary above a
 * search panel bound to the same servlet.
 */
package mpi.metadata.search.client.applet;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JLabel;

import mpi.metadata.search.client.applet.model.MDAppletTranslateAtStartupResult;
import mpi.metadata.search.client.model.MDClient2Server;

/**
 * The applet that a web page starts with the parameters servlet, the search servlet's URL, and
 * nodes, the comma-separated ids of the corpus nodes to search.
 */
public class MDSearchApplet extends JApplet {

    public void init() {
        String servlet = getParameter("servlet");
        try {
            URL servletUrl = new URL(servlet);
            // A round trip to the server before anything is shown; the returned object supplies
            // the node ids, names and count used below.
            MDAppletTranslateAtStartupResult nodes = MDClient2Server.getTranslateAtStartupResult(servletUrl,
                MDAppletTranslateAtStartupResult.createMDAppletTranslateAtStartupResult(getParameter("nodes")));
            getContentPane().add(new JLabel("Searching in " + String.join(", ", nodes.getNodeNames()) + ": "
                + nodes.getCount() + " sessions and catalogues"), BorderLayout.NORTH);
            getContentPane().add(new MDAppletSearchPanel(servletUrl, nodes.getNodeIds(), nodes.getCount(),
                getAppletContext()), BorderLayout.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
            getContentPane().add(new JLabel("The search service " + servlet + " cannot be reached: " + e),
                BorderLayout.NORTH);
        }
    }
}
