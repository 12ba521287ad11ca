package com.belbeno.model.asset;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.types.Attribute;

import java.util.Set;

/**
 * A user account found on an asset or endpoint.
 */
public class User
{
	/**
	 * Creates a user account.
	 *
	 * @param userID     The account number, e.g. the Unix user ID.
	 * @param name       The account name.
	 * @param fullName   The full name of the person.
	 * @param attributes Further details of the account.
	 */
	public User(int userID, String name, String fullName, Set<Attribute> attributes)
	{
		m_userID = userID;
		m_name = name;
		m_fullName = fullName;
		m_attributes = attributes;
	}

	/**
	 * @return The account number.
	 */
	public int getUserID()
	{
		return m_userID;
	}

	/**
	 * @return The account name.
	 */
	public String getName()
	{
		return m_name;
	}

	/**
	 * @return The full name of the person.
	 */
	public String getFullName()
	{
		return m_fullName;
	}

	/**
	 * @return Further details of the account.
	 */
	public Set<Attribute> getAttributes()
	{
		return m_attributes;
	}

	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
			.add("ID", m_userID)
			.add("Name", m_name)
			.add("Full Name", m_fullName)
			.toString();
	}


	/**
	 * The account number.
	 */
	private final int m_userID;

	/**
	 * The account name.
	 */
	private final String m_name;

	/**
	 * The full name of the person.
	 */
	private final String m_fullName;

	/**
	 * Further details of the account.
	 */
	private final Set<Attribute> m_attributes;
}
