package com.belbeno.scan.log.nodedata;

import com.google.common.base.MoreObjects;
import com.belbeno.scan.log.id.ScanNodeID;

/**
 * The password hash of a Windows user account found on a node.
 */
public class NodeWindowsUserHashData extends NodeData
{
	/**
	 * @param node            The node the account belongs to.
	 * @param windowsUserHash The password hash.
	 */
	public NodeWindowsUserHashData(ScanNodeID node, String windowsUserHash)
	{
		super(node);
		m_windowsUserHash = windowsUserHash;
	}

	/**
	 * @return The password hash.
	 */
	public String getWindowsUserHash()
	{
		return m_windowsUserHash;
	}

	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
			.add("Node", getNode())
			.add("Windows User Hash", m_windowsUserHash)
			.toString();
	}

	/**
	 * The password hash.
	 */
	private final String m_windowsUserHash;
}
