package com.belbeno.scan.log.nodedata;

import com.belbeno.model.asset.Fingerprint;
import com.belbeno.model.asset.OperatingSystem;
import com.belbeno.scan.log.id.ScanNodeID;

/**
 * Properties (attributes) of an operating system on a node, carried by a fingerprint of that operating system;
 * they are added to the matching operating system of the asset.
 */
public class NodeOperatingSystemPropertyData extends NodeFingerprintData<OperatingSystem>
{
	/**
	 * @param node        The node the operating system belongs to.
	 * @param fingerprint The operating system fingerprint.
	 */
	public NodeOperatingSystemPropertyData(ScanNodeID node, Fingerprint<OperatingSystem> fingerprint)
	{
		super(node, fingerprint);
	}
}
