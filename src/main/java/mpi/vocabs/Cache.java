package mpi.vocabs;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

/** Local copies of remote files, each file standing for one URL. */
public interface Cache {

  /** Fetches the file of the URL into the cache. */
  public void copyFile(String urlstr) throws IOException;

  public Vector getFilesThatNeedUpdate() throws IOException;

  public Vector getAllCacheFiles();

  public Date getLastUpdate();

  public void setLastUpdate(Date date);

  public float getFileCopyProgress();

  public String getURL(File file);

  public File getFile(String urlstr);
}
