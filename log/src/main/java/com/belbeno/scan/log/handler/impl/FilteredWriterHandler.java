/*
 * Passes scan log events on to a wrapped IScanLogWriter, dropping node, endpoint and web page
 * events whose target lies outside a given set of node IDs. Node events are checked against that
 * set directly. Endpoint events are checked through the node ID their ScanEndpointID yields. Web
 * page events are checked against the web application IDs recorded when an included endpoint's
 * endpointWebApplication call passed, so a page is forwarded only if its application's event
 * reached this handler first. Scan-wide events and close go to the writer unconditionally.
 */
package com.belbeno.scan.log.handler.impl;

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
import com.belbeno.scan.log.IScanLogWriter;
import com.belbeno.scan.log.handler.IScanLogEventHandler;
import com.belbeno.scan.log.handler.ScanEventHandlingException;
import com.belbeno.scan.log.id.ScanEndpointID;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.id.ScanWebApplicationID;
import com.belbeno.scan.log.id.ScanWebPageID;
import com.belbeno.scan.log.nodedata.NodeData;
import com.belbeno.scan.log.record.types.NodeNetworkResponseStatus;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

public class FilteredWriterHandler implements IScanLogEventHandler {

    /**
     * The only destination for every event that passes, and for all scan-wide events and close; no
     * code in this class reassigns it after construction.
     */
    private IScanLogWriter m_writer;
    /**
     * Node IDs whose events pass. The set is kept by reference, so later changes to the caller's
     * set change what passes. An empty set drops every node, endpoint and web page event, while
     * scan-wide events still go through.
     */
    private Set<ScanNodeID> m_scanNodeIDs;
    // Web applications that belong to an included endpoint
    private Set<ScanWebApplicationID> m_filteredWebApplicationIDs;

    /**
     * scanNodeIDs must be non-null. Unlike the writer it gets no check here, and the first node or
     * endpoint event would call contains on it and throw NullPointerException.
     */
    public FilteredWriterHandler(IScanLogWriter writer, Set<ScanNodeID> scanNodeIDs) {
        this.m_writer = Contracts.nonNullValue(writer, "scan log writer");
        this.m_scanNodeIDs = scanNodeIDs;
        // Starts empty and only grows: endpointWebApplication adds to it, nothing removes from it,
        // and HashSet ignores a repeated ID.
        this.m_filteredWebApplicationIDs = new HashSet<>();
    }

    @Override
    public void nodeStatus(ScanNodeID scanNodeID, NodeNetworkResponseStatus status) throws ScanEventHandlingException {
        // Every node event follows the same pattern. It is forwarded unchanged when the node is in
        // the set, and otherwise dropped silently with no error. An exception from the writer
        // propagates to the caller.
        if (isIncluded(scanNodeID)) {
            m_writer.nodeStatus(scanNodeID, status);
        }
    }

    @Override
    public void nodeStart(ScanNodeID scanNodeID, long timestamp) throws ScanEventHandlingException {
        if (isIncluded(scanNodeID)) {
            m_writer.nodeStart(scanNodeID, timestamp);
        }
    }

    @Override
    public void nodeName(ScanNodeID scanNodeID, HostName hostName) throws ScanEventHandlingException {
        if (isIncluded(scanNodeID)) {
            m_writer.nodeName(scanNodeID, hostName);
        }
    }

    @Override
    public void nodeAddress(ScanNodeID scanNodeID, IPAddress address) throws ScanEventHandlingException {
        if (isIncluded(scanNodeID)) {
            m_writer.nodeAddress(scanNodeID, address);
        }
    }

    /**
     * Only the node ID decides; the IP and MAC values are not inspected here.
     */
    @Override
    public void nodeAlternateAddress(ScanNodeID scanNodeID, IPAddress ip, MACAddress mac) throws ScanEventHandlingException {
        if (isIncluded(scanNodeID)) {
            m_writer.nodeAlternateAddress(scanNodeID, ip, mac);
        }
    }

    @Override
    public void nodeMAC(ScanNodeID scanNodeID, MACAddress mac) throws ScanEventHandlingException {
        if (isIncluded(scanNodeID)) {
            m_writer.nodeMAC(scanNodeID, mac);
        }
    }

    @Override
    public void nodeHostType(ScanNodeID scanNodeID, Fingerprint<HostType> fingerprint) throws ScanEventHandlingException {
        if (isIncluded(scanNodeID)) {
            m_writer.nodeHostType(scanNodeID, fingerprint);
        }
    }

    @Override
    public void nodeUniqueID(ScanNodeID scanNodeID, UniqueID uniqueID) throws ScanEventHandlingException {
        if (isIncluded(scanNodeID)) {
            m_writer.nodeUniqueID(scanNodeID, uniqueID);
        }
    }

    @Override
    public void nodeOperatingSystemFingerprint(ScanNodeID scanNodeID, Fingerprint<OperatingSystem> fingerprint) throws ScanEventHandlingException {
        if (isIncluded(scanNodeID)) {
            m_writer.nodeOperatingSystemFingerprint(scanNodeID, fingerprint);
        }
    }

    @Override
    public void nodeChosenOSFingerprint(ScanNodeID scanNodeID, Fingerprint<OperatingSystem> fingerprint) throws ScanEventHandlingException {
        if (isIncluded(scanNodeID)) {
            m_writer.nodeChosenOSFingerprint(scanNodeID, fingerprint);
        }
    }

    @Override
    public void nodeSoftwareFingerprint(ScanNodeID scanNodeID, Fingerprint<Software> fingerprint) throws ScanEventHandlingException {
        if (isIncluded(scanNodeID)) {
            m_writer.nodeSoftwareFingerprint(scanNodeID, fingerprint);
        }
    }

    @Override
    public void nodeEndpoint(ScanEndpointID endpointID, Endpoint endpoint) throws ScanEventHandlingException {
        // Filtered by the node ID that getNodeID returns for the endpoint ID, so every endpoint of
        // an included node passes. For example, with set {A}, an endpoint on A is written and one
        // on B is dropped.
        if (isIncluded(endpointID)) {
            m_writer.nodeEndpoint(endpointID, endpoint);
        }
    }

    @Override
    public void nodeUser(ScanNodeID scanNodeID, User user) throws ScanEventHandlingException {
        if (isIncluded(scanNodeID)) {
            m_writer.nodeUser(scanNodeID, user);
        }
    }

    @Override
    public void nodeUserGroup(ScanNodeID scanNodeID, UserGroup userGroup) throws ScanEventHandlingException {
        if (isIncluded(scanNodeID)) {
            m_writer.nodeUserGroup(scanNodeID, userGroup);
        }
    }

    @Override
    public void nodeFile(ScanNodeID scanNodeID, File file) throws ScanEventHandlingException {
        if (isIncluded(scanNodeID)) {
            m_writer.nodeFile(scanNodeID, file);
        }
    }

    @Override
    public void nodeDatabase(ScanNodeID scanNodeID, Database database) throws ScanEventHandlingException {
        if (isIncluded(scanNodeID)) {
            m_writer.nodeDatabase(scanNodeID, database);
        }
    }

    @Override
    public void nodeData(ScanNodeID scanNodeID, NodeData data) throws ScanEventHandlingException {
        if (isIncluded(scanNodeID)) {
            m_writer.nodeData(scanNodeID, data);
        }
    }

    @Override
    public void nodeCPE(ScanNodeID scanNodeID, String cpe) throws ScanEventHandlingException {
        if (isIncluded(scanNodeID)) {
            m_writer.nodeCPE(scanNodeID, cpe);
        }
    }

    @Override
    public void nodeARFResult(ScanNodeID scanNodeID, File arf) throws ScanEventHandlingException {
        if (isIncluded(scanNodeID)) {
            m_writer.nodeARFResult(scanNodeID, arf);
        }
    }

    @Override
    public void nodeLegacyPolicyEvaluation(ScanNodeID scanNodeID, LegacyPolicyEvaluation policyEvaluation) throws ScanEventHandlingException {
        if (isIncluded(scanNodeID)) {
            m_writer.nodeLegacyPolicyEvaluation(scanNodeID, policyEvaluation);
        }
    }

    @Override
    public void nodeVulnerabilityCheckResult(ScanNodeID scanNodeID, VulnerabilityCheckResult checkResult) throws ScanEventHandlingException {
        if (isIncluded(scanNodeID)) {
            m_writer.nodeVulnerabilityCheckResult(scanNodeID, checkResult);
        }
    }

    @Override
    public void nodePolicyCheckResult(ScanNodeID scanNodeID, PolicyRuleCheckResult checkResult) throws ScanEventHandlingException {
        if (isIncluded(scanNodeID)) {
            m_writer.nodePolicyCheckResult(scanNodeID, checkResult);
        }
    }

    @Override
    public void endpointFingerprint(ScanEndpointID endpointID, Fingerprint<Service> fingerprint) throws ScanEventHandlingException {
        // Endpoint events use the same node lookup as nodeEndpoint, so they pass or drop together
        // with that endpoint's node. Nothing here requires nodeEndpoint to have been called first.
        if (isIncluded(endpointID)) {
            m_writer.endpointFingerprint(endpointID, fingerprint);
        }
    }

    @Override
    public void endpointConfiguration(ScanEndpointID endpointID, Set<Attribute> attributes) throws ScanEventHandlingException {
        if (isIncluded(endpointID)) {
            m_writer.endpointConfiguration(endpointID, attributes);
        }
    }

    @Override
    public void endpointUser(ScanEndpointID endpointID, User user) throws ScanEventHandlingException {
        if (isIncluded(endpointID)) {
            m_writer.endpointUser(endpointID, user);
        }
    }

    @Override
    public void endpointUserGroup(ScanEndpointID endpointID, UserGroup userGroup) throws ScanEventHandlingException {
        if (isIncluded(endpointID)) {
            m_writer.endpointUserGroup(endpointID, userGroup);
        }
    }

    @Override
    public void endpointDatabase(ScanEndpointID endpointID, Database database) throws ScanEventHandlingException {
        if (isIncluded(endpointID)) {
            m_writer.endpointDatabase(endpointID, database);
        }
    }

    @Override
    public void endpointWebApplication(ScanEndpointID endpointID, ScanWebApplicationID webApplicationID, WebApplication webApplication) throws ScanEventHandlingException {
        if (isIncluded(endpointID)) {
            // The ID is recorded before the writer call, so it stays recorded even if the write
            // throws, and later pages for it still pass. With set {A}, an application W1 on an
            // endpoint of A is recorded here; one on an endpoint of B is neither recorded nor
            // written.
            m_filteredWebApplicationIDs.add(webApplicationID);
            m_writer.endpointWebApplication(endpointID, webApplicationID, webApplication);
        }
    }

    @Override
    public void endpointWebPage(ScanWebApplicationID scanWebApplicationID, ScanWebPageID scanWebPageID, WebPage webPage) throws ScanEventHandlingException {
        // Filtered only by the recorded application IDs, not by the node set. A page whose
        // application event arrived earlier on an included endpoint passes. A page for an unknown
        // or excluded application, or one sent before its application event, is dropped.
        if (isIncluded(scanWebApplicationID)) {
            m_writer.endpointWebPage(scanWebApplicationID, scanWebPageID, webPage);
        }
    }

    @Override
    public void endpointCredentialStatus(ScanEndpointID endpointID, CredentialStatus credentialStatusResult) throws ScanEventHandlingException {
        if (isIncluded(endpointID)) {
            m_writer.endpointCredentialStatus(endpointID, credentialStatusResult);
        }
    }

    @Override
    public void endpointVulnerabilityCheckResult(ScanEndpointID endpointID, VulnerabilityCheckResult checkResult) throws ScanEventHandlingException {
        if (isIncluded(endpointID)) {
            m_writer.endpointVulnerabilityCheckResult(endpointID, checkResult);
        }
    }

    @Override
    public void endpointPolicyCheckResult(ScanEndpointID endpointID, PolicyRuleCheckResult checkResult) throws ScanEventHandlingException {
        if (isIncluded(endpointID)) {
            m_writer.endpointPolicyCheckResult(endpointID, checkResult);
        }
    }

    @Override
    public void nodeComplete(ScanNodeID scanNodeID, long endTime, AssetAssessmentStatus status) throws ScanEventHandlingException {
        // Filtered like any other node event; dropping or forwarding it leaves the recorded
        // application IDs unchanged.
        if (isIncluded(scanNodeID)) {
            m_writer.nodeComplete(scanNodeID, endTime, status);
        }
    }

    @Override
    public void scanDuration(Duration duration) throws ScanEventHandlingException {
        // Scan-wide events carry no node or endpoint ID, so none of them is filtered.
        m_writer.scanDuration(duration);
    }

    @Override
    public void scanComplete() throws ScanEventHandlingException {
        m_writer.scanComplete();
    }

    @Override
    public void scanPause(String reason) throws ScanEventHandlingException {
        m_writer.scanPause(reason);
    }

    @Override
    public void scanStop(String reason) throws ScanEventHandlingException {
        m_writer.scanStop(reason);
    }

    @Override
    public void scanFail(String reason) throws ScanEventHandlingException {
        m_writer.scanFail(reason);
    }

    @Override
    public void scanPolicyEnabledRuleCount(String scapDatastream, String scapBenchmarkId, String scapVersion, String policyBenchmarkId, int enabledRuleCount) throws ScanEventHandlingException {
        // All five arguments pass through unchanged; enabledRuleCount gets no range check here.
        m_writer.scanPolicyEnabledRuleCount(scapDatastream, scapBenchmarkId, scapVersion, policyBenchmarkId, enabledRuleCount);
    }

    @Override
    public void close() throws ScanEventHandlingException {
        // Closes the wrapped writer. This class holds no other resource, and both ID sets are left
        // as they are.
        m_writer.close();
    }

    /**
     * HashSet lookup, so ScanWebApplicationID's equals and hashCode decide a match.
     */
    private boolean isIncluded(ScanWebApplicationID scanWebApplicationID) {
        return m_filteredWebApplicationIDs.contains(scanWebApplicationID);
    }

    /**
     * Delegates to the node check through getNodeID, so an endpoint passes exactly when its node
     * does.
     */
    private boolean isIncluded(ScanEndpointID scanEndpointID) {
        return isIncluded(scanEndpointID.getNodeID());
    }

    /**
     * Uses the supplied set's own contains, so a match is decided by that set's notion of
     * ScanNodeID equality.
     */
    private boolean isIncluded(ScanNodeID scanNodeID) {
        return m_scanNodeIDs.contains(scanNodeID);
    }
}
