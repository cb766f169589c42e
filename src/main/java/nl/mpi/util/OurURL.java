/*
 * Wraps a java.net.URL so that holders need no null check. Each getter passes the call straight to
 * the wrapped URL.
 */
package nl.mpi.util;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A java.net.URL that is never null: both constructors refuse a missing or malformed address.
 */
public class OurURL {

    private final URL url;

    public OurURL(String spec) throws MalformedURLException {
        this(new URL(spec));
    }

    /**
     * A null URL is refused with the same checked exception that a malformed string gives, so
     * callers catch one exception for both cases.
     */
    public OurURL(URL url) throws MalformedURLException {
        if (url == null) {
            throw new MalformedURLException("no URL given");
        }
        this.url = url;
    }

    public String getProtocol() {
        return url.getProtocol();
    }

    public String getHost() {
        return url.getHost();
    }

    public String getFile() {
        return url.getFile();
    }

    public String getPath() {
        return url.getPath();
    }

    public URL toURL() {
        return url;
    }

    public String toString() {
        return url.toString();
    }
}
