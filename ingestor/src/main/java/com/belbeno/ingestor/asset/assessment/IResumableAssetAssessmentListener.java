package com.belbeno.ingestor.asset.assessment;

import com.belbeno.ingestor.IDataOrigin;
import com.belbeno.ingestor.IngestorException;
import com.belbeno.model.asset.assessment.AssetAssessment;

import java.util.Collection;

/**
 * Receives the asset assessments of an {@link AssetAssessmentIngestor}: each completed one, and
 * those left incomplete, which a later ingestion may resume. Handed in by the library's caller.
 */
public interface IResumableAssetAssessmentListener
{
	/**
	 * @param assessment a completed asset assessment.
	 * @param origin where and when its data was produced.
	 * @throws IngestorException if the assessment cannot be taken.
	 */
	void ingested(AssetAssessment assessment, IDataOrigin origin) throws IngestorException;

	/**
	 * @param assessments asset assessments that did not complete.
	 * @param origin where and when their data was produced.
	 * @throws IngestorException if the assessments cannot be taken.
	 */
	void incompleteAssessments(Collection<AssetAssessment> assessments, IDataOrigin origin) throws IngestorException;
}
