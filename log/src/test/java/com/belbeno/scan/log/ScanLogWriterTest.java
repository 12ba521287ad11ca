/*
 * Tests that scan log events survive a round trip: each test passes a callback of handler calls to
 * LogFixture.write, which writes them into a directory, and compares printLog's lines with what
 * LogFixture.print produces for the events expected back. everyKind supplies one call of each
 * handler method, with values the log can hold. Passing true to write turns on filtering, which
 * drops dead and unknown node statuses, empty endpoint configurations, alternate addresses without
 * an IP, and non-vulnerable results. Endpoint records on port zero read back as the matching node
 * events.
 */
package com.belbeno.scan.log;

import static com.belbeno.model.asset.assessment.type.AssessmentResultStatus.NOT_VULNERABLE;
import static com.belbeno.model.asset.assessment.type.AssessmentResultStatus.VULNERABLE_EXPL;
import static com.belbeno.scan.log.LogFixture.ENDPOINT;
import static com.belbeno.scan.log.LogFixture.NODE;
import static com.belbeno.scan.log.LogFixture.print;
import static com.belbeno.scan.log.LogFixture.printLog;
import static com.belbeno.scan.log.LogFixture.vulnerability;
import static com.belbeno.scan.log.LogFixture.write;
import static org.junit.jupiter.api.Assertions.assertEquals;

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
import com.belbeno.model.asset.assessment.policy.PolicyRuleCheckID;
import com.belbeno.model.asset.assessment.policy.PolicyRuleCheckResult;
import com.belbeno.model.asset.assessment.policy.PolicyRuleNaturalID;
import com.belbeno.model.asset.assessment.policy.legacy.LegacyPolicyEvaluation;
import com.belbeno.model.asset.assessment.policy.legacy.LegacyPolicyResult;
import com.belbeno.model.asset.assessment.policy.legacy.LegacyPolicyResultStatus;
import com.belbeno.model.asset.assessment.type.AssessmentResultStatus;
import com.belbeno.model.asset.assessment.type.AssetAssessmentStatus;
import com.belbeno.model.asset.assessment.type.CredentialStatus;
import com.belbeno.model.asset.assessment.vulnerability.VulnerabilityCheckResult;
import com.belbeno.model.asset.types.Attribute;
import com.belbeno.model.asset.types.HostName;
import com.belbeno.model.asset.types.HostType;
import com.belbeno.model.asset.types.IPAddress;
import com.belbeno.model.asset.types.LinkType;
import com.belbeno.model.asset.types.MACAddress;
import com.belbeno.model.asset.types.ProtocolType;
import com.belbeno.model.asset.types.UniqueID;
import com.belbeno.scan.log.handler.IScanLogEventHandler;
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

import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ScanLogWriter into a ScanLog directory, read back through ScanLog and ScanLogReader.
 */
class ScanLogWriterTest
{
	@Test
	void everyEventKindReadsBackAsItPrints(@TempDir Path directory) throws Exception
	{
		write(directory, false, ScanLogWriterTest::everyKind);

		// The expected lines come from printing the same calls directly, without any log, so equal
		// lists mean writing and reading changed nothing.
		List<String> expected = print(ScanLogWriterTest::everyKind);
		// everyKind makes 49 handler calls and each prints one line, so a dropped or merged event
		// changes this count.
		assertEquals(49, expected.size());
		assertEquals(expected, printLog(directory));
	}

	@Test
	void writerLeavesOutDeadAndUnknownNodesEmptyConfigurationsAndInvulnerableResultsWhenAsked(@TempDir Path directory)
		throws Exception
	{
		VulnerabilityCheckResult vulnerable = vulnerability("a", VULNERABLE_EXPL, "proof");
		VulnerabilityCheckResult invulnerable = vulnerability("b", NOT_VULNERABLE, "proof");
		write(directory, true, h ->
		{
			// Of the three statuses only ALIVE survives the filter.
			h.nodeStatus(NODE, NodeNetworkResponseStatus.DEAD);
			h.nodeStatus(NODE, NodeNetworkResponseStatus.UNKNOWN);
			h.nodeStatus(NODE, NodeNetworkResponseStatus.ALIVE);
			h.endpointConfiguration(ENDPOINT, Set.of());
			// An alternate address with no IP, only a MAC, is dropped in filtering mode.
			h.nodeAlternateAddress(NODE, null, new MACAddress("00:11:22:33:44:55"));
			// The NOT_VULNERABLE results for both the node and the endpoint are dropped, while the
			// VULNERABLE_EXPL ones are kept.
			h.nodeVulnerabilityCheckResult(NODE, invulnerable);
			h.nodeVulnerabilityCheckResult(NODE, vulnerable);
			h.endpointVulnerabilityCheckResult(ENDPOINT, invulnerable);
			h.endpointVulnerabilityCheckResult(ENDPOINT, vulnerable);
		});

		assertEquals(print(h ->
		{
			h.nodeStatus(NODE, NodeNetworkResponseStatus.ALIVE);
			h.nodeVulnerabilityCheckResult(NODE, vulnerable);
			h.endpointVulnerabilityCheckResult(ENDPOINT, vulnerable);
		}), printLog(directory));
	}

	@Test
	void endpointRecordsOnPortZeroComeBackAsNodeEvents(@TempDir Path directory) throws Exception
	{
		// Port 0 on NODE: user, group, database and vulnerability records written for this
		// endpoint are printed as the node calls with the same values.
		ScanEndpointID onNode = new ScanEndpointID(NODE, 0, ProtocolType.TCP);
		User user = new User(7, "root", "Super User", Set.of());
		UserGroup group = new UserGroup(0, "wheel", Set.of());
		Database database = new Database(1, "master", "System database");
		VulnerabilityCheckResult result = vulnerability("c", VULNERABLE_EXPL, "proof");
		write(directory, false, h ->
		{
			h.endpointUser(onNode, user);
			h.endpointUserGroup(onNode, group);
			h.endpointDatabase(onNode, database);
			h.endpointVulnerabilityCheckResult(onNode, result);
		});

		assertEquals(print(h ->
		{
			h.nodeUser(NODE, user);
			h.nodeUserGroup(NODE, group);
			h.nodeDatabase(NODE, database);
			h.nodeVulnerabilityCheckResult(NODE, result);
		}), printLog(directory));
	}

	/**
	 * One event of every kind the handlers take, every kind of node data, and every kind of node
	 * ID. Values are those the log keeps: a policy scope of "G" or "S", restored check results
	 * and endpoints and web applications as their records rebuild them.
	 */
	private static void everyKind(IScanLogEventHandler h) throws Exception
	{
		Set<Attribute> attributes = Set.of(new Attribute("uid", "1000"));
		OperatingSystem os = new OperatingSystem("Canonical", "Linux", "Ubuntu", "22.04", "x86_64", "General");
		os.addAttribute(new Attribute("kernel", "5.15"));
		Software software = new Software("Apache", "HTTPD", "httpd", "2.4.52", "Web server");
		Fingerprint<OperatingSystem> osFingerprint = new Fingerprint<>(0.85f, os, "ssh");
		Fingerprint<Software> softwareFingerprint = new Fingerprint<>(0.5f, software, "dpkg");
		User user = new User(1000, "alice", "Alice Liddell", attributes);
		UserGroup group = new UserGroup(100, "staff", attributes);
		Database database = new Database(3, "orders", "Order database");
		PolicyRuleCheckResult rule = new PolicyRuleCheckResult(new PolicyRuleCheckID("check-1"),
			new PolicyRuleNaturalID("G", "CIS", "1.0.0", "level-1", "rule-1"), AssessmentResultStatus.NOT_VULNERABLE,
			"key", "proof");
		LegacyPolicyEvaluation evaluation = new LegacyPolicyEvaluation("class", "Password policy");
		evaluation.addViolation(new LegacyPolicyResult("length", "6", "too short", LegacyPolicyResultStatus.RESULT_VIOLATION));
		// The legacy results leave different fields null, a value in one case and a message in the
		// other, so both kinds of null round-trip.
		evaluation.addConformance(new LegacyPolicyResult("age", "90", null, LegacyPolicyResultStatus.RESULT_CONFORMANCE));
		evaluation.addSkipped(new LegacyPolicyResult("history", null, "n/a", LegacyPolicyResultStatus.RESULT_SKIPPED));
		// 5,000,000,000 exceeds Integer.MAX_VALUE (2,147,483,647), so the application ID is
		// checked beyond int range.
		ScanWebApplicationID application = new ScanWebApplicationID(5_000_000_000L);

		// The rule count uses scope "S" while the rule check uses "G", covering both scopes the
		// log keeps.
		h.scanPolicyEnabledRuleCount("S", "CIS", "1.0.0", "level-1", 1234);
		h.nodeStatus(NODE, NodeNetworkResponseStatus.ALIVE);
		// Together with NODE, these add node IDs by IPv6 address, by name and by name source, each
		// with a different status.
		h.nodeStatus(new ScanNodeID(new IPAddress("fe80::1")), NodeNetworkResponseStatus.FILTERED);
		h.nodeStatus(new ScanNodeID(ScanNodeIDType.NODE_TYPE_NAME, "db.example.com"), NodeNetworkResponseStatus.UNRESOLVED);
		h.nodeStatus(new ScanNodeID(ScanNodeIDType.NODE_TYPE_NAME_SOURCE, "agent-7"), NodeNetworkResponseStatus.EXCLUDED);
		h.nodeStart(NODE, 1_700_000_000_123L);
		h.nodeName(NODE, new HostName("TARGET", "www.example.com"));
		h.nodeAddress(NODE, new IPAddress("2001:db8::5"));
		// The two MAC forms used with nodeAlternateAddress and nodeMAC, hyphenated and dotted, are
		// checked along with an alternate address whose MAC is null.
		h.nodeAlternateAddress(NODE, new IPAddress("10.0.0.9"), new MACAddress("00-1A-2B-3C-4D-5E"));
		h.nodeAlternateAddress(NODE, new IPAddress("10.0.0.10"), null);
		h.nodeMAC(NODE, new MACAddress("001a.2b3c.4d5f"));
		h.nodeHostType(NODE, new Fingerprint<>(1.0f, HostType.GUEST, "vmware"));
		h.nodeUniqueID(NODE, new UniqueID("bios", "4C4C4544"));
		h.nodeOperatingSystemFingerprint(NODE, osFingerprint);
		h.nodeChosenOSFingerprint(NODE, osFingerprint);
		h.nodeSoftwareFingerprint(NODE, softwareFingerprint);
		h.nodeEndpoint(ENDPOINT, new Endpoint(443, ProtocolType.TCP, "https"));
		h.nodeUser(NODE, user);
		h.nodeUserGroup(NODE, group);
		h.nodeFile(NODE, new File("/etc/passwd", 2048L, false, attributes));
		h.nodeDatabase(NODE, database);
		// The process listing repeats a 4-character string 10,000 times, 40,000 characters in all,
		// giving one long string value among the node data.
		for (NodeData data : List.of(new NodeHostNameData(NODE, new HostName("EPSEC", "laptop-7")),
			new NodeProcessListingData(NODE, "pid;".repeat(10_000)), new NodeWindowsUserHashData(NODE, "aad3b435"),
			new NodeOperatingSystemFingerprintData(NODE, osFingerprint), new NodeOperatingSystemPropertyData(NODE, osFingerprint),
			new NodeSoftwareFingerprintData(NODE, softwareFingerprint), new NodeSoftwarePropertyData(NODE, softwareFingerprint)))
		{
			h.nodeData(NODE, data);
		}
		h.nodeCPE(NODE, "cpe:/o:canonical:ubuntu_linux:22.04");
		h.nodeARFResult(NODE, new File("arf.xml", 10L, false, Set.of()));
		h.nodeLegacyPolicyEvaluation(NODE, evaluation);
		// A NOT_VULNERABLE result is kept here because this log is written with filtering off.
		h.nodeVulnerabilityCheckResult(NODE, vulnerability("n", NOT_VULNERABLE, "not there"));
		h.nodePolicyCheckResult(NODE, rule);
		h.endpointFingerprint(ENDPOINT, new Fingerprint<>(0.9f, new Service("Apache", "HTTPD", "httpd", "2.4", "HTTPS"), "banner"));
		h.endpointConfiguration(ENDPOINT, Set.of(new Attribute("ssl.protocol", "TLSv1.3")));
		h.endpointUser(ENDPOINT, user);
		h.endpointUserGroup(ENDPOINT, group);
		h.endpointDatabase(ENDPOINT, database);
		h.endpointWebApplication(ENDPOINT, application, new WebApplication());
		// The page belongs to the application above, identified by its long ID, and carries a
		// status of 404 narrowed to short and the ROBOTS link type.
		h.endpointWebPage(application, new ScanWebPageID(2), new WebPage((short) 404, "/admin", LinkType.ROBOTS));
		h.endpointCredentialStatus(ENDPOINT, CredentialStatus.LOGIN_SUCCESSFUL);
		h.endpointVulnerabilityCheckResult(ENDPOINT, vulnerability("e", VULNERABLE_EXPL, "banner"));
		h.endpointPolicyCheckResult(ENDPOINT, rule);
		h.nodeComplete(NODE, 1_700_000_060_456L, AssetAssessmentStatus.COMPLETE);
		// 61,333 ms keeps a nonzero millisecond part in the duration.
		h.scanDuration(Duration.ofMillis(61_333));
		h.scanPause("alice");
		h.scanStop("bob");
		h.scanFail("disk full");
		h.scanComplete();
	}
}
