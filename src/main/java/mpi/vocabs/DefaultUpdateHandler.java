/*
 * Decides what to fetch into caches. A full update refetches every file that the cache reports as
 * needing an update and then records the update time. The per-file and per-URL calls all go
 * through updateURL. Batch calls stop at the first IOException, and later entries are then not
 * processed.
 */
package mpi.vocabs;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

/**
 * Fetches a cache file again when it is missing or the server has a newer one.
 */
public class DefaultUpdateHandler implements CacheUpdateHandler {

  public void update(Cache cache) throws IOException {
    Vector files = cache.getFilesThatNeedUpdate();
    for (int i = 0; i < files.size(); i++) {
      cache.copyFile(cache.getURL((File) files.elementAt(i)));
    }
    // Reached only after every copy succeeded, since an exception above skips it.
    cache.setLastUpdate(new Date());
  }

  public void update(Cache[] caches) throws IOException {
    for (int i = 0; i < caches.length; i++) {
      update(caches[i]);
    }
  }

  public void updateFile(Cache cache, File file) throws IOException {
    updateURL(cache, cache.getURL(file));
  }

  public void updateURL(Cache cache, String url) throws IOException {
    File file = cache.getFile(url);
    // A missing file is fetched without asking CacheUpdater; an existing one is fetched only when
    // CacheUpdater says it needs an update.
    if (!file.exists() || CacheUpdater.fileNeedsUpdate(file, url)) {
      cache.copyFile(url);
    }
  }

  public void updateFiles(Cache cache, File[] files) throws IOException {
    for (int i = 0; i < files.length; i++) {
      updateFile(cache, files[i]);
    }
  }

  public void updateURLs(Cache cache, String[] urls) throws IOException {
    for (int i = 0; i < urls.length; i++) {
      updateURL(cache, urls[i]);
    }
  }
}
