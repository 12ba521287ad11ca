package com.belbeno.model.asset.assessment.policy.legacy;

import com.google.common.base.MoreObjects;

/**
 * The outcome of one setting of a legacy policy.
 */
public class LegacyPolicyResult
{
	/**
	 * Creates a legacy policy result.
	 *
	 * @param key             The key of the setting.
	 * @param setting         The setting found.
	 * @param moreInformation Further details about the outcome.
	 * @param status          The outcome.
	 */
	public LegacyPolicyResult(String key, String setting, String moreInformation, LegacyPolicyResultStatus status)
	{
		m_key = key;
		m_setting = setting;
		m_moreInformation = moreInformation;
		m_status = status;
	}

	/**
	 * @return The key of the setting.
	 */
	public String getKey()
	{
		return m_key;
	}

	/**
	 * @return The setting found.
	 */
	public String getSetting()
	{
		return m_setting;
	}

	/**
	 * @return Further details about the outcome.
	 */
	public String getMoreInformation()
	{
		return m_moreInformation;
	}

	/**
	 * @return The outcome.
	 */
	public LegacyPolicyResultStatus getStatus()
	{
		return m_status;
	}

	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
			.add("Key", m_key)
			.add("Setting", m_setting)
			.add("Status", m_status)
			.toString();
	}


	/**
	 * The key of the setting.
	 */
	private final String m_key;

	/**
	 * The setting found.
	 */
	private final String m_setting;

	/**
	 * Further details about the outcome.
	 */
	private final String m_moreInformation;

	/**
	 * The outcome.
	 */
	private final LegacyPolicyResultStatus m_status;
}
