package com.belbeno.model.asset.types;

/**
 * The IP protocol an endpoint is served over.
 */
public enum ProtocolType
{
	/**
	 * Internet Protocol (dummy for IP).
	 */
	IP,

	/**
	 * Internet Control Message Protocol.
	 */
	ICMP,

	/**
	 * Internet Group Management Protocol.
	 */
	IGMP,

	/**
	 * Gateway-to-Gateway Protocol.
	 */
	GGP,

	/**
	 * Transmission Control Protocol.
	 */
	TCP,

	/**
	 * PARC Universal Packet protocol.
	 */
	PUP,

	/**
	 * User Datagram Protocol.
	 */
	UDP,

	/**
	 * Xerox NS Internet Datagram Protocol.
	 */
	IDP,

	/**
	 * Encapsulating Security Payload.
	 */
	ESP,

	/**
	 * Net Disk protocol.
	 */
	ND,

	/**
	 * Raw IP packets.
	 */
	RAW
}
