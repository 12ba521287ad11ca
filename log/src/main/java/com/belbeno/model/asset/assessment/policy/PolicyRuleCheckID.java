package com.belbeno.model.asset.assessment.policy;

/**
 * The identifier of the check that tested a policy rule.
 */
public class PolicyRuleCheckID
{
	/**
	 * @param id The check identifier.
	 */
	public PolicyRuleCheckID(String id)
	{
		m_id = id;
	}

	/**
	 * @return The check identifier.
	 */
	public String getID()
	{
		return m_id;
	}

	@Override
	public String toString()
	{
		return m_id;
	}


	/**
	 * The check identifier.
	 */
	private final String m_id;
}
