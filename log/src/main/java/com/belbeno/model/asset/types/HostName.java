package com.belbeno.model.asset.types;

import com.google.common.base.MoreObjects;

import java.util.Objects;

/**
 * A host name of an asset together with where it came from.
 */
public class HostName
{
	/**
	 * Creates a host name.
	 *
	 * @param source The name of a {@link HostNameSource} constant, such as {@code TARGET}.
	 * @param name   The host name.
	 * @throws IllegalArgumentException If the source names no {@link HostNameSource}.
	 */
	public HostName(String source, String name)
	{
		m_source = HostNameSource.valueOf(source);
		m_name = name;
	}

	/**
	 * @return Where the name came from.
	 */
	public HostNameSource getSource()
	{
		return m_source;
	}

	/**
	 * @return The host name.
	 */
	public String getName()
	{
		return m_name;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(m_source, m_name);
	}

	@Override
	public boolean equals(
		Object obj)
	{
		if (obj instanceof HostName)
		{
			HostName other = (HostName) obj;
			return m_source == other.m_source && Objects.equals(m_name, other.m_name);
		}

		return false;
	}

	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
			.add("Source", m_source)
			.add("Name", m_name)
			.toString();
	}


	/**
	 * Where the name came from.
	 */
	private final HostNameSource m_source;

	/**
	 * The host name.
	 */
	private final String m_name;
}
