package com.belbeno.scan.log.index;

import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.id.ScanWebApplicationID;

import java.util.List;

/**
 * A cache for tracking the set of record offsets in a scan log
 * associated with a single node within a scan.
 */
public interface IScanLogIndex extends AutoCloseable
{
	/**
	 * Sets the scan record for future lookups.
	 *
	 * @param record The scan log offset or {@code null} to unset the scan record.
	 * @throws ScanLogIndexingException If the index fails to update.
	 */
	public void indexScanRecord(Long record) throws ScanLogIndexingException;

	/**
	 * Stores a record index associated with a node ID.
	 *
	 * @param nodeID The node identifier.
	 * @param record The associated record.
	 * @throws ScanLogIndexingException If the node fails to be indexed..
	 */
	public void indexNodeRecord(ScanNodeID nodeID, long record) throws ScanLogIndexingException;
	
	/**
	 * Stores an Web Application record index associated with a pair of (ScanNodeId, ScanWebApplicationId)
	 * @param nodeId Parent node's ID
	 * @param webId Web App Application ID
	 * @param record The associated record
	 * @throws ScanLogIndexingException If the WebApplication fails to be indexed.
	 */
	public void indexWebApplicationRecord(ScanNodeID nodeId, ScanWebApplicationID webId, long record) throws ScanLogIndexingException;
	
	/**
	 * Stores Web Page record index associated with a ScanWebApplicationID
	 * @param webId ScanWebApplicationID record associated with WebPage
	 * @param record The associated record
	 * @throws ScanLogIndexingException If the WebPage fails to be indexed
	 */
	public void indexWebPageRecord(ScanWebApplicationID webId, long record) throws ScanLogIndexingException;

	/**
	 * Returns the list of records associated with a node ID and WebApplication+WebPage records associated
	 * with that node.
	 * @param nodeID A node ID.
	 * @return The set of records identifying data associated with the node or
	 * an empty set.
	 */
	public List<Long> getRecords(ScanNodeID nodeID);

	/**
	 * Returns a list of all known records associated with the current scan
	 *
	 * @return The set of records identifying data associated with the node IDs,
	 * WebApplications, and WebPages visited or an empty set.
	 */
	public List<Long> getAllRecords();

	/**
	 * Remove records associated with a node, the webapplications for that node, and webpages
	 * for those webapplications.
	 *
	 * @param nodeID   A node ID.
	 * @throws ScanLogIndexingException If removing indexed records failed.
	 */
	public void removeNodeRecords(ScanNodeID nodeID) throws ScanLogIndexingException;

	/**
	 * @return The last record that was indexed.
	 */
	public Long getRecordIndex();

	/**
	 * Flush any pending writes to the index.
	 *
	 * @throws ScanLogIndexingException If the synchronization fails or cannot be completed.
	 */
	public void sync() throws ScanLogIndexingException;

	/**
	 * Clean up/ undo any existing indexing work done for this log.
	 *
	 * @throws ScanLogIndexingException If the index cannot be cleaned up.
	 */
	public void cleanUp() throws ScanLogIndexingException;
}
