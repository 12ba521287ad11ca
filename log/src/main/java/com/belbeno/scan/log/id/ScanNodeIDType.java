package com.belbeno.scan.log.id;

/**
 * The identifier type for a scan node:
 * <ul>
 *   <li> {@link #NODE_TYPE_IP4 IP4}   - Identify the node by an IPv4 address.
 *   <li> {@link #NODE_TYPE_NAME NAME} - Identify the node by host name.
 *   <li> {@link #NODE_TYPE_IP6 IP6}   - Identify the node by an IPv6 address.
 *   <li> {@link #NODE_TYPE_NAME_SOURCE NAME_SOURCE} - Identify the node by host name and source ID.
 * </ul>
 */
public enum ScanNodeIDType
{
	/**
	 * The node is identified by an IPv4 address.
	 */
	NODE_TYPE_IP4,

	/**
	 * The node is identified by a host name.
	 */
	NODE_TYPE_NAME,

	/**
	 * The node is identified by an IPv6 address.
	 */
	NODE_TYPE_IP6,

	/**
	 * The node is identified by host name and source ID.
	 */
	NODE_TYPE_NAME_SOURCE
}
