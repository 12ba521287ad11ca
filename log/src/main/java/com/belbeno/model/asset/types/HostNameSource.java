package com.belbeno.model.asset.types;

/**
 * Where a host name of an asset came from. The text of a source is its constant name, which is
 * how it is stored in the scan log.
 */
public enum HostNameSource
{
	/**
	 * The name the scan target was given by.
	 */
	TARGET,

	/**
	 * A name reported by the endpoint security source the node was found through.
	 */
	EPSEC
}
