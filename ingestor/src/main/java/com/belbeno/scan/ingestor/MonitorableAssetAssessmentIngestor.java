package com.belbeno.scan.ingestor;

import com.belbeno.ingestor.IDataOriginFactory;
import com.belbeno.ingestor.asset.assessment.AssetAssessmentIngestor;
import com.belbeno.ingestor.asset.assessment.IResumableAssetAssessmentListener;
import com.belbeno.model.asset.assessment.AssetAssessment;
import com.belbeno.scan.ingestor.normalizer.AssetIngestedSummary;

import java.util.Collection;

/**
 * 
 * {@link MonitorableAssetAssessmentIngestor} is an {@link AssetAssessmentIngestor} whose assets that are
 * still being ingested can be inspected while ingestion is in progress.
 **/
public abstract class MonitorableAssetAssessmentIngestor extends AssetAssessmentIngestor
{	
	
	
	/**
	 * Constructs a {@link MonitorableAssetAssessmentIngestor} that obtains data origin/producer definitions
	 * from the {@link IDataOriginFactory provided} and outputs data through the {@link IResumableAssetAssessmentListener provided
	 * listener}.
	 * 
	 * @param dataOriginFactory the factory from which data origin/producer definitions are obtained.
	 * @param listener the direct receiver of the normalized assets and asset related results.
	 * 
	 **/
	public MonitorableAssetAssessmentIngestor(IDataOriginFactory dataOriginFactory, IResumableAssetAssessmentListener listener)
	{
		// Adds no state of its own. Subclasses must implement both inspection methods so callers
		// can view in-progress assets before the ingestor is closed.
		super(dataOriginFactory, listener);
	}
	
	
	/**
	 * Obtains a collection of all assets that are currently being ingested, closed but cached. For asset outputs 
	 * that end the Ingestor lifecycle, this method will always return an empty collection. 
	 * @return a collection of all assets that are currently being ingested, closed but cached or an empty collection if no such
	 * assets exists.
	 * 
	 **/
	public abstract Collection<AssetIngestedSummary> getIngestingAssets();
	
	/**
	 * Obtains a asset assessment for the node identified by the provided node id and node id type, that are currently being ingested, but not yet finilized.
	 * For asset outputs that end the Ingestor lifecycle, this method will always return null. 
	 * @param nodeID the node id for which the asset assessment should be obtained.
	 * @param nodeIDType the node id type for which the asset assessment should be obtained.
	 * @return a asset assessment for the node identified by the provided node id and node type or null if no such
	 * assets exists.
	 * 
	 **/
	public abstract AssetAssessment getIngestingAssetAssesment(String nodeID, String nodeIDType);  
}
