package com.belbeno.scan.log.id;

import com.google.common.base.MoreObjects;

/**
 * The identifier of a web page within the web application it was found in.
 */
public class ScanWebPageID
{
	/**
	 * Creates a new scan web page identifier.
	 *
	 * @param id The identifier value.
	 */
	public ScanWebPageID(int id)
	{
		m_id = id;
	}

	/**
	 * @return The identifier value.
	 */
	public int getID()
	{
		return m_id;
	}

	@Override
	public int hashCode()
	{
		return Integer.hashCode(m_id);
	}

	@Override
	public boolean equals(
		Object obj)
	{
		if (this == obj)
		{
			return true;
		}

		if (obj instanceof ScanWebPageID)
		{
			return m_id == ((ScanWebPageID) obj).m_id;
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
	private final int m_id;
}
