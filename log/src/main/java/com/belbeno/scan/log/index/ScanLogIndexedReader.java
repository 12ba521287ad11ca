package com.belbeno.scan.log.index;

import com.belbeno.contracts.Contracts;
import com.belbeno.logging.ILogHandler;
import com.belbeno.scan.log.IScanLogReader;
import com.belbeno.scan.log.ScanLogReader;
import com.belbeno.scan.log.handler.IScanEventHandler;
import com.belbeno.scan.log.handler.IScanLogEventHandler;
import com.belbeno.scan.log.handler.ScanEventHandlingException;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.nodedata.NodeData;
import com.belbeno.scan.log.nodedata.NodeDataScanLogService;
import com.belbeno.scan.log.record.EndpointWebPageRecord;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.ScanDurationRecord;
import com.belbeno.scan.log.record.ScanPolicyEnabledRuleCountRecord;
import com.belbeno.scan.log.record.ScanStatusRecord;
import com.belbeno.scan.log.record.endpoint.EndpointWebApplicationRecord;
import com.belbeno.scan.log.record.node.NodeCompleteRecord;
import com.belbeno.scan.log.record.node.NodeRecord;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.source.ITransactionLogInputSource;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link ScanLogIndexedReader} is an {@link IScanLogReader} that indexes node records while reading and only parses
 * a node's records once that node's scan is complete. It does not implement {@link IScanEventHandler} or
 * {@link IScanLogEventHandler} and only calls scan or node scan result handlers as required.
 * <p>
 * A {@link ScanLogIndexedReader} requires an {@link ITransactionLogInputSource} containing scan content, an {@link IScanEventHandler}
 * for processing events, an {@link IScanLogEventHandler} for processing node content, and an {@link IScanLogIndex} for tracking the records
 * required for reading node data.
 */
public class ScanLogIndexedReader implements IScanLogReader
{
	/**
	 * Creates a new {@link ScanLogIndexedReader} given an input source, an {@link IScanEventHandler} for scan events, an {@link IScanLogEventHandler}
	 * for node events, and an {@link IScanLogIndex} for tracking the records required to read node events.
	 *
	 * @param transactionLogInputSource The source input.
	 * @param assetIndexCache A cache for tracking the set of records associated with a node.
	 * @throws IOException If reading the log fails.
	 */
	public ScanLogIndexedReader(ITransactionLogInputSource transactionLogInputSource, IScanEventHandler scanEventHandler, IScanLogEventHandler scanLogHandler,  IScanLogIndex assetIndexCache) throws IOException
	{
		// The source is kept because handleNodeComplete opens a second ScanLogReader over it to
		// replay a node's records.
		m_inputSource = Contracts.nonNullValue(transactionLogInputSource, "input source");
		m_reader  = new TransactionLogReader(transactionLogInputSource);
		m_scanEventHandler = Contracts.nonNullValue(scanEventHandler, "scan event handler");
		m_scanLogHandler = Contracts.nonNullValue(scanLogHandler, "scan log handler");
		// The index is not null-checked here. readAll and every record handler call it.
		m_index   = assetIndexCache;
	}

	/**
	 * Sets the log handler.
	 *
	 * @param logHandler The log handler to catch exceptions that would otherwise
	 * cause processing to stop.
	 *
	 * @return This object.
	 */
	public ScanLogIndexedReader setLogHandler(
		ILogHandler logHandler)
	{
		// Replaces ILogHandler.DEFAULT_HANDLER. Unknown record types and every handler or replay
		// failure are reported only through it.
		m_logHandler = logHandler;
		return this;
	}

	@Override
	public long getCurrentRecord()
	{
		return m_reader.getCurrentRecord();
	}

	@Override
	public boolean hasNext() throws IllegalStateException, IOException
	{
		return m_reader.hasNext();
	}

	@Override
	public long next() throws IOException
	{
		return read(1);
	}

	@Override
	public long read(long records) throws IOException
	{
		// When records is zero or negative, nothing is read and 0 is returned.
		long recordNumberLastRead = 0;
		for (int i = 0; i < records; i++)
		{
			recordNumberLastRead = m_reader.nextRecord();
			readRecord();
		}

		return recordNumberLastRead;
	}

	@Override
	public synchronized long readAll() throws IOException
	{
		// Resumes one past the last indexed record. For example, if the last indexed record is 41,
		// reading starts at 42.
		long recordNumber = m_index.getRecordIndex() + 1;

		// Throws IllegalArgumentException when no record follows the indexed one.
		seek(recordNumber);

		while (m_reader.hasNext())
		{
			m_reader.nextRecord();

			readRecord();
		}

		// The number of the last record read, or the seek position when the loop did not run.
		return m_reader.getCurrentRecord();
	}

	@Override
	public void seek(long recordNumber) throws IOException
	{
		// Record numbers start at 1.
		if (recordNumber < 1)
		{
			throw new IllegalArgumentException("The record number must be a positive integer.");
		}

		// Seeks to the record before the requested one, so 42 seeks to 41. For record 1, or when
		// that record is the one just read, no seek is issued and the reader stays where it is.
		if (recordNumber > 1 && (recordNumber - 1) != getCurrentRecord())
		{
			m_reader.seek(recordNumber - 1);
		}

		// Seeking past the end throws instead of returning quietly.
		if (!m_reader.hasNext())
		{
			throw new IllegalArgumentException("Unable to seek to the desired record, the reader has reached the end of the stream.");
		}
	}

	@Override
	public void close() throws IOException
	{
		// Only the transaction log reader is closed. The index, although AutoCloseable, is left
		// for the caller to close.
		m_reader.close();
	}

	private void readRecord() throws IOException
	{
		// Read the type and parse known records
		byte typeCode = m_reader.readByte();
		RecordType type = RecordType.fromCode(typeCode);

		// A RecordReadException aborts reading as an IOException, and so does an I/O failure. Any
		// other failure, including handler, index and invalid-status errors, is only logged, and
		// reading continues with the next record.
		try
		{
			switch (type)
			{
				// Handle scan records
				case SCAN_POLICY_ENABLED_RULE_COUNT:
					handleScanPolicyEnabledRuleCount();
					break;

				case SCAN_STATUS:
					handleScanStatus();
					break;

				case SCAN_DURATION:
					handleScanDuration();
					break;

				// Handle node events (write records)
				case NODE_DATA:
					// Node data is only indexed here and reaches a handler when the node
					// completes.
					handleNodeData();
					break;
					
				case NODE_COMPLETE:
					// Completing a node replays everything indexed for it.
					handleNodeComplete();
					break;
					
				// Handle node records
				case NODE_STATUS:
				case NODE_START:
				case NODE_NAME:
				case NODE_ADDRESS:
				case NODE_OS:
				case NODE_CHOSEN_OS:
				case NODE_ALTERNATE_ADDRESS:
				case NODE_VULN_CHECK_RESULT:
				case ENDPOINT_VULN_CHECK_RESULT:
				case NODE_MAC:
				case NODE_SOFTWARE:
				case NODE_ENDPOINT:
				case NODE_USER:
				case NODE_USER_GROUP:
				case NODE_FILE:
				case NODE_DB:
				case NODE_ARF_RESULT:
				case NODE_CPE:
				case NODE_HOST_TYPE:
				case NODE_UNIQUE_ID:
				case NODE_LEGACY_POLICY_EVALUATION:
				case NODE_POLICY_CHECK_RESULT:
				case ENDPOINT_POLICY_CHECK_RESULT:
				case ENDPOINT_FINGERPRINT:
				case ENDPOINT_CONFIGURATION:
				case ENDPOINT_USER:
				case ENDPOINT_USER_GROUP:
				case ENDPOINT_DB:
				case ENDPOINT_CREDENTIAL_STATUS:
					// These records are not parsed beyond their node ID. Only their position is
					// indexed, and their content is delivered when the node completes.
					handleNodeEvent();
					break;

				case ENDPOINT_WEB_PAGE:
					handleEndpointWebPage();
					break;
					
				case ENDPOINT_WEB_APPLICATION:
					handleEndpointWebApplication();
					break;

				case DEPRECATED_NODE_POLICY_CHECK_RESULT:
				case DEPRECATED_ENDPOINT_POLICY_CHECK_RESULT:
				case DEPRECATED_NODE_COMPLETED:
				case DEPRECATED_ENDPOINT_WEB_APPLICATION:
				case DEPRECATED_ENDPOINT_WEB_PAGE:
				case DEPRECATED_ENDPOINT_DB_OBJECT:
				case DEPRECATED_NODE_DB_OBJECT:
				case DEPRECATED_ENDPOINT_WEB_LINK:
				case DEPRECATED_NODE_ARF_RESULT:
					// Deprecated records are skipped
					break;

				default:
					m_logHandler.warn(LOGGER, "Skipped unknown record type {}.", type);
					break;
			}
		}
		catch (RecordReadException e)
		{
			throw new IOException(e);
		}
		catch (IOException e)
		{
			// The stream failed or ended inside the record, so the records after it cannot be found.
			throw e;
		}
		catch (Exception e)
		{
			m_logHandler.warn(LOGGER, "Failed to handle scan event for record type {}.", type, e);
		}
	}

	/**
	 * Parses a scan duration event and notifies the wrapped handler.
	 *
	 * @throws IOException
	 * @throws ScanEventHandlingException
	 * @throws RecordReadException
	 * @throws ScanLogIndexingException
	 */
	private void handleScanDuration() throws IOException, ScanEventHandlingException, RecordReadException, ScanLogIndexingException
	{
		ScanDurationRecord record = ScanDurationRecord.read(m_reader);
		m_scanEventHandler.scanDuration(record.getScanDuration());

		// Indexed as the other scan records are, so a resumed read does not hand it out again
		m_index.indexScanRecord(getCurrentRecord());
	}

	/**
	 * Parses a scan status event (complete, stop, fail, pause) and notifies the wrapped handler.
	 *
	 * @throws IOException
	 * @throws ScanEventHandlingException
	 * @throws RecordReadException
	 * @throws ScanLogIndexingException 
	 */
	private void handleScanStatus() throws IOException, ScanEventHandlingException, RecordReadException, ScanLogIndexingException
	{
		ScanStatusRecord record = ScanStatusRecord.read(m_reader);
		// An unrecognised status reports a failure to the handler and then throws. readRecord logs
		// that exception, and the record is not indexed as a scan record.
		switch (record.getStatus())
		{
			case SUCCESS: 
				m_scanEventHandler.scanComplete();
				break;

			case STOPPED: 
				m_scanEventHandler.scanStop(record.getReason());
				break;

			case ERROR:
				m_scanEventHandler.scanFail(record.getReason());
				break;

			case PAUSED: 
				m_scanEventHandler.scanPause(record.getReason());
				break;

			default:
				m_scanEventHandler.scanFail(record.getReason());
				throw new IllegalArgumentException("Invalid scan status: " + record.getStatus());
		}
		
		// A single scan log can have multiple scan records, so we assume anything that was indexed
		// must be read later to see all scan statuses
		m_index.indexScanRecord(getCurrentRecord());
	}

	/**
	 * Parses a scan policy enabled rule count and notifies the wrapped handler.
	 *
	 * @throws IOException
	 * @throws ScanEventHandlingException 
	 * @throws ScanLogIndexingException 
	 */
	private void handleScanPolicyEnabledRuleCount() throws IOException, ScanEventHandlingException, ScanLogIndexingException
	{
		ScanPolicyEnabledRuleCountRecord record = ScanPolicyEnabledRuleCountRecord.read(m_reader);
		m_scanEventHandler.scanPolicyEnabledRuleCount(record.getScope(), record.getBenchmarkID(), record.getVersion(), record.getPolicyID(), record.getRuleCount());
		
		// A single scan log can have multiple scan records, so we assume anything that was indexed
		// must be read later to see all the policy counts
		m_index.indexScanRecord(getCurrentRecord());
	}

	/**
	 * Indexes the position state for a node event and its corresponding scan record.
	 *
	 * @throws IOException
	 * @throws RecordReadException
	 * @throws ScanEventHandlingException 
	 * @throws ScanLogIndexingException 
	 */
	private void handleNodeEvent() throws IOException, RecordReadException, ScanEventHandlingException, ScanLogIndexingException
	{
		// Get the node ID and track the current record state
		ScanNodeRecord  record = ScanNodeRecord.read(m_reader);
		// The record is indexed under its node so that it is replayed with the node's other
		// records on completion.
		m_index.indexNodeRecord(record.getNodeID(), m_reader.getCurrentRecord());
		
		// A single scan log can have multiple scan records, so we assume anything that was indexed
		// must be read later to see all scan statuses
		m_index.indexScanRecord(getCurrentRecord());
	}
	
	/**
	 * Indexes the position of a web page record for its parent Web Application
	 * 
	 * @throws IOException
	 * @throws RecordReadException
	 * @throws ScanEventHandlingException 
	 * @throws ScanLogIndexingException 
	 */
	private void handleEndpointWebPage() throws IOException, RecordReadException, ScanEventHandlingException, ScanLogIndexingException {
		// Web pages are indexed only under their web application ID. They reach a node's record
		// list through that application's node mapping.
		EndpointWebPageRecord record = EndpointWebPageRecord.read(m_reader);
		m_index.indexWebPageRecord(record.getWebID(), m_reader.getCurrentRecord());
	}
	
	/**
	 * Indexes the position of a web application record and its corresponding parent node(tied to node ID)
	 * 
	 * @throws IOException
	 * @throws RecordReadException
	 * @throws ScanEventHandlingException 
	 * @throws ScanLogIndexingException 
	 */
	private void handleEndpointWebApplication() throws IOException, RecordReadException, ScanEventHandlingException, ScanLogIndexingException {
		EndpointWebApplicationRecord record = EndpointWebApplicationRecord.read(m_reader);
		// Links the web application to its node, so getRecords for that node includes it and its
		// pages.
		m_index.indexWebApplicationRecord(record.getNodeID(), record.getWebID(), m_reader.getCurrentRecord());
	}

	/**
	 * Indexes the position of a node data record.
	 *
	 * @throws IOException
	 * @throws RecordReadException
	 * @throws ScanEventHandlingException
	 * @throws ScanLogIndexingException
	 */
	private void handleNodeData() throws IOException, RecordReadException, ScanEventHandlingException, ScanLogIndexingException
	{
		NodeData nodeData = NodeDataScanLogService.read(m_reader);
		// Indexed under the node only, without updating the scan record index.
		m_index.indexNodeRecord(nodeData.getNode(), getCurrentRecord());
	}

	/**
	 * Process the end node record.
	 *
	 * @throws IOException
	 * @throws RecordReadException
	 * @throws ScanEventHandlingException
	 * @throws ScanLogIndexingException
	 */
	private void handleNodeComplete() throws IOException, RecordReadException, ScanEventHandlingException, ScanLogIndexingException
	{
		// Get the node
		NodeCompleteRecord record = NodeCompleteRecord.read(m_reader);

		// Index the node record
		m_index.indexNodeRecord(record.getNodeID(), getCurrentRecord());

		// Get the record associated with a node
		List<Long> records = m_index.getRecords(record.getNodeID());

		// Remove entries for the node
		m_index.removeNodeRecords(record.getNodeID());

		// Flush pending index writes
		m_index.sync();

		// The record list is taken before the node's entries are removed and synced. If this
		// replay fails, the entries are already gone and will not be replayed again. The replay
		// reader is closed on exit.
		try (ScanLogReader reader = new ScanLogReader(m_inputSource, m_scanLogHandler))
		{
			reader.setLogHandler(m_logHandler);

			// Read the records stored by the index
			reader.read(records);
		}
		catch (Exception e)
		{
			// A replay failure is logged and not rethrown, so reading of the outer log continues.
			m_logHandler.warn( LOGGER, "Failed to handle node complete event.", e );
		}
	}

	/**
	 * A {@link ScanNodeRecord} is a {@link NodeRecord}.
	 *
	 */
	private final static class ScanNodeRecord extends NodeRecord
	{
		/**
		 * Creates a new {@link NodeRecord} for the specified node.
		 *
		 * @param nodeID The node identifier.
		 */
		protected ScanNodeRecord(ScanNodeID nodeID)
		{
			super(nodeID);
		}

		/**
		 * Reads a record from a transaction log.
		 *
		 * @param reader The transaction log reader.
		 *
		 * @return A new scan record containing the log entry data.
		 *
		 * @throws IOException
		 * @throws RecordReadException
		 */
		public static ScanNodeRecord read(TransactionLogReader reader) throws IOException, RecordReadException
		{
			// Read the node info
			ScanNodeID nodeID = readNode(reader);

			// Only the node ID is kept, which is all handleNodeEvent needs for indexing.
			return new ScanNodeRecord(nodeID);
		}
	}

	/**
	 * The slf4j logger.
	 */
	private final static Logger LOGGER = LoggerFactory.getLogger(ScanLogIndexedReader.class);

	/**
	 * The log handler.
	 */
	private ILogHandler m_logHandler = ILogHandler.DEFAULT_HANDLER;

	/**
	 * The input source for a scan log containing multiple node records.
	 */
	private ITransactionLogInputSource m_inputSource;

	/**
	 * The reader for the transaction log records.
	 */
	private TransactionLogReader m_reader;

	/**
	 * The cache for tracking the set of nodes and their associated scan records.
	 */
	private IScanLogIndex m_index;

	/**
	 * The genenric scan event handler.
	 */
	private IScanEventHandler m_scanEventHandler;

	/**
	 * The node event handler for node scan results or endpoint scan results
	 */
	private IScanLogEventHandler m_scanLogHandler;
}
