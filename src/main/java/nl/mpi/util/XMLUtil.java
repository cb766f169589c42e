package nl.mpi.util;

public class XMLUtil {

    /** Escapes the five characters that XML reserves as standard entities. */
    public static String toStdEnt(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
