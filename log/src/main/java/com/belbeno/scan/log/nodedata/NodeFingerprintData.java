package com.belbeno.scan.log.nodedata;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.Fingerprint;
import com.belbeno.scan.log.id.ScanNodeID;

/**
 * Node data carried by a fingerprint: of an operating system or of software.
 *
 * @param <T> What is fingerprinted.
 */
public abstract class NodeFingerprintData<T> extends NodeData
{
	/**
	 * @return The fingerprint.
	 */
	public Fingerprint<T> getFingerprint()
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
	 * @param node        The node the fingerprinted thing belongs to.
	 * @param fingerprint The fingerprint.
	 */
	protected NodeFingerprintData(ScanNodeID node, Fingerprint<T> fingerprint)
	{
		super(node);
		m_fingerprint = fingerprint;
	}

	/**
	 * The fingerprint.
	 */
	private final Fingerprint<T> m_fingerprint;
}
