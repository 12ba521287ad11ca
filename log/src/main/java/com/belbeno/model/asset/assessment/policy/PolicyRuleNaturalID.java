package com.belbeno.model.asset.assessment.policy;

import com.google.common.base.MoreObjects;

/**
 * Names a policy rule by its scope, benchmark, benchmark version, policy and rule.
 */
public class PolicyRuleNaturalID
{
	/**
	 * Creates a policy rule name.
	 *
	 * @param scope            The benchmark scope: {@code G} (global) or {@code S}.
	 * @param benchmarkID      The benchmark name.
	 * @param benchmarkVersion The benchmark version.
	 * @param policyID         The policy identifier.
	 * @param ruleID           The rule identifier.
	 */
	public PolicyRuleNaturalID(String scope, String benchmarkID, String benchmarkVersion, String policyID, String ruleID)
	{
		m_scope = scope;
		m_benchmarkName = benchmarkID;
		m_benchmarkVersion = benchmarkVersion;
		m_policyID = policyID;
		m_ruleID = ruleID;
	}

	/**
	 * @return The benchmark scope.
	 */
	public String getScope()
	{
		return m_scope;
	}

	/**
	 * @return The benchmark name.
	 */
	public String getBenchmarkName()
	{
		return m_benchmarkName;
	}

	/**
	 * @return The benchmark version.
	 */
	public String getBenchmarkVersion()
	{
		return m_benchmarkVersion;
	}

	/**
	 * @return The policy identifier.
	 */
	public String getPolicyID()
	{
		return m_policyID;
	}

	/**
	 * @return The rule identifier.
	 */
	public String getRuleID()
	{
		return m_ruleID;
	}

	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
			.add("Scope", m_scope)
			.add("Benchmark", m_benchmarkName)
			.add("Version", m_benchmarkVersion)
			.add("Policy", m_policyID)
			.add("Rule", m_ruleID)
			.toString();
	}


	/**
	 * The benchmark scope.
	 */
	private final String m_scope;

	/**
	 * The benchmark name.
	 */
	private final String m_benchmarkName;

	/**
	 * The benchmark version.
	 */
	private final String m_benchmarkVersion;

	/**
	 * The policy identifier.
	 */
	private final String m_policyID;

	/**
	 * The rule identifier.
	 */
	private final String m_ruleID;
}
