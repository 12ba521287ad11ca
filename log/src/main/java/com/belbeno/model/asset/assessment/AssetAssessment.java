package com.belbeno.model.asset.assessment;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.Asset;
import com.belbeno.model.asset.assessment.type.AssetAssessmentStatus;

/**
 * The assessment of one asset in a scan: the asset, when the assessment started and ended, how it
 * ended, and its vulnerability, policy rule, legacy policy and credential results.
 */
public class AssetAssessment
{
	/**
	 * Creates an assessment with no results.
	 *
	 * @param asset The asset assessed.
	 */
	public AssetAssessment(Asset asset)
	{
		m_asset = asset;
	}

	/**
	 * @return The asset assessed.
	 */
	public Asset getAsset()
	{
		return m_asset;
	}

	/**
	 * @return When the assessment started, in milliseconds since the epoch.
	 */
	public long getAssetAssessmentStartTime()
	{
		return m_startTime;
	}

	/**
	 * @param startTime When the assessment started, in milliseconds since the epoch.
	 */
	public void setAssetAssessmentStartTime(long startTime)
	{
		m_startTime = startTime;
	}

	/**
	 * @return When the assessment ended, in milliseconds since the epoch.
	 */
	public long getAssetAssessmentEndTime()
	{
		return m_endTime;
	}

	/**
	 * @param endTime When the assessment ended, in milliseconds since the epoch.
	 */
	public void setAssetAssessmentEndTime(long endTime)
	{
		m_endTime = endTime;
	}

	/**
	 * @param status How the assessment ended.
	 */
	public void setStatus(AssetAssessmentStatus status)
	{
		m_status = status;
	}

	/**
	 * @return The vulnerability check results.
	 */
	public VulnerabilityAssessment getVulnerabilityAssessment()
	{
		return m_vulnerabilityAssessment;
	}

	/**
	 * @return The policy rule results.
	 */
	public PolicyRuleAssessment getPolicyRuleAssessment()
	{
		return m_policyRuleAssessment;
	}

	/**
	 * @return The legacy policy evaluations.
	 */
	public LegacyPolicyAssessment getLegacyPolicyAssessment()
	{
		return m_legacyPolicyAssessment;
	}

	/**
	 * @return The credential authentication results.
	 */
	public CredentialAuthenticationAssessment getCredentialAuthenticationAssessment()
	{
		return m_credentialAuthenticationAssessment;
	}


	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
			.add("Asset", m_asset)
			.add("StartTime", m_startTime)
			.add("EndTime", m_endTime)
			.add("Status", m_status)
			.add("Vulnerabilities", m_vulnerabilityAssessment)
			.add("PolicyRules", m_policyRuleAssessment)
			.add("LegacyPolicies", m_legacyPolicyAssessment)
			.add("Credentials", m_credentialAuthenticationAssessment)
			.toString();
	}

	/**
	 * The asset assessed.
	 */
	private final Asset m_asset;

	/**
	 * When the assessment started.
	 */
	private long m_startTime;

	/**
	 * When the assessment ended.
	 */
	private long m_endTime;

	/**
	 * How the assessment ended.
	 */
	private AssetAssessmentStatus m_status;

	/**
	 * The vulnerability check results.
	 */
	private final VulnerabilityAssessment m_vulnerabilityAssessment = new VulnerabilityAssessment();

	/**
	 * The policy rule results.
	 */
	private final PolicyRuleAssessment m_policyRuleAssessment = new PolicyRuleAssessment();

	/**
	 * The legacy policy evaluations.
	 */
	private final LegacyPolicyAssessment m_legacyPolicyAssessment = new LegacyPolicyAssessment();

	/**
	 * The credential authentication results.
	 */
	private final CredentialAuthenticationAssessment m_credentialAuthenticationAssessment = new CredentialAuthenticationAssessment();
}
