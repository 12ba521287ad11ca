/*
 * Declares the per-target callbacks a scan emits: node lifecycle (start, status, completion),
 * identity (names, addresses, MACs, unique IDs, fingerprints), discovered assets (endpoints,
 * users, groups, files, databases, CPE strings, node data) and assessment results for nodes and
 * endpoints. Events are keyed by one of three ID types: ScanNodeID for node facts, ScanEndpointID
 * for endpoint facts, and ScanWebApplicationID for web pages. That lets an implementation tie each
 * event back to a node. Each callback, and close, may throw ScanEventHandlingException.
 */
package com.belbeno.scan.log.handler;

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
import com.belbeno.scan.log.id.ScanEndpointID;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.id.ScanWebApplicationID;
import com.belbeno.scan.log.id.ScanWebPageID;
import com.belbeno.scan.log.nodedata.NodeData;
import com.belbeno.scan.log.record.types.NodeNetworkResponseStatus;

import java.util.Set;

public interface IScanNodeEventHandler extends AutoCloseable {

    void nodeStatus(final ScanNodeID scanNodeID, final NodeNetworkResponseStatus nodeNetworkResponseStatus) throws ScanEventHandlingException;

    /**
     * startTime is a raw long whose unit this interface does not fix; nodeComplete passes its
     * endTime the same way.
     */
    void nodeStart(ScanNodeID scanNodeID, long startTime) throws ScanEventHandlingException;

    void nodeName(ScanNodeID scanNodeID, HostName hostname) throws ScanEventHandlingException;

    void nodeAddress(ScanNodeID scanNodeID, IPAddress ipAddress) throws ScanEventHandlingException;

    /**
     * Pairs an extra IP address with a MAC address in one event, unlike nodeAddress and nodeMAC,
     * which each report one value.
     */
    void nodeAlternateAddress(ScanNodeID scanNodeID, IPAddress alternateIPAddress, MACAddress macAddress) throws ScanEventHandlingException;

    void nodeMAC(ScanNodeID scanNodeID, MACAddress macAddress) throws ScanEventHandlingException;

    void nodeHostType(ScanNodeID scanNodeID, Fingerprint<HostType> hostTypeFingerprint) throws ScanEventHandlingException;

    void nodeUniqueID(ScanNodeID scanNodeID, UniqueID uniqueID) throws ScanEventHandlingException;

    void nodeOperatingSystemFingerprint(ScanNodeID scanNodeID, Fingerprint<OperatingSystem> osFingerprint) throws ScanEventHandlingException;

    /**
     * Takes the same Fingerprint<OperatingSystem> type as nodeOperatingSystemFingerprint; the two
     * are separate callbacks, so a handler can treat them differently.
     */
    void nodeChosenOSFingerprint(ScanNodeID scanNodeID, Fingerprint<OperatingSystem> chosenOSFingerprint) throws ScanEventHandlingException;

    void nodeSoftwareFingerprint(ScanNodeID scanNodeID, Fingerprint<Software> softwareFingerprint) throws ScanEventHandlingException;

    /**
     * Keyed by ScanEndpointID rather than ScanNodeID, even though it is a node event; that
     * endpoint ID is the key the later endpoint callbacks use.
     */
    void nodeEndpoint(ScanEndpointID scanEndpointID, Endpoint endpoint) throws ScanEventHandlingException;

    void nodeUser(ScanNodeID scanNodeID, User user) throws ScanEventHandlingException;

    void nodeUserGroup(ScanNodeID scanNodeID, UserGroup userGroup) throws ScanEventHandlingException;

    void nodeFile(ScanNodeID scanNodeID, File file) throws ScanEventHandlingException;

    void nodeDatabase(ScanNodeID scanNodeID, Database database) throws ScanEventHandlingException;

    void nodeData(ScanNodeID scanNodeID, NodeData data) throws ScanEventHandlingException;

    void nodeCPE(ScanNodeID scanNodeID, String cpe) throws ScanEventHandlingException;

    /**
     * The ARF result arrives as a File asset, the same type nodeFile takes.
     */
    void nodeARFResult(ScanNodeID scanNodeID, File arf) throws ScanEventHandlingException;

    void nodeLegacyPolicyEvaluation(ScanNodeID scanNodeID, LegacyPolicyEvaluation policyEvaluation) throws ScanEventHandlingException;

    void nodeVulnerabilityCheckResult(ScanNodeID scanNodeID, VulnerabilityCheckResult checkResult) throws ScanEventHandlingException;

    void nodePolicyCheckResult(ScanNodeID scanNodeID, PolicyRuleCheckResult checkResult) throws ScanEventHandlingException;

    void endpointFingerprint(ScanEndpointID scanEndpointID, Fingerprint<Service> serviceFingerprint) throws ScanEventHandlingException;

    /**
     * Reports the endpoint's configuration as a whole set of attributes in one call.
     */
    void endpointConfiguration(ScanEndpointID scanEndpointID, Set<Attribute> attributes) throws ScanEventHandlingException;

    void endpointUser(ScanEndpointID scanEndpointID, User user) throws ScanEventHandlingException;

    void endpointUserGroup(ScanEndpointID scanEndpointID, UserGroup userGroup) throws ScanEventHandlingException;

    void endpointDatabase(ScanEndpointID scanEndpointID, Database database) throws ScanEventHandlingException;

    /**
     * Takes both the endpoint ID and the new web application ID, which links the two.
     * endpointWebPage then refers to the application only by its ID, so an implementation that
     * needs the endpoint or node for a page must remember this link.
     */
    void endpointWebApplication(ScanEndpointID scanEndpointID, ScanWebApplicationID scanWebApplicationID, WebApplication webApplication) throws ScanEventHandlingException;

    /**
     * Carries no endpoint or node ID; see endpointWebApplication.
     */
    void endpointWebPage(ScanWebApplicationID scanWebApplicationID, ScanWebPageID scanWebPageID, WebPage webPage) throws ScanEventHandlingException;

    void endpointCredentialStatus(ScanEndpointID scanEndpointID, CredentialStatus credentialStatus) throws ScanEventHandlingException;

    void endpointVulnerabilityCheckResult(ScanEndpointID scanEndpointID, VulnerabilityCheckResult checkResult) throws ScanEventHandlingException;

    void endpointPolicyCheckResult(ScanEndpointID scanEndpointID, PolicyRuleCheckResult checkResult) throws ScanEventHandlingException;

    /**
     * Reports the node's end time and its overall assessment status together.
     */
    void nodeComplete(ScanNodeID scanNodeID, long endTime, AssetAssessmentStatus status) throws ScanEventHandlingException;

    /**
     * Narrows AutoCloseable's Exception to ScanEventHandlingException.
     */
    @Override
    void close() throws ScanEventHandlingException;
}
