package com.belbeno.scan.log.id;

import com.google.common.base.MoreObjects;
import com.belbeno.contracts.Contracts;
import com.belbeno.model.asset.types.IPAddress;
import com.belbeno.model.asset.types.IPAddressType;

import java.util.Objects;

/**
 * The system-wide, row-unique identifier for a node whose scan results were
 * collected for a given scan.
 */
public class ScanNodeID
{
	/**
	 * Creates a new scan node identifier for an IP address node
	 *
	 * @param address   An IP address.
	 */
	public ScanNodeID(IPAddress address)
	{
		// IPv4 addresses get NODE_TYPE_IP4 and every other address type gets NODE_TYPE_IP6. A null
		// address is rejected before getType is called.
		m_type = Contracts.nonNullValue(address, "address").getType() == IPAddressType.IPv4
			? ScanNodeIDType.NODE_TYPE_IP4
			: ScanNodeIDType.NODE_TYPE_IP6;
		m_address = address;
		m_hostName = null;
		// The hash is cached from the same three fields that equals compares, so equal IDs always
		// hash alike.
		m_hashCode = Objects.hash(m_type, m_hostName, m_address);
	}

	/**
	 * Creates a new scan node identifier.
	 *
	 * @param type    The node type.
	 * @param address The asset IP address or hostname.
	 */
	public ScanNodeID(ScanNodeIDType type, String address)
	{
		// A null address fails before the type is checked.
		Contracts.nonNullValue(address, "address");

		m_type = Contracts.nonNullValue(type, "type");
		// Only the two IP types parse the string as an address. NAME and NAME_SOURCE keep it as a
		// host name, so exactly one of host name and address is set.
		if (type == ScanNodeIDType.NODE_TYPE_IP4 || type == ScanNodeIDType.NODE_TYPE_IP6)
		{
			m_hostName = null;
			m_address = new IPAddress(address);
		}
		else
		{
			m_hostName = address;
			m_address = null;
		}
		m_hashCode = Objects.hash(m_type, m_hostName ,m_address);
	}

	/**
	 * Creates a new scan node identifier.
	 *
	 * @param type    A non-{@code null}, non-{@link ScanNodeIDType#NODE_TYPE_NAME} type.
	 * @param address A node address.
	 */
	public ScanNodeID(ScanNodeIDType type, IPAddress address)
	{
		// Only NODE_TYPE_NAME is rejected, so NODE_TYPE_NAME_SOURCE can still be paired with an IP
		// address here.
		m_type = Contracts.value(type)
			.mustNotBeEmpty()
			.mustNotBe(ScanNodeIDType.NODE_TYPE_NAME).value();
		m_hostName = null;
		m_address = new IPAddress(address);
		m_hashCode = Objects.hash(m_type, m_hostName, m_address);
	}

	/**
	 * @return The node identifier type.
	 */
	public ScanNodeIDType getType()
	{
		return m_type;
	}

	/**
	 * @return The node address (IP address or host name).
	 */
	public String getAddress()
	{
		// Returns whichever of the two fields is set, formatting an IP address as a string.
		return (m_address == null) ? m_hostName : m_address.toString();
	}

	/**
	 * @return The node host name or {@code null} if the node was identified by address.
	 */
	public String getHostName()
	{
		return m_hostName;
	}

	/**
	 * @return The IP address or {@code null} if the node was identified by host name.
	 */
	public IPAddress getIP()
	{
		return m_address;
	}

	@Override
	public int hashCode()
	{
		return m_hashCode;
	}

	@Override
	public boolean equals(
		Object obj)
	{
		if (this == obj)
		{
			return true;
		}

		if (obj instanceof ScanNodeID)
		{
			ScanNodeID other = (ScanNodeID) obj;
			// The type is part of identity, so the same host name under NAME and under NAME_SOURCE
			// gives two different IDs.
			return (m_type == other.m_type)
				&& Objects.equals(m_address, other.m_address)
				&& Objects.equals(m_hostName, other.m_hostName);
		}

		return false;
	}

	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
			.add("Type", m_type)
			.add("Address", getAddress())
			.toString();
	}


	/**
	 * The node identifier hash code.
	 */
	private final int m_hashCode;

	/**
	 * The node identifier type.
	 */
	protected final ScanNodeIDType m_type;

	/**
	 * The host name.
	 */
	protected final String m_hostName;

	/**
	 * The IP address.
	 */
	protected final IPAddress m_address;
}
