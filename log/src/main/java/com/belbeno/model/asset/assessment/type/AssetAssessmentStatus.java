package com.belbeno.model.asset.assessment.type;

/**
 * How the assessment of an asset ended.
 */
public enum AssetAssessmentStatus
{
	/**
	 * The assessment finished.
	 */
	COMPLETE,

	/**
	 * The assessment stopped on an error.
	 */
	ERROR,

	/**
	 * The assessment was paused.
	 */
	PAUSED,

	/**
	 * The assessment ended without finishing.
	 */
	INCOMPLETE
}
