package com.belbeno.scan.log;

import com.belbeno.contracts.Contracts;
import com.belbeno.model.asset.Database;
import com.belbeno.model.asset.Endpoint;
import com.belbeno.model.asset.File;
import com.belbeno.model.asset.Fingerprint;
import com.belbeno.model.asset.OperatingSystem;
import com.belbeno.model.asset.Service;
import com.belbeno.model.asset.Software;
import com.belbeno.model.asset.User;
import com.belbeno.model.asset.UserGroup;
import com.belbeno.model.asset.WebApplication;
import com.belbeno.model.asset.WebPage;
import com.belbeno.model.asset.assessment.policy.PolicyRuleCheckResult;
import com.belbeno.model.asset.assessment.policy.legacy.LegacyPolicyEvaluation;
import com.belbeno.model.asset.assessment.type.AssetAssessmentStatus;
import com.belbeno.model.asset.assessment.type.CredentialStatus;
import com.belbeno.model.asset.assessment.vulnerability.VulnerabilityCheckResult;
import com.belbeno.model.asset.types.Attribute;
import com.belbeno.model.asset.types.HostName;
import com.belbeno.model.asset.types.HostType;
import com.belbeno.model.asset.types.IPAddress;
import com.belbeno.model.asset.types.MACAddress;
import com.belbeno.model.asset.types.UniqueID;
import com.belbeno.scan.log.handler.ScanEventHandlingException;
import com.belbeno.scan.log.id.ScanEndpointID;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.id.ScanWebApplicationID;
import com.belbeno.scan.log.id.ScanWebPageID;
import com.belbeno.scan.log.nodedata.NodeData;
import com.belbeno.scan.log.nodedata.NodeDataScanLogService;
import com.belbeno.scan.log.record.EndpointWebPageRecord;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.ScanDurationRecord;
import com.belbeno.scan.log.record.ScanPolicyEnabledRuleCountRecord;
import com.belbeno.scan.log.record.ScanStatusRecord;
import com.belbeno.scan.log.record.endpoint.EndpointConfigurationRecord;
import com.belbeno.scan.log.record.endpoint.EndpointCredentialStatusRecord;
import com.belbeno.scan.log.record.endpoint.EndpointDatabaseRecord;
import com.belbeno.scan.log.record.endpoint.EndpointPolicyCheckResultRecord;
import com.belbeno.scan.log.record.endpoint.EndpointServiceFingerprintRecord;
import com.belbeno.scan.log.record.endpoint.EndpointUserGroupRecord;
import com.belbeno.scan.log.record.endpoint.EndpointUserRecord;
import com.belbeno.scan.log.record.endpoint.EndpointVulnerabilityCheckResultRecord;
import com.belbeno.scan.log.record.endpoint.EndpointWebApplicationRecord;
import com.belbeno.scan.log.record.endpoint.NodeEndpointRecord;
import com.belbeno.scan.log.record.node.NodeARFResultRecord;
import com.belbeno.scan.log.record.node.NodeAddressRecord;
import com.belbeno.scan.log.record.node.NodeAlternateAddressRecord;
import com.belbeno.scan.log.record.node.NodeCPERecord;
import com.belbeno.scan.log.record.node.NodeChosenOSRecord;
import com.belbeno.scan.log.record.node.NodeCompleteRecord;
import com.belbeno.scan.log.record.node.NodeDatabaseRecord;
import com.belbeno.scan.log.record.node.NodeFileRecord;
import com.belbeno.scan.log.record.node.NodeHostTypeRecord;
import com.belbeno.scan.log.record.node.NodeLegacyPolicyEvaluationRecord;
import com.belbeno.scan.log.record.node.NodeMACAddressRecord;
import com.belbeno.scan.log.record.node.NodeNameRecord;
import com.belbeno.scan.log.record.node.NodeOperatingSystemRecord;
import com.belbeno.scan.log.record.node.NodePolicyCheckResultRecord;
import com.belbeno.scan.log.record.node.NodeSoftwareRecord;
import com.belbeno.scan.log.record.node.NodeStartRecord;
import com.belbeno.scan.log.record.node.NodeStatusRecord;
import com.belbeno.scan.log.record.node.NodeUniqueIDRecord;
import com.belbeno.scan.log.record.node.NodeUserGroupRecord;
import com.belbeno.scan.log.record.node.NodeUserRecord;
import com.belbeno.scan.log.record.node.NodeVulnerabilityCheckResultRecord;
import com.belbeno.scan.log.record.types.NodeNetworkResponseStatus;
import com.belbeno.scan.log.record.types.ScanStatus;
import com.belbeno.scan.log.xlog.TransactionLogWriter;
import com.belbeno.scan.log.xlog.source.ITransactionLogOutputSource;

import java.io.IOException;
import java.time.Duration;
import java.util.Set;

/**
 * Turns each scan event into one record appended to a transaction log. Every public method is
 * synchronized on this instance, so two events sent through this class are never written at the
 * same time. Checked write failures (IOException, RecordWriteException) come back as
 * ScanEventHandlingException. Unchecked exceptions, such as a NullPointerException from a null
 * argument that is read here, are not wrapped.
 */
public class ScanLogWriter implements IScanLogWriter
{
	/**
	 * Uses the writer as given and keeps every vulnerability check result, including
	 * non-vulnerable ones.
	 */
	public ScanLogWriter (TransactionLogWriter writer)
	{
		this(writer, false);
	}

	/**
	 * Builds a new TransactionLogWriter over the source. An IOException from opening it reaches
	 * the caller directly instead of being wrapped.
	 */
	public ScanLogWriter (ITransactionLogOutputSource source)
		throws IOException
	{
		this(source, false);
	}

	/**
	 * The other constructors end up here, so this is the only place m_writer is assigned during
	 * construction.
	 */
	public ScanLogWriter (TransactionLogWriter writer, boolean invulnerableDisabled)
	{
		m_writer = Contracts.nonNullValue(writer, "transaction log writer");
		// When true, both vulnerability check result methods drop results whose status is not
		// vulnerable. The default is false.
		m_invulnerableDisabled = invulnerableDisabled;
	}

	public ScanLogWriter (ITransactionLogOutputSource source, boolean invulnerableDisabled)
		throws IOException
	{
		// This chained call stores false in the flag, so the flag has to be assigned again after
		// it returns. Moving the assignment above the call is not legal Java, and leaving it out
		// would quietly keep non-vulnerable results.
		this(new TransactionLogWriter(source));
		m_invulnerableDisabled = invulnerableDisabled;
	}

	/**
	 * Closes this scan log session.
	 */
	@Override
	public synchronized void close ()
		throws ScanEventHandlingException
	{
		// Closing is synchronized like the writes, so it cannot run while a record from this class
		// is half written. Its IOException is wrapped without the "Could not handle record."
		// message, which tells a close failure apart from a record failure.
		try
		{
			m_writer.close();
		}
		catch (IOException e)
		{
			throw new ScanEventHandlingException(e);
		}
	}

	/**
	 * This should be called whenever the scan duration is logged.
	 * @param duration
	 * 		The scan duration.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void scanDuration (Duration duration)
		throws ScanEventHandlingException
	{
		try
		{
			ScanDurationRecord.write(m_writer, duration);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * This should be called whenever the scan process is successfully completed.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void scanComplete ()
		throws ScanEventHandlingException
	{
		try
		{
			// The same status record type carries all four scan outcomes. Its text slot holds the
			// user name for pause and stop, the error message for failure, and null for success.
			ScanStatusRecord.write(m_writer, ScanStatus.SUCCESS, null);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * This should be called whenever the scan process has been paused.
	 * @param pausedBy
	 * 		The name of the user who paused the scan.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void scanPause (String pausedBy)
		throws ScanEventHandlingException
	{
		try
		{
			ScanStatusRecord.write(m_writer, ScanStatus.PAUSED, pausedBy);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * This should be called whenever the scan process has been stopped by an user.
	 * @param stoppedBy
	 * 		The name of the user who stopped the scan.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void scanStop (String stoppedBy)
		throws ScanEventHandlingException
	{
		try
		{
			ScanStatusRecord.write(m_writer, ScanStatus.STOPPED, stoppedBy);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * This should be called whenever the scan process has encountered a failure.
	 * @param errorMsg
	 * 		A message describing the error that was encountered.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void scanFail (String errorMsg)
		throws ScanEventHandlingException
	{
		try
		{
			ScanStatusRecord.write(m_writer, ScanStatus.ERROR, errorMsg);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * This should be called whenever a node has been identified as alive or dead.
	 *
	 * @param nodeID
	 * 		The ID of the node.
	 * @param status
	 * 		The status of the node.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void nodeStatus (ScanNodeID nodeID, NodeNetworkResponseStatus status)
		throws ScanEventHandlingException
	{
		// dead and unknown statuses are not recorded here
		if(status != NodeNetworkResponseStatus.DEAD && status != NodeNetworkResponseStatus.UNKNOWN) {
			// Only statuses other than DEAD and UNKNOWN get this far. A null status passes both
			// checks and is handed to the record writer unchanged.
			try {
				NodeStatusRecord.write(m_writer, nodeID, status);
			} catch (IOException | RecordWriteException e) {
				handleRecordEventHandlingException(e);
			}
		}
	}

	/**
	 * This should be called whenever a node has started being scanned.
	 *
	 * @param nodeID
	 * 		The ID of the node being scanned.
	 * @param timestamp
	 * 		The time that scanning of the node began.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void nodeStart (ScanNodeID nodeID, long timestamp)
		throws ScanEventHandlingException
	{
		try
		{
			NodeStartRecord.write(m_writer, nodeID, timestamp);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * This must be called whenever a node has finished being scanned.
	 *
	 * @param nodeID
	 * 		The ID of the node being scanned.
	 * @param finishTime
	 * 		The time that scanning of the node completed.
	 * @param status
	 *            An indicator of the success or failure of the node risk assessment.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void nodeComplete (ScanNodeID nodeID, long finishTime, AssetAssessmentStatus status)
		throws ScanEventHandlingException
	{
		try
		{
			NodeCompleteRecord.write(m_writer, nodeID, finishTime, status);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * This should be called whenever an operating system fingerprint has been identified for a
	 * node.
	 *
	 * @param nodeID
	 * 		The ID of the node.
	 * @param fingerprint
	 * 		The fingerprint for the node.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void nodeOperatingSystemFingerprint (ScanNodeID nodeID, Fingerprint<OperatingSystem> fingerprint)
		throws ScanEventHandlingException
	{
		try
		{
			NodeOperatingSystemRecord.write(m_writer, nodeID, fingerprint);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * This should be called whenever the chosen operating system has been identified for a
	 * node.
	 *
	 * @param nodeID
	 * 		The ID of the node.
	 * @param fingerprint
	 * 		The fingerprint for the node.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void nodeChosenOSFingerprint (ScanNodeID nodeID, Fingerprint<OperatingSystem> fingerprint)
		throws ScanEventHandlingException
	{
		try
		{
			NodeChosenOSRecord.write(m_writer, nodeID, fingerprint);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * This should be called whenever a software has been identified for a node.
	 *
	 * @param nodeID
	 * 		The ID of the node.
	 * @param fingerprint
	 * 		The software fingerprint for the node.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void nodeSoftwareFingerprint (ScanNodeID nodeID, Fingerprint<Software> fingerprint)
		throws ScanEventHandlingException
	{
		try
		{
			NodeSoftwareRecord.write(m_writer, nodeID, fingerprint);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * This should be called whenever a MAC address has been identified for a node.
	 *
	 * @param nodeID
	 * 		The ID of the node.
	 * @param address
	 * 		The MAC address for the node.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void nodeMAC (ScanNodeID nodeID, MACAddress address)
		throws ScanEventHandlingException
	{
		try
		{
			NodeMACAddressRecord.write(m_writer, nodeID, address);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * This should be called whenever an IP address has been identified for a node.
	 *
	 * @param nodeID
	 * 		The ID of the node.
	 * @param address
	 * 		The IP address for the node.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void nodeAddress (ScanNodeID nodeID, IPAddress address)
		throws ScanEventHandlingException
	{
		try
		{
			NodeAddressRecord.write(m_writer, nodeID, address);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * This can be called whenever an alternative MAC address and IP address pair has been
	 * identified for a node. Nothing is recorded when no IP address is given.
	 *
	 * @param nodeID
	 * 		The ID of the node.
	 * @param ip
	 * 		The alternative IP address for the node.
	 * @param mac
	 * 		The alternative MAC address for the node.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void nodeAlternateAddress (ScanNodeID nodeID, IPAddress ip, MACAddress mac)
		throws ScanEventHandlingException
	{
		// A missing IP address ends the call silently, with no record and no exception. A null MAC
		// address does not stop the write and is passed through as given.
		if (ip == null) {
			return;
		}
		try
		{
			NodeAlternateAddressRecord.write(m_writer, nodeID, ip, mac);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * This should be called whenever an host name has been identified for a node.
	 *
	 * @param nodeID
	 * 		The ID of the node.
	 * @param hostName
	 * 		The host name for the node.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void nodeName (ScanNodeID nodeID, HostName hostName)
		throws ScanEventHandlingException
	{
		try
		{
			NodeNameRecord.write(m_writer, nodeID, hostName);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * This should be called whenever a service fingerprint has been identified for an endpoint
	 * on a node.
	 *
	 * @param endpointID
	 * 		The ID of the endpoint.
	 * @param fingerprint
	 * 		The fingerprint for the endpoint.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void endpointFingerprint (ScanEndpointID endpointID, Fingerprint<Service> fingerprint)
		throws ScanEventHandlingException
	{
		try
		{
			EndpointServiceFingerprintRecord.write(m_writer, endpointID, fingerprint);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * This should be called whenever one or many configurations have been identified for an
	 * endpoint on a node.
	 *
	 * @param endpointID
	 * 		The ID of the endpoint.
	 * @param configurations
	 * 		The configurations for the endpoint.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void endpointConfiguration (ScanEndpointID endpointID, Set<Attribute> configurations)
		throws ScanEventHandlingException
	{
		// An empty set writes nothing, so the log never holds an empty configuration record. A
		// null set throws NullPointerException here, before the try, and it is not wrapped.
		if (!configurations.isEmpty())
		{
			try
			{
				EndpointConfigurationRecord.write(m_writer, endpointID, configurations);
			}
			catch (IOException | RecordWriteException e)
			{
				handleRecordEventHandlingException(e);
			}
		}
	}

	/**
	 * This should be called whenever one informational user has been identified for an
	 * endpoint on a node.
	 *
	 * @param endpointID
	 * 		The ID of the endpoint.
	 * @param user
	 * 		The user found for the endpoint.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void endpointUser(ScanEndpointID endpointID, User user)
		throws ScanEventHandlingException
	{
		try
		{
			EndpointUserRecord.write(m_writer, endpointID, user);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * This should be called whenever additional data has been collected for a node.
	 *
	 * @param nodeID
	 * 		The ID of the node.
	 * @param data
	 * 		The data that was collected for the node.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void nodeData (ScanNodeID nodeID, NodeData data)
		throws ScanEventHandlingException
	{
		try
		{
			NodeDataScanLogService.write(m_writer, nodeID, data);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * This should be called whenever an endpoint is found.
	 *
	 * @param endpointID
	 * 		The ID of the endpoint to associate with the node and its other data.
	 * @param endpoint
	 * 		The endpoint that was found for the node.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void nodeEndpoint (ScanEndpointID endpointID, Endpoint endpoint)
		throws ScanEventHandlingException
	{
		try
		{
			NodeEndpointRecord.write(m_writer, endpointID, endpoint);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * This should be called whenever a local group is found on the endpoint.
	 *
	 * @param endpointID
	 * 		The ID of the endpoint to associate with the node and its other data.
	 * @param group
	 *      The user group found on the endpoint.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void endpointUserGroup (ScanEndpointID endpointID, UserGroup group)
		throws ScanEventHandlingException
	{
		try
		{
			EndpointUserGroupRecord.write(m_writer, endpointID, group);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * Handles scan events for an endpoint database.
	 *
	 * @param endpointID
	 * 		The ID of the endpoint to associate with the database.
	 * @param database
	 * 		The database found on the endpoint.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void endpointDatabase(ScanEndpointID endpointID, Database database)
		throws ScanEventHandlingException
	{
		try
		{
			EndpointDatabaseRecord.write(m_writer, endpointID, database);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * This should be called whenever credentials have been checked for an endpoint.
	 *
	 * @param endpointID
	 * 		The ID of the endpoint.
	 * @param credentialStatus
	 * 		The credentials status for the endpoint.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void endpointCredentialStatus (ScanEndpointID endpointID, CredentialStatus credentialStatus)
		throws ScanEventHandlingException
	{
		try
		{
			EndpointCredentialStatusRecord.write(m_writer, endpointID, credentialStatus);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * This should be called whenever an endpoint vulnerability check result has been identified
	 * for an endpoint.
	 *
	 * @param endpointID
	 * 		The ID of the endpoint.
	 * @param checkResult
	 * 		The result of a vulnerability check for an endpoint.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void endpointVulnerabilityCheckResult (ScanEndpointID endpointID,
		VulnerabilityCheckResult checkResult)
		throws ScanEventHandlingException
	{
		// The filter sits inside the try, but only the two checked exceptions are caught. With the
		// flag set, a null checkResult or status throws NullPointerException unwrapped. With the
		// flag clear, the status is never read and the result goes straight to the record writer.
		try
		{
			// if invulnerable disabled, don't save non-vulnerable check data!
			if (!m_invulnerableDisabled || checkResult.getStatus().isVulnerable())
			{
				// Reached for every result when the flag is clear, and only for vulnerable results
				// when it is set.
				EndpointVulnerabilityCheckResultRecord.write(m_writer, endpointID, checkResult);
			}
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * This should be called whenever additional information about a web application on a
	 * certain endpoint is available.
	 *
	 * @param endpointID
	 * 		The ID of the endpoint to associate with the web application.
	 * @param webID
	 * 		The ID of the web application to associate with the page for other data processing.
	 * @param webApplication
	 * 		The web application info that was found for the endpoint.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void endpointWebApplication (ScanEndpointID endpointID, ScanWebApplicationID webID,
		WebApplication webApplication)
		throws ScanEventHandlingException
	{
		try
		{
			EndpointWebApplicationRecord.write(m_writer, endpointID, webID, webApplication);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * This should be called whenever additional information about a web page on a
	 * certain web application is available.
	 *
	 * @param webID
	 * 		The ID of the web application to associate with the page for other data processing.
	 * @param pageID
	 * 		The ID of the web page to associate with other data processing.
	 * @param webPage
	 * 		The web page info that was found for the web application.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void endpointWebPage(ScanWebApplicationID webID, ScanWebPageID pageID, WebPage webPage)
		throws ScanEventHandlingException
	{
		try
		{
			EndpointWebPageRecord.write(m_writer, webID, pageID, webPage);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * This should be called whenever an user has been identified for a node.
	 *
	 * @param nodeID
	 * 		The ID of the node.
	 * @param user
	 * 		The user found for the node.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void nodeUser (ScanNodeID nodeID, User user)
		throws ScanEventHandlingException
	{
		try
		{
			NodeUserRecord.write(m_writer, nodeID, user);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * This should be called whenever an host type has been identified for a node.
	 *
	 * @param nodeID
	 * 		The ID of the node.
	 * @param fingerprint
	 * 		The host fingerprint for the node.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void nodeHostType (ScanNodeID nodeID, Fingerprint<HostType> fingerprint)
		throws ScanEventHandlingException
	{
		try
		{
			NodeHostTypeRecord.write(m_writer, nodeID, fingerprint);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * This should be called whenever a unique ID has been identified for a node.
	 *
	 * @param nodeID
	 * 		The ID of the node.
	 * @param uniqueID
	 * 		The unique ID for the node.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void nodeUniqueID (ScanNodeID nodeID, UniqueID uniqueID)
		throws ScanEventHandlingException
	{
		try
		{
			NodeUniqueIDRecord.write(m_writer, nodeID, uniqueID);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * This should be called whenever a local user group is found on the system.
	 *
	 * @param nodeID
	 * 		The ID of the node to associate with the node and its other data.
	 * @param group
	 *      The user group found on the node.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void nodeUserGroup (ScanNodeID nodeID, UserGroup group)
		throws ScanEventHandlingException
	{
		try
		{
			NodeUserGroupRecord.write(m_writer, nodeID, group);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * Handles scan events for a node file.
	 *
	 * @param nodeID
	 * 		The ID of the node to associate with the file.
	 * @param file
	 *      The file found on the node.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void nodeFile (ScanNodeID nodeID, File file)
		throws ScanEventHandlingException
	{
		try
		{
			NodeFileRecord.write(m_writer, nodeID, file);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * Handles scan events for a node file that was saved; it is written as a regular node file.
	 *
	 * @param nodeID
	 * 		The ID of the node to associate with the file.
	 * @param file
	 *      The file found on the node.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	public synchronized void savedNodeFile (ScanNodeID nodeID, File file)
		throws ScanEventHandlingException
	{
		try
		{
			// Writes exactly the same record as nodeFile, so the log cannot tell a saved file from
			// one that was only found.
			NodeFileRecord.write(m_writer, nodeID, file);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * Handles scan events for a database.
	 *
	 * @param nodeID
	 * 		The ID of the node to associate with the database.
	 * @param database
	 * 		The database found on the node.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void nodeDatabase (ScanNodeID nodeID, Database database)
		throws ScanEventHandlingException
	{
		try
		{
			NodeDatabaseRecord.write(m_writer, nodeID, database);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * This should be called whenever an node vulnerability check result has been identified for
	 * a node.
	 *
	 * @param nodeID
	 * 		The ID of the node.
	 * @param checkResult
	 * 		The result of a vulnerability check for a node.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void nodeVulnerabilityCheckResult (ScanNodeID nodeID,
		VulnerabilityCheckResult checkResult)
		throws ScanEventHandlingException
	{
		// Same filter as the endpoint variant, with the same rule. With the flag set, getStatus is
		// called and a null result throws NullPointerException, which is not caught. With the flag
		// clear, every result is written.
		try
		{
			// if invulnerable disabled, don't save non-vulnerable check data!
			if (!m_invulnerableDisabled || checkResult.getStatus().isVulnerable())
			{
				NodeVulnerabilityCheckResultRecord.write(m_writer, nodeID, checkResult);
			}
		}
		catch (IOException | RecordWriteException e)
		{
				handleRecordEventHandlingException(e);
		}
	}

	/**
	 * This should be called whenever the enabled rule count for a policy is determined.
	 *
	 * @param scope
	 * 		The scope of the policy.
	 * @param benchmarkID
	 * 		The benchmark ID of the policy.
	 * @param version
	 * 		The version of the policy.
	 * @param policyID
	 * 		The policy which contains the rules.
	 * @param ruleCount
	 * 		The number of enabled rules.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void scanPolicyEnabledRuleCount (String scope, String benchmarkID, String version,
		String policyID, int ruleCount)
		throws ScanEventHandlingException
	{
		try
		{
			ScanPolicyEnabledRuleCountRecord.write(m_writer, scope, benchmarkID, version, policyID, ruleCount);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * This should be called whenever a policy rule check result has been identified for a node.
	 *
	 * @param nodeID
	 * 		The ID of the node.
	 * @param checkResult
	 * 		The result of a policy rule check for a single rule on a node.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void nodePolicyCheckResult (ScanNodeID nodeID, PolicyRuleCheckResult checkResult)
		throws ScanEventHandlingException
	{
		try
		{
			NodePolicyCheckResultRecord.write(m_writer, nodeID, checkResult);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * This should be called whenever an endpoint policy rule check result has been identified for
	 * an endpoint.
	 *
	 * @param endpointID
	 * 		The ID of the endpoint.
	 * @param checkResult
	 * 		The result of a policy rule check for an endpoint.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void endpointPolicyCheckResult (ScanEndpointID endpointID,
		PolicyRuleCheckResult checkResult)
		throws ScanEventHandlingException
	{
		try
		{
			EndpointPolicyCheckResultRecord.write(m_writer, endpointID, checkResult);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * This should be called whenever a legacy node policy evaluation has finished for a node.
	 *
	 * @param nodeID
	 * 		The ID of the node.
	 * @param evaluation
	 * 		The result of a policy evaluation for a node.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void nodeLegacyPolicyEvaluation (ScanNodeID nodeID, LegacyPolicyEvaluation evaluation)
		throws ScanEventHandlingException
	{
		try
		{
			NodeLegacyPolicyEvaluationRecord.write(m_writer, nodeID, evaluation);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * This should be called whenever an ARF scan has finished.
	 *
	 * @param nodeID
	 * 		The Node that the result is for.
	 * @param arfResultFile
	 * 		The ARF scan result file.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void nodeARFResult(ScanNodeID nodeID, File arfResultFile)
		throws ScanEventHandlingException
	{
		try
		{
			NodeARFResultRecord.write(m_writer, nodeID, arfResultFile);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * Handles scan events for a node's identified CPE string.
	 *
	 * @param nodeID
	 * 		The ID of the node being scanned.
	 * @param cpe
	 * 		A node's CPE string.
	 * @throws ScanEventHandlingException
	 * 		If a problem is encountered when handling this event.
	 */
	@Override
	public synchronized void nodeCPE (ScanNodeID nodeID, String cpe)
		throws ScanEventHandlingException
	{
		try
		{
			NodeCPERecord.write(m_writer, nodeID, cpe);
		}
		catch (IOException | RecordWriteException e)
		{
			handleRecordEventHandlingException(e);
		}
	}

	/**
	 * Always throws. Each caller invokes it as the last statement of its catch block, so the throw
	 * ends the event method. If this ever returned normally, every write failure would be lost
	 * without notice.
	 */
	private void handleRecordEventHandlingException (Exception e)
		throws ScanEventHandlingException
	{
		// The original IOException or RecordWriteException stays attached as the cause, so its
		// details remain available to whoever catches this.
		throw new ScanEventHandlingException("Could not handle record.", e);
	}

	/**
	 * Protected and not final, so subclasses can reach or replace it. Writes made through it
	 * outside this class's synchronized methods do not hold this instance's lock.
	 */
	protected TransactionLogWriter m_writer;

	/**
	 * The initializer runs before any constructor body. The assignments in the two-argument
	 * constructors therefore override it, and the one-argument constructors leave it false.
	 */
	protected boolean m_invulnerableDisabled = false;
}
