/*
 * Holds the outcome of a translate-at-startup request: the count and timing values, the node names
 * collected by its content handler, and node ids parsed from a comma-separated string. Instances
 * come only from the factory, which fills the node ids. getNodeIdString turns the ids back into a
 * URL-encoded, comma-separated string.
 */
package mpi.metadata.search.client.applet.model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class MDAppletTranslateAtStartupResult {

  /**
   * The handler sets this to -1 when the attribute cannot be parsed; timing follows the same rule.
   */
  private long count;

  private int timing;

  private List nodeNames = new ArrayList();

  private List nodeIds = new ArrayList();
  
  private static final String nodeIdSeparator = ",";
  
  private static final String nodeIdEncoding = "UTF-8";

  public static MDAppletTranslateAtStartupResult createMDAppletTranslateAtStartupResult(String nodeIdString) {
    final MDAppletTranslateAtStartupResult result = new MDAppletTranslateAtStartupResult();
    result.setNodeIdsFromString(nodeIdString);
    return result;
  }
  
  private MDAppletTranslateAtStartupResult() {
  }

  public long getCount() {
    return count;
  }

  public void setCount(final long count) {
    this.count = count;
  }

  public int getTiming() {
    return timing;
  }

  public void setTiming(int timing) {
    this.timing = timing;
  }

  public List getNodeNames() {
    return nodeNames;
  }

  public void setNodeNames(List nodeNames) {
    this.nodeNames = nodeNames;
  }

  public void addNodeNames(final String nodeName) {
    this.nodeNames.add(nodeName);
  }

  public List getNodeIds() {
    return nodeIds;
  }

  /**
   * For example, "a,b" gives [a, b], "a,b," also gives [a, b] because split drops trailing empty
   * strings, and "a, b" keeps " b" with its space; null or blank input leaves the empty ArrayList.
   */
  protected void setNodeIdsFromString(String nodeIdString) {
    if (nodeIdString != null) {
      nodeIdString = nodeIdString.trim();
      if (nodeIdString.length() > 0) {
        // split on comma
        final String[] nodes = nodeIdString.split(nodeIdSeparator);
        // store
        nodeIds = nodes != null ? Arrays.asList(nodes) : new ArrayList();
      }
    }
  }
  
  /**
   * Each id is encoded and followed by a comma, so [a b, c] becomes "a+b,c," and an empty list
   * gives "".
   */
  public String getNodeIdString() throws UnsupportedEncodingException {
    String nodeIdString = "";
    // iterate over nodeIds and concatenate them
    for (final Iterator it = nodeIds.iterator(); it.hasNext();) {
      final String nodeId = (String) it.next();
      nodeIdString += URLEncoder.encode(nodeId, nodeIdEncoding);
      nodeIdString += nodeIdSeparator;
    }
    return nodeIdString;
  }

}
