package com.belbeno.model.asset.types;

/**
 * The version of the Internet Protocol an {@link IPAddress} belongs to.
 */
public enum IPAddressType
{
	/**
	 * A 4-byte IPv4 address.
	 */
	IPv4,

	/**
	 * A 16-byte IPv6 address.
	 */
	IPv6
}
