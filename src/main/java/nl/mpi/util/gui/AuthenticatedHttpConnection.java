/*
 * Opens a connection to one URL in two steps. The constructors only store the address and the two
 * flags; connect() then opens the connection, applies the flags and connects, and getURLConnection
 * hands back the result.
 */
package nl.mpi.util.gui;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import nl.mpi.util.OurURL;

/**
 * Opens and connects the connection of a URL. No server here asks for a login, so none is asked.
 */
public class AuthenticatedHttpConnection {

    private final URL url;
    private final boolean doInput;
    private final boolean allowUserInteraction;
    /**
     * Null until connect() has run. Each call of connect() replaces it with a new connection.
     */
    private URLConnection urlConnection;

    public AuthenticatedHttpConnection(String url, boolean doInput, boolean allowUserInteraction) throws IOException {
        this(new OurURL(url), doInput, allowUserInteraction);
    }

    public AuthenticatedHttpConnection(OurURL url, boolean doInput, boolean allowUserInteraction) {
        this.url = url.toURL();
        this.doInput = doInput;
        this.allowUserInteraction = allowUserInteraction;
    }

    public void connect() throws IOException {
        urlConnection = url.openConnection();
        urlConnection.setDoInput(doInput);
        urlConnection.setAllowUserInteraction(allowUserInteraction);
        urlConnection.connect();
    }

    public URLConnection getURLConnection() {
        return urlConnection;
    }
}
