package com.belbeno.model.asset.assessment.policy;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.assessment.type.AssessmentResultStatus;

/**
 * The result of testing one policy rule on an asset or endpoint.
 */
public class PolicyRuleCheckResult
{
	/**
	 * Creates a policy rule result.
	 *
	 * @param checkID      The check that tested the rule, or {@code null}.
	 * @param assessmentID The rule tested.
	 * @param status       The outcome.
	 * @param key          The key that tells results of the same rule apart.
	 * @param proof        The evidence for the outcome.
	 */
	public PolicyRuleCheckResult(PolicyRuleCheckID checkID, PolicyRuleNaturalID assessmentID, AssessmentResultStatus status, String key, String proof)
	{
		m_checkID = checkID;
		m_assessmentID = assessmentID;
		m_status = status;
		m_key = key;
		m_proof = proof;
	}

	/**
	 * @return The check that tested the rule, or {@code null}.
	 */
	public PolicyRuleCheckID getCheckID()
	{
		return m_checkID;
	}

	/**
	 * @return The rule tested.
	 */
	public PolicyRuleNaturalID getAssessmentID()
	{
		return m_assessmentID;
	}

	/**
	 * @return The outcome.
	 */
	public AssessmentResultStatus getStatus()
	{
		return m_status;
	}

	/**
	 * @return The key that tells results of the same rule apart.
	 */
	public String getKey()
	{
		return m_key;
	}

	/**
	 * @return The evidence for the outcome.
	 */
	public String getProof()
	{
		return m_proof;
	}

	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
			.add("Check ID", m_checkID)
			.add("Rule", m_assessmentID)
			.add("Status", m_status)
			.add("Key", m_key)
			.toString();
	}


	/**
	 * The check that tested the rule.
	 */
	private final PolicyRuleCheckID m_checkID;

	/**
	 * The rule tested.
	 */
	private final PolicyRuleNaturalID m_assessmentID;

	/**
	 * The outcome.
	 */
	private final AssessmentResultStatus m_status;

	/**
	 * The key that tells results of the same rule apart.
	 */
	private final String m_key;

	/**
	 * The evidence for the outcome.
	 */
	private final String m_proof;
}
