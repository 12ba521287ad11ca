package com.belbeno.scan.log.nodedata;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.Fingerprint;
import com.belbeno.model.asset.OperatingSystem;
import com.belbeno.scan.log.id.ScanNodeID;

/**
 * Properties (attributes) of an operating system on a node, carried by a fingerprint of that operating system;
 * they are added to the matching operating system of the asset.
 */
public class NodeOperatingSystemPropertyData extends NodeData
{
	/**
	 * @param node        The node the operating system belongs to.
	 * @param fingerprint The operating system fingerprint.
	 */
	public NodeOperatingSystemPropertyData(ScanNodeID node, Fingerprint<OperatingSystem> fingerprint)
	{
		super(node);
		m_fingerprint = fingerprint;
	}

	/**
	 * @return The operating system fingerprint.
	 */
	public Fingerprint<OperatingSystem> getFingerprint()
	{
		return m_fingerprint;
	}

	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
			.add("Node", getNode())
			.add("Fingerprint", m_fingerprint)
			.toString();
	}

	/**
	 * The operating system fingerprint.
	 */
	private final Fingerprint<OperatingSystem> m_fingerprint;
}
