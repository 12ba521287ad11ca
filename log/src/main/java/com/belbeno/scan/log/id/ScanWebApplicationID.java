package com.belbeno.scan.log.id;

import com.google.common.base.MoreObjects;

/**
 * The identifier of a web application found during a scan. Web page records name their
 * application by this identifier, so two identifiers read from separate records are equal when
 * their values are.
 */
public class ScanWebApplicationID
{
	/**
	 * Creates a new scan web application identifier.
	 *
	 * @param id The identifier value.
	 */
	public ScanWebApplicationID(long id)
	{
		m_id = id;
	}

	/**
	 * @return The identifier value.
	 */
	public long getID()
	{
		return m_id;
	}

	@Override
	public int hashCode()
	{
		return Long.hashCode(m_id);
	}

	@Override
	public boolean equals(
		Object obj)
	{
		if (this == obj)
		{
			return true;
		}

		if (obj instanceof ScanWebApplicationID)
		{
			return m_id == ((ScanWebApplicationID) obj).m_id;
		}

		return false;
	}

	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
			.add("ID", m_id)
			.toString();
	}

	/**
	 * The identifier value.
	 */
	private final long m_id;
}
