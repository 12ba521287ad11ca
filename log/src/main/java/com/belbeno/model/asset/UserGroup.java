package com.belbeno.model.asset;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.types.Attribute;

import java.util.Set;

/**
 * A group of user accounts found on an asset or endpoint.
 */
public class UserGroup
{
	/**
	 * Creates a user group.
	 *
	 * @param userGroupID The group number.
	 * @param name        The group name.
	 * @param attributes  Further details of the group.
	 */
	public UserGroup(int userGroupID, String name, Set<Attribute> attributes)
	{
		m_userGroupID = userGroupID;
		m_name = name;
		m_attributes = attributes;
	}

	/**
	 * @return The group number.
	 */
	public int getUserGroupID()
	{
		return m_userGroupID;
	}

	/**
	 * @return The group name.
	 */
	public String getName()
	{
		return m_name;
	}

	/**
	 * @return Further details of the group.
	 */
	public Set<Attribute> getAttributes()
	{
		return m_attributes;
	}

	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
			.add("ID", m_userGroupID)
			.add("Name", m_name)
			.toString();
	}


	/**
	 * The group number.
	 */
	private final int m_userGroupID;

	/**
	 * The group name.
	 */
	private final String m_name;

	/**
	 * Further details of the group.
	 */
	private final Set<Attribute> m_attributes;
}
