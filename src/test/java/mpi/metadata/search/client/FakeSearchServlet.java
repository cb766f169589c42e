/*
 * Answers the search servlet's protocol in tests: an HTTP server on a free loopback port replies
 * to requests under /search with fixed XML. The reply is chosen from the raw request text: a
 * startup translation, an occurrence list, an error reply, or otherwise a page of numbered
 * matches. Each raw path and query is appended to requests in arrival order, so tests can check
 * what a client sent.
 */
package mpi.metadata.search.client;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A loopback server for the tests that answers the search servlet's protocol with numbered
 * matches and records every request it gets.
 */
public class FakeSearchServlet {

    public final List<String> requests = new ArrayList<>();
    /**
     * Public so that a test can set the number of matches reported before it searches.
     */
    public int matchCount = 60;
    private final HttpServer server;

    public FakeSearchServlet() throws IOException {
        // Port 0 lets the system pick a free port, so test servers do not collide; getURL reads
        // the chosen port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/search", this::answer);
        server.start();
    }

    public URL getURL() throws IOException {
        return new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/search");
    }

    public void stop() {
        server.stop(0);
    }

    /** The last request, decoded. */
    public String lastRequest() {
        return URLDecoder.decode(requests.get(requests.size() - 1), StandardCharsets.UTF_8);
    }

    private void answer(HttpExchange exchange) throws IOException {
        // The path and query are stored undecoded so that assertions can check the client's
        // escaping; lastRequest decodes them. The raw path keeps a ;jsessionid part if one was
        // sent.
        String request = exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery();
        requests.add(request);
        StringBuilder xml = new StringBuilder();
        if (request.contains("getTranslateAtStartup")) {
            xml.append("<translateAtStartup count=\"12\" time=\"3\"><id>North</id><id>South</id></translateAtStartup>");
        } else if (request.contains("getOccurrences")) {
            xml.append("<Occurrences><MetadataCVEntry><Value>Female</Value><Description>f</Description>"
                + "<NumberOfOccurrences>4</NumberOfOccurrences><DisplayName>Female</DisplayName>"
                + "<FollowUp>file:/follow.xml</FollowUp></MetadataCVEntry>"
                + "<MetadataCVEntry><Value>Male</Value><NumberOfOccurrences>2</NumberOfOccurrences></MetadataCVEntry></Occurrences>");
        } else if (request.contains("query=error")) {
            xml.append("<Error>cannot read the query</Error>");
        } else {
            // Without first= the page of matches 1 to 50 is sent. With it, both first and last are
            // read from the query, so first=51&last=52 gives matches 51 and 52.
            int first = 1, last = 50;
            if (request.contains("first=")) {
                first = Integer.parseInt(request.replaceAll(".*first=(\\d+).*", "$1"));
                last = Integer.parseInt(request.replaceAll(".*last=(\\d+).*", "$1"));
            }
            xml.append("<MatchResult><SessionId>S1</SessionId><MatchCount>" + matchCount + "</MatchCount>"
                + "<SelectedSessionCount>12</SelectedSessionCount><SearchTime>7</SearchTime>");
            // The loop stops at matchCount, so first=53&last=60 with 60 matches gives eight
            // matches. Only even-numbered matches carry an actor code.
            for (int i = first; i <= Math.min(last, matchCount); i++) {
                xml.append("<Match><Id>" + i + "</Id><Name>session" + i + "</Name><Title>Title " + i
                    + "</Title><TreePath>North</TreePath><URL>file:/corpus/s" + i + ".imdi</URL>"
                    + (i % 2 == 0 ? "<ActorCode>A" + i + "</ActorCode>" : "") + "</Match>");
            }
            xml.append("</MatchResult>");
        }
        byte[] body = xml.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
