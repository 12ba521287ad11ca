package com.belbeno.scan.ingestor.normalizer;

import com.google.common.base.Strings;
import com.google.common.net.InetAddresses;
import com.belbeno.contracts.Contracts;
import com.belbeno.ingestor.IDataOriginFactory;
import com.belbeno.ingestor.IngestorException;
import com.belbeno.ingestor.asset.assessment.IResumableAssetAssessmentListener;
import com.belbeno.io.resources.AutoCloseables;
import com.belbeno.lang.Collections;
import com.belbeno.logging.ILogHandler;
import com.belbeno.model.asset.Asset;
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
import com.belbeno.model.asset.assessment.AssetAssessment;
import com.belbeno.model.asset.assessment.policy.PolicyRuleCheckResult;
import com.belbeno.model.asset.assessment.policy.legacy.LegacyPolicyEvaluation;
import com.belbeno.model.asset.assessment.type.AssetAssessmentStatus;
import com.belbeno.model.asset.assessment.type.CredentialStatus;
import com.belbeno.model.asset.assessment.vulnerability.VulnerabilityCheckResult;
import com.belbeno.model.asset.types.AssetAttributeKey;
import com.belbeno.model.asset.types.Attribute;
import com.belbeno.model.asset.types.HostName;
import com.belbeno.model.asset.types.HostNameSource;
import com.belbeno.model.asset.types.HostType;
import com.belbeno.model.asset.types.IPAddress;
import com.belbeno.model.asset.types.MACAddress;
import com.belbeno.model.asset.types.UniqueID;
import com.belbeno.scan.ingestor.MonitorableAssetAssessmentIngestor;
import com.belbeno.scan.log.handler.IScanLogEventHandler;
import com.belbeno.scan.log.handler.ScanEventHandlingException;
import com.belbeno.scan.log.id.ScanEndpointID;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.id.ScanNodeIDType;
import com.belbeno.scan.log.id.ScanWebApplicationID;
import com.belbeno.scan.log.id.ScanWebPageID;
import com.belbeno.scan.log.nodedata.NodeData;
import com.belbeno.scan.log.nodedata.NodeHostNameData;
import com.belbeno.scan.log.nodedata.NodeOperatingSystemFingerprintData;
import com.belbeno.scan.log.nodedata.NodeOperatingSystemPropertyData;
import com.belbeno.scan.log.nodedata.NodeProcessListingData;
import com.belbeno.scan.log.nodedata.NodeSoftwareFingerprintData;
import com.belbeno.scan.log.nodedata.NodeSoftwarePropertyData;
import com.belbeno.scan.log.nodedata.NodeWindowsUserHashData;
import com.belbeno.scan.log.record.types.NodeNetworkResponseStatus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Normalizes scan log events about each scanned node into asset assessments augmented with
 * information learnt from the scan.
 * </p>
 */
public class ScanEventAssetNormalizer extends MonitorableAssetAssessmentIngestor implements IScanLogEventHandler {

	/**
	 * Logger for class.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(ScanEventAssetNormalizer.class);

	/**
	 * Asset scan event log handler.
	 */
	private ILogHandler m_logHandler = ILogHandler.DEFAULT_HANDLER;

	/**
	 * Ingestor listener.
	 */
	private final IResumableAssetAssessmentListener m_assetIngestorListener;
	/**
	 * Ingestor cache.
	 */
	private final ScanEventAssetNormalizerCache m_cache;

	/**
	 * Construct a new ScanEventAssetNormalizer.
	 * 
	 * @param dataOriginFactory The factory to use to generate data origins.
	 * @param listener The ingestor listener.
	 */
	public ScanEventAssetNormalizer(IDataOriginFactory dataOriginFactory,
			IResumableAssetAssessmentListener listener) {
		super(dataOriginFactory, listener);
		// The listener is rejected if null and kept here for the ingested and incomplete calls.
		m_assetIngestorListener = Contracts.nonNullValue(listener, "ingestor listener");
		m_cache = new ScanEventAssetNormalizerCache();
	}

	/**
	 * Sets the log handler.
	 * 
	 * @param logHandler the log handler to use.
	 * @return this normalizer.
	 */
	public ScanEventAssetNormalizer setLogHandler(ILogHandler logHandler) {
		// No null check: a null handler would fail on the first debug log.
		m_logHandler = logHandler;
		return this;
	}

	/**
	 * @return the currently cached asset assessments
	 */
	public Collection<AssetAssessment> getAssetAssessments() {
		return m_cache.getAssetAssessments();
	}

	/**
	 * @return summaries of the currently cached asset assessments
	 */
	public Collection<AssetIngestedSummary> getAssetSummaries() {
		// Builds a new list on each call from the node-to-assessment map.
		List<AssetIngestedSummary> assetIngestedSummaries = new ArrayList<>();
		for (Map.Entry<ScanNodeID, AssetAssessment> entry : m_cache.getScanNodeAssetAssessments().entrySet()) {
			ScanNodeID id = entry.getKey();
			assetIngestedSummaries.add(new AssetIngestedSummary(id, entry.getValue()));
		}
		return assetIngestedSummaries;
	}

	/**
	 * Gets the ingestor cache.
	 * 
	 * @return the cache.
	 */
	public ScanEventAssetNormalizerCache getIngestorCache() {
		return m_cache;
	}

	@Override
	public void nodeStatus(ScanNodeID nodeID, NodeNetworkResponseStatus status) throws ScanEventHandlingException {
		// Statuses other than ALIVE are ignored, so they neither create nor change an assessment.
		if (status.equals(NodeNetworkResponseStatus.ALIVE)) {
			// create an assessment for a live node that has not been seen yet
			AssetAssessment assessment = m_cache.getAssetAssessment(nodeID);
			// A live node may already have an assessment from nodeStart. Reusing it keeps earlier
			// data instead of replacing it.
			if (assessment == null) {
				assessment = m_cache.createAssetAssessment(nodeID);
			}
			Asset asset = assessment.getAsset();
			switch (nodeID.getType()) {
				case NODE_TYPE_IP4:
				case NODE_TYPE_IP6:
					asset.setIP(nodeID.getIP());
					break;
				case NODE_TYPE_NAME:
					// host name is target specified
					asset.addHostName(new HostName(HostNameSource.TARGET.toString(), nodeID.getHostName()));
					break;
				case NODE_TYPE_NAME_SOURCE:
					// host name with source epsec
					asset.addHostName(new HostName(HostNameSource.EPSEC.toString(), nodeID.getHostName()));
					break;
				default:
					// ignore
					break;
			}
		}

	}
	
	@Override
	public void nodeStart(ScanNodeID nodeID, long timestamp) throws ScanEventHandlingException {
		AssetAssessment assessment = m_cache.getAssetAssessment(nodeID);
		// Events for a node arriving after nodeComplete cleared it will create a fresh assessment
		// here, unlike the other node events, which only log and return.
		if (assessment == null) {
			assessment = m_cache.createAssetAssessment(nodeID);
		}
		Asset asset = assessment.getAsset();
		// The start time is overwritten each time nodeStart arrives for the same node.
		assessment.setAssetAssessmentStartTime(timestamp);
		switch (nodeID.getType()) {
			case NODE_TYPE_IP4:
			case NODE_TYPE_IP6:
				asset.setIP(nodeID.getIP());
				break;
			case NODE_TYPE_NAME:
				// host name is target specified
				asset.addHostName(new HostName(HostNameSource.TARGET.toString(), nodeID.getHostName()));
				break;
			case NODE_TYPE_NAME_SOURCE:
				// host name with source epsec
				asset.addHostName(new HostName(HostNameSource.EPSEC.toString(), nodeID.getHostName()));
				break;
			default:
				// ignore
				break;
		}
	}

	@Override
	public void nodeName(ScanNodeID nodeID, HostName hostName) throws ScanEventHandlingException {
		// The asset is absent once nodeComplete has cleared the node, or if neither nodeStart nor
		// an ALIVE nodeStatus created it. The event is then only logged.
		Asset asset = m_cache.getAsset(nodeID);
		if (asset == null) {
			logNodeAlreadyCompleted(nodeID, "node name");
			return;
		}
		// Host names that parse as IP literals are routed to nodeAddress, so an address never ends
		// up in the host name list. This also applies to NodeHostNameData through nodeData.
		if (InetAddresses.isInetAddress(hostName.getName())) {
			nodeAddress(nodeID, new IPAddress(hostName.getName()));
		} else {
			asset.addHostName(hostName);
		}
	}

	@Override
	public void nodeAddress(ScanNodeID nodeID, IPAddress ip) throws ScanEventHandlingException {
		Asset asset = m_cache.getAsset(nodeID);
		if (asset == null) {
			logNodeAlreadyCompleted(nodeID, "node address");
			return;
		}
		// The first address seen becomes the primary IP. A different later address becomes an
		// alternate with no MAC, and a repeat of the primary is dropped.
		if (asset.getIP() == null) {
			asset.setIP(ip);
		} else if (!asset.getIP().equals(ip)) {
			asset.addAlternateAddress(ip, null);
		}
	}
	
	@Override
	public void nodeAlternateAddress(ScanNodeID nodeID, IPAddress ip, MACAddress mac) throws ScanEventHandlingException {
		Asset asset = m_cache.getAsset(nodeID);
		if (asset == null) {
			logNodeAlreadyCompleted(nodeID, "node alternate address");
			return;
		}
		asset.addAlternateAddress(ip, mac);
	}

	@Override
	public void nodeMAC(ScanNodeID nodeID, MACAddress mac) throws ScanEventHandlingException {
		Asset asset = m_cache.getAsset(nodeID);
		if (asset == null) {
			logNodeAlreadyCompleted(nodeID, "node mac");
			return;
		}
		// The first MAC wins. Later ones are only written to the debug log and are not kept as
		// alternates.
		if (asset.getMAC() == null) {
			asset.setMAC(mac);
		} else {
			m_logHandler.debug(LOGGER, "Multiple primary MAC addresses have been asserted on node {}. Primary {}, Alternate {}", nodeID, asset.getMAC(), mac);
		}
	}

	@Override
	public void nodeHostType(ScanNodeID nodeID, Fingerprint<HostType> fingerprint) throws ScanEventHandlingException {
		Asset asset = m_cache.getAsset(nodeID);
		if (asset == null) {
			logNodeAlreadyCompleted(nodeID, "node host type");
			return;
		}
		asset.setHostType(fingerprint);
	}

	@Override
	public void nodeUniqueID(ScanNodeID nodeID, UniqueID uniqueID) throws ScanEventHandlingException {
		Asset asset = m_cache.getAsset(nodeID);
		if (asset == null) {
			logNodeAlreadyCompleted(nodeID, "node unique id");
			return;
		}
		// Unique IDs from "system_profiler" (any case) are dropped when their value is shorter
		// than 36 characters. A null value counts as length 0 and is dropped too. For example, a
		// 12-character value is discarded and a 36-character one is kept.
		if(!isDeprecatedUniqueID(uniqueID)) {
			asset.addUniqueID(uniqueID);
		}
	}

	@Override
	public void nodeOperatingSystemFingerprint(ScanNodeID nodeID, Fingerprint<OperatingSystem> fingerprint) throws ScanEventHandlingException {
		Asset asset = m_cache.getAsset(nodeID);
		if (asset == null) {
			logNodeAlreadyCompleted(nodeID, "node operating system fingerprint");
			return;
		}
		asset.addOperatingSystem(fingerprint);
	}

	@Override
	public void nodeChosenOSFingerprint(ScanNodeID nodeID, Fingerprint<OperatingSystem> fingerprint)
			throws ScanEventHandlingException {
		Asset asset = m_cache.getAsset(nodeID);
		if (asset == null) {
			logNodeAlreadyCompleted(nodeID, "Chosen node operating system");
			return;
		}
		// Only the fingerprint's data is kept as the chosen OS.
		asset.setChosenOS(fingerprint.getData());
	}

	@Override
	public void nodeSoftwareFingerprint(ScanNodeID nodeID, Fingerprint<Software> fingerprint) throws ScanEventHandlingException {
		Asset asset = m_cache.getAsset(nodeID);
		if (asset == null) {
			logNodeAlreadyCompleted(nodeID, "node software fingerprint");
			return;
		}
		asset.addSoftware(fingerprint);
	}
	
	@Override
	public void nodeUser(ScanNodeID nodeID, User user) throws ScanEventHandlingException {
		Asset asset = m_cache.getAsset(nodeID);
		if (asset == null) {
			logNodeAlreadyCompleted(nodeID, "node user");
			return;
		}
		asset.addUser(user);
	}

	@Override
	public void nodeUserGroup(ScanNodeID nodeID, UserGroup group) throws ScanEventHandlingException {
		Asset asset = m_cache.getAsset(nodeID);
		if (asset == null) {
			logNodeAlreadyCompleted(nodeID, "node user group");
			return;
		}
		asset.addUserGroup(group);
	}

	@Override
	public void nodeFile(ScanNodeID nodeID, File file) throws ScanEventHandlingException {
		Asset asset = m_cache.getAsset(nodeID);
		if (asset == null) {
			logNodeAlreadyCompleted(nodeID, "node file");
			return;
		}
		asset.addFile(file);
	}
	@Override
	public void nodeData(ScanNodeID nodeID, NodeData data) throws ScanEventHandlingException {
		Asset asset = m_cache.getAsset(nodeID);
		if (asset == null) {
			logNodeAlreadyCompleted(nodeID, "node data");
			return;
		}
		// NodeData subtypes not matched below are ignored without logging.
		if (data instanceof NodeHostNameData) {
			nodeName(nodeID, ((NodeHostNameData) data).getHostName());
		} else if (data instanceof NodeProcessListingData) {
			asset.setProcessListing(((NodeProcessListingData) data).getProcessListing());
		} else if (data instanceof NodeWindowsUserHashData) {
			asset.addPasswordHash(((NodeWindowsUserHashData) data).getWindowsUserHash());
		} else if (data instanceof NodeOperatingSystemFingerprintData) {
			asset.addOperatingSystem(((NodeOperatingSystemFingerprintData) data).getFingerprint());
		} else if (data instanceof NodeOperatingSystemPropertyData) {
			Fingerprint<OperatingSystem> operatingSystemFingerprint = ((NodeOperatingSystemPropertyData) data).getFingerprint();
			// Property data enriches an operating system already matched by this fingerprint with
			// its attributes. Only when there is no match is the whole fingerprint added.
			OperatingSystem operatingSystem = asset.getOperatingSystem(operatingSystemFingerprint);
			if (operatingSystem == null) {
				asset.addOperatingSystem(operatingSystemFingerprint);
			} else {
				operatingSystemFingerprint.getData().getAttributes().forEach(attribute -> operatingSystem.addAttribute(attribute));
			}
		} else if (data instanceof NodeSoftwareFingerprintData) {
			asset.addSoftware(((NodeSoftwareFingerprintData) data).getFingerprint());
		} else if (data instanceof NodeSoftwarePropertyData) {
			Fingerprint<Software> softwareFingerprint = ((NodeSoftwarePropertyData) data).getFingerprint();
			// Same merge rule as operating system properties: attributes go onto matching
			// software, otherwise the fingerprint is added.
			Software software = asset.getSoftware(softwareFingerprint);
			if (software == null) {
				asset.addSoftware(softwareFingerprint);
			} else {
				softwareFingerprint.getData().getAttributes().forEach(attribute -> software.addAttribute(attribute));
			}
		}
	}

	@Override
	public void nodeDatabase(ScanNodeID nodeID, Database database) throws ScanEventHandlingException {
		Asset asset = m_cache.getAsset(nodeID);
		if (asset == null) {
			logNodeAlreadyCompleted(nodeID, "node database");
			return;
		}
		asset.addDatabase(database);
	}

	@Override
	public void nodeCPE(ScanNodeID nodeID, String cpe)
			throws ScanEventHandlingException {
		Asset asset = m_cache.getAsset(nodeID);
		if (asset == null) {
			logNodeAlreadyCompleted(nodeID, "node CPE result");
			return;
		}
		//CPE is simply stored as a node wide Attribute.
		asset.addAttribute(new Attribute(AssetAttributeKey.CPE_KEY.toString(), cpe));
	}
	
	@Override
	public void nodeARFResult(ScanNodeID nodeID, File arfFile)
			throws ScanEventHandlingException {
		Asset asset = m_cache.getAsset(nodeID);
		if (asset == null) {
			logNodeAlreadyCompleted(nodeID, "node arf result");
			return;
		}
		//NOTE: ARF result file name is simply stored as a node wide Attribute.
		asset.addAttribute(new Attribute(AssetAttributeKey.ARF_KEY.toString(), arfFile.getName()));
	}
	
	@Override
	public void nodeVulnerabilityCheckResult(ScanNodeID nodeID, VulnerabilityCheckResult vulnerabilityCheckResult) throws ScanEventHandlingException {
		AssetAssessment assetAssessment = m_cache.getAssetAssessment(nodeID);
		if (assetAssessment == null) {
			logNodeAlreadyCompleted(nodeID, "node vulnerability check result");
			return;
		}
		//strip vulnerability reference ids from non-vulnerable check results.
		VulnerabilityCheckResult checkResultToStore = vulnerabilityCheckResult;
		// Only the status decides: any result whose status is not vulnerable is rebuilt before
		// storing.
		if (!vulnerabilityCheckResult.getStatus().isVulnerable()) {
			checkResultToStore = new VulnerabilityCheckResult(vulnerabilityCheckResult.getCheckID(), vulnerabilityCheckResult.getAssessmentID(), vulnerabilityCheckResult.getStatus(), vulnerabilityCheckResult.getKey(), null);
		}
		assetAssessment.getVulnerabilityAssessment().addAssetResult(checkResultToStore);		
	}

	@Override
	public void nodePolicyCheckResult(ScanNodeID nodeID, PolicyRuleCheckResult policyRuleCheckResult) throws ScanEventHandlingException {
		AssetAssessment assetAssessment = m_cache.getAssetAssessment(nodeID);
		if (assetAssessment == null) {
			logNodeAlreadyCompleted(nodeID, "node policy check result");
			return;
		}
		assetAssessment.getPolicyRuleAssessment().addAssetResult(policyRuleCheckResult);
	}

	@Override
	public void nodeLegacyPolicyEvaluation(ScanNodeID nodeID, LegacyPolicyEvaluation evaluation) throws ScanEventHandlingException {
		AssetAssessment assetAssessment = m_cache.getAssetAssessment(nodeID);
		if (assetAssessment == null) {
			logNodeAlreadyCompleted(nodeID, "node legacy policy evaluation");
			return;
		}
		assetAssessment.getLegacyPolicyAssessment().addLegacyPolicyEvaluation(evaluation);
	}

	@Override
	public void nodeEndpoint(ScanEndpointID endpointID, Endpoint endpoint) throws ScanEventHandlingException {
		Asset asset = m_cache.getAsset(endpointID.getNodeID());
		if (asset == null) {
			logNodeAlreadyCompleted(endpointID.getNodeID(), "node endpoint");
			return;
		}
		// A repeated endpoint ID only refreshes the service name on the existing endpoint. Only a
		// new endpoint is added and cached, which is what later endpoint events look up.
		Endpoint currentEndpoint = asset.getEndpoint(endpoint.getID());
		if (currentEndpoint != null) {
			currentEndpoint.setServiceName(endpoint.getServiceName());
		} else {
			asset.addEndpoint(endpoint);
			m_cache.cacheEndpoint(endpointID, endpoint);
		}

	}

	@Override
	public void endpointFingerprint(ScanEndpointID endpointID, Fingerprint<Service> fingerprint) throws ScanEventHandlingException {
		Endpoint endpoint = m_cache.getEndpoint(endpointID);
		if (endpoint == null) {
			logNodeAlreadyCompleted(endpointID.getNodeID(), "endpoint fingerprint");
			return;
		}
		endpoint.addService(fingerprint);
	}

	@Override
	public void endpointConfiguration(ScanEndpointID endpointID, Set<Attribute> configurations) throws ScanEventHandlingException {
		Endpoint endpoint = m_cache.getEndpoint(endpointID);
		if (endpoint == null) {
			logNodeAlreadyCompleted(endpointID.getNodeID(), "endpoint configuration");
			return;
		}
		endpoint.addConfigurations(configurations);
	}

	@Override
	public void endpointUser(ScanEndpointID endpointID, User user) throws ScanEventHandlingException {
		Endpoint endpoint = m_cache.getEndpoint(endpointID);
		if (endpoint == null) {
			logNodeAlreadyCompleted(endpointID.getNodeID(), "endpoint user");
			return;
		}
		endpoint.addUser(user);
	}

	@Override
	public void endpointUserGroup(ScanEndpointID endpointID, UserGroup userGroup) throws ScanEventHandlingException {
		Endpoint endpoint = m_cache.getEndpoint(endpointID);
		if (endpoint == null) {
			logNodeAlreadyCompleted(endpointID.getNodeID(), "endpoint user group");
			return;
		}
		endpoint.addUserGroup(userGroup);
	}

	@Override
	public void endpointDatabase(ScanEndpointID endpointID, Database database) throws ScanEventHandlingException {
		Endpoint endpoint = m_cache.getEndpoint(endpointID);
		if (endpoint == null) {
			logNodeAlreadyCompleted(endpointID.getNodeID(), "endpoint database");
			return;
		}
		endpoint.addDatabase(database);
	}

	@Override
	public void endpointWebApplication(ScanEndpointID scanEndpointID, ScanWebApplicationID webAppID, WebApplication webApplication) throws ScanEventHandlingException {
		Endpoint endpoint = m_cache.getEndpoint(scanEndpointID);
		if (endpoint == null) {
			logNodeAlreadyCompleted(scanEndpointID.getNodeID(), "endpoint web application");
			return;
		}
		endpoint.addWebApplication(webApplication);
		// Cached so that endpointWebPage can find the application by webAppID. Pages for
		// applications never reported here are dropped.
		m_cache.cacheWebApplication(scanEndpointID, webAppID, webApplication);
	}

	@Override
	public void endpointWebPage(ScanWebApplicationID webAppID, ScanWebPageID pageID, WebPage webPage) throws ScanEventHandlingException {
		WebApplication webApplication = m_cache.getWebApplication(webAppID);
		if (webApplication == null) {
			// web application is not cached; the page is ignored without logging
			return;
		}
		webApplication.addWebPage(webPage);
	}
	
	@Override
	public void endpointVulnerabilityCheckResult(ScanEndpointID endpointID, VulnerabilityCheckResult vulnerabilityCheckResult) throws ScanEventHandlingException {
		AssetAssessment assetAssessment = m_cache.getAssetAssessment(endpointID.getNodeID());
		if (assetAssessment == null) {
			logNodeAlreadyCompleted(endpointID.getNodeID(), "endpoint vulnerability check result");
			return;
		}
		//strip vulnerability reference ids from non-vulnerable check results.
		VulnerabilityCheckResult checkResultToStore = vulnerabilityCheckResult;
		if (!vulnerabilityCheckResult.getStatus().isVulnerable()) {
			checkResultToStore = new VulnerabilityCheckResult(vulnerabilityCheckResult.getCheckID(), vulnerabilityCheckResult.getAssessmentID(), vulnerabilityCheckResult.getStatus(), vulnerabilityCheckResult.getKey(), null);
		}
		// The node's assessment is cached, so the lookup gives the endpoint nodeEndpoint cached or
		// builds and caches one from the ID. Vulnerable results are stored as received.
		assetAssessment.getVulnerabilityAssessment().addEndpointResult(m_cache.getEndpoint(endpointID).getID(), checkResultToStore);		
	}

	@Override
	public void endpointCredentialStatus(ScanEndpointID endpointID, CredentialStatus credentialStatus) throws ScanEventHandlingException {
		AssetAssessment assetAssessment = m_cache.getAssetAssessment(endpointID.getNodeID());
		if (assetAssessment == null) {
			logNodeAlreadyCompleted(endpointID.getNodeID(), "endpoint credential status");
			return;
		}
		// Same lookup as for the vulnerability result.
		assetAssessment.getCredentialAuthenticationAssessment().setCredentialAuthenticationStatus(m_cache.getEndpoint(endpointID).getID(), credentialStatus);
	}

	@Override
	public void endpointPolicyCheckResult(ScanEndpointID endpointID, PolicyRuleCheckResult policyRuleCheckResult) throws ScanEventHandlingException {
		AssetAssessment assetAssessment = m_cache.getAssetAssessment(endpointID.getNodeID());
		if (assetAssessment == null) {
			logNodeAlreadyCompleted(endpointID.getNodeID(), "endpoint policy check result");
			return;
		}
		// Same lookup as for the vulnerability result.
		assetAssessment.getPolicyRuleAssessment().addEndpointResult(m_cache.getEndpoint(endpointID).getID(), policyRuleCheckResult);
	}

	@Override
	public void nodeComplete(ScanNodeID nodeID, long finishTime, AssetAssessmentStatus status) throws ScanEventHandlingException {
		AssetAssessment assetAssessment = m_cache.getAssetAssessment(nodeID);
		if (assetAssessment == null) {
			logNodeAlreadyCompleted(nodeID, "node complete");
			return;
		}
		assetAssessment.setAssetAssessmentEndTime(finishTime);
		assetAssessment.setStatus(status); 
		// Only COMPLETE goes to ingested() and is stamped with the assessment's own end time;
		// every other status is reported as incomplete and stamped with the current time.
		switch (status) {
			case COMPLETE:
				try {
					m_assetIngestorListener.ingested(assetAssessment, m_dataOriginFactory.newInstance(new Date(assetAssessment.getAssetAssessmentEndTime())));
				} catch (IngestorException e) {
					throw new ScanEventHandlingException(e);
				}
				// Clearing happens only after the listener accepts the assessment. If ingested()
				// throws, the node stays cached and close() later reports it as incomplete. Once
				// cleared, any further events for this node find nothing and are only logged.
				m_cache.clear(nodeID);
				break;
			default:
				try {
					m_assetIngestorListener.incompleteAssessments(Collections.setOf(assetAssessment), m_dataOriginFactory.newInstance(new Date()));
				} catch (IngestorException e) {
					throw new ScanEventHandlingException(e);
				}
				m_cache.clear(nodeID);
				break;
		}
	}

	@Override
	public void scanDuration(Duration duration) throws ScanEventHandlingException {}

	@Override
	public void scanComplete() throws ScanEventHandlingException {}

	@Override
	public void scanPause(String message) throws ScanEventHandlingException {}

	@Override
	public void scanStop(String message) throws ScanEventHandlingException {}

	@Override
	public void scanFail(String message) throws ScanEventHandlingException {}

	@Override
	public void scanPolicyEnabledRuleCount(String scope, String benchmarkID, String version, String policyID, int ruleCount) throws ScanEventHandlingException {}

	@Override
	public void close() throws ScanEventHandlingException {
		try {
			if (!m_cache.getAssetAssessments().isEmpty()) {
				m_assetIngestorListener.incompleteAssessments(m_cache.getAssetAssessments(), m_dataOriginFactory.newInstance(new Date()));
			}
		} catch (IngestorException e) {
			throw new ScanEventHandlingException(e);
		} finally {
			// The cache is closed even when the listener throws, so the exception reaches the
			// caller but the cache is still released.
			AutoCloseables.silentClose(m_cache);
		}
	}

	/**
	 * Ingests asset assessments.
	 */
	@Override
	public synchronized void ingest() {
		//Nothing is ingested here; assessments are submitted once a given node completes
	}
	
	/**
	 * @return assets undergoing assessment.
	 */
	@Override
	public synchronized Collection<AssetIngestedSummary> getIngestingAssets() {
		return getAssetSummaries();
	}

	
	/**
	 * Return the currently submitted asset assessment of a given node within this normalizer. 
	 * This only works for assessments that haven't been closed yet.
	 * @param nodeID of a given asset/node.
	 * @param nodeIDType of the node id.
	 */
	@Override
	public synchronized AssetAssessment getIngestingAssetAssesment(String nodeID, String nodeIDType) {
		// ScanNodeIDType.valueOf throws IllegalArgumentException for an unknown type name and
		// NullPointerException for null. An unknown or already-cleared node returns null.
		ScanNodeID scanNodeID = new ScanNodeID(ScanNodeIDType.valueOf(nodeIDType), nodeID);
		return getIngestorCache().getAssetAssessment(scanNodeID);
	}

	/**
	 * Logs that an event was ignored because its node has already been completed.
	 *
	 * @param nodeID node being processed.
	 * @param eventName name of the ignored event.
	 */
	private void logNodeAlreadyCompleted(ScanNodeID nodeID, String eventName) {
		// Logged at debug level only, so out-of-order events are otherwise silent.
		m_logHandler.debug(LOGGER, "Event fired out of order. {} event for node {} ignored, node has already been completed.", eventName, nodeID);
	}

	@Deprecated
	private boolean isDeprecatedUniqueID(UniqueID uniqueID) {
		// Strings.nullToEmpty keeps a null value from throwing here. The source itself is assumed
		// non-null.
		return uniqueID.getSource().equalsIgnoreCase("system_profiler") && (Strings.nullToEmpty(uniqueID.getValue()).length() < 36);
	}
}
