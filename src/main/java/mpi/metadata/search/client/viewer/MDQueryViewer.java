package mpi.metadata.search.client.viewer;

/**
 * Implemented by panels that turn their current input into a query specification string.
 */
public interface MDQueryViewer
{
	/**
	 * Returns the query specification.
	 */
	public String getQuerySpec();
}
