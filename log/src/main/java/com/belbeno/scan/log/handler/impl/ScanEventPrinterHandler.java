/*
 * Turns each scan-log event into one human-readable line of text written to the Writer supplied at
 * construction. Almost every callback builds its line with MessageFormat from a fixed pattern and
 * the event's arguments, so most of each line comes from the arguments' own string forms. Node
 * start and finish times are the exception: they are turned from epoch milliseconds into UTC
 * timestamps first. All output goes through one PrintWriter, which does not flush on println, so
 * close must be called before the text is relied on. No method here throws
 * ScanEventHandlingException, because PrintWriter records write errors instead of throwing them.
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

import java.io.PrintWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Set;
import java.util.TimeZone;

/**
 * Output-only handler with no state beyond the writer, so callbacks may arrive in any order and
 * each one is written as it comes.
 */
public class ScanEventPrinterHandler implements IScanLogEventHandler
{
	/**
	 * The single output channel shared by every callback; it is protected, so subclasses can write
	 * extra lines in the same format.
	 */
	protected PrintWriter m_writer;

	/**
	 * The PrintWriter is built without auto-flush, so lines reach the supplied Writer only as that
	 * writer and its flushes allow; the caller keeps ownership of the supplied Writer.
	 */
	public ScanEventPrinterHandler(Writer writer)
	{
		m_writer = new PrintWriter(writer);
	}

	/**
	 * Duration events produce no output, so scan duration never appears in the printed log.
	 */
	@Override
	public void scanDuration(Duration duration) throws ScanEventHandlingException
	{
	}

	@Override
	public void scanComplete() throws ScanEventHandlingException
	{
		// Plain println with no MessageFormat, so the text needs no quote escaping.
		m_writer.println("Scan Completed.");
	}

	/**
	 * MessageFormat renders a null argument as the text "null", so a null pausedBy prints
	 * "pausedBy=null" rather than failing; the same holds for every other format call here.
	 */
	@Override
	public void scanPause(String pausedBy) throws ScanEventHandlingException
	{
		m_writer.println(MessageFormat.format("Scan Paused: pausedBy={0}", pausedBy));
	}

	@Override
	public void scanStop(String stoppedBy) throws ScanEventHandlingException
	{
		m_writer.println(MessageFormat.format("Scan Stopped: stoppedBy={0}", stoppedBy));
	}

	/**
	 * When adding text to any of these patterns, a literal apostrophe must be doubled, because
	 * MessageFormat treats a single quote as the start of quoted text.
	 */
	@Override
	public void scanFail(String errorMsg) throws ScanEventHandlingException
	{
		m_writer.println(MessageFormat.format("Scan Failed: errorMsg={0}", errorMsg));
	}

	@Override
	public void nodeHostType(ScanNodeID nodeID, Fingerprint<HostType> fingerprint) throws ScanEventHandlingException
	{
		m_writer.println(MessageFormat.format("Node Host Type: nodeID={0}, fingerprint={1}", nodeID, fingerprint));
	}

	@Override
	public void nodeStatus(ScanNodeID nodeID, NodeNetworkResponseStatus status) throws ScanEventHandlingException
	{
		m_writer.println(MessageFormat.format("Node Status: nodeID={0}, status={1}", nodeID, status));
	}

	@Override
	public void nodeUniqueID(ScanNodeID nodeID, UniqueID uniqueID) throws ScanEventHandlingException
	{
		m_writer.println(MessageFormat.format("Node UniqueID: nodeID={0}, uniqueID={1}", nodeID, uniqueID));
	}

	@Override
	public void nodeStart(ScanNodeID nodeID, long timestamp) throws ScanEventHandlingException
	{
		// A new SimpleDateFormat is made per call because that class keeps mutable state; creating
		// it locally keeps calls from sharing it across threads.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		// The 'Z' in the pattern is literal text, so the zone must really be GMT for the suffix to
		// be true; for example, timestamp 0 prints as 1970-01-01T00:00:00.000Z.
		dateformat.setTimeZone(TimeZone.getTimeZone("GMT"));
		// The timestamp is read as milliseconds since the epoch, since that is what the Date(long)
		// constructor takes.
		m_writer.println(MessageFormat.format("Node Scan Started: nodeID={0}, timestamp={1}", nodeID, dateformat.format(new Date(timestamp))));
	}

	@Override
	public void nodeComplete(ScanNodeID nodeID, long finishTime, AssetAssessmentStatus status) throws ScanEventHandlingException
	{
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		dateformat.setTimeZone(TimeZone.getTimeZone("GMT"));
		// The printed order is status before finishTime, which differs from the parameter order;
		// the time uses the same UTC format as nodeStart.
		m_writer.println(MessageFormat.format("Node Scan Completed: nodeID={0}, status={1}, finishTime={2}", nodeID, status, dateformat.format(new Date(finishTime))));
	}

	@Override
	public void nodeOperatingSystemFingerprint(ScanNodeID nodeID, Fingerprint<OperatingSystem> fingerprint) throws ScanEventHandlingException
	{
		m_writer.println(MessageFormat.format("OS Fingerprint: nodeID={0}, fingerprint={1}", nodeID, fingerprint));
	}

	/**
	 * Unlike nodeOperatingSystemFingerprint, this event reports the fingerprint selected for the
	 * node, and only the label tells the two lines apart.
	 */
	@Override
	public void nodeChosenOSFingerprint(ScanNodeID nodeID, Fingerprint<OperatingSystem> fingerprint) throws ScanEventHandlingException
	{
		m_writer.println(MessageFormat.format("Chosen OS Fingerprint: nodeID={0}, fingerprint={1}", nodeID, fingerprint));
	}
	
	@Override
	public void nodeSoftwareFingerprint(ScanNodeID nodeID, Fingerprint<Software> fingerprint) throws ScanEventHandlingException
	{
		m_writer.println(MessageFormat.format("Software Fingerprint: nodeID={0}, fingerprint={1}", nodeID, fingerprint));
	}

	@Override
	public void nodeName(ScanNodeID nodeID, HostName hostName) throws ScanEventHandlingException
	{
		m_writer.println(MessageFormat.format("Node Name: nodeID={0}, hostName={1}", nodeID, hostName));
	}

	@Override
	public void nodeMAC(ScanNodeID nodeID, MACAddress address) throws ScanEventHandlingException
	{
		m_writer.println(MessageFormat.format("Node MAC: nodeID={0}, address={1}", nodeID, address));
	}

	@Override
	public void nodeAddress(ScanNodeID nodeID, IPAddress address) throws ScanEventHandlingException
	{
		m_writer.println(MessageFormat.format("Node Address: nodeID={0}, address={1}", nodeID, address));
	}

	/**
	 * Both the IP and the MAC are printed on one line, and either one shows as "null" if it is
	 * absent.
	 */
	@Override
	public void nodeAlternateAddress(ScanNodeID nodeID, IPAddress ip, MACAddress mac) throws ScanEventHandlingException
	{
		m_writer.println(MessageFormat.format("Node Alternate Address: nodeID={0}, ip={1}, mac={2}", nodeID, ip, mac));
	}

	@Override
	public void nodeData(ScanNodeID nodeID, NodeData data) throws ScanEventHandlingException
	{
		m_writer.println(MessageFormat.format("Node Data: nodeID={0}, data={1}", nodeID, data));
	}

	@Override
	public void nodeUser(ScanNodeID nodeID, User user) throws ScanEventHandlingException
	{
		m_writer.println(MessageFormat.format("Node User: nodeID={0}, user={1}", nodeID, user));
	}

	@Override
	public void nodeUserGroup(ScanNodeID nodeID, UserGroup group) throws ScanEventHandlingException
	{
		m_writer.println(MessageFormat.format("Node Group: nodeID={0}, group={1}", nodeID, group));
	}

	@Override
	public void nodeFile(ScanNodeID nodeID, File file) throws ScanEventHandlingException
	{
		m_writer.println(MessageFormat.format("Node File: nodeID={0}, file={1}", nodeID, file));
	}

	@Override
	public void nodeDatabase(ScanNodeID nodeID, Database database) throws ScanEventHandlingException
	{
		m_writer.println(MessageFormat.format("Node Database: nodeID={0}, database={1}", nodeID, database));
	}

	@Override
	public void nodeVulnerabilityCheckResult(ScanNodeID nodeID, VulnerabilityCheckResult checkResult) throws ScanEventHandlingException
	{
		m_writer.println(MessageFormat.format("Node Check Result: nodeID={0}, checkResult={1}", nodeID, checkResult));
	}

	@Override
	public void nodePolicyCheckResult(ScanNodeID nodeID, PolicyRuleCheckResult checkResult) throws ScanEventHandlingException
	{
		m_writer.println(MessageFormat.format("Node Policy Check Result: nodeID={0}, checkResult={1}", nodeID, checkResult));
	}

	@Override
	public void nodeLegacyPolicyEvaluation(ScanNodeID nodeID, LegacyPolicyEvaluation evaluation) throws ScanEventHandlingException
	{
		m_writer.println(MessageFormat.format("Policy Evaluation: nodeID={0}, evaluation={1}", nodeID, evaluation));
	}

	/**
	 * Endpoint events are labelled "Node Endpoint" even though they are keyed by endpointID, not
	 * nodeID.
	 */
	@Override
	public void nodeEndpoint(ScanEndpointID endpointID, Endpoint endpoint) throws ScanEventHandlingException
	{
		m_writer.println(MessageFormat.format("Node Endpoint Advertisement: endpointID={0}, endpoint={1}", endpointID, endpoint));
	}

	@Override
	public void endpointFingerprint(ScanEndpointID endpointID, Fingerprint<Service> fingerprint) throws ScanEventHandlingException
	{
		m_writer.println(MessageFormat.format("Node Endpoint Fingerprint: endpointID={0}, fingerprint={1}", endpointID, fingerprint));
	}

	@Override
	public void endpointConfiguration(ScanEndpointID endpointID, Set<Attribute> configurations) throws ScanEventHandlingException
	{
		// The set is rendered by its own toString, so the element order in the line follows the
		// set implementation passed in.
		m_writer.println(MessageFormat.format("Node Endpoint Configuration: endpointID={0}, configurations={1}", endpointID, configurations));
	}

	@Override
	public void endpointUser(ScanEndpointID endpointID, User user) throws ScanEventHandlingException
	{
		m_writer.println(MessageFormat.format("Node Endpoint User: endpointID={0}, user={1}", endpointID, user));
	}

	@Override
	public void endpointUserGroup(ScanEndpointID endpointID, UserGroup group) throws ScanEventHandlingException
	{
		m_writer.println(MessageFormat.format("Node Endpoint Group: endpointID={0}, group={1}", endpointID, group));
	}

	@Override
	public void endpointDatabase(ScanEndpointID endpointID, Database database) throws ScanEventHandlingException
	{
		m_writer.println(MessageFormat.format("Node Endpoint Database: endpointID={0}, database={1}", endpointID, database));
	}

	/**
	 * The webID printed here is the key that later endpointWebPage lines use, so pages can be
	 * matched to their web application.
	 */
	@Override
	public void endpointWebApplication(ScanEndpointID endpointID, ScanWebApplicationID webID, WebApplication webApp) throws ScanEventHandlingException
	{
		m_writer.println(MessageFormat.format("Spidered Web App: endpointID={0}, webID={1}, webApplication={2}", endpointID, webID, webApp));
	}

	/**
	 * This is keyed by the web application ID, not the endpoint ID, so a page links to an endpoint
	 * only through the matching endpointWebApplication line.
	 */
	@Override
	public void endpointWebPage(ScanWebApplicationID webID, ScanWebPageID pageID, WebPage webPage) throws ScanEventHandlingException
	{
		m_writer.println(MessageFormat.format("Spidered Web Page: webID={0}, pageID={1}, webPage={2}", webID, pageID, webPage));
	}

	@Override
	public void endpointVulnerabilityCheckResult(ScanEndpointID endpointID, VulnerabilityCheckResult checkResult) throws ScanEventHandlingException
	{
		m_writer.println(MessageFormat.format("Node Endpoint Check Result: endpointID={0}, checkResult={1}", endpointID, checkResult));
	}
	
	@Override
	public void endpointCredentialStatus(ScanEndpointID endpointID, CredentialStatus credentialStatus) throws ScanEventHandlingException
	{
		// This label is worded differently from the other endpoint lines, so text matching on the
		// "Node Endpoint" prefix will not find it.
		m_writer.println(MessageFormat.format("Endpoint credential status: endpointID={0}, CredentialAuthenticationStatus={1}", endpointID, credentialStatus));
	}

	@Override
	public void endpointPolicyCheckResult(ScanEndpointID endpointID, PolicyRuleCheckResult checkResult) throws ScanEventHandlingException
	{
		m_writer.println(MessageFormat.format("Node Endpoint Policy Check Result: endpointID={0}, checkResult={1}", endpointID, checkResult));
	}

	@Override
	public void scanPolicyEnabledRuleCount(String scopeIdString, String benchmarkID, String version, String policyID, int ruleCount) throws ScanEventHandlingException
	{
		// ruleCount is an int, so MessageFormat formats it as a number in the default locale; for
		// example, 1500 prints as "1,500" under an English locale rather than "1500".
		m_writer.println(MessageFormat.format("Policy Load Status: scope={0}, benchmarkID={1}, version={2}, policyID={3}, ruleCount={4}", scopeIdString, benchmarkID, version, policyID, ruleCount));
	}

	@Override
	public void nodeCPE(ScanNodeID nodeID, String cpe) throws ScanEventHandlingException
	{
		// The CPE string is inserted as given; a single quote inside an argument is printed as is,
		// because quoting rules apply only to the pattern.
		m_writer.println(MessageFormat.format("CPE Result: nodeID={0}, cpe={1}", nodeID, cpe));
	}

	@Override
	public void nodeARFResult(ScanNodeID nodeID, File arfFile) throws ScanEventHandlingException
	{
		m_writer.println(MessageFormat.format("Arf Result: nodeID={0}, arfFile={1}", nodeID, arfFile));
	}

	@Override
	public void close()
	{
		// Only flushes; neither the PrintWriter nor the caller's Writer is closed, so the caller
		// remains responsible for closing the Writer after this returns.
		m_writer.flush();
	}
}
