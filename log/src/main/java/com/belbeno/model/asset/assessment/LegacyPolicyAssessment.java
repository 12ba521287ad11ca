package com.belbeno.model.asset.assessment;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.assessment.policy.legacy.LegacyPolicyEvaluation;

import java.util.ArrayList;
import java.util.List;

/**
 * The legacy policy evaluations of an asset.
 */
public class LegacyPolicyAssessment
{
	/**
	 * @param evaluation The evaluation of the asset against one legacy policy.
	 */
	public void addLegacyPolicyEvaluation(LegacyPolicyEvaluation evaluation)
	{
		m_evaluations.add(evaluation);
	}


	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
			.add("Evaluations", m_evaluations)
			.toString();
	}

	/**
	 * The evaluations, in the order added.
	 */
	private final List<LegacyPolicyEvaluation> m_evaluations = new ArrayList<>();
}
