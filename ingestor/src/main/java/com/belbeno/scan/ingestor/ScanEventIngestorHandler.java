/*
 * Acts as a router between a scan log reader and two downstream receivers. Each event callback
 * forwards its arguments unchanged to exactly one of the two collaborators held in the fields,
 * with no buffering, filtering or reordering, so each collaborator sees its events in the order
 * this handler receives them. A ScanEventHandlingException thrown by a collaborator during an
 * event is not caught and reaches the caller of that callback. The two references are set once in
 * the constructor and shared by every callback, and close releases both together.
 */
package com.belbeno.scan.ingestor;

import com.belbeno.io.resources.AutoCloseables;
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
import com.belbeno.scan.ingestor.normalizer.ScanEventAssetNormalizer;
import com.belbeno.scan.log.handler.IScanEventHandler;
import com.belbeno.scan.log.handler.IScanLogEventHandler;
import com.belbeno.scan.log.handler.ScanEventHandlingException;
import com.belbeno.scan.log.id.ScanEndpointID;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.id.ScanWebApplicationID;
import com.belbeno.scan.log.id.ScanWebPageID;
import com.belbeno.scan.log.nodedata.NodeData;
import com.belbeno.scan.log.record.types.NodeNetworkResponseStatus;

import java.time.Duration;
import java.util.Set;

/**
 * Splits incoming scan log events by scope. Scan-wide events (policy rule counts, duration,
 * complete, pause, stop, fail) go to the IScanEventHandler. Node, endpoint and web events go to
 * the ScanEventAssetNormalizer, which assembles assets.
 */
public class ScanEventIngestorHandler implements IScanLogEventHandler
{
	
	/**
	 * Both collaborators are stored as given with no null check. A null argument only fails when
	 * an event of that kind arrives or on close.
	 */
	public ScanEventIngestorHandler(ScanEventAssetNormalizer scanEventAssetNormalizer, IScanEventHandler scanEventHandler)
	{
		// Only the Object constructor runs here; the class keeps no state beyond the two
		// references assigned below.
		super();
		// Neither field is assigned anywhere else, so every event for the life of this handler
		// reaches these same two objects.
		m_scanEventAssetNormalizer = scanEventAssetNormalizer;
		m_scanEventHandler = scanEventHandler;
	}
	
	/**
	 * Returns the same normalizer instance that receives node and endpoint events, not a copy.
	 */
	public ScanEventAssetNormalizer getIngestor()
	{
		// Code that calls the returned normalizer directly acts on the same state that node and
		// endpoint events build up through this handler.
		return m_scanEventAssetNormalizer;
	}
	
	/**
	 * Scan-level events carry no node id, so they bypass the normalizer and go straight to the
	 * scan event handler.
	 */
	@Override
	public void scanPolicyEnabledRuleCount(String scope, String benchmarkID, String version, String policyID, int ruleCount) throws ScanEventHandlingException
	{
		// All five values are forwarded as given, so a zero or negative ruleCount is neither
		// checked nor adjusted here.
		m_scanEventHandler.scanPolicyEnabledRuleCount(scope, benchmarkID, version, policyID, ruleCount);
	}

	@Override
	public void scanDuration(Duration duration) throws ScanEventHandlingException
	{
		// The Duration object is forwarded as is, with no unit conversion or null check in this
		// class.
		m_scanEventHandler.scanDuration(duration);
	}
	
	@Override
	public void scanComplete() throws ScanEventHandlingException
	{
		// Completion is only reported to the scan event handler. Nothing is closed or flushed
		// here, because releasing the collaborators happens only in close.
		m_scanEventHandler.scanComplete();
	}

	@Override
	public void scanPause(String message) throws ScanEventHandlingException
	{
		// Pausing is only reported to the scan event handler. Asset state held by the normalizer
		// is left as it is.
		m_scanEventHandler.scanPause(message);
	}

	@Override
	public void scanStop(String message) throws ScanEventHandlingException
	{
		m_scanEventHandler.scanStop(message);
	}

	@Override
	public void scanFail(String message) throws ScanEventHandlingException
	{
		// As with pause and stop, the message goes only to the scan event handler, and the
		// normalizer is not told that the scan failed.
		m_scanEventHandler.scanFail(message);
	}

	/**
	 * From here on every event is keyed to a node, endpoint or web application and is passed to
	 * the normalizer unchanged.
	 */
	@Override
	public void nodeStatus(ScanNodeID nodeID, NodeNetworkResponseStatus status) throws ScanEventHandlingException
	{
		// The network response status is handed over without interpretation, so deciding whether a
		// node counts as reachable is left to the normalizer.
		m_scanEventAssetNormalizer.nodeStatus(nodeID, status);
	}

	@Override
	public void nodeStart(ScanNodeID nodeID, long timestamp) throws ScanEventHandlingException
	{
		// The raw long timestamp is forwarded with no unit conversion. It pairs with the
		// finishTime later passed to nodeComplete for the same node id.
		m_scanEventAssetNormalizer.nodeStart(nodeID, timestamp);
	}

	@Override
	public void nodeName(ScanNodeID nodeID, HostName hostName) throws ScanEventHandlingException
	{
		m_scanEventAssetNormalizer.nodeName(nodeID, hostName);
	}

	@Override
	public void nodeAddress(ScanNodeID nodeID, IPAddress address) throws ScanEventHandlingException
	{
		m_scanEventAssetNormalizer.nodeAddress(nodeID, address);
	}

	@Override
	public void nodeAlternateAddress(ScanNodeID nodeID, IPAddress ip, MACAddress mac) throws ScanEventHandlingException
	{
		// The IP and MAC arrive together in one call, so the normalizer receives them as a pair
		// rather than as two separate address events.
		m_scanEventAssetNormalizer.nodeAlternateAddress(nodeID, ip, mac);
	}

	@Override
	public void nodeMAC(ScanNodeID nodeID, MACAddress address) throws ScanEventHandlingException
	{
		m_scanEventAssetNormalizer.nodeMAC(nodeID, address);
	}

	@Override
	public void nodeHostType(ScanNodeID nodeID, Fingerprint<HostType> fingerprint) throws ScanEventHandlingException
	{
		m_scanEventAssetNormalizer.nodeHostType(nodeID, fingerprint);
	}

	@Override
	public void nodeUniqueID(ScanNodeID nodeID, UniqueID uniqueID) throws ScanEventHandlingException
	{
		m_scanEventAssetNormalizer.nodeUniqueID(nodeID, uniqueID);
	}

	@Override
	public void nodeOperatingSystemFingerprint(ScanNodeID nodeID, Fingerprint<OperatingSystem> fingerprint) throws ScanEventHandlingException
	{
		// Operating system fingerprints reported for a node and the one marked as chosen go to
		// separate normalizer methods, so this routing keeps the two apart.
		m_scanEventAssetNormalizer.nodeOperatingSystemFingerprint(nodeID, fingerprint);
	}

	@Override
	public void nodeChosenOSFingerprint(ScanNodeID nodeID, Fingerprint<OperatingSystem> fingerprint) throws ScanEventHandlingException
	{
		m_scanEventAssetNormalizer.nodeChosenOSFingerprint(nodeID, fingerprint);
	}
	
	@Override
	public void nodeSoftwareFingerprint(ScanNodeID nodeID, Fingerprint<Software> fingerprint) throws ScanEventHandlingException
	{
		m_scanEventAssetNormalizer.nodeSoftwareFingerprint(nodeID, fingerprint);
	}	

	/**
	 * Keyed by an endpoint id rather than a node id. Later endpoint events use the same
	 * ScanEndpointID to refer to this endpoint.
	 */
	@Override
	public void nodeEndpoint(ScanEndpointID endpointID, Endpoint endpoint) throws ScanEventHandlingException
	{
		m_scanEventAssetNormalizer.nodeEndpoint(endpointID, endpoint);
	}

	@Override
	public void nodeUser(ScanNodeID nodeID, User user) throws ScanEventHandlingException
	{
		m_scanEventAssetNormalizer.nodeUser(nodeID, user);
	}

	@Override
	public void nodeUserGroup(ScanNodeID nodeID, UserGroup group) throws ScanEventHandlingException
	{
		m_scanEventAssetNormalizer.nodeUserGroup(nodeID, group);
	}
	
	@Override
	public void nodeFile(ScanNodeID nodeID, File file) throws ScanEventHandlingException
	{
		// Ordinary files and ARF result files share the File type but go to different normalizer
		// methods, so which callback the reader invokes decides how a file is treated.
		m_scanEventAssetNormalizer.nodeFile(nodeID, file);
	}

	@Override
	public void nodeDatabase(ScanNodeID nodeID, Database database) throws ScanEventHandlingException
	{
		m_scanEventAssetNormalizer.nodeDatabase(nodeID, database);
	}

	@Override
	public void nodeData(ScanNodeID nodeID, NodeData data) throws ScanEventHandlingException
	{
		m_scanEventAssetNormalizer.nodeData(nodeID, data);
	}

	@Override
	public void nodeVulnerabilityCheckResult(ScanNodeID nodeID, VulnerabilityCheckResult checkResult) throws ScanEventHandlingException
	{
		m_scanEventAssetNormalizer.nodeVulnerabilityCheckResult(nodeID, checkResult);
	}

	@Override
	public void nodePolicyCheckResult(ScanNodeID nodeID, PolicyRuleCheckResult checkResult) throws ScanEventHandlingException
	{
		m_scanEventAssetNormalizer.nodePolicyCheckResult(nodeID, checkResult);
	}

	@Override
	public void nodeCPE(ScanNodeID nodeID, String cpe) throws ScanEventHandlingException
	{
		// The CPE is passed as a raw String with no parsing or validation at this layer.
		m_scanEventAssetNormalizer.nodeCPE(nodeID, cpe);
	}

	@Override
	public void nodeARFResult(ScanNodeID nodeID, File arfFile) throws ScanEventHandlingException
	{
		// ARF results are routed by node id like other node data, separately from nodeFile.
		m_scanEventAssetNormalizer.nodeARFResult(nodeID, arfFile);
	}
	
	@Override
	public void nodeLegacyPolicyEvaluation(ScanNodeID nodeID, LegacyPolicyEvaluation evaluation) throws ScanEventHandlingException
	{
		m_scanEventAssetNormalizer.nodeLegacyPolicyEvaluation(nodeID, evaluation);
	}

	@Override
	public void endpointFingerprint(ScanEndpointID endpointID, Fingerprint<Service> fingerprint) throws ScanEventHandlingException
	{
		m_scanEventAssetNormalizer.endpointFingerprint(endpointID, fingerprint);
	}

	@Override
	public void endpointConfiguration(ScanEndpointID endpointID, Set<Attribute> configurations) throws ScanEventHandlingException
	{
		// The Set is passed by reference rather than copied, so the normalizer receives the same
		// collection object the caller supplied.
		m_scanEventAssetNormalizer.endpointConfiguration(endpointID, configurations);
	}

	@Override
	public void endpointUser(ScanEndpointID endpointID, User user) throws ScanEventHandlingException
	{
		m_scanEventAssetNormalizer.endpointUser(endpointID, user);
	}

	@Override
	public void endpointUserGroup(ScanEndpointID endpointID, UserGroup group) throws ScanEventHandlingException
	{
		m_scanEventAssetNormalizer.endpointUserGroup(endpointID, group);
	}

	@Override
	public void endpointDatabase(ScanEndpointID endpointID, Database database) throws ScanEventHandlingException
	{
		m_scanEventAssetNormalizer.endpointDatabase(endpointID, database);
	}

	@Override
	public void endpointVulnerabilityCheckResult(ScanEndpointID endpointID, VulnerabilityCheckResult checkResult) throws ScanEventHandlingException
	{
		m_scanEventAssetNormalizer.endpointVulnerabilityCheckResult(endpointID, checkResult);
	}
	
	@Override
	public void endpointPolicyCheckResult(ScanEndpointID endpointID, PolicyRuleCheckResult checkResult) throws ScanEventHandlingException
	{
		m_scanEventAssetNormalizer.endpointPolicyCheckResult(endpointID, checkResult);
	}
	

	@Override
	public void endpointWebApplication(ScanEndpointID endpointID, ScanWebApplicationID webApplicationID, WebApplication webApplication) throws ScanEventHandlingException
	{
		// This call carries both the endpoint id and the web application id, and it is the only
		// routed event that pairs the two. Pages reported through endpointWebPage carry only the
		// web application id.
		m_scanEventAssetNormalizer.endpointWebApplication(endpointID, webApplicationID,  webApplication);
	}

	/**
	 * Keyed by the web application id, not the endpoint id, so pages attach to an application
	 * reported through endpointWebApplication.
	 */
	@Override
	public void endpointWebPage(ScanWebApplicationID webID, ScanWebPageID pageID, WebPage webPage) throws ScanEventHandlingException
	{
		m_scanEventAssetNormalizer.endpointWebPage(webID, pageID, webPage);
	}

	@Override
	public void endpointCredentialStatus(ScanEndpointID endpointID, CredentialStatus credentialStatusResult) throws ScanEventHandlingException
	{
		// The credential status is keyed by endpoint rather than by node, so results for different
		// endpoints of one host stay separate.
		m_scanEventAssetNormalizer.endpointCredentialStatus(endpointID, credentialStatusResult);
	}
	
	/**
	 * Passes the finish time and final status for the node to the normalizer.
	 */
	@Override
	public void nodeComplete(ScanNodeID nodeID, long finishTime, AssetAssessmentStatus status)
			throws ScanEventHandlingException
	{
		// Unlike nodeStart, this call also carries an assessment status, and it is forwarded
		// together with the finish time in a single call.
		m_scanEventAssetNormalizer.nodeComplete(nodeID, finishTime, status);
	}

	@Override
	public void close() throws ScanEventHandlingException
	{
		// The scan event handler is passed to AutoCloseables.close ahead of the normalizer. This
		// is the only method that releases either collaborator.
		try
		{
			// Closes the scan event handler and the normalizer together, since this handler owns
			// both.
			AutoCloseables.close(m_scanEventHandler, m_scanEventAssetNormalizer);
		}
		catch(Exception e)
		{
			// Any exception from closing, checked or unchecked, is wrapped so callers only deal
			// with ScanEventHandlingException.
			throw new ScanEventHandlingException(e);
		}
	}
	
	// Attributes
	private ScanEventAssetNormalizer m_scanEventAssetNormalizer;
	/**
	 * Receives only scan-wide events and is otherwise used only by close.
	 */
	private IScanEventHandler m_scanEventHandler;
}
