package com.belbeno.scan.log.nodedata;

import com.belbeno.model.asset.Fingerprint;
import com.belbeno.model.asset.Software;
import com.belbeno.scan.log.id.ScanNodeID;

/**
 * Properties (attributes) of a piece of software on a node, carried by a fingerprint of that software; they
 * are added to the matching software of the asset.
 */
public class NodeSoftwarePropertyData extends NodeFingerprintData<Software>
{
	/**
	 * @param node        The node the software belongs to.
	 * @param fingerprint The software fingerprint.
	 */
	public NodeSoftwarePropertyData(ScanNodeID node, Fingerprint<Software> fingerprint)
	{
		super(node, fingerprint);
	}
}
