package com.belbeno.ingestor.asset.assessment;

import com.belbeno.ingestor.IDataOriginFactory;
import com.belbeno.ingestor.IngestorException;

import java.io.IOException;

/**
 * Turns data into asset assessments and hands them, with their data origins, to a
 * {@link IResumableAssetAssessmentListener}. Closing it releases what it holds.
 */
public abstract class AssetAssessmentIngestor implements AutoCloseable
{
	/**
	 * @param dataOriginFactory the factory from which data origins are obtained.
	 * @param listener the receiver of the asset assessments.
	 */
	protected AssetAssessmentIngestor(IDataOriginFactory dataOriginFactory, IResumableAssetAssessmentListener listener)
	{
		m_dataOriginFactory = dataOriginFactory;
		m_listener = listener;
	}

	/**
	 * Ingests all the data.
	 *
	 * @throws IngestorException if ingestion fails.
	 */
	public abstract void ingest() throws IngestorException;

	/**
	 * Ingests the data up to the given record. An ingestor that is not driven by records has
	 * nothing to do.
	 *
	 * @param recordNumber the number of records to ingest.
	 * @throws IOException if the data cannot be read.
	 */
	public void ingest(long recordNumber) throws IOException
	{
	}

	/**
	 * Removes what the ingestor kept on disk. An ingestor that keeps nothing has nothing to do.
	 */
	public void cleanUp()
	{
	}

	/**
	 * The factory from which data origins are obtained.
	 */
	protected final IDataOriginFactory m_dataOriginFactory;

	/**
	 * The receiver of the asset assessments.
	 */
	protected final IResumableAssetAssessmentListener m_listener;
}
