package com.belbeno.scan.log.id;

import com.google.common.base.MoreObjects;
import com.belbeno.contracts.Contracts;
import com.belbeno.model.asset.types.ProtocolType;

import java.util.Objects;

/**
 * The system-wide unique identifier for an endpoint whose scan results are
 * derived from a given node's scan.
 */
public class ScanEndpointID
{

	/**
	 * Creates a new scan endpoint identifier.
	 *
	 * @param nodeID   A non-{@code null} node identifier.
	 * @param port     The service port.
	 * @param protocol The service protocol.
	 */
	public ScanEndpointID(
		ScanNodeID nodeID,
		int port,
		ProtocolType protocol)
	{
		m_scanNodeID = Contracts.nonNullValue(nodeID, "scan node id");
		m_port       = port;
		m_protocol   = protocol;

		// The hash is computed once, since all three fields are final. It uses the same fields as
		// equals, so equal IDs hash alike. A null protocol is allowed.
		m_hashCode   = Objects.hash(m_scanNodeID, m_port, m_protocol);
	}

	/**
	 * @return The scan node identifier.
	 */
	public ScanNodeID getNodeID()
	{
		return m_scanNodeID;
	}

	/**
	 * @return The port that the service was served on at the time of the scan.
	 */
	public int getPort()
	{
		return m_port;
	}

	/**
	 * @return The protocol which the service used at the time of the scan.
	 */
	public ProtocolType getProtocol()
	{
		return m_protocol;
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

		if (obj instanceof ScanEndpointID)
		{
			ScanEndpointID other = (ScanEndpointID) obj;
			// Protocol is compared by reference, which is exact for enum constants and treats two
			// null protocols as equal.
			return Objects.equals(m_scanNodeID, other.m_scanNodeID)
				&& m_port == other.m_port
				&& m_protocol == other.m_protocol;
		}

		return false;
	}

	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
			.add("Scan Node ID", m_scanNodeID)
			.add("Port", m_port)
			.add("Protocol", m_protocol)
			.toString();
	}

	/**
	 * The endpoint identifier hash code.
	 */
	private final int m_hashCode;

	/**
	 * The scan node identifier
	 */
	private final ScanNodeID m_scanNodeID;

	/**
	 * The service port.
	 */
	private final int m_port;

	/**
	 * The service protocol.
	 */
	private final ProtocolType m_protocol;
}
