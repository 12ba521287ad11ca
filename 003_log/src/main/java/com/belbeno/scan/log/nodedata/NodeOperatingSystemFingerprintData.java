package com.belbeno.scan.log.nodedata;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.Fingerprint;
import com.belbeno.model.asset.OperatingSystem;
import com.belbeno.scan.log.id.ScanNodeID;

/**
 * An operating system fingerprinted on a node.
 */
public class NodeOperatingSystemFingerprintData extends NodeData
{
	/**
	 * @param node        The node the operating system belongs to.
	 * @param fingerprint The operating system fingerprint.
	 */
	public NodeOperatingSystemFingerprintData(ScanNodeID node, Fingerprint<OperatingSystem> fingerprint)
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
