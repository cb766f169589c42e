// Stand-in for the metadata search servlet, for trying the client locally. It is not the real
// servlet: it answers the client's requests by reading a small folder of metadata files.
// Run: java stubs/SearchServer.java [port] [corpus folder]   (defaults: 8080 and stubs/corpus)
// Listens on 127.0.0.1 only, at /search (also /search;jsessionid=SID):
//   ?action=getTranslateAtStartup&nodes=ID,ID,          node names, number of files below them
//   ?action=getMatches&num=N&query=Q&type=simple|advanced&nodeid=ID...   a new search
//   ;jsessionid=SID?action=getMatches&first=F&last=L    matches F..L of an earlier search
//   ?request=getOccurrences&path=P&nodeid=ID...         the values found at a path, with counts
// A node id is a folder path below the corpus folder, e.g. "northern/fieldtrip2003"; the files
// searched are the *.imdi files below the selected nodes (the whole corpus if none is given).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.function.*;
import java.util.regex.*;
import java.util.stream.*;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves the client's search requests over HTTP from *.imdi files under a corpus folder, which
 * main() fixes, together with the shared XML parser factory, before the server starts. handle()
 * turns every request into an XML reply: answer() dispatches on the action or request parameter,
 * and any exception, including an unknown path, becomes an Error element, sent with status 404 for
 * an unknown path and 200 otherwise. A new search builds one Constraint per query line (advanced)
 * or a single wildcard test over leaf texts (simple), keeps each file under the selected nodes for
 * which match() finds every constraint met, and renders it as a Match element. The finished Search
 * is stored under a fresh session id in a synchronized map holding at most 100 entries, and its
 * first num matches are returned; a later request naming that session pages through the same
 * stored list via result(). occurrences() resolves a path in each file and counts the distinct
 * values in sorted order.
 */
public class SearchServer {
    static Path corpus;
    static final DocumentBuilderFactory DBF = DocumentBuilderFactory.newInstance();
    /** A finished search: its rendered Match elements, number of files searched, time taken. */
    record Search(List<String> matches, int selected, long millis) {}
    /** One search condition: the elements it looks at in a file, and the test one of them must pass. */
    record Constraint(Function<Element, List<Element>> elements, Predicate<Element> test) {}
    /** Recent searches by session id; the oldest are dropped beyond 100. */
    static final Map<String, Search> searches = Collections.synchronizedMap(new LinkedHashMap<>() {
        @Override protected boolean removeEldestEntry(Map.Entry<String, Search> eldest) { return size() > 100; }
    });
    static final Pattern LINE = Pattern.compile("\\s*([^\\s=]+)\\s*=\\s*(.*?)\\s*");
    static final Pattern KEY = Pattern.compile("\\{\\s*\"(.*?)\"\\s*,\\s*\"(.*)\"\\s*\\}");
    static final Pattern QUOTED = Pattern.compile("\"(.*)\"");
    static final Pattern TERM = Pattern.compile("\\s*(<=|>=|<|>|=)\\s*\"([^\"]*)\"\\s*");
    static final Pattern DATE = Pattern.compile("(\\d{4})(?:-(\\d{1,2})(?:-(\\d{1,2}))?)?");
    static final Pattern NUMBER = Pattern.compile("(-?\\d+(?:\\.\\d+)?)(?:;.*)?"); // an age "34;6.12" counts by its years

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        corpus = Path.of(args.length > 1 ? args[1] : "stubs/corpus").toAbsolutePath().normalize();
        if (!Files.isDirectory(corpus)) throw new IllegalArgumentException("not a folder: " + corpus);
        DBF.setNamespaceAware(true);
        DBF.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DBF.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        DBF.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        DBF.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
        DBF.setExpandEntityReferences(false);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        // The root context takes every path, so "/search;jsessionid=SID" arrives whatever prefix
        // matching the JDK does; handle() serves /search and /search;... only.
        server.createContext("/", SearchServer::handle);
        server.start();
        System.out.println("Search stand-in at http://127.0.0.1:" + port + "/search, corpus " + corpus);
    }

    static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getRawPath(), reply;
        boolean known = path.equals("/search") || path.startsWith("/search;");
        try {
            if (!known) throw new IllegalArgumentException("no such path: " + path);
            reply = answer(path, params(uri.getRawQuery()));
        } catch (Exception e) {
            reply = "<Error>" + esc(e.getMessage() != null ? e.getMessage() : e.toString()) + "</Error>";
        }
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + reply).getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(known ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        System.out.println(exchange.getRequestMethod() + " " + uri + " -> "
                + (reply.length() > 90 ? reply.substring(0, 90) + "..." : reply));
    }

    static String answer(String path, Map<String, List<String>> p) throws Exception {
        String action = one(p, "action"), request = one(p, "request");
        if ("getTranslateAtStartup".equals(action)) return translate(p);
        if ("getMatches".equals(action) && p.containsKey("query")) return search(p);
        if ("getMatches".equals(action) && p.containsKey("first")) {
            int at = path.indexOf(";jsessionid=");
            String sessionId = at < 0 ? null : path.substring(at + ";jsessionid=".length());
            Search search = sessionId == null ? null : searches.get(sessionId);
            if (search == null) throw new IllegalArgumentException("unknown session: " + sessionId);
            return result(sessionId, search, integer(p, "first", 1), integer(p, "last", Integer.MAX_VALUE));
        }
        if ("getMatches".equals(action)) throw new IllegalArgumentException("missing query");
        if ("getOccurrences".equals(request)) return occurrences(p);
        throw new IllegalArgumentException("unknown request: action=" + action + ", request=" + request);
    }

    static String translate(Map<String, List<String>> p) throws Exception {
        long start = System.currentTimeMillis();
        List<String> ids = new ArrayList<>();
        // Each id was URL-encoded before the ids were joined by commas, so split before decoding.
        for (String raw : p.getOrDefault("nodes", List.of("")).get(0).split(","))
            if (!raw.isBlank()) ids.add(URLDecoder.decode(raw, UTF_8));
        StringBuilder names = new StringBuilder();
        List<Path> nodes = nodes(ids);
        if (!ids.isEmpty()) for (Path node : nodes) names.append(tag("id", node.getFileName().toString()));
        int count = files(nodes).size();
        return "<translateAtStartup count=\"" + count + "\" time=\"" + (System.currentTimeMillis() - start) + "\">"
                + names + "</translateAtStartup>";
    }

    static String search(Map<String, List<String>> p) throws Exception {
        long start = System.currentTimeMillis();
        String query = one(p, "query"), type = one(p, "type");
        int num = integer(p, "num", 50);
        if (query.isBlank()) throw new IllegalArgumentException("missing query");
        List<Constraint> constraints = new ArrayList<>();
        if ("advanced".equals(type)) {
            for (String line : query.split("\r?\n")) if (!line.isBlank()) constraints.add(constraint(line));
        } else if (type == null || "simple".equals(type)) {
            Pattern pattern = wildcard("*" + query.trim() + "*"); // the text may be any part of a value
            constraints.add(new Constraint(SearchServer::leaves, e -> pattern.matcher(text(e)).matches()));
        } else throw new IllegalArgumentException("unknown search type: " + type);
        List<Path> files = files(nodes(all(p, "nodeid")));
        List<String> matches = new ArrayList<>();
        for (Path file : files) {
            Element root = read(file);
            Set<String> codes = match(root, constraints);
            if (codes != null) matches.add(matchXml(file, root, codes));
        }
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        Search search = new Search(matches, files.size(), System.currentTimeMillis() - start);
        searches.put(sessionId, search);
        return result(sessionId, search, 1, num);
    }

    /**
     * Null unless every constraint holds for some element of the file. Otherwise the codes of the
     * actors that met all constraints on actors, or if none did, of those that met one of them.
     */
    static Set<String> match(Element root, List<Constraint> constraints) {
        Set<String> common = null, any = new LinkedHashSet<>();
        for (Constraint c : constraints) {
            List<Element> hits = c.elements().apply(root).stream().filter(c.test()).toList();
            if (hits.isEmpty()) return null;
            Set<String> actors = actorCodes(hits);
            if (actors.isEmpty()) continue;
            any.addAll(actors);
            if (common == null) common = actors; else common.retainAll(actors);
        }
        return common == null || common.isEmpty() ? any : common;
    }

    static String result(String sessionId, Search s, int first, int last) {
        StringBuilder sb = new StringBuilder("<MatchResult>").append(tag("SessionId", sessionId))
                .append(tag("MatchCount", "" + s.matches().size())).append(tag("SelectedSessionCount", "" + s.selected()))
                .append(tag("SearchTime", "" + s.millis()));
        for (int i = Math.max(first, 1) - 1; i < Math.min(last, s.matches().size()); i++) sb.append(s.matches().get(i));
        return sb.append("</MatchResult>").toString();
    }

    static String matchXml(Path file, Element root, Set<String> actorCodes) {
        Element top = children(root).stream().findFirst().orElse(root); // Session or Catalogue
        return "<Match>" + tag("Id", relative(file)) + tag("Name", childText(top, "Name")) + tag("Title", childText(top, "Title"))
                + tag("TreePath", relative(file.getParent())) + tag("URL", file.toUri().toString())
                + (actorCodes.isEmpty() ? "" : tag("ActorCode", String.join(",", actorCodes))) + "</Match>";
    }

    static String occurrences(Map<String, List<String>> p) throws Exception {
        String raw = one(p, "path");
        if (raw == null || raw.isBlank()) throw new IllegalArgumentException("missing path");
        List<String> path = elementPath(raw);
        boolean keyNames = path.get(path.size() - 1).equals("Key"); // then the values are the keys' names
        Map<String, Integer> counts = new TreeMap<>();
        for (Path file : files(nodes(all(p, "nodeid"))))
            for (Element e : resolve(read(file), path)) {
                String value = keyNames ? e.getAttribute("Name").trim() : text(e);
                if (!value.isEmpty()) counts.merge(value, 1, Integer::sum);
            }
        StringBuilder sb = new StringBuilder("<Occurrences>");
        counts.forEach((value, n) -> sb.append("<MetadataCVEntry>").append(tag("Value", value)).append(tag("Description", ""))
                .append(tag("NumberOfOccurrences", "" + n)).append(tag("DisplayName", value)).append(tag("FollowUp", ""))
                .append("</MetadataCVEntry>"));
        return sb.append("</Occurrences>").toString();
    }

    /** Parses "PATH = VALUE" with VALUE "text", {"KeyName","text"} or comparisons like {>"20" && <"40"}. */
    static Constraint constraint(String line) {
        Matcher m = LINE.matcher(line);
        if (!m.matches()) throw new IllegalArgumentException("not a constraint: " + line);
        List<String> path = elementPath(m.group(1));
        String value = m.group(2);
        Matcher key = KEY.matcher(value), quoted = QUOTED.matcher(value);
        Function<Element, List<Element>> elements = root -> resolve(root, path);
        if (key.matches()) {
            Pattern name = wildcard(key.group(1)), text = wildcard(key.group(2));
            return new Constraint(elements, e -> name.matcher(e.getAttribute("Name")).matches() && text.matcher(text(e)).matches());
        }
        Pattern whole = quoted.matches() ? wildcard(quoted.group(1)) : null;
        if (whole != null) return new Constraint(elements, e -> whole.matcher(text(e)).matches());
        if (!value.startsWith("{") || !value.endsWith("}")) throw new IllegalArgumentException("unreadable value: " + value);
        List<List<String[]>> alternatives = new ArrayList<>(); // || of && of {operator, operand}
        for (String alternative : value.substring(1, value.length() - 1).split("\\|\\|")) {
            List<String[]> terms = new ArrayList<>();
            for (String term : alternative.split("&&")) {
                Matcher t = TERM.matcher(term);
                if (!t.matches()) throw new IllegalArgumentException("unreadable comparison: " + value);
                terms.add(new String[] {t.group(1), t.group(2).trim()});
            }
            alternatives.add(terms);
        }
        return new Constraint(elements, e -> alternatives.stream().anyMatch(
                terms -> terms.stream().allMatch(t -> compare(text(e), t[0], t[1]))));
    }

    /** Compares as dates when both are dates, else as numbers; an empty operand restricts nothing. */
    static boolean compare(String value, String operator, String operand) {
        if (operand.isEmpty()) return true;
        Integer c = order(value, operand);
        if (c == null) return operator.equals("=") && value.equalsIgnoreCase(operand);
        return switch (operator) { case "<" -> c < 0; case ">" -> c > 0; case "<=" -> c <= 0; case ">=" -> c >= 0; default -> c == 0; };
    }

    /** Dates compare at their common precision (2003-08-05 equals 2003); null if neither dates nor numbers. */
    static Integer order(String a, String b) {
        Matcher da = DATE.matcher(a), db = DATE.matcher(b);
        if (da.matches() && db.matches()) {
            for (int g = 1; g <= 3 && da.group(g) != null && db.group(g) != null; g++) {
                int c = Integer.compare(Integer.parseInt(da.group(g)), Integer.parseInt(db.group(g)));
                if (c != 0) return c;
            }
            return 0;
        }
        Matcher na = NUMBER.matcher(a), nb = NUMBER.matcher(b);
        if (!na.matches() || !nb.matches()) return null;
        return Double.compare(Double.parseDouble(na.group(1)), Double.parseDouble(nb.group(1)));
    }

    /** ".Session.MDGroup.Actors(X).Actor.Age" gives [Session, MDGroup, Actors, Actor, Age]. */
    static List<String> elementPath(String text) {
        String plain = text.replaceAll("\\([^)]*\\)", "").replaceFirst("^\\.", "");
        List<String> path = Arrays.asList(plain.split("\\.", -1));
        if (path.stream().anyMatch(s -> !s.matches("[\\w-]+"))) throw new IllegalArgumentException("not a path: " + text);
        return path;
    }

    /** The elements at a path below the root; a segment after "Key" selects the keys of that Name. */
    static List<Element> resolve(Element root, List<String> path) {
        List<Element> current = List.of(root);
        for (int i = path.get(0).equals(name(root)) ? 1 : 0; i < path.size(); i++) {
            List<Element> next = new ArrayList<>();
            for (Element e : current)
                if (name(e).equals("Key")) { if (e.getAttribute("Name").equals(path.get(i))) next.add(e); }
                else for (Element child : children(e)) if (name(child).equals(path.get(i))) next.add(child);
            current = next;
        }
        return current;
    }

    /** The Codes of the Actors that hold these elements. */
    static Set<String> actorCodes(List<Element> elements) {
        Set<String> codes = new LinkedHashSet<>();
        for (Element e : elements)
            for (Node n = e; n instanceof Element actor; n = n.getParentNode())
                if (name(actor).equals("Actor")) { codes.add(childText(actor, "Code")); break; }
        codes.remove("");
        return codes;
    }

    static List<Path> nodes(List<String> ids) {
        if (ids.isEmpty()) return List.of(corpus);
        List<Path> nodes = new ArrayList<>();
        for (String id : ids) {
            Path node = corpus.resolve(id.replaceAll("^/+|/+$", "")).normalize();
            if (!node.startsWith(corpus) || !Files.isDirectory(node)) throw new IllegalArgumentException("unknown node: " + id);
            nodes.add(node);
        }
        return nodes;
    }

    static List<Path> files(List<Path> nodes) throws IOException {
        Set<Path> files = new TreeSet<>();
        for (Path node : nodes) try (Stream<Path> walk = Files.walk(node)) {
            walk.filter(f -> Files.isRegularFile(f) && f.toString().toLowerCase().endsWith(".imdi")).forEach(files::add);
        }
        return new ArrayList<>(files);
    }

    static Element read(Path file) throws Exception {
        try { return DBF.newDocumentBuilder().parse(file.toFile()).getDocumentElement(); }
        catch (org.xml.sax.SAXException e) { throw new IOException(relative(file) + ": " + e.getMessage()); }
    }

    static List<Element> children(Element e) {
        List<Element> list = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element c) list.add(c);
        return list;
    }

    /** The elements below root that hold no elements, only text. */
    static List<Element> leaves(Element root) {
        NodeList all = root.getElementsByTagName("*");
        return IntStream.range(0, all.getLength()).mapToObj(i -> (Element) all.item(i)).filter(e -> children(e).isEmpty()).toList();
    }

    static String childText(Element e, String child) {
        return children(e).stream().filter(c -> name(c).equals(child)).findFirst().map(SearchServer::text).orElse("");
    }
    static String name(Element e) { return e.getLocalName() != null ? e.getLocalName() : e.getNodeName(); }
    static String text(Element e) { return e.getTextContent().trim(); }
    static String relative(Path path) { return corpus.relativize(path).toString().replace(File.separatorChar, '/'); }

    /** "*" is the wildcard; case is ignored and the whole text must match. */
    static Pattern wildcard(String pattern) {
        return Pattern.compile(String.join(".*", Arrays.stream(pattern.split("\\*", -1)).map(Pattern::quote).toList()),
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
    }

    /** The query's parameters, still URL-encoded; a name may repeat. */
    static Map<String, List<String>> params(String rawQuery) {
        Map<String, List<String>> map = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) map.computeIfAbsent(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                    k -> new ArrayList<>()).add(eq < 0 ? "" : pair.substring(eq + 1));
        }
        return map;
    }

    static List<String> all(Map<String, List<String>> p, String name) {
        return p.getOrDefault(name, List.of()).stream().map(v -> URLDecoder.decode(v, UTF_8)).toList();
    }
    static String one(Map<String, List<String>> p, String name) { return all(p, name).stream().findFirst().orElse(null); }
    static int integer(Map<String, List<String>> p, String name, int fallback) {
        String value = one(p, name);
        try { return value == null ? fallback : Integer.parseInt(value.trim()); }
        catch (NumberFormatException e) { throw new IllegalArgumentException("not a number: " + name + "=" + value); }
    }

    static String tag(String name, String text) { return "<" + name + ">" + esc(text) + "</" + name + ">"; }
    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }
}
