package com.belbeno.model.asset;

import com.google.common.base.MoreObjects;

/**
 * A database found on an asset or endpoint.
 */
public class Database
{
	/**
	 * Creates a database.
	 *
	 * @param id          The database number.
	 * @param name        The database name.
	 * @param description A description of the database.
	 */
	public Database(int id, String name, String description)
	{
		m_id = id;
		m_name = name;
		m_description = description;
	}

	/**
	 * @return The database number.
	 */
	public int getID()
	{
		return m_id;
	}

	/**
	 * @return The database name.
	 */
	public String getName()
	{
		return m_name;
	}

	/**
	 * @return A description of the database.
	 */
	public String getDescription()
	{
		return m_description;
	}

	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
			.add("ID", m_id)
			.add("Name", m_name)
			.add("Description", m_description)
			.toString();
	}


	/**
	 * The database number.
	 */
	private final int m_id;

	/**
	 * The database name.
	 */
	private final String m_name;

	/**
	 * A description of the database.
	 */
	private final String m_description;
}
