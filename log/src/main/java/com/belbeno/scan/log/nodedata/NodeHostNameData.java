package com.belbeno.scan.log.nodedata;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.types.HostName;
import com.belbeno.scan.log.id.ScanNodeID;

/**
 * A host name found for a node.
 */
public class NodeHostNameData extends NodeData
{
	/**
	 * @param node     The node the host name belongs to.
	 * @param hostName The host name.
	 */
	public NodeHostNameData(ScanNodeID node, HostName hostName)
	{
		super(node);
		m_hostName = hostName;
	}

	/**
	 * @return The host name.
	 */
	public HostName getHostName()
	{
		return m_hostName;
	}

	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
			.add("Node", getNode())
			.add("Host Name", m_hostName)
			.toString();
	}

	/**
	 * The host name.
	 */
	private final HostName m_hostName;
}
