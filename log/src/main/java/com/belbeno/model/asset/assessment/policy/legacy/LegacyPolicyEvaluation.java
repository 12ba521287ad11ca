package com.belbeno.model.asset.assessment.policy.legacy;

import com.google.common.base.MoreObjects;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The evaluation of an asset against one legacy policy: its results grouped into violations,
 * errors, conformances and skipped settings, each in the order added.
 */
public class LegacyPolicyEvaluation
{
	/**
	 * Creates an evaluation with no results.
	 *
	 * @param policyClass The class of the policy.
	 * @param policyName  The name of the policy.
	 */
	public LegacyPolicyEvaluation(String policyClass, String policyName)
	{
		m_policyClass = policyClass;
		m_policyName = policyName;
	}

	/**
	 * @return The class of the policy.
	 */
	public String getPolicyClass()
	{
		return m_policyClass;
	}

	/**
	 * @return The name of the policy.
	 */
	public String getPolicyName()
	{
		return m_policyName;
	}

	/**
	 * @param result A setting that violates the policy.
	 */
	public void addViolation(LegacyPolicyResult result)
	{
		m_violations.add(result);
	}

	/**
	 * @param result A setting that could not be tested.
	 */
	public void addError(LegacyPolicyResult result)
	{
		m_errors.add(result);
	}

	/**
	 * @param result A setting that conforms to the policy.
	 */
	public void addConformance(LegacyPolicyResult result)
	{
		m_conformances.add(result);
	}

	/**
	 * @param result A setting that was not tested.
	 */
	public void addSkipped(LegacyPolicyResult result)
	{
		m_skipped.add(result);
	}

	/**
	 * @return The settings that violate the policy.
	 */
	public Set<LegacyPolicyResult> getViolations()
	{
		return m_violations;
	}

	/**
	 * @return The settings that could not be tested.
	 */
	public Set<LegacyPolicyResult> getErrors()
	{
		return m_errors;
	}

	/**
	 * @return The settings that conform to the policy.
	 */
	public Set<LegacyPolicyResult> getConformances()
	{
		return m_conformances;
	}

	/**
	 * @return The settings that were not tested.
	 */
	public Set<LegacyPolicyResult> getSkipped()
	{
		return m_skipped;
	}

	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
			.add("Policy Class", m_policyClass)
			.add("Policy Name", m_policyName)
			.add("Violations", m_violations.size())
			.add("Errors", m_errors.size())
			.add("Conformances", m_conformances.size())
			.add("Skipped", m_skipped.size())
			.toString();
	}


	/**
	 * The class of the policy.
	 */
	private final String m_policyClass;

	/**
	 * The name of the policy.
	 */
	private final String m_policyName;

	/**
	 * The settings that violate the policy.
	 */
	private final Set<LegacyPolicyResult> m_violations = new LinkedHashSet<>();

	/**
	 * The settings that could not be tested.
	 */
	private final Set<LegacyPolicyResult> m_errors = new LinkedHashSet<>();

	/**
	 * The settings that conform to the policy.
	 */
	private final Set<LegacyPolicyResult> m_conformances = new LinkedHashSet<>();

	/**
	 * The settings that were not tested.
	 */
	private final Set<LegacyPolicyResult> m_skipped = new LinkedHashSet<>();
}
