package mpi.vocabs;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Vector;

import nl.mpi.util.OurURL;
import nl.mpi.util.gui.AuthenticatedHttpConnection;

/** The goal of the CacheUpdater is to update a specific Cache when needed.
 * The criterium for updating is a newer modified time on the remote file compared to
 * the cached file. In this way a Cache can be updated wholely or only parts there off.
 * A call to update() starts an update in the current Thread.
 */

public abstract class CacheUpdater {

  static public boolean VERBOSE = false;

  static public int REQUEST = 0; // all requests are followed by an update
  static public int NEVER = 1; // only a manual call to update will update the cache
  static public int ONCE_SESSION = 2; // checked updated at most once in a session
  static public int ONCE_PERIOD = 3; // checked updated once in a period of days
  static public int START = 4; // checked updated at start up

  private static int update_policy = ONCE_SESSION;
  private static int update_period = 7;
  private static CacheUpdateHandler handler = new DefaultUpdateHandler();

  /**
   * Paths and URL strings already passed to the handler under ONCE_SESSION. Files are keyed by
   * File.getPath(), so the same file reached through a different path string counts as new.
   */
  private static Vector updated = new Vector();

  public static void update(Cache cache) throws IOException {
    handler.update(cache);
  }

  public static void update(Cache[] caches) throws IOException {
    handler.update(caches);
  }

  public static void updateFile(Cache cache, File file) throws IOException {
    boolean doUpdate = false;
    // Only REQUEST and ONCE_SESSION reach the handler here. Under NEVER, ONCE_PERIOD or START this
    // method does nothing, and updateURLNow is the way to force a check.
    if (getUpdatingPolicy() == REQUEST) {
      doUpdate = true;
    }
    if (getUpdatingPolicy() == ONCE_SESSION) {
      if (!updated.contains(file.getPath())) {
        doUpdate = true;
        // The path is recorded before the handler runs, so if the handler throws, this file is not
        // tried again in the same session.
        updated.addElement(file.getPath());
      }
    }
    if (doUpdate) {
      handler.updateFile(cache, file);
    }
  }

  public static void updateURL(Cache cache, String url) throws IOException {
    boolean doUpdate = false;
    if (getUpdatingPolicy() == REQUEST) {
      doUpdate = true;
    }
    if (getUpdatingPolicy() == ONCE_SESSION) {
      if (!updated.contains(url)) {
        doUpdate = true;
        updated.addElement(url);
      }
    }
    if (doUpdate) {
      handler.updateURL(cache, url);
    }
  }

  /**
   * Ignores the policy and does not record the URL, so a later updateURL under ONCE_SESSION still
   * calls the handler once.
   */
  public static void updateURLNow(Cache cache, String url) throws IOException {
    handler.updateURL(cache, url);
  }

  public static void updateFiles(Cache cache, File[] files) throws IOException {
    Vector filesV = new Vector();
    for (int i = 0; i < files.length; i++) {
      boolean doUpdate = false;
      File file = files[i];
      if (getUpdatingPolicy() == REQUEST) {
        doUpdate = true;
      }
      if (getUpdatingPolicy() == ONCE_SESSION) {
        if (!updated.contains(file.getPath())) {
          doUpdate = true;
          updated.addElement(file.getPath());
        }
      }
      if (doUpdate) {
        filesV.addElement(file);
      }
    }
    File[] files2 = new File[filesV.size()];
    for (int i = 0; i < filesV.size(); i++) {
      files2[i] = (File) filesV.elementAt(i);
    }
    // The handler is called only with a non-empty array. An empty input, or entries all seen
    // already this session, means no call.
    if (files2.length > 0) {
      handler.updateFiles(cache, files2);
    }
  }

  public static void updateURLs(Cache cache, String[] urls) throws IOException {
    Vector urlsV = new Vector();
    for (int i = 0; i < urls.length; i++) {
      boolean doUpdate = false;
      String url = urls[i];
      if (getUpdatingPolicy() == REQUEST) {
        doUpdate = true;
      }
      if (getUpdatingPolicy() == ONCE_SESSION) {
        if (!updated.contains(url)) {
          doUpdate = true;
          updated.addElement(url);
        }
      }
      if (doUpdate) {
        urlsV.addElement(url);
      }
    }
    String[] urls2 = new String[urlsV.size()];
    for (int i = 0; i < urlsV.size(); i++) {
      urls2[i] = (String) urlsV.elementAt(i);
    }
    if (urls2.length > 0) {
      handler.updateURLs(cache, urls2);
    }
  }

  public static boolean fileNeedsUpdate(File file, String urlstr) throws IOException {
    // determine if URL has newer file
    if (VERBOSE) {
      System.out.println("Checking file: " + file + "\n         with: " + urlstr);
    }
    // lastModified() is 0 for a missing file, and getLastModified() is 0 when the server sends no
    // Last-Modified header. So a missing local file with a remote time of 1000 needs an update,
    // while a missing header never triggers one.
    long flm = file.lastModified();
    // Only an unknown host is caught and answered with false; any other IOException from
    // connecting reaches the caller.
    try {
      AuthenticatedHttpConnection ahc = new AuthenticatedHttpConnection(urlstr, true, true);
      ahc.connect();
      URLConnection urlcon = ahc.getURLConnection();
      long ulm = urlcon.getLastModified();
      return (ulm > flm);
    }
    catch (UnknownHostException uhe) {
      // host unreachable
    }
    return false;
  }

  public static boolean fileNeedsUpdate(File file, OurURL url) throws IOException {
    // determine if URL has newer file
    if (VERBOSE) {
      System.out.println("Checking file: " + file + "\n         with: " + url);
    }
    long flm = file.lastModified();
    try {
      AuthenticatedHttpConnection ahc = new AuthenticatedHttpConnection(url, true, true);
      ahc.connect();
      URLConnection urlcon = ahc.getURLConnection();
      long ulm = urlcon.getLastModified();
      return (ulm > flm);
    }
    catch (UnknownHostException uhe) {
      // host unreachable
    }
    return false;
  }

  public static int getUpdatingPolicy() {
    return update_policy;
  }

  /** How often/when will a Cache be checked for updates.
   *
   * Options are:
   * REQUEST, each request for a cache file is followed by an update request
   * NEVER, no updates, except explicitedly requested
   * ONCE_SESSION, the first update after startup will be done.
   * ONCE_PERIOD, updates are done once in a period. Use with setUpdatePeriod()
   * START the cache will be resynced at the startup of the applicatin
   */
  public static void setUpdatingPolicy(int policy) {
    update_policy = policy;
  }

  public static int getUpdatePeriod() {
    return update_period;
  }

  /** How often will a Cache be checked for updates. This setting is meant
   * for the update policy ONCE_PERIOD
   */
  public static void setUpdatePeriod(int period) {
    update_period = period;
  }

  /** Returns the handler that handles the updating */
  public static CacheUpdateHandler getHandler() {
    return handler;
  }

  /** Allows to set a certain handler for the updating, for instance one that manages a GUI */
  public static void setHandler(CacheUpdateHandler cuhandler) {
    // A null handler makes every later update call fail with a NullPointerException.
    handler = cuhandler;
  }

}
