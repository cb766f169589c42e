package mpi.vocabs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.Date;
import java.util.Vector;

import nl.mpi.util.gui.AuthenticatedHttpConnection;

/**
 * Maps URLs that begin with prefix onto files below cachedir, keeping the part after the prefix as
 * the relative file path.
 */
public class DefaultCache implements Cache {

  private File cachedir;
  private String prefix;
  private float fileCopyProgress = 0;

  private Date update_date;

  public DefaultCache(File cachedir, String prefix) {
    this.cachedir = cachedir;
    this.prefix = prefix;
  }

  public void copyFile(String urlstr) throws IOException {
    File file = getFile(urlstr);
    // The relative part of the URL may contain "..". The file is checked before any connection is
    // opened, so nothing is written outside cachedir.
    if (!isInCacheDir(file)) {
      throw new IOException("File outside cache directory: " + urlstr);
    }
    AuthenticatedHttpConnection ahc = new AuthenticatedHttpConnection(urlstr, true, true);
    ahc.connect();
    URLConnection urlcon = ahc.getURLConnection();
    copyFile(file, urlcon);
  }

  private boolean isInCacheDir(File file) throws IOException {
    String base = cachedir.getCanonicalPath();
    // The trailing separator keeps a sibling such as /data/cache2 from passing as inside
    // /data/cache.
    if (!base.endsWith(File.separator)) {
      base += File.separator;
    }
    return file.getCanonicalPath().startsWith(base);
  }

  /** Analyses the Cache and returns a vector of files that need updating. */
  public Vector getFilesThatNeedUpdate() throws IOException {
    Vector outdated = new Vector();
    Vector allfiles = getAllCacheFiles();
    for (int i = 0; i < allfiles.size(); i++) {
      File file = (File) allfiles.elementAt(i);
      String url = getURL(file);
      boolean up = CacheUpdater.fileNeedsUpdate(file, url);
      if (up) {
        outdated.addElement(file);
      }
    }
    return outdated;
  }

  /** Gets a Vector of all of a Caches files. */
  public Vector getAllCacheFiles() {
    // While cachedir does not exist, listFiles() returns null and the cache has no files.
    File[] files = cachedir.listFiles();
    Vector cacheFiles = new Vector();
    if (files == null) {
      return cacheFiles;
    }
    for (int i = 0; i < files.length; i++) {
      if (files[i].isDirectory()) {
        String urlstr = makeURL(files[i], prefix);
        Vector subFiles = getAllCacheFiles(files[i], urlstr);
        cacheFiles.addAll(subFiles);
      }
      if (files[i].isFile()) {
        cacheFiles.addElement(files[i]);
      }
    }
    return cacheFiles;
  }

  /** Gets a Vector of all files below a directory of the Cache.
   * This function is hidden for public use.
   */
  private Vector getAllCacheFiles(File dir, String prefix) {
    File[] files = dir.listFiles();
    Vector cacheFiles = new Vector();
    for (int i = 0; i < files.length; i++) {
      if (files[i].isDirectory()) {
        String urlstr = makeURL(files[i], prefix);
        Vector subFiles = getAllCacheFiles(files[i], urlstr);
        cacheFiles.addAll(subFiles);
      }
      if (files[i].isFile()) {
        cacheFiles.addElement(files[i]);
      }
    }
    return cacheFiles;
  }

  /** The date at which the Cache was last updated. */
  public Date getLastUpdate() {
    return update_date;
  }

  public void setLastUpdate(Date date) {
    update_date = date;
  }

  /** Gets the progress of a file that is being copied. */
  public float getFileCopyProgress() {
    return fileCopyProgress;
  }

  /** The URL of a (cachefile) in a Cache */
  public String getURL(File f) {
    // There are two versions
    // cachedir/history.xsd -> http://P(refix)/history.xsd
    // cachedir/y/A/G/SyntaxGraphicDescriptorFile.xsd -> http://P/y/A/G/SyntaxGraphicDescriptorFile.xsd
    // hierachy
    String pref = prefix;
    String pth = f.getParentFile().getPath();
    // a hack to figure out the right URL here. Not beautiful, but it seems to work fine
    if (pth.startsWith(cachedir.getPath())) {
      pth = pth.substring(cachedir.getPath().length());
    }
    if (!pref.endsWith("/")) {
      pref = pref + "/";
    }
    if (pth.startsWith("/")) {
      pth = pth.substring(1);
    }
    pref = pref + pth;
    if (!pref.endsWith("/")) {
      pref = pref + "/";
    }
    return pref + f.getName();
  }

  /** The file in a Cache that represents the URL. */
  public File getFile(String urlstr) {
    return new File(cachedir, urlstr.substring(prefix.length()));
  }

  /** Copies a given file from the UrlConnection to the Cache. */
  private void copyFile(File file, URLConnection urlcon) throws IOException {
    try (InputStream is = urlcon.getInputStream(); OutputStream os = new FileOutputStream(file)) {
      int c = 0;
      int len = urlcon.getContentLength();
      int pos = 0;
      fileCopyProgress = 0;
      while ( (c = is.read()) != -1) {
        pos++;
        // Progress is bytes read over the reported length, e.g. 512 of 2048 gives 0.25. It is
        // reset to 0 at the start of each copy, and stays 0 when no length is reported.
        if (len > 0) {
          fileCopyProgress = (float) pos / len;
        }
        os.write(c);
      }
    }
  }

  /** Given a file (in the Cache) and a prefix (ending with a '/'), the URL is constructed.
   * In the current implementation this method is very simple.
   */
  private String makeURL(File file, String prefix) {
    if (!prefix.endsWith("/")) {
      prefix += "/";
    }
    return prefix + file.getName();
  }

}
