/*
 * Tests how CacheUpdater refreshes a DefaultCache from an HTTP server on a free local port. The
 * server answers every path with "remote " plus that path and a fixed Last-Modified header, and it
 * records each requested path in requests, so the tests can count fetches. The tests check three
 * things: only local copies older than the server's time are replaced, a cache whose directory is
 * absent makes no requests, and the ONCE_SESSION, REQUEST and NEVER policies decide whether a URL
 * is asked for again.
 */
package mpi.vocabs;

import static org.junit.Assert.*;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CacheUpdaterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The same instant, in milliseconds, as the Last-Modified header the server sends, so local
     * files can be set just before or after it.
     */
    private static final long REMOTE_TIME = 1_600_000_000_000L;
    private HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private DefaultCache cache;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; the line that builds the cache reads that port
        // back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            byte[] body = ("remote " + exchange.getRequestURI().getPath()).getBytes();
            exchange.getResponseHeaders().add("Last-Modified", "Sun, 13 Sep 2020 12:26:40 GMT");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The base URL is the server root, so a file named "x.xml" in the temp folder maps to the
        // request path "/x.xml".
        cache = new DefaultCache(folder.getRoot(), "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stop() {
        server.stop(0);
        // The updating policy is static, so it is reset here to keep one test's policy from
        // leaking into the next.
        CacheUpdater.setUpdatingPolicy(CacheUpdater.ONCE_SESSION);
    }

    /**
     * Writes "local" as the content so a test can tell whether the server's copy replaced it, and
     * sets the modification time that the updater compares with Last-Modified.
     */
    private File local(String name, long modified) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.writeString(file.toPath(), "local");
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void onlyFilesThatTheServerHasNewerAreFetched() throws Exception {
        // One minute older than the server's copy, so this file is fetched; the next file is one
        // minute newer, so it is kept.
        File old = local("old.xml", REMOTE_TIME - 60_000);
        File current = local("current.xml", REMOTE_TIME + 60_000);
        CacheUpdater.update(cache);
        assertEquals("remote /old.xml", Files.readString(old.toPath()));
        assertEquals("local", Files.readString(current.toPath()));
        // The last update time is set during update() to roughly now; allowing one minute keeps a
        // slow run from failing.
        assertTrue(cache.getLastUpdate().getTime() > new Date().getTime() - 60_000);
    }

    @Test
    public void aCacheWhoseDirectoryIsNotYetMadeHasNothingToUpdate() throws Exception {
        SchemaCache.setCacheDir(folder.getRoot().getPath());
        // Removes the cache directory so that update() finds nothing to compare.
        new File(SchemaCache.getCacheDir()).delete();
        CacheUpdater.update(SchemaCache.getCache());
        // Even with nothing to update, a last-update time is recorded.
        assertNotNull(SchemaCache.getCache().getLastUpdate());
        assertTrue(requests.isEmpty());
    }

    @Test
    public void underOnceSessionAURLIsAskedOnce() throws Exception {
        // The URL comes from a file that does not exist yet, so the first updateURL has to fetch
        // it.
        String url = cache.getURL(new File(folder.getRoot(), "once.xml"));
        CacheUpdater.setUpdatingPolicy(CacheUpdater.ONCE_SESSION);
        CacheUpdater.updateURL(cache, url);
        CacheUpdater.updateURL(cache, url);
        assertEquals(List.of("/once.xml"), requests);
        assertEquals("remote /once.xml", Files.readString(cache.getFile(url).toPath()));

        CacheUpdater.setUpdatingPolicy(CacheUpdater.REQUEST);
        CacheUpdater.updateURL(cache, url);
        // REQUEST asks the server again each time, even though the file is present and current.
        assertEquals("a present, current file is only checked", List.of("/once.xml", "/once.xml"), requests);
        CacheUpdater.setUpdatingPolicy(CacheUpdater.NEVER);
        CacheUpdater.updateURL(cache, url);
        // NEVER makes no request, so the count stays at two.
        assertEquals(2, requests.size());
    }
}
