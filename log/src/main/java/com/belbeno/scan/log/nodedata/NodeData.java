package com.belbeno.scan.log.nodedata;

import com.belbeno.scan.log.id.ScanNodeID;

/**
 * Additional data collected for a node during a scan. Each kind of data is a subclass; the scan log
 * stores any of them as one NODE_DATA record (see {@link NodeDataScanLogService}).
 */
public abstract class NodeData
{
	/**
	 * @return The node the data belongs to.
	 */
	public ScanNodeID getNode()
	{
		return m_node;
	}

	/**
	 * @param node The node the data belongs to.
	 */
	protected NodeData(ScanNodeID node)
	{
		m_node = node;
	}

	/**
	 * The node the data belongs to.
	 */
	private final ScanNodeID m_node;
}
