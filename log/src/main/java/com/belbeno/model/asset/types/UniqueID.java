package com.belbeno.model.asset.types;

import com.google.common.base.MoreObjects;

import java.util.Objects;

/**
 * An identifier that tells an asset apart from others, such as a hardware serial number, together
 * with the source that reported it.
 */
public class UniqueID
{
	/**
	 * Creates a unique identifier.
	 *
	 * @param source The source that reported the identifier.
	 * @param value  The identifier.
	 */
	public UniqueID(String source, String value)
	{
		m_source = source;
		m_value = value;
	}

	/**
	 * @return The source that reported the identifier.
	 */
	public String getSource()
	{
		return m_source;
	}

	/**
	 * @return The identifier.
	 */
	public String getValue()
	{
		return m_value;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(m_source, m_value);
	}

	@Override
	public boolean equals(
		Object obj)
	{
		if (obj instanceof UniqueID)
		{
			UniqueID other = (UniqueID) obj;
			return Objects.equals(m_source, other.m_source) && Objects.equals(m_value, other.m_value);
		}

		return false;
	}

	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
			.add("Source", m_source)
			.add("Value", m_value)
			.toString();
	}


	/**
	 * The source that reported the identifier.
	 */
	private final String m_source;

	/**
	 * The identifier.
	 */
	private final String m_value;
}
