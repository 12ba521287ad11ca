package com.belbeno.model.asset.assessment;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.belbeno.model.asset.assessment.policy.PolicyRuleCheckResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The policy rule results of an asset, for the asset as a whole and per endpoint.
 */
public class PolicyRuleAssessment
{
	/**
	 * @param result A result for the asset as a whole.
	 */
	public void addAssetResult(PolicyRuleCheckResult result)
	{
		m_assetResults.add(result);
	}

	/**
	 * @param endpointID The identifier of the endpoint, from {@code Endpoint.getID()}.
	 * @param result     A result for the endpoint.
	 */
	public void addEndpointResult(String endpointID, PolicyRuleCheckResult result)
	{
		m_endpointResults.put(endpointID, result);
	}


	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
			.add("AssetResults", m_assetResults)
			.add("EndpointResults", m_endpointResults)
			.toString();
	}

	/**
	 * The results for the asset as a whole.
	 */
	private final List<PolicyRuleCheckResult> m_assetResults = new ArrayList<>();

	/**
	 * The results per endpoint identifier.
	 */
	private final ListMultimap<String, PolicyRuleCheckResult> m_endpointResults = ArrayListMultimap.create();
}
