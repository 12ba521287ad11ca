package com.belbeno.model.asset.types;

import com.google.common.net.InetAddresses;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * An IPv4 or IPv6 address, compared by value. Its text form is read back by
 * {@link #IPAddress(String)}.
 */
public class IPAddress
{
	/**
	 * Creates an address from its text form, such as {@code 10.0.0.1} or {@code 2001:db8::1}.
	 * No name lookup is done.
	 *
	 * @param address An IP address literal.
	 * @throws IllegalArgumentException If the text is not an IP address literal.
	 */
	public IPAddress(String address)
	{
		// An IPv4-mapped IPv6 literal such as ::ffff:1.2.3.4 becomes the IPv4 address, as it does
		// from bytes, so text and bytes always give equal addresses.
		m_address = InetAddresses.forString(address);
	}

	/**
	 * Creates an address from its bytes in network order.
	 *
	 * @param address 4 bytes for IPv4 or 16 bytes for IPv6.
	 * @throws IllegalArgumentException If the array has any other length.
	 */
	public IPAddress(byte[] address)
	{
		try
		{
			m_address = InetAddress.getByAddress(address);
		}
		catch (UnknownHostException e)
		{
			throw new IllegalArgumentException("An IP address has 4 or 16 bytes, not " + address.length + ".", e);
		}
	}

	/**
	 * Creates a copy of an address.
	 *
	 * @param address The address to copy.
	 */
	public IPAddress(IPAddress address)
	{
		m_address = address.m_address;
	}

	/**
	 * @return Whether this is an IPv4 or an IPv6 address.
	 */
	public IPAddressType getType()
	{
		return m_address instanceof Inet4Address ? IPAddressType.IPv4 : IPAddressType.IPv6;
	}

	/**
	 * @return A new array with the 4 (IPv4) or 16 (IPv6) address bytes in network order.
	 */
	public byte[] getBytes()
	{
		return m_address.getAddress();
	}

	@Override
	public int hashCode()
	{
		return m_address.hashCode();
	}

	@Override
	public boolean equals(
		Object obj)
	{
		return (obj instanceof IPAddress) && m_address.equals(((IPAddress) obj).m_address);
	}

	/**
	 * @return The address literal, such as {@code 10.0.0.1} or {@code 2001:db8::1}.
	 */
	@Override
	public String toString()
	{
		return InetAddresses.toAddrString(m_address);
	}


	/**
	 * The address.
	 */
	private final InetAddress m_address;
}
