package com.belbeno.scan.log.nodedata;

import com.belbeno.model.asset.Fingerprint;
import com.belbeno.model.asset.Software;
import com.belbeno.scan.log.id.ScanNodeID;

/**
 * A piece of software fingerprinted on a node.
 */
public class NodeSoftwareFingerprintData extends NodeFingerprintData<Software>
{
	/**
	 * @param node        The node the software belongs to.
	 * @param fingerprint The software fingerprint.
	 */
	public NodeSoftwareFingerprintData(ScanNodeID node, Fingerprint<Software> fingerprint)
	{
		super(node, fingerprint);
	}
}
