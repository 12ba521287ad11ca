/*
 * Implements IScanLogEventHandler by accepting each scan, node, endpoint and web-application event
 * and discarding it. The class has no fields, so no state links one callback to another, and calls
 * may come in any order, any number of times or not at all. For example, nodeComplete before
 * nodeStart leaves nothing inconsistent. An instance can stand in wherever the interface is
 * required and the events need no handling.
 */
package com.belbeno.scan.log.handler.impl;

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
 * Event handler implementation that does absolutely nothing.
 */
public class NoOpScanEventHandler implements IScanLogEventHandler
{
	/**
	 * Every callback accepts any argument, null included, and returns without throwing; the throws
	 * clause exists only to match the interface.
	 */
	@Override
	public void scanDuration(Duration duration) throws ScanEventHandlingException
	{
	}

	/**
	 * Completion ends no session and flushes nothing, so node or endpoint events arriving
	 * afterwards are still accepted.
	 */
	@Override
	public void scanComplete() throws ScanEventHandlingException
	{
	}

	/**
	 * The pausing party is not recorded, so there is no paused state for later events to be
	 * checked against.
	 */
	@Override
	public void scanPause(String pausedBy) throws ScanEventHandlingException
	{
	}

	/**
	 * A stop marks no terminal state; later callbacks, scanComplete included, still return
	 * normally.
	 */
	@Override
	public void scanStop(String stoppedBy) throws ScanEventHandlingException
	{
	}

	/**
	 * The error message is discarded, not logged, so a failed scan leaves no trace through this
	 * handler.
	 */
	@Override
	public void scanFail(String errorMsg) throws ScanEventHandlingException
	{
	}

	/**
	 * Fingerprints are dropped uninspected, so none of their contents, nulls or duplicates affect
	 * this handler.
	 */
	@Override
	public void nodeHostType(ScanNodeID nodeID, Fingerprint<HostType> fingerprint) throws ScanEventHandlingException
	{
	}

	/**
	 * Statuses are not stored, so repeated reports for one node are neither compared nor merged.
	 */
	@Override
	public void nodeStatus(ScanNodeID nodeID, NodeNetworkResponseStatus status) throws ScanEventHandlingException
	{
	}

	/**
	 * Unique IDs are not indexed, so two nodes reporting the same ID are not detected.
	 */
	@Override
	public void nodeUniqueID(ScanNodeID nodeID, UniqueID uniqueID) throws ScanEventHandlingException
	{
	}

	/**
	 * No start time is kept, so nodeComplete computes no elapsed time from this timestamp.
	 */
	@Override
	public void nodeStart(ScanNodeID nodeID, long timestamp) throws ScanEventHandlingException
	{
	}

	/**
	 * finishTime is never converted, so any long is accepted, zero or negative included.
	 */
	@Override
	public void nodeComplete(ScanNodeID nodeID, long finishTime, AssetAssessmentStatus status) throws ScanEventHandlingException
	{
	}

	/**
	 * Candidate OS fingerprints are not collected, so nothing checks that the one passed to
	 * nodeChosenOSFingerprint was among them.
	 */
	@Override
	public void nodeOperatingSystemFingerprint(ScanNodeID nodeID, Fingerprint<OperatingSystem> fingerprint) throws ScanEventHandlingException
	{
	}

	/**
	 * Choosing again for the same node replaces nothing, since no earlier choice was stored.
	 */
	@Override
	public void nodeChosenOSFingerprint(ScanNodeID nodeID, Fingerprint<OperatingSystem> fingerprint) throws ScanEventHandlingException
	{
	}

	@Override
	public void nodeSoftwareFingerprint(ScanNodeID nodeID, Fingerprint<Software> fingerprint) throws ScanEventHandlingException
	{
	}

	/**
	 * Several host names for one node are neither merged nor deduplicated.
	 */
	@Override
	public void nodeName(ScanNodeID scanNodeID, HostName hostName) throws ScanEventHandlingException
	{
	}

	@Override
	public void nodeMAC(ScanNodeID nodeID, MACAddress address) throws ScanEventHandlingException
	{
	}

	@Override
	public void nodeAddress(ScanNodeID nodeID, IPAddress address) throws ScanEventHandlingException
	{
	}

	/**
	 * The IP and MAC pairing is not recorded, so it is never compared with values from nodeAddress
	 * or nodeMAC.
	 */
	@Override
	public void nodeAlternateAddress(ScanNodeID nodeID, IPAddress ip, MACAddress mac) throws ScanEventHandlingException
	{
	}

	/**
	 * Node data is neither read nor retained, so callers may reuse or mutate the object after this
	 * returns.
	 */
	@Override
	public void nodeData(ScanNodeID nodeID, NodeData data) throws ScanEventHandlingException
	{
	}

	/**
	 * Users and groups are not linked to each other or to their node.
	 */
	@Override
	public void nodeUser(ScanNodeID nodeID, User user) throws ScanEventHandlingException
	{
	}

	@Override
	public void nodeUserGroup(ScanNodeID nodeID, UserGroup group) throws ScanEventHandlingException
	{
	}

	@Override
	public void nodeFile(ScanNodeID nodeID, File file) throws ScanEventHandlingException
	{
	}

	@Override
	public void nodeDatabase(ScanNodeID nodeID, Database database) throws ScanEventHandlingException
	{
	}

	/**
	 * Check results are not counted or aggregated, so nodeComplete's status is not derived from
	 * them.
	 */
	@Override
	public void nodeVulnerabilityCheckResult(ScanNodeID nodeID, VulnerabilityCheckResult checkResult) throws ScanEventHandlingException
	{
	}

	@Override
	public void nodePolicyCheckResult(ScanNodeID nodeID, PolicyRuleCheckResult checkResult) throws ScanEventHandlingException
	{
	}

	/**
	 * Legacy evaluations and nodePolicyCheckResult results are not reconciled against each other.
	 */
	@Override
	public void nodeLegacyPolicyEvaluation(ScanNodeID nodeID, LegacyPolicyEvaluation evaluation) throws ScanEventHandlingException
	{
	}

	/**
	 * The endpoint ID is not registered, so endpoint callbacks for IDs never announced here are
	 * accepted equally.
	 */
	@Override
	public void nodeEndpoint(ScanEndpointID endpointID, Endpoint endpoint) throws ScanEventHandlingException
	{
	}

	/**
	 * Service fingerprints are not attached to any endpoint, so one arriving before nodeEndpoint
	 * is accepted too.
	 */
	@Override
	public void endpointFingerprint(ScanEndpointID endpointID, Fingerprint<Service> fingerprint) throws ScanEventHandlingException
	{
	}

	/**
	 * The configuration set is not read or kept, so an empty, null or later-modified set makes no
	 * difference.
	 */
	@Override
	public void endpointConfiguration(ScanEndpointID endpointID, Set<Attribute> configurations) throws ScanEventHandlingException
	{
	}

	@Override
	public void endpointUser(ScanEndpointID endpointID, User user) throws ScanEventHandlingException
	{
	}

	@Override
	public void endpointUserGroup(ScanEndpointID endpointID, UserGroup group) throws ScanEventHandlingException
	{
	}

	@Override
	public void endpointDatabase(ScanEndpointID endpointID, Database database) throws ScanEventHandlingException
	{
	}

	/**
	 * The web application ID is not recorded, so a later endpointWebPage carrying that ID is never
	 * matched against it.
	 */
	@Override
	public void endpointWebApplication(ScanEndpointID endpointID, ScanWebApplicationID webAppId, WebApplication webApplication) throws ScanEventHandlingException
	{
	}

	/**
	 * Pages with a repeated webPageID are not deduplicated or compared.
	 */
	@Override
	public void endpointWebPage(ScanWebApplicationID webApplicationID, ScanWebPageID webPageID, WebPage webPage) throws ScanEventHandlingException
	{
	}

	/**
	 * Credential status is not tied to later check results for the same endpoint.
	 */
	@Override
	public void endpointCredentialStatus(ScanEndpointID endpointID, CredentialStatus credentialStatus) throws ScanEventHandlingException
	{
	}

	@Override
	public void endpointVulnerabilityCheckResult(ScanEndpointID endpointID, VulnerabilityCheckResult checkResult) throws ScanEventHandlingException
	{
	}

	/**
	 * Endpoint policy results are not counted against the totals passed to
	 * scanPolicyEnabledRuleCount.
	 */
	@Override
	public void endpointPolicyCheckResult(ScanEndpointID endpointID, PolicyRuleCheckResult checkResult) throws ScanEventHandlingException
	{
	}

	/**
	 * ruleCount is not range checked; zero or negative counts pass unnoticed.
	 */
	@Override
	public void scanPolicyEnabledRuleCount(String scope, String benchmarkID, String version, String policyID, int ruleCount) throws ScanEventHandlingException
	{
	}

	/**
	 * The CPE string is not parsed, so empty or malformed values are accepted.
	 */
	@Override
	public void nodeCPE(ScanNodeID nodeID, String cpe) throws ScanEventHandlingException
	{
	}

	/**
	 * The ARF file is neither opened nor read, so a missing or unreadable file causes no error
	 * here.
	 */
	@Override
	public void nodeARFResult(ScanNodeID nodeID, File arfFile) throws ScanEventHandlingException
	{
	}

	/**
	 * Nothing is held open, so close may be called any number of times, or not at all.
	 */
	@Override
	public void close() throws ScanEventHandlingException
	{
	}
}
