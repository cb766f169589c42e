package mpi.vocabs;

import java.io.File;
import java.io.IOException;

/** Does the updating for CacheUpdater, once its policy has decided what to update. */
public interface CacheUpdateHandler {

  public void update(Cache cache) throws IOException;

  public void update(Cache[] caches) throws IOException;

  public void updateFile(Cache cache, File file) throws IOException;

  public void updateURL(Cache cache, String url) throws IOException;

  public void updateFiles(Cache cache, File[] files) throws IOException;

  public void updateURLs(Cache cache, String[] urls) throws IOException;
}
