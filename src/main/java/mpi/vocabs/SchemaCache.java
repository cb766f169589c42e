/*
 * Keeps local copies of schema files fetched by URL in a cache directory, mapping each remote URL
 * to a path below that directory and back again. get() looks up or creates one SchemaCache per URL
 * string in a static table; the constructor resolves the cache file through cacheFile and
 * toCacheName, then reuses an existing copy, downloads one with copyToCache, or for file: URLs
 * uses the local file in place. A static anonymous Cache exposes the same directory to
 * CacheUpdater, sharing cacheDir, fcProgress and updateDate with the static methods. Entries
 * already in the table keep files resolved under whichever cacheDir was current when they were
 * created.
 */
package mpi.vocabs;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JList;
import javax.swing.JPopupMenu;

import nl.mpi.util.OurURL;
import nl.mpi.util.gui.DismissableListWindow;

public class SchemaCache {

  // set the cache directory to sub directory SCHEMACACHE

  static File cacheDir = new File("."+File.separatorChar+"SCHEMACACHE");
  /**
   * Keyed by the exact URL string given to get(), so two spellings of one URL make two entries.
   */
  static Hashtable _schemaHash = new Hashtable();
  private static Cache schemacache = new Cache() {
    public void copyFile(String urlstr) throws IOException {
      // Local schemas are used where they are, so there is nothing to copy.
      if (urlstr.startsWith( "file:")) {
          System.out.println( "Cache: do never update local schema file: " + urlstr);
      }
      else {
          // Any exception, including a URL that cannot be parsed or resolves outside the cache, is
          // caught here so an update pass over many URLs keeps going.
          try {
              SchemaCache.copyToCache( new OurURL( urlstr), getFile( urlstr));
          }
          catch (Exception e) {
              // ignore
          }
      }
    }
    public Vector getFilesThatNeedUpdate() throws IOException {
      Vector outdated = new Vector();
      Vector allfiles = getAllCacheFiles();
      for (int i=0;i<allfiles.size();i++) {
        File file = (File)allfiles.elementAt(i);
        String url = getURL(file);
        // Compares the file's last-modified time with the remote Last-Modified of the http URL
        // rebuilt from its path; an unknown host counts as up to date.
        boolean up = CacheUpdater.fileNeedsUpdate(file,url);
        if (up) {
          outdated.addElement(file);
        }
      }
      return outdated;
    }

    public Vector getAllCacheFiles() {
      return getCacheFiles( cacheDir);
    }

    public Date getLastUpdate() {
      return updateDate;
    }
    public void setLastUpdate(Date date) {
      updateDate = date;
    }
    public float getFileCopyProgress() {
      return fcProgress;
    }
    public String getURL( File file) {
      // Rebuilds an http URL from the file's path below cacheDir, the reverse of toCacheName.
      return toURL(file).toString();
    }
    public File getFile( String urlstr) {
      try {
          // Returns null when the URL is malformed or its cache name falls outside the cache
          // directory.
          return cacheFile( new OurURL( urlstr));
      }
      catch (Exception e)
      {}
      return null;
    }

    // only get the actual cache files, not the directories; none while dir does not exist
    private Vector getCacheFiles( File dir) {
      Vector filesV = new Vector();
      File[] files = dir.listFiles();
      if (files == null) {
          return filesV;
      }

      for ( int i = 0; i < files.length; i++) {
          // Recursion flattens every level, so nested host and path directories all yield their
          // files.
          if ( files[i].isDirectory()) {
              filesV.addAll(getCacheFiles(files[i]));
          } else {
              filesV.addElement( files[i]);
          }
      }
      return filesV;
    }
  };
  /**
   * Shared by every copy; each copyToCache resets it to 0, so it reflects only the most recent
   * download.
   */
  private static float fcProgress = 0;
  private static Date updateDate;

  private String _name;
  private String _description;
  private String _date;
  private String _origin;
  private File _cf = null;
  private boolean _status = false;

  private SchemaCache() {
    _status = false;
  }

  private SchemaCache(String urlstr) throws MalformedURLException {
    this(new OurURL(urlstr));
  }

  private SchemaCache(OurURL url) {

    System.out.println("SchemaCache: constr()" + url + ", " + url.getProtocol() + ", " + url.getHost() + ", " + url.getFile());
    // Three outcomes for remote URLs: no usable cache file, an existing copy, or a fresh download;
    // the status stays false only when no file is set.
    if (! url.getProtocol().equals( "file")) {
        File cf = null;
        try {
            cf = cacheFile( url);
        }
        catch (IOException e) {
            System.err.println("SchemaCache: " + e.getMessage());
        }
        // cacheFile yields null only after an IOException, such as a name escaping the cache
        // directory.
        if (cf == null) {
            setCacheFile( null);
        }
        else if (cf.exists()) {
            _status = true;
            setCacheFile( cf);
            _origin = url.toString();
        }
        else if (_status = copyToCache( url, cf)) {
            setCacheFile( cf);
            _origin = url.toString();
            _status = true;
        }
        else {
            setCacheFile( null);
        }
    }
    else {
        // local file: used directly, not copied to the cache
        _origin = url.getFile();
        _status = true;
        setCacheFile( new File(_origin));
    }
  }

  public static File get(String urlstr) {
    SchemaCache schema = null;

    // Lookup and insertion are not synchronized, so concurrent callers may each build an instance
    // for one URL.
    if ((schema = (SchemaCache) _schemaHash.get(urlstr)) == null) {
      try {
          schema = new SchemaCache(urlstr);
          // Only successfully constructed instances are stored, including ones whose download
          // failed; a malformed URL gives a throwaway instance, so the next call retries.
          _schemaHash.put(urlstr, schema);
          System.out.println("SchemaCache: New Schema " + schema.getName() + " under " + urlstr);
      } catch (MalformedURLException e) {
          schema = new SchemaCache();
          schema._status = false;
          schema._cf = null;
          System.out.println("SchemaCache: Error creating URL from " + urlstr);
      }
    } else {
      System.out.println("SchemaCache: got: " + urlstr + " from cache");
    }
    // Null when no cache file could be set.
    return schema.getFile();
  }

  public static Vector getSchema() {
    return new Vector( _schemaHash.values());
  }

  public static String getCacheDir() {
    return cacheDir.getPath();
  }

  public static void setCacheDir(String dirPath) {
    // The SCHEMACACHE subdirectory is always appended to the given path.
    File cd = new File(dirPath + File.separatorChar + "SCHEMACACHE");
    if (cd.exists() && cd.isDirectory()) {
      cacheDir = cd;
      System.out.println("SchemaCache: set Schena cache directory to " + cd);
    } else {
      try {
        // mkdirs signals failure by returning false, not by throwing, so cacheDir is switched
        // whether or not the directory could be made.
        cd.mkdirs();
        cacheDir = cd;
        System.out.println("SchemaCache: created cache directory " + cd);
      } catch (Exception e) {
        System.err.println("SchemaCache: unable to create cache directory\n"+e);
      }
    }
  }

  public static void refreshCache() {
    if (cacheDir.exists() && cacheDir.isDirectory()) {
      refreshDir(cacheDir);
    } else {
      System.err.println("SchemaCache: No refreshing non existing cacheDir "+cacheDir.toString());
    }
  }

  // Traverse the cachedir and refresh all the found cachefiles with their respective URL
  private static void refreshDir(File dir) {
    File[] files = dir.listFiles();
    // Every regular file below the cache is overwritten from the http URL derived from its path.
    for (int i = 0; i < files.length; i++) {
      if (files[i].isDirectory()) {
        refreshDir(files[i]);
      } else {
        refreshFile(files[i]);
      }
    }
  }

  // Refresh the given cache file with its respetive URL
  private static void refreshFile(File file) {
    // Null for files outside cacheDir, which are then only reported.
    OurURL url = toURL(file);
    if(url != null) {
      copyToCache(url, file);
    } else {
      System.err.println("SchemaCache: refreshFile, can not refresh "+file.getPath());
    }

  }

  public static Cache getCache() {
    return schemacache;
  }

  public static void showSchemaList() {
    Vector schemas = getSchema();
    JList cvList = new JList(schemas);
    DismissableListWindow dlw = new DismissableListWindow(cvList, "Schemas", 500, 300);
    MouseListener cvListMouseListener = new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 1) {
          int index = cvList.locationToIndex(e.getPoint());
        }
        if (e.getClickCount() == 2) {
          int index = cvList.locationToIndex(e.getPoint());
          SchemaCache schema = (SchemaCache) schemas.get(index);
        }
      }
      public void mousePressed(MouseEvent e) {
        int mod = e.getModifiers();
        // Maps the click position to the row whose SchemaCache the popup actions act on.
        int index = cvList.locationToIndex(e.getPoint());
        final SchemaCache schema = (SchemaCache) schemas.get(index);
        // The action popup opens only while Meta or Shift is held.
        if (((mod & MouseEvent.META_MASK) != 0) || (mod & MouseEvent.SHIFT_MASK) != 0) {
          JPopupMenu pm = new JPopupMenu("Actions");
          pm.add(new AbstractAction("Refresh") {
            public void actionPerformed(ActionEvent e) {
              schema.refresh();
            }
          });
          pm.add(new AbstractAction("Show info") {
            public void actionPerformed(ActionEvent e) {
            }
          });
          pm.show(cvList, e.getX(), e.getY());
        }
      }
    };
    dlw.addMouseListener(cvListMouseListener);
  }


  public void refresh() {
    try {
      OurURL url = getURL();
      if(_cf != null) {
        // Deleting first means a failed download leaves no stale copy, and status becomes false.
        _cf.delete();
        _status = copyToCache(url, _cf);
      }
    } catch (MalformedURLException e) {
      System.err.println("SchemaCache: refresh() can not make URL from " + _origin);
    }
  }

  private static boolean copyToCache( OurURL ourl, File cf) {
      return copyToCache( ourl.toURL(), cf);
  }

  private static boolean copyToCache(URL url, File cf) {

    try {
      // Reads in blocks of 1024 bytes.
      byte[] b = new byte[1024];
      // check existence parent directory and make if neccessary
      if (!cf.getParentFile().exists()) {
        cf.getParentFile().mkdirs();
      }
      URLConnection urlcon = url.openConnection();
      // need an authentication fork
      InputStream is = urlcon.getInputStream();
      // Fraction per byte: with a content length of 4096, each full 1024-byte read adds 0.25 to
      // fcProgress. With no content length, fcProgress stays 0.
      int length = urlcon.getContentLength();
      float unit = length > 0 ? 1f / length : 0;

      // Try-with-resources on the existing stream closes the input as well as the output.
      try (is; FileOutputStream os = new FileOutputStream(cf)) {
        int n;
        fcProgress = 0;
        // The block count n, not the buffer size, is written and counted, so a short last read
        // adds only its own share.
        while ( (n = is.read(b)) != -1) {
          os.write(b, 0, n);
          fcProgress += n * unit;
        }
      }
    } catch (IOException ioe) {
      System.err.println("copyToCache: Error copying "+url + " to " +cf.getPath() + "\n"+ioe);
      return false;
    }
    System.out.println("copyToCache: Copied "+url + " to " +cf.getPath());
    return true;
  }

  // the file in the cache directory for the given URL
  private static File cacheFile(OurURL url) throws IOException {
    // Host h and path /a/b.xsd give the file h/a/b.xsd below cacheDir.
    File cf = new File(cacheDir, toCacheName(url));
    String base = cacheDir.getCanonicalPath();
    // The trailing separator keeps a sibling such as SCHEMACACHE2 from passing the prefix test;
    // canonical paths resolve ".." segments before comparing.
    if (!base.endsWith(File.separator)) {
      base += File.separator;
    }
    if (!cf.getCanonicalPath().startsWith(base)) {
      throw new IOException("cache name outside cache directory: " + url);
    }
    return cf;
  }

  // http://host/path/... -> [Cache]/host/path/...
  private static String toCacheName(OurURL url) {
    String s = "";
    if (url.getProtocol().equals("http")) {
      s = url.getHost() + url.getPath();
    }
    else if ( url.toString().startsWith( "jar:")) {
        // "jar:idx/file", or "jar:file:idx/file"
        s = url.toString();
        // strip part before "!" if any
        if ( s.indexOf('!') > -1) {
            // For "jar:file:a.jar!/x/y.xsd" the part after '!' is kept, giving "/x/y.xsd".
            s = s.substring( s.indexOf('!') + 1);
        }
        if ( s.startsWith( "file:")) {
            s = s.substring( 5); // idx/file
        }
    }
    else {
        // Any other protocol, https included, maps by host and path like http, so toURL turns it
        // back into an http URL.
        s = url.getHost() + url.getPath();
    }
    System.out.println( "toCacheName: " + url + " -> " + s);
    return s;
  }

  // reverse mapping of toCacheName
  // [Cache]/host/path/... -> http://host/path/...
  // TODO: handle https?
  private static OurURL toURL(File file) {
    String path = file.getAbsolutePath();
    if (path.startsWith(cacheDir.getAbsolutePath())) {
      try {
        return new OurURL("http:/" + path.substring(cacheDir.getAbsolutePath().length()));
      } catch (MalformedURLException e) {
        System.err.println("SchemaCache: toURL; unable to create URL from "+path);
      }
    } else {
      System.err.println("SchemaCache: toURL; filename does not start with cacheDir "+path + ", "+cacheDir.getAbsolutePath());
    }
    return null;
  }

  public OurURL getURL() throws MalformedURLException {
    // For local schemas _origin is the bare file path from the constructor, not a full URL.
    return new OurURL(_origin);
  }

  public boolean getStatus() {
    return _status;
  }

  public File getFile() {
    return _cf;
  }

  public String getName() {
    // An origin ending in "/a/b.xsd" gives "b.xsd"; while status is false the name is null, and
    // toString prints "null".
    if(_status)
      return _origin.substring(_origin.lastIndexOf('/') + 1);
    return null;
  }

  public String toString() {
    return getName() + ":\t" + _origin;
  }

  protected void setCacheFile(File cf) {
    _cf = cf;
  }

}
