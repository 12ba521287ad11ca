/*
 * Implements both listener callbacks with empty bodies, so every completed or incomplete
 * assessment handed in is discarded and nothing is ever thrown.
 */
package com.belbeno.ingestor.asset.assessment;

import com.belbeno.ingestor.IDataOrigin;
import com.belbeno.model.asset.assessment.AssetAssessment;

import java.util.Collection;

/**
 * A listener that drops every asset assessment it receives.
 */
public class NoOpAssetAssessmentIngestorListener implements IResumableAssetAssessmentListener
{
	@Override
	public void ingested(AssetAssessment assessment, IDataOrigin origin)
	{
	}

	@Override
	public void incompleteAssessments(Collection<AssetAssessment> assessments, IDataOrigin origin)
	{
	}
}
