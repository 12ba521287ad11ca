package com.belbeno.scan.log.nodedata;

import com.google.common.base.MoreObjects;
import com.belbeno.scan.log.id.ScanNodeID;

/**
 * The list of processes running on a node, as text.
 */
public class NodeProcessListingData extends NodeData
{
	/**
	 * @param node           The node the processes run on.
	 * @param processListing The process listing.
	 */
	public NodeProcessListingData(ScanNodeID node, String processListing)
	{
		super(node);
		m_processListing = processListing;
	}

	/**
	 * @return The process listing.
	 */
	public String getProcessListing()
	{
		return m_processListing;
	}

	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
			.add("Node", getNode())
			.add("Process Listing", m_processListing)
			.toString();
	}

	/**
	 * The process listing.
	 */
	private final String m_processListing;
}
