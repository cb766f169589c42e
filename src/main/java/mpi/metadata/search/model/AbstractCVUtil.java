package mpi.metadata.search.model;

import java.util.List;

/** Source of the values that may be chosen for a metadata path. */
public interface AbstractCVUtil {

    /** The MetadataCVEntry objects for the path. */
    public List getEntriesForPath(String path) throws Exception;
}
