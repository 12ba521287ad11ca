package com.belbeno.model.asset.assessment.policy.legacy;

/**
 * The outcome of one setting of a legacy policy.
 */
public enum LegacyPolicyResultStatus
{
	/**
	 * The setting conforms to the policy.
	 */
	RESULT_CONFORMANCE,

	/**
	 * The setting violates the policy.
	 */
	RESULT_VIOLATION,

	/**
	 * The setting could not be tested because of an error.
	 */
	RESULT_ERROR,

	/**
	 * The setting was not tested.
	 */
	RESULT_SKIPPED
}
