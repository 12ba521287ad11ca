package com.belbeno.model.asset.types;

import com.google.common.base.MoreObjects;

import java.util.Objects;

/**
 * A named value describing part of an asset; attributes with the same name and value are equal.
 */
public class Attribute
{
	/**
	 * Creates an attribute.
	 *
	 * @param name  The attribute name.
	 * @param value The attribute value.
	 */
	public Attribute(String name, String value)
	{
		m_name = name;
		m_value = value;
	}

	/**
	 * @return The attribute name.
	 */
	public String getName()
	{
		return m_name;
	}

	/**
	 * @return The attribute value.
	 */
	public String getValue()
	{
		return m_value;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(m_name, m_value);
	}

	@Override
	public boolean equals(
		Object obj)
	{
		if (obj instanceof Attribute)
		{
			Attribute other = (Attribute) obj;
			return Objects.equals(m_name, other.m_name) && Objects.equals(m_value, other.m_value);
		}

		return false;
	}

	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
			.add("Name", m_name)
			.add("Value", m_value)
			.toString();
	}


	/**
	 * The attribute name.
	 */
	private final String m_name;

	/**
	 * The attribute value.
	 */
	private final String m_value;
}
