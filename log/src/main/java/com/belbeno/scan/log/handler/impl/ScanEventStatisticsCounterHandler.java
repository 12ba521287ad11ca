/*
 * Builds a statistics report from the stream of scan-log callbacks. The handler forwards each node
 * or endpoint event to one ScanEventStatistics object, which counts every record type and tracks
 * which nodes are between their start and completion. Events for a node outside that window are
 * also tallied as inactive, with how long after its completion they came. The handler keeps only a
 * web-application-to-endpoint map, so a web application must be reported before its pages.
 * toString turns the counts into a plain-text report of totals, percentages and per-node averages.
 */
package com.belbeno.scan.log.handler.impl;

import com.google.common.base.Strings;
import com.google.common.collect.HashMultiset;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.MultimapBuilder;
import com.google.common.collect.Multiset;
import com.belbeno.lang.Enums;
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
import com.belbeno.model.asset.assessment.type.AssessmentResultStatus;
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
import com.belbeno.scan.log.record.types.RecordType;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages the retrieval of statistics for scan events as they are passed through the Scan Log Event Handlers.
 *
 */
public class ScanEventStatisticsCounterHandler implements IScanLogEventHandler {

	/**
	 * Construction
	 */
	public ScanEventStatisticsCounterHandler() {

		m_statistics = new ScanEventStatistics();
	}

	/**
	 * Returns the statistics about the scan events that passed through the handler.
	 *
	 * @return statistics about the scan events that passed through the handler.
	 */
	public ScanEventStatistics getStatistics() {

		// The live object is returned, not a snapshot, so its counts keep changing while more
		// events reach this handler.
		return m_statistics;
	}

	/**
	 * Rule counts are not recorded in any statistic, so this event leaves the report unchanged.
	 */
	@Override
	public void scanPolicyEnabledRuleCount(final String scope, final String benchmarkID, final String version,
			final String policyID, final int ruleCount) throws ScanEventHandlingException {
	}

	@Override
	public void nodeStatus(final ScanNodeID nodeID, final NodeNetworkResponseStatus status)
			throws ScanEventHandlingException {

		// The status value itself is dropped. NODE_STATUS is the one record type that is never
		// counted as inactive, so a status that comes before the start or after the completion is
		// not flagged.
		m_statistics.nodeStatus(nodeID);
	}

	@Override
	public void nodeStart(final ScanNodeID nodeID, final long timestamp) throws ScanEventHandlingException {

		// Nodes are counted on start, not on completion, so the node total includes nodes that
		// never complete.
		m_statistics.nodeStart(nodeID);
	}

	@Override 
	public void nodeHostType(final ScanNodeID nodeID, final Fingerprint<HostType> fingerprint) throws ScanEventHandlingException {

		// This and the other plain record callbacks ignore their payload and only count one event
		// of their record type under the node. Whether the event is also counted as inactive
		// depends on the node's active state at this moment.
		m_statistics.trackRecordEvent(nodeID, RecordType.NODE_HOST_TYPE);
	}

	@Override public void nodeUniqueID(final ScanNodeID nodeID, final UniqueID uniqueID) throws ScanEventHandlingException {

		m_statistics.trackRecordEvent(nodeID, RecordType.NODE_UNIQUE_ID);
	}

	@Override public void nodeOperatingSystemFingerprint(final ScanNodeID nodeID,
			final Fingerprint<OperatingSystem> fingerprint) throws ScanEventHandlingException {

		m_statistics.trackRecordEvent(nodeID, RecordType.NODE_OS);
	}

	@Override public void nodeChosenOSFingerprint(final ScanNodeID nodeID,
			final Fingerprint<OperatingSystem> fingerprint) throws ScanEventHandlingException {

		m_statistics.trackRecordEvent(nodeID, RecordType.NODE_CHOSEN_OS);
	}

	@Override public void nodeSoftwareFingerprint(final ScanNodeID nodeID, final Fingerprint<Software> fingerprint)
			throws ScanEventHandlingException {

		m_statistics.trackRecordEvent(nodeID, RecordType.NODE_SOFTWARE);
	}

	@Override public void nodeName(final ScanNodeID nodeID, final HostName hostName) throws ScanEventHandlingException {

		m_statistics.trackRecordEvent(nodeID, RecordType.NODE_NAME);
	}

	@Override public void nodeMAC(final ScanNodeID nodeID, final MACAddress address) throws ScanEventHandlingException {

		m_statistics.trackRecordEvent(nodeID, RecordType.NODE_MAC);
	}

	@Override public void nodeAddress(final ScanNodeID nodeID, final IPAddress address) throws ScanEventHandlingException {

		m_statistics.trackRecordEvent(nodeID, RecordType.NODE_ADDRESS);
	}

	@Override public void nodeAlternateAddress(final ScanNodeID nodeID, final IPAddress ip, final MACAddress mac)
			throws ScanEventHandlingException {

		m_statistics.trackRecordEvent(nodeID, RecordType.NODE_ALTERNATE_ADDRESS);
	}

	@Override public void nodeData(final ScanNodeID nodeID, final NodeData data) throws ScanEventHandlingException {

		m_statistics.trackRecordEvent(nodeID, RecordType.NODE_DATA);
	}

	@Override public void nodeUser(final ScanNodeID nodeID, final User user) throws ScanEventHandlingException {

		m_statistics.trackRecordEvent(nodeID, RecordType.NODE_USER);
	}

	@Override public void nodeUserGroup(final ScanNodeID nodeID, final UserGroup group) throws ScanEventHandlingException {

		m_statistics.trackRecordEvent(nodeID, RecordType.NODE_USER_GROUP);
	}

	@Override public void nodeFile(final ScanNodeID nodeID, final File file) throws ScanEventHandlingException {

		m_statistics.trackRecordEvent(nodeID, RecordType.NODE_FILE);
	}

	@Override public void nodeDatabase(final ScanNodeID nodeID, final Database database) throws ScanEventHandlingException {

		m_statistics.trackRecordEvent(nodeID, RecordType.NODE_DB);
	}

	@Override public void nodeVulnerabilityCheckResult(final ScanNodeID nodeID,
			final VulnerabilityCheckResult checkResult) throws ScanEventHandlingException {

		// Proof lengths are summed per result but averaged over the node count in the report.
		// Proofs of 100 and 300 characters on 2 nodes give an average of 200.00. An empty proof
		// is read back from the log as null and counts as length 0.
		int proofLength = Strings.nullToEmpty(checkResult.getProof()).length(); 
		
		// Vulnerable and invulnerable results keep separate counts and proof sums, so the report
		// can average proof length for each kind over the node count.
		if (isVulnerable(checkResult)) {
			
			m_statistics.m_nodeVulnerableCount++;
			m_statistics.m_proofVulnerableLength += proofLength;
		}
		else {

			m_statistics.m_nodeInvulnerableCount++;
			m_statistics.m_proofInvulnerableLength += proofLength;
		}
		
		// The combined sum covers both branches, so it always equals the vulnerable sum plus the
		// invulnerable sum.
		m_statistics.m_proofLength += proofLength;
		m_statistics.trackRecordEvent(nodeID, RecordType.NODE_VULN_CHECK_RESULT);
	}

	@Override public void nodePolicyCheckResult(final ScanNodeID nodeID, final PolicyRuleCheckResult checkResult)
			throws ScanEventHandlingException {

		m_statistics.trackRecordEvent(nodeID, RecordType.NODE_POLICY_CHECK_RESULT);
	}

	@Override public void nodeLegacyPolicyEvaluation(final ScanNodeID nodeID, final LegacyPolicyEvaluation evaluation)
			throws ScanEventHandlingException {

		m_statistics.trackRecordEvent(nodeID, RecordType.NODE_LEGACY_POLICY_EVALUATION);
	}

	@Override public void nodeEndpoint(final ScanEndpointID endpointID, final Endpoint endpoint)
			throws ScanEventHandlingException {

		// Endpoint events are charged to the owning node, so the inactivity check uses that node's
		// start and completion and not the endpoint's.
		m_statistics.trackRecordEvent(endpointID.getNodeID(), RecordType.NODE_ENDPOINT);
	}

	@Override public void endpointConfiguration(final ScanEndpointID endpointID, final Set<Attribute> configurations)
			throws ScanEventHandlingException {

		m_statistics.trackRecordEvent(endpointID.getNodeID(), RecordType.ENDPOINT_CONFIGURATION);
	}

	@Override public void endpointFingerprint(final ScanEndpointID endpointID, final Fingerprint<Service> fingerprint)
			throws ScanEventHandlingException {

		m_statistics.trackRecordEvent(endpointID.getNodeID(), RecordType.ENDPOINT_FINGERPRINT);
	}

	@Override public void endpointUser(final ScanEndpointID endpointID, final User user) throws ScanEventHandlingException {

		m_statistics.trackRecordEvent(endpointID.getNodeID(), RecordType.ENDPOINT_USER);
	}

	@Override public void endpointUserGroup(final ScanEndpointID endpointID, final UserGroup group) throws ScanEventHandlingException {

		m_statistics.trackRecordEvent(endpointID.getNodeID(), RecordType.ENDPOINT_USER_GROUP);
	}

	@Override public void endpointDatabase(final ScanEndpointID endpointID, final Database database) throws ScanEventHandlingException {

		m_statistics.trackRecordEvent(endpointID.getNodeID(), RecordType.ENDPOINT_DB);
	}

	@Override public void endpointWebApplication(final ScanEndpointID endpointID, final ScanWebApplicationID webID, 
			final WebApplication webApplication) throws ScanEventHandlingException {

		m_statistics.trackRecordEvent(endpointID.getNodeID(), RecordType.ENDPOINT_WEB_APPLICATION);
		// The owning endpoint is remembered so that later page events, which carry only the web
		// application ID, can be charged to the right node. Entries are never removed, so the map
		// grows with the number of web applications in the scan.
		m_webApplicationToEndpoint.put(webID, endpointID);
		m_statistics.m_webAppCount++;
	}

	@Override public void endpointWebPage(final ScanWebApplicationID webID, final ScanWebPageID pageID,
			final WebPage webPage) throws ScanEventHandlingException  {

		// A page whose web application was never reported finds no endpoint here, and the next
		// line then throws a NullPointerException.
		ScanEndpointID endpointID = m_webApplicationToEndpoint.get(webID);
		m_statistics.trackRecordEvent(endpointID.getNodeID(), RecordType.ENDPOINT_WEB_PAGE);
		m_statistics.m_webPageCount++;
	}

	@Override public void endpointVulnerabilityCheckResult(final ScanEndpointID endpointID,
			final VulnerabilityCheckResult checkResult) throws ScanEventHandlingException {

		// Endpoint results are only counted. Their proofs are not measured, so the proof-length
		// averages reflect node results alone.
		if (isVulnerable(checkResult)) {

			m_statistics.m_endpointVulnerableCount++;
		}
		else {

			m_statistics.m_endpointInvulnerableCount++;
		}

		m_statistics.trackRecordEvent(endpointID.getNodeID(), RecordType.ENDPOINT_VULN_CHECK_RESULT);
	}

	@Override public void endpointPolicyCheckResult(final ScanEndpointID endpointID, final PolicyRuleCheckResult checkResult)
			throws ScanEventHandlingException {

		m_statistics.trackRecordEvent(endpointID.getNodeID(), RecordType.ENDPOINT_POLICY_CHECK_RESULT);
	}

	@Override public void endpointCredentialStatus(final ScanEndpointID endpointID,
			final CredentialStatus credentialStatusResult) throws ScanEventHandlingException {

		m_statistics.trackRecordEvent(endpointID.getNodeID(), RecordType.ENDPOINT_CREDENTIAL_STATUS);
	}

	@Override public void nodeCPE(final ScanNodeID nodeID, final String cpe) throws ScanEventHandlingException {

		m_statistics.trackRecordEvent(nodeID, RecordType.NODE_CPE);
	}


	/**
	 * Only the event is counted; the ARF file is not read.
	 */
	@Override public void nodeARFResult(final ScanNodeID nodeID, File arfFile) throws ScanEventHandlingException {
		m_statistics.trackRecordEvent(nodeID, RecordType.NODE_ARF_RESULT);
	}

	@Override public void nodeComplete(final ScanNodeID nodeID, final long finishTime, final AssetAssessmentStatus status) throws ScanEventHandlingException {
		// All node-completion bookkeeping, including the order of steps, lives in
		// ScanEventStatistics.nodeComplete.
		m_statistics.nodeComplete(nodeID);
	}

	/**
	 * Scan-level events carry no node, so they add nothing to the statistics.
	 */
	@Override public void scanComplete() throws ScanEventHandlingException { }

	@Override public void scanPause(final String message) throws ScanEventHandlingException { }

	@Override public void scanStop(final String message) throws ScanEventHandlingException { }

	@Override public void scanFail(final String message) throws ScanEventHandlingException { }

	@Override public void scanDuration(final Duration duration) throws ScanEventHandlingException { }

	/**
	 * Closing only logs. The statistics stay readable through getStatistics afterwards.
	 */
	@Override public void close() {

		LOGGER.info("Closing Scan Event Statistics.");
	}

	/**
	 * Only the three VULNERABLE statuses count as vulnerable. Every other status, including a null
	 * status, falls to the invulnerable side.
	 */
	private boolean isVulnerable(final VulnerabilityCheckResult checkResult) {

		AssessmentResultStatus status = checkResult.getStatus();

		return (status == AssessmentResultStatus.VULNERABLE_EXPL || status == AssessmentResultStatus.VULNERABLE_POTENTIAL || status == AssessmentResultStatus.VULNERABLE_VERS);
	}

	/**
	 * Mutable counters with no synchronisation. The handler writes the result counts directly, and
	 * the node methods here keep the active-node set and completion numbering consistent.
	 */
	public static class ScanEventStatistics {

		public void nodeStatus(final ScanNodeID nodeID) {

			trackRecordEvent(nodeID, RecordType.NODE_STATUS);
		}

		public void nodeStart(final ScanNodeID nodeID) {

			// The peak is taken after adding, so the node just started counts toward it. Three
			// overlapping starts give a peak of 3 even if one completes right afterwards.
			m_activeNodeIDs.add(nodeID);
			// Every call adds one. A repeated start for the same ID counts twice in the total but
			// only once in the active set.
			m_nodeCount++;
			m_maxOpenNodesInParallel = Math.max(m_maxOpenNodesInParallel, m_activeNodeIDs.size());

			trackRecordEvent(nodeID, RecordType.NODE_START);
		}

		public void nodeComplete(final ScanNodeID nodeID) {

			// The completion event is tracked before the node leaves the active set, so the
			// completion itself is never counted as inactive.
			trackRecordEvent(nodeID, RecordType.NODE_COMPLETE);
			m_activeNodeIDs.remove(nodeID);
			m_nodeCompletedCount++;

			// Completion numbers start at 1 and rise by one per completion. The first node to
			// complete gets 1 and m_nodeNumber moves to 2. A node completing twice keeps only its
			// newer number.
			m_nodeNumberWhenCompleted.put(nodeID, m_nodeNumber++);
		}

		// Tracks the occurrence of an event
		private void trackRecordEvent(final ScanNodeID nodeID, final RecordType recordType) {

			// An event counts as inactive when its node is not currently active. This covers nodes
			// that have not started yet as well as nodes that have already completed.
			if (!recordType.equals(RecordType.NODE_STATUS) && !m_activeNodeIDs.contains(nodeID)) {

				if (!m_inactiveEvents.containsKey(nodeID)) {

					// The per-node multiset is created on the node's first inactive event, so only
					// nodes with inactive events appear in the inactive report.
					m_inactiveEvents.put(nodeID, HashMultiset.create());
				}

				m_inactiveEvents.get(nodeID).add(recordType);

				// A node seen here that completed earlier has a number in
				// m_nodeNumberWhenCompleted. The difference counts completions since then: a node
				// that completed as number 3 leaves m_nodeNumber at 4, so an event right away
				// gives 1, and after two more completions it gives 3. A node that has not started
				// yet has no number and an inactivity length of 0.
				int nodeNumberWhenCompleted = m_nodeNumberWhenCompleted.getOrDefault(nodeID, m_nodeNumber);
				int inactivityLength = m_nodeNumber - nodeNumberWhenCompleted;
				m_maxInactivityLength = Math.max(m_maxInactivityLength, inactivityLength);
			}

			// Inactive events still count in the overall totals, so the per-type totals include
			// them.
			m_events.add(recordType);
		}

		// Returns the count for the given record type
		private int eventCount(final RecordType recordType) {

			// A type never seen gives 0, so every record type gets a line in the event summary.
			return m_events.count(recordType);
		}

		@Override public String toString() {

			// These totals combine node and endpoint results. They are used as the whole when
			// computing the vulnerable and invulnerable percentages.
			int totalVulns = m_nodeVulnerableCount + m_nodeInvulnerableCount + m_endpointVulnerableCount + m_endpointInvulnerableCount;
			int totalVulnerable = m_nodeVulnerableCount + m_endpointVulnerableCount;
			int totalInvulnerable = m_nodeInvulnerableCount + m_endpointInvulnerableCount;

			// Process and format Inactive Event data

			int inactiveTotalCount = 0;

			StringBuilder inactiveRecordDetails = new StringBuilder();
			// HashMap order is used, so nodes in the inactive details appear in no fixed order
			// from one run to the next.
			Iterator<Map.Entry<ScanNodeID, Multiset<RecordType>>> scanNodeIDEvents = m_inactiveEvents.entrySet().iterator();

			while (scanNodeIDEvents.hasNext()) {

				Map.Entry<ScanNodeID, Multiset<RecordType>> scanNodeIDEvent = scanNodeIDEvents.next();

				ScanNodeID scanNodeID = scanNodeIDEvent.getKey();
				Multiset<RecordType> inactiveRecords = scanNodeIDEvent.getValue();

				inactiveRecordDetails.append(String.format("      %s\n", scanNodeID.getAddress()));

				Iterator<Multiset.Entry<RecordType>> recordTypes = inactiveRecords.entrySet().iterator();

				while (recordTypes.hasNext()) {
					
					Multiset.Entry<RecordType> recordType = recordTypes.next();

					inactiveRecordDetails.append(String.format("         %s=%s\n", recordType.getElement().name(), recordType.getCount()));

					// The grand total sums counts across all inactive nodes and record types. Two
					// nodes with 3 and 2 inactive events give 5.
					inactiveTotalCount += recordType.getCount();
				}
			}

			StringBuilder inactiveRecordSummary = new StringBuilder();

			inactiveRecordSummary.append(String.format("   Total\n"));
			// The numerator counts nodes with inactive events, including nodes that never started.
			// Those nodes are not in m_nodeCount, which is the denominator.
			inactiveRecordSummary.append(String.format("      Nodes: %s (%s)\n", m_inactiveEvents.size(), percent(m_inactiveEvents.size(), m_nodeCount)));
			inactiveRecordSummary.append(String.format("      Max Inactivity: %s\n", m_maxInactivityLength));
			inactiveRecordSummary.append(String.format("      Events: %s\n", inactiveTotalCount));

			// Process and format record count summary

			StringBuilder eventCountSummary = new StringBuilder();
			// Counts are the keys, in descending order, so the summary lists record types from
			// most to least frequent; record types of equal count keep their visiting order.
			ListMultimap<Integer, RecordType> recordCounts = MultimapBuilder.treeKeys(Collections.<Integer>reverseOrder()).arrayListValues().build();

			// Every record type is put in, including those with a count of 0, so zero-count types
			// close the summary list.
			for (RecordType recordType : Enums.getValues(RecordType.class, Enums.EnumSorting.NAME)) {

				recordCounts.put(eventCount(recordType), recordType);
			}

			for (Map.Entry<Integer, RecordType> recordCount : recordCounts.entries()) {

				int count = recordCount.getKey().intValue();
				RecordType recordType = recordCount.getValue();
				eventCountSummary.append(String.format("   %s\n", recordType.name()));
				eventCountSummary.append(String.format("      Total: %s\n", num(count)));
				// Averages divide by all started nodes, not by nodes that sent this type. A count
				// of 10 over 4 nodes shows 2.50.
				eventCountSummary.append(String.format("      Avg/Node: %s\n", avg(count, m_nodeCount)));
			}

			// Overall percentages use totalVulns as the whole. Inside the Node and Endpoint
			// sections, the vulnerable and invulnerable percentages use that section's own total.
			// Per-node averages always divide by m_nodeCount, and pages per web app divide by
			// m_webAppCount.
			return String.format("Nodes\n"
					+ "   Total: %s\n"
					+ "   Complete: %s (%s)\n"
					+ "   Incomplete: %s (%s)\n"
					+ "   Max Parallel: %s\n"
					+ "\n"
					+ "Events\n"
					+ "%s\n"
					+ "Vulnerability Results\n"
					+ "   Total: %s\n"
					+ "      Vulnerable\n"
					+ "         Total: %s (%s)\n" 
					+ "         Avg/Node: %s\n"
					+ "      Invulnerable\n" 
					+ "         Total: %s (%s)\n"
					+ "         Avg/Node: %s\n"
					+ "      Proof Length:\n" 
					+ "         Avg/Node: %s bytes \n" 
					+ "         Invulnerable Avg/Node: %s bytes \n" 
					+ "         Vulnerable Avg/Node: %s bytes \n" 
					+ "   Node\n" 
					+ "      Total: %s (%s)\n"
					+ "      Vulnerable\n" 
					+ "         Total: %s (%s)\n"
					+ "         Avg/Node: %s\n"
					+ "      Invulnerable\n" 
					+ "         Total: %s (%s)\n" 
					+ "         Avg/Node: %s\n"
					+ "   Endpoint\n" 
					+ "      Total: %s (%s)\n"
					+ "      Vulnerable\n" 
					+ "         Total: %s (%s)\n" 
					+ "         Avg/Node: %s\n"
					+ "      Invulnerable\n"
					+ "         Total: %s (%s)\n" 
					+ "         Avg/Node: %s\n"
					+ "\n"
					+ "Web Applications\n"
					+ "   Total: %s\n"
					+ "   Avg/Node: %s\n"
					+ "   Web Pages:\n"
					+ "      Total: %s\n"
					+ "      Avg/Node: %s\n" 
					+ "      Avg/Web App: %s\n"
					+ "\n"
					+ "Inactive Records Events\n"
					+ "%s%s", 
					

					num(m_nodeCount), num(m_nodeCompletedCount), percent(m_nodeCompletedCount, m_nodeCount),
					num(m_nodeCount - m_nodeCompletedCount), percent(m_nodeCount - m_nodeCompletedCount, m_nodeCount),
					num(m_maxOpenNodesInParallel), eventCountSummary.toString(), num(totalVulns),num(totalVulnerable),
					percent(totalVulnerable, totalVulns), avg(totalVulnerable, m_nodeCount), num(totalInvulnerable),
					percent(totalInvulnerable, totalVulns), avg(totalInvulnerable, m_nodeCount),
					
					avg(m_proofLength, m_nodeCount),
					avg(m_proofInvulnerableLength, m_nodeCount),
					avg(m_proofVulnerableLength, m_nodeCount),
					
					num(m_nodeVulnerableCount + m_nodeInvulnerableCount), percent(m_nodeVulnerableCount + m_nodeInvulnerableCount, totalVulns),
					num(m_nodeVulnerableCount), percent(m_nodeVulnerableCount, m_nodeVulnerableCount + m_nodeInvulnerableCount),
					avg(m_nodeVulnerableCount, m_nodeCount),
					num(m_nodeInvulnerableCount), percent(m_nodeInvulnerableCount, m_nodeVulnerableCount + m_nodeInvulnerableCount),
					avg(m_nodeInvulnerableCount, m_nodeCount), num(m_endpointVulnerableCount + m_endpointInvulnerableCount),
					percent(m_endpointVulnerableCount + m_endpointInvulnerableCount, totalVulns),
					num(m_endpointVulnerableCount), percent(m_endpointVulnerableCount,m_endpointVulnerableCount + m_endpointInvulnerableCount),
					avg(m_endpointVulnerableCount, m_nodeCount),
					num(m_endpointInvulnerableCount), percent(m_endpointInvulnerableCount, m_endpointVulnerableCount + m_endpointInvulnerableCount),
					avg(m_endpointInvulnerableCount, m_nodeCount),					
					num(m_webAppCount), avg(m_webAppCount, m_nodeCount),
					num(m_webPageCount), avg(m_webPageCount, m_nodeCount), avg(m_webPageCount, m_webAppCount),
					inactiveRecordSummary.toString(), inactiveRecordDetails.toString());
		}

		private String num(final int value) {

			// Uses grouping separators from the default locale, so 1234567 prints as 1,234,567 in
			// an English locale.
			return String.format("%,d", value);
		}

		private String percent(final long part, final int whole) {

			// The ratio is scaled to a percentage with two decimals, so 1 of 4 gives "25.00%". A
			// whole of 0 gives 0.00%, as avg gives 0.00.
			return String.format("%,.2f%%", whole == 0 ? 0 : (double) part / whole * 100);
		}		

		private String avg(final long total, final int items) {

			// A zero item count gives 0.00 rather than dividing by zero. A total of 7 over 2 items
			// gives 3.50.
			return String.format("%,.2f", items == 0 ? 0 : (double) total / items);
		}

		private Set<ScanNodeID> m_activeNodeIDs = new HashSet<ScanNodeID>();
		/**
		 * Holds each completed node's completion number. trackRecordEvent subtracts it from
		 * m_nodeNumber to measure how long after completion an event arrives.
		 */
		private Map<ScanNodeID, Integer> m_nodeNumberWhenCompleted = new HashMap<ScanNodeID, Integer>();
		/**
		 * Only nodes that had an event while not active get an entry.
		 */
		private Map<ScanNodeID, Multiset<RecordType>> m_inactiveEvents = new HashMap<ScanNodeID, Multiset<RecordType>>();
		private Multiset<RecordType> m_events = HashMultiset.create();
		/**
		 * Starts at 1 and is incremented after each completion, so it is always one more than the
		 * number of completions so far.
		 */
		private int m_nodeNumber = 1;
		/**
		 * The largest completion gap seen for any inactive event. It stays 0 when inactive events
		 * come only from nodes that never completed.
		 */
		private int m_maxInactivityLength = 0;
		private int m_endpointVulnerableCount = 0;
		private int m_endpointInvulnerableCount = 0;
		private int m_nodeVulnerableCount = 0;
		private int m_nodeInvulnerableCount = 0;
		private int m_nodeCount = 0;
		private int m_nodeCompletedCount = 0;
		private int m_maxOpenNodesInParallel = 0;
		private int m_webAppCount = 0;
		private int m_webPageCount = 0;
		/**
		 * Proof sums are longs because they add up character counts across many results, which
		 * could exceed an int.
		 */
		private long m_proofLength = 0;
		private long m_proofVulnerableLength = 0;
		private long m_proofInvulnerableLength = 0;
	}

	/**
	 * Used only by close.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(ScanEventStatisticsCounterHandler.class);

	private ScanEventStatistics m_statistics = new ScanEventStatistics();
	/**
	 * Filled by endpointWebApplication and read by endpointWebPage; entries are never removed.
	 */
	private Map<ScanWebApplicationID,ScanEndpointID> m_webApplicationToEndpoint = new HashMap<ScanWebApplicationID,ScanEndpointID>();
}
