/*
 * Holds one search hit as plain fields that are filled through setters. The result list shows
 * getValue(), and the applet opens the page at getURL(). The id and the search domain have no
 * getter in this class.
 */
package mpi.metadata.search.model;

import mpi.search.result.model.Match;

/** One session or catalogue that a metadata search found. */
public class MDMatch implements Match {

    private MDSearchDomain searchDomain;
    private String id;
    private String name;
    private String title;
    private String treePath;
    private String url;
    private String actorCode;

    /** Name, title and the node path, with the actor codes where known. */
    public String getValue() {
        // For example, name "S1", title "Walk", path "A/B" and no actor code give "S1  Walk
        // [A/B]". An actor code "X" would add "  X" at the end.
        return name + "  " + title + "  [" + treePath + "]" + (actorCode == null ? "" : "  " + actorCode);
    }

    public void setSearchDomain(MDSearchDomain searchDomain) {
        this.searchDomain = searchDomain;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTreePath(String treePath) {
        this.treePath = treePath;
    }

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public String getActorCode() {
        return actorCode;
    }

    public void setActorCode(String actorCode) {
        this.actorCode = actorCode;
    }
}
