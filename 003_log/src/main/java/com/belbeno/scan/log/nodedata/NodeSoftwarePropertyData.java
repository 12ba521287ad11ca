package com.belbeno.scan.log.nodedata;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.Fingerprint;
import com.belbeno.model.asset.Software;
import com.belbeno.scan.log.id.ScanNodeID;

/**
 * Properties (attributes) of a piece of software on a node, carried by a fingerprint of that software; they
 * are added to the matching software of the asset.
 */
public class NodeSoftwarePropertyData extends NodeData
{
	/**
	 * @param node        The node the software belongs to.
	 * @param fingerprint The software fingerprint.
	 */
	public NodeSoftwarePropertyData(ScanNodeID node, Fingerprint<Software> fingerprint)
	{
		super(node);
		m_fingerprint = fingerprint;
	}

	/**
	 * @return The software fingerprint.
	 */
	public Fingerprint<Software> getFingerprint()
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
	 * The software fingerprint.
	 */
	private final Fingerprint<Software> m_fingerprint;
}
