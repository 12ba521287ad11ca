package com.belbeno.scan.ingestor;

import com.belbeno.ingestor.IDataOriginFactory;
import com.belbeno.ingestor.IngestorException;
import com.belbeno.ingestor.asset.assessment.IResumableAssetAssessmentListener;
import com.belbeno.ingestor.asset.assessment.NoOpAssetAssessmentIngestorListener;
import com.belbeno.io.resources.AutoCloseables;
import com.belbeno.logging.ILogHandler;
import com.belbeno.model.asset.assessment.AssetAssessment;
import com.belbeno.scan.ingestor.index.MapDBScanLogIndex;
import com.belbeno.scan.ingestor.normalizer.AssetIngestedSummary;
import com.belbeno.scan.ingestor.normalizer.ScanEventAssetNormalizer;
import com.belbeno.scan.log.ScanLogReader;
import com.belbeno.scan.log.handler.IScanEventHandler;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.id.ScanNodeIDType;
import com.belbeno.scan.log.index.IScanLogIndex;
import com.belbeno.scan.log.index.ScanLogIndexedReader;
import com.belbeno.scan.log.xlog.source.TransactionLogFileInputSource;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link ScanLogIngestor} is a {@link MonitorableAssetAssessmentIngestor}
 * that processes scan transaction log data and outputs the discovered
 * asset assessments and results to the defined {@link IResumableAssetAssessmentListener}.
 * 
 **/
public class ScanLogIngestor extends MonitorableAssetAssessmentIngestor
{
	/**
	 * Constructs a {@link ScanLogIngestor} that processes the provided scan log data:
	 * {@link TransactionLogFileInputSource}, outputing ingested data to the provided {@link IScanEventHandler} and the
	 * {@link IResumableAssetAssessmentListener}
	 * @param dataOriginFactory the factory from which data origin/producer definitions are obtained.
	 * @param fileInputSource the input source used to access Scan event log data.
	 * @param scanEventHandler the handler that will ingest scan log specific events such as policy rule counts,
	 * scan durations and scan completions.
	 * @param listener the receiver of the normalized assets and asset related results.
	 * @param indexPath the location of the asset record index.
	 **/
	public ScanLogIngestor(IDataOriginFactory dataOriginFactory, TransactionLogFileInputSource fileInputSource, IScanEventHandler scanEventHandler, IResumableAssetAssessmentListener listener, Path indexPath) throws IOException
	{

		// Opening the index at indexPath can throw IOException, which aborts construction.
		super(dataOriginFactory, listener);
		m_assetIndex = new MapDBScanLogIndex(indexPath);
		// The normalizer shares the listener given to the superclass, so assembled assets reach
		// the same receiver.
		m_normalizer = new ScanEventAssetNormalizer(dataOriginFactory, listener);
		m_transactionLogFileInputSource = fileInputSource;
		m_scanEventHandler = scanEventHandler;
	}
	
	/**
	 * Sets the log handler that will be used to listen to log events, warnings, info, etc... The {@link ILogHandler} given to this
	 * method will be used for all child objects used by this ingestor.
	 * @param logHandler the log handler to be used by this ingestor.
	 * @return this ingestor.
	 * 
	 **/
	public ScanLogIngestor setLogHandler(ILogHandler logHandler)
	{
		m_logHandler = logHandler;
		// Readers are created per call and get the log handler then, so only the long-lived
		// normalizer needs it pushed here.
		m_normalizer.setLogHandler(logHandler);
		return this;
	}
	
	@Override
	public void ingest(long recordNumber) throws IOException
	{
		// Each call opens and closes its own reader over the shared normalizer and index.
		// IOException propagates unwrapped here, unlike ingest().
		try(ScanLogIndexedReader reader = new ScanLogIndexedReader(m_transactionLogFileInputSource,
				                                                   m_scanEventHandler,
				                                                   m_normalizer, 
				                                                   m_assetIndex))
		{
			reader.setLogHandler(m_logHandler);
			reader.read(recordNumber);
		}
	}

	
	@Override
	public void cleanUp()
	{
		try
		{
			m_assetIndex.cleanUp();
		}
		catch(Exception e)
		{
			// Cleanup failures are logged rather than thrown, so cleanUp never fails the caller.
			m_logHandler.warn(LOGGER, "Failed to close the asset index cache. Files may have been orphaned.", e);
		}
	}
	
	
	@Override
	public void ingest() throws IngestorException
	{
		try(ScanLogIndexedReader reader = new ScanLogIndexedReader(m_transactionLogFileInputSource, m_scanEventHandler, m_normalizer, m_assetIndex))
		{
			reader.setLogHandler(m_logHandler);
			reader.readAll();
		}
		catch(IOException e)
		{
			throw new IngestorException("A failure occured during ingesting of the scan log.", e);
		}
	}
	
	@Override
	public void close() throws IngestorException
	{
		// A plain close always replays incomplete assets before shutting down.
		close(true);
	}
	
	
	public void close(boolean flushIncompleteAssets) throws IngestorException
	{
		try
		{
			try
			{
				// The reader is opened even when flushing is off. Its close still runs before the
				// normalizer and index are closed.
				try(ScanLogReader reader = new ScanLogReader(m_transactionLogFileInputSource, m_normalizer))
				{	
					// Replay the records of assets that were never completed so they are flushed out
					if(flushIncompleteAssets)
					{
						reader.setLogHandler(m_logHandler);
						reader.read(m_assetIndex.getAllRecords());
					}
				}
			}
			finally
			{
				// Runs even if the replay throws, so the normalizer and index are always released.
				// Their own close errors are not reported.
				AutoCloseables.silentClose(m_normalizer, m_assetIndex);
			}
		}
		catch(IOException e)
		{
			throw new IngestorException(e);
		}
		finally
		{	
			// Set even when closing fails, so monitoring calls stop reading the released index
			// after any close attempt.
			m_closed = true;
		}
	}
	
		
	@Override
	public Collection<AssetIngestedSummary> getIngestingAssets()
	{
		// After close the index is released, so nothing is replayed.
		if(m_closed)
		{
			return Collections.emptyList();
		}
		
		List<Long> indices = m_assetIndex.getAllRecords();
		if(indices.isEmpty())
		{
			return Collections.emptyList();
		}
		
		
		// A separate normalizer with a no-op listener rebuilds summaries by replay without sending
		// anything to the real listener.
		ScanEventAssetNormalizer assetAssembler = new ScanEventAssetNormalizer(m_dataOriginFactory, new NoOpAssetAssessmentIngestorListener());
		
		try(ScanLogReader reader = new ScanLogReader(m_transactionLogFileInputSource, assetAssembler))
		{	

			reader.setLogHandler(m_logHandler);
			reader.read(indices);
		}
		catch(IOException e)
		{
			// Return whatever was assembled before the failure
		}
		
		return assetAssembler.getAssetSummaries();
	}
	
	
	@Override
	public AssetAssessment getIngestingAssetAssesment(String nodeID, String nodeIDType)
	{
	
		ScanNodeID scanNodeID = new ScanNodeID(ScanNodeIDType.valueOf(nodeIDType), nodeID);
		ScanEventAssetNormalizer assetAssembler = new ScanEventAssetNormalizer(m_dataOriginFactory, new NoOpAssetAssessmentIngestorListener());
		
		try(ScanLogReader reader = new ScanLogReader(m_transactionLogFileInputSource, assetAssembler))
		{	

			reader.setLogHandler(m_logHandler);
			// Only the records indexed for this node are replayed into a throwaway normalizer.
			reader.read(m_assetIndex.getRecords(scanNodeID));
		}
		catch(IOException e)
		{
			// Return whatever was assembled before the failure
		}
		
		Collection<AssetAssessment> assessments = assetAssembler.getAssetAssessments();
		
		// Null when no record produced an assessment for the node. Otherwise the first one
		// assembled is returned.
		if(assessments.isEmpty())
		{
			return null;
		}
		else
		{
			return assessments.iterator().next();
		}
	
	}
	
	// Statics
	private static final Logger LOGGER = LoggerFactory.getLogger(ScanLogIngestor.class);

	// Attributes
	
	private ILogHandler m_logHandler = ILogHandler.DEFAULT_HANDLER;
	private final ScanEventAssetNormalizer m_normalizer;
	private final IScanLogIndex m_assetIndex;
	private final IScanEventHandler m_scanEventHandler;
	private final TransactionLogFileInputSource m_transactionLogFileInputSource;
	/**
	 * Volatile so a close on one thread is seen by getIngestingAssets called from another.
	 */
	private volatile boolean m_closed = false;
}
