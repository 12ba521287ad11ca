package com.belbeno.scan.log.nodedata;

import com.belbeno.model.asset.Fingerprint;
import com.belbeno.model.asset.OperatingSystem;
import com.belbeno.scan.log.id.ScanNodeID;

/**
 * An operating system fingerprinted on a node.
 */
public class NodeOperatingSystemFingerprintData extends NodeFingerprintData<OperatingSystem>
{
	/**
	 * @param node        The node the operating system belongs to.
	 * @param fingerprint The operating system fingerprint.
	 */
	public NodeOperatingSystemFingerprintData(ScanNodeID node, Fingerprint<OperatingSystem> fingerprint)
	{
		super(node, fingerprint);
	}
}
