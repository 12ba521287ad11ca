/*
 * Drives ScanLogIngestor end to end: each test writes a scan log with ScanLogs.write, ingests it
 * into a recording Listener, and inspects the printed assessments. The ingestor is built from an
 * origin factory, the log, a scan event handler, the listener and an index directory, which keeps
 * progress between ingestors. The tests cover which node facts reach an assessment, when
 * never-completed nodes are flushed, partial ingestion with monitoring and resuming from the
 * index, and scan events not being handed out twice.
 */
package com.belbeno.scan.ingestor;

import static com.belbeno.scan.ingestor.ScanLogs.assertPrints;
import static com.belbeno.scan.ingestor.ScanLogs.node;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belbeno.model.asset.Database;
import com.belbeno.model.asset.Endpoint;
import com.belbeno.model.asset.File;
import com.belbeno.model.asset.Fingerprint;
import com.belbeno.model.asset.OperatingSystem;
import com.belbeno.model.asset.Service;
import com.belbeno.model.asset.Software;
import com.belbeno.model.asset.User;
import com.belbeno.model.asset.UserGroup;
import com.belbeno.model.asset.assessment.AssetAssessment;
import com.belbeno.model.asset.assessment.policy.PolicyRuleCheckID;
import com.belbeno.model.asset.assessment.policy.PolicyRuleCheckResult;
import com.belbeno.model.asset.assessment.policy.PolicyRuleNaturalID;
import com.belbeno.model.asset.assessment.policy.legacy.LegacyPolicyEvaluation;
import com.belbeno.model.asset.assessment.type.AssessmentResultStatus;
import com.belbeno.model.asset.assessment.type.AssetAssessmentStatus;
import com.belbeno.model.asset.assessment.type.CredentialStatus;
import com.belbeno.model.asset.assessment.vulnerability.VulnerabilityCheckID;
import com.belbeno.model.asset.assessment.vulnerability.VulnerabilityCheckResult;
import com.belbeno.model.asset.assessment.vulnerability.VulnerabilityNaturalID;
import com.belbeno.model.asset.types.Attribute;
import com.belbeno.model.asset.types.HostName;
import com.belbeno.model.asset.types.HostType;
import com.belbeno.model.asset.types.IPAddress;
import com.belbeno.model.asset.types.MACAddress;
import com.belbeno.model.asset.types.ProtocolType;
import com.belbeno.model.asset.types.UniqueID;
import com.belbeno.scan.ingestor.normalizer.AssetIngestedSummary;
import com.belbeno.scan.log.handler.IScanEventHandler;
import com.belbeno.scan.log.handler.impl.NoOpScanEventHandler;
import com.belbeno.scan.log.id.ScanEndpointID;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.nodedata.NodeProcessListingData;
import com.belbeno.scan.log.nodedata.NodeWindowsUserHashData;
import com.belbeno.scan.log.record.types.NodeNetworkResponseStatus;
import com.belbeno.scan.log.xlog.source.TransactionLogFileInputSource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ScanLogIngestor over scan logs written with ScanLogWriter.
 */
class ScanLogIngestorTest
{
	/**
	 * A fresh directory per test holds the log and the index directories resolved beneath it.
	 */
	@TempDir
	Path m_dir;

	@Test
	void ingestHandsEachCompletedNodeWithWhatTheLogSaid() throws Exception
	{
		// Node A completes with COMPLETE; node B completes with ERROR, which the test expects
		// among the incomplete assessments, not the ingested ones.
		ScanNodeID a = node("10.0.0.1");
		ScanNodeID b = node("10.0.0.2");
		ScanEndpointID https = new ScanEndpointID(a, 443, ProtocolType.TCP);
		TransactionLogFileInputSource log = ScanLogs.write(m_dir, w ->
		{
			w.nodeStart(a, 1000L);
			w.nodeStatus(a, NodeNetworkResponseStatus.ALIVE);
			w.nodeStart(b, 1100L);
			w.nodeName(a, new HostName("TARGET", "alpha.example"));
			w.nodeName(b, new HostName("TARGET", "beta.example"));
			// An EPSEC name that is an IP address is expected as an alternate address with no MAC,
			// not among the host names.
			w.nodeName(a, new HostName("EPSEC", "10.0.0.9"));
			w.nodeAlternateAddress(a, new IPAddress("10.0.0.8"), new MACAddress("005056000008"));
			// Two MACs for one node; only the first, ending 01, is expected in the assessment.
			w.nodeMAC(a, new MACAddress("005056000001"));
			w.nodeMAC(a, new MACAddress("005056000002"));
			w.nodeHostType(a, new Fingerprint<>(0.9f, HostType.GUEST, "vm"));
			// The system_profiler ID with value short is expected to be left out; only the bios ID
			// appears.
			w.nodeUniqueID(a, new UniqueID("system_profiler", "short"));
			w.nodeUniqueID(a, new UniqueID("bios", "uuid-a"));
			// Both an OS fingerprint and a chosen OS are recorded; the assessment is expected to
			// print the Windows product and a separate ChosenOS from Canonical.
			w.nodeOperatingSystemFingerprint(a, new Fingerprint<>(0.8f, new OperatingSystem("Microsoft", "Windows", "Windows Server", "2019", "x86_64", "General"), "smb"));
			w.nodeChosenOSFingerprint(a, new Fingerprint<>(1f, new OperatingSystem("Canonical", "Linux", "Ubuntu Linux", "22.04", "x86_64", "General"), "ssh"));
			w.nodeSoftwareFingerprint(a, new Fingerprint<>(0.9f, new Software("OpenSSL", "OpenSSL", "OpenSSL", "3.0.2", "library"), "pkg"));
			w.nodeData(a, new NodeProcessListingData(a, "init sshd"));
			w.nodeData(a, new NodeWindowsUserHashData(a, "hash-a"));
			w.nodeEndpoint(https, new Endpoint(443, ProtocolType.TCP, "https"));
			w.endpointFingerprint(https, new Fingerprint<>(0.9f, new Service("Apache", "HTTP", "HTTPD", "2.4", "web"), "banner"));
			w.endpointConfiguration(https, Set.of(new Attribute("ssl.protocol", "TLSv1.3")));
			w.nodeUser(a, new User(500, "alice", "Alice Able", Set.of()));
			w.nodeUserGroup(a, new UserGroup(100, "staff", Set.of()));
			w.nodeFile(a, new File("/etc/passwd", 2048L, false, Set.of()));
			w.nodeDatabase(a, new Database(1, "orders", "Orders DB"));
			w.nodeVulnerabilityCheckResult(a, vuln("ssh-weak", AssessmentResultStatus.VULNERABLE_EXPL));
			w.endpointVulnerabilityCheckResult(https, vuln("tls-old", AssessmentResultStatus.NOT_VULNERABLE));
			w.nodePolicyCheckResult(a, rule("rule-1", AssessmentResultStatus.NOT_VULNERABLE));
			w.endpointPolicyCheckResult(https, rule("rule-2", AssessmentResultStatus.VULNERABLE_VERS));
			w.endpointCredentialStatus(https, CredentialStatus.LOGIN_SUCCESSFUL);
			w.nodeLegacyPolicyEvaluation(a, new LegacyPolicyEvaluation("registry", "password-policy"));
			// The CPE and the ARF file are expected as attributes under CPE_KEY and ARF_KEY.
			w.nodeCPE(a, "cpe:/o:canonical:ubuntu_linux:22.04");
			w.nodeARFResult(a, new File("arf-a.xml", 10L, false, Set.of()));
			w.nodeComplete(a, 5000L, AssetAssessmentStatus.COMPLETE);
			w.nodeComplete(b, 5100L, AssetAssessmentStatus.ERROR);
		});
		ScanLogs.Listener listener = new ScanLogs.Listener();
		ScanLogs.Warnings warnings = new ScanLogs.Warnings();
		// Try-with-resources ends with close(); the other tests call close(flush) directly where
		// the flush choice matters.
		try (ScanLogIngestor ingestor = new ScanLogIngestor(ScanLogs.ORIGINS, log, new NoOpScanEventHandler(), listener, m_dir.resolve("index")).setLogHandler(warnings))
		{
			ingestor.ingest();
		}
		assertEquals(List.of(), warnings.list);

		assertEquals(1, listener.ingested.size());
		// Endpoint-level check results and credential statuses are expected keyed by port and
		// protocol, printed as 443/TCP, beside the node-level results.
		String alpha = listener.ingested.get(0).toString();
		assertPrints(alpha, "IP=10.0.0.1,", "MAC=00:50:56:00:00:01,", "AlternateAddresses={10.0.0.9=null, 10.0.0.8=00:50:56:00:00:08}",
			"HostNames=[HostName{Source=TARGET, Name=alpha.example}]", "HostType=Fingerprint{Certainty=0.9, Source=vm, Data=GUEST}",
			"UniqueIDs=[UniqueID{Source=bios, Value=uuid-a}]", "Product=Windows Server", "ChosenOS=OperatingSystem{Vendor=Canonical",
			"Product=OpenSSL, Version=3.0.2", "Name=alice, Full Name=Alice Able", "Name=staff", "Name=/etc/passwd, Size=2048",
			"Name=orders, Description=Orders DB", "ProcessListing=init sshd", "PasswordHashes=[hash-a]",
			"Port=443, Protocol=TCP, Service Name=https", "Services=[Fingerprint{Certainty=0.9, Source=banner, Data=Service{Vendor=Apache, Family=HTTP, Product=HTTPD",
			"Configurations=[Attribute{Name=ssl.protocol, Value=TLSv1.3}]", "Attribute{Name=CPE_KEY, Value=cpe:/o:canonical:ubuntu_linux:22.04}",
			"Name=ARF_KEY, Value=arf-a.xml", "StartTime=1000, EndTime=5000, Status=COMPLETE", "Check ID=ssh-weak",
			"EndpointResults={443/TCP=[VulnerabilityCheckResult{Check ID=tls-old", "Rule=rule-1", "EndpointResults={443/TCP=[PolicyRuleCheckResult{Check ID=rule-2",
			"Policy Name=password-policy", "Statuses={443/TCP=LOGIN_SUCCESSFUL}");
		// Checks what must be absent: the second MAC, the short unique ID, and anything of node B.
		assertFalse(alpha.contains("00:50:56:00:00:02") || alpha.contains("short") || alpha.contains("beta"), alpha);
		// The origin's date is node A's end time, 5000, from its nodeComplete record, kept by the
		// Origin record that ORIGINS builds.
		assertEquals(5000L, listener.origins.get(0).date().getTime());

		assertEquals(1, listener.incomplete.size());
		// B's status ERROR and end time 5100 are carried into the incomplete assessment.
		assertPrints(listener.incomplete.get(0).toString(), "IP=10.0.0.2", "beta.example", "StartTime=1100, EndTime=5100, Status=ERROR");
	}

	/**
	 * A node that starts but never completes is reported neither by ingest nor at scanComplete;
	 * close(true) reports it as incomplete with Status=null, and close(false) reports nothing.
	 */
	@Test
	void closeFlushesNeverCompletedNodesOnlyWhenAsked() throws Exception
	{
		ScanNodeID c = node("10.0.0.3");
		TransactionLogFileInputSource log = ScanLogs.write(m_dir, w ->
		{
			w.nodeStart(c, 1200L);
			w.nodeName(c, new HostName("TARGET", "gamma.example"));
			w.scanComplete();
		});
		// Each pass uses its own index directory, index-true or index-false, so the second
		// ingestor starts without the first one's index state.
		for (boolean flush : new boolean[] { true, false })
		{
			ScanLogs.Listener listener = new ScanLogs.Listener();
			ScanLogIngestor ingestor = new ScanLogIngestor(ScanLogs.ORIGINS, log, new NoOpScanEventHandler(), listener, m_dir.resolve("index-" + flush));
			ingestor.ingest();
			// ingest reaches scanComplete yet leaves node C unreported.
			assertTrue(listener.incomplete.isEmpty());
			ingestor.close(flush);
			assertEquals(flush ? 1 : 0, listener.incomplete.size());
			assertTrue(listener.ingested.isEmpty());
			if (flush)
			{
				assertPrints(listener.incomplete.get(0).toString(), "IP=10.0.0.3", "gamma.example", "StartTime=1200", "Status=null");
			}
			assertTrue(ingestor.getIngestingAssets().isEmpty(), "nothing is monitored after close");
		}
	}

	/**
	 * Ingests part of a log, inspects what is still open, then resumes in a new ingestor sharing
	 * the same index directory.
	 */
	@Test
	void monitorsPartialIngestAndResumesAfterTheLastIndexedRecord() throws Exception
	{
		ScanNodeID a = node("10.0.0.1");
		ScanNodeID b = node("10.0.0.2");
		TransactionLogFileInputSource log = ScanLogs.write(m_dir, w ->
		{
			w.nodeStart(a, 1000L);
			w.nodeStart(b, 3000L);
			w.scanPolicyEnabledRuleCount("G", "bench", "1.0", "policy", 7);
			w.nodeComplete(a, 2000L, AssetAssessmentStatus.COMPLETE);
			w.nodeName(b, new HostName("TARGET", "beta.example"));
			w.nodeVulnerabilityCheckResult(b, vuln("ssh-weak", AssessmentResultStatus.VULNERABLE_VERS));
			w.nodeName(b, new HostName("TARGET", "beta2.example"));
			w.nodeComplete(b, 4000L, AssetAssessmentStatus.COMPLETE);
			w.scanComplete();
		});
		Path index = m_dir.resolve("index");
		ScanLogs.Listener first = new ScanLogs.Listener();
		List<String> firstScan = new ArrayList<>();
		// The index path is reused when building the resumed ingestor; that shared directory is
		// what lets it carry on.
		ScanLogIngestor ingestor = new ScanLogIngestor(ScanLogs.ORIGINS, log, ScanLogs.recorder(IScanEventHandler.class, firstScan), first, index);
		// Records are counted from 1 in write order, so ingest(6) stops after node B's
		// vulnerability result and before its second name, record 7.
		ingestor.ingest(6);
		// The rule count at record 3 reaches the scan handler at once, while node B's records stay
		// with the ingestor.
		assertEquals(List.of("scanPolicyEnabledRuleCount"), firstScan);
		assertEquals(1, first.ingested.size());
		assertPrints(first.ingested.get(0).toString(), "IP=10.0.0.1");

		// B is the only node still open, so it gives the one summary; its host name is the first
		// one read, beta.example, and its count 1 is the one vulnerability read.
		Collection<AssetIngestedSummary> summaries = ingestor.getIngestingAssets();
		assertEquals(1, summaries.size());
		AssetIngestedSummary summary = summaries.iterator().next();
		assertEquals(b, summary.getID());
		assertEquals(new IPAddress("10.0.0.2"), summary.getIPAddress());
		assertEquals("beta.example", summary.getHostName().getName());
		assertEquals(1, summary.getVulnerabilityCount());
		assertEquals(3000L, summary.getScanStartTime());
		// Looks up an open node by address text and the type string NODE_TYPE_IP4; Status is null
		// because B has not completed.
		assertPrints(ingestor.getIngestingAssetAssesment("10.0.0.2", "NODE_TYPE_IP4").toString(), "IP=10.0.0.2", "beta.example", "Check ID=ssh-weak", "Status=null");
		assertFalse(ingestor.getIngestingAssetAssesment("10.0.0.2", "NODE_TYPE_IP4").toString().contains("beta2"), "record 7 is not read yet");
		assertNull(ingestor.getIngestingAssetAssesment("10.0.0.1", "NODE_TYPE_IP4"), "a completed node is no longer ingesting");
		// close(false) reports nothing for node B; its state stays in the index for the resumed
		// ingestor.
		ingestor.close(false);
		assertTrue(first.incomplete.isEmpty());

		// The index committed its state when node A completed (record 4), node B's start among it,
		// so a new ingestor carries on from record 5: the rule count is not handed again, node A
		// not ingested again, and node B has its start from the committed index.
		ScanLogs.Listener second = new ScanLogs.Listener();
		List<String> secondScan = new ArrayList<>();
		ScanLogIngestor resumed = new ScanLogIngestor(ScanLogs.ORIGINS, log, ScanLogs.recorder(IScanEventHandler.class, secondScan), second, index);
		resumed.ingest();
		resumed.close(true);
		// Of records 5 to 9, only scanComplete is a scan-wide event, so it is the one call
		// recorded.
		assertEquals(List.of("scanComplete"), secondScan);
		assertEquals(1, second.ingested.size());
		// Records 5 and 7 both reach this one assessment, so it holds beta.example and
		// beta2.example, ending at 4000 from record 8.
		assertPrints(second.ingested.get(0).toString(), "IP=10.0.0.2", "beta.example", "beta2.example", "Check ID=ssh-weak", "StartTime=3000, EndTime=4000");
		assertTrue(second.incomplete.isEmpty());

		// The index keeps its data in an asset-index directory under the given path; cleanUp
		// removes it.
		assertTrue(Files.isDirectory(index.resolve("asset-index")));
		resumed.cleanUp();
		assertFalse(Files.exists(index.resolve("asset-index")));
	}

	@Test
	void resumingAfterTheScanDurationDoesNotHandItOutAgain() throws Exception
	{
		TransactionLogFileInputSource log = ScanLogs.write(m_dir, w ->
		{
			w.scanPolicyEnabledRuleCount("G", "bench", "1.0", "policy", 7);
			w.scanDuration(Duration.ofSeconds(5));
			w.scanComplete();
		});
		List<String> calls = new ArrayList<>();
		try (ScanLogIngestor ingestor = new ScanLogIngestor(ScanLogs.ORIGINS, log, ScanLogs.recorder(IScanEventHandler.class, calls), new ScanLogs.Listener(), m_dir.resolve("index")))
		{
			// ingest(2) covers records 1 and 2; the following ingest() on the same ingestor is
			// expected to start at record 3, so each scan event is recorded once.
			ingestor.ingest(2);
			ingestor.ingest();
		}
		assertEquals(List.of("scanPolicyEnabledRuleCount", "scanDuration", "scanComplete"), calls);
	}

	/**
	 * Builds a check result whose natural ID is the check prefixed with v-; the key and proof are
	 * fixed.
	 */
	static VulnerabilityCheckResult vuln(String check, AssessmentResultStatus status)
	{
		return new VulnerabilityCheckResult(new VulnerabilityCheckID(check), new VulnerabilityNaturalID("v-" + check), status, "key", "proof");
	}

	static PolicyRuleCheckResult rule(String check, AssessmentResultStatus status)
	{
		// The natural ID repeats the policy fields written by scanPolicyEnabledRuleCount, with the
		// check as the rule name.
		return new PolicyRuleCheckResult(new PolicyRuleCheckID(check), new PolicyRuleNaturalID("G", "bench", "1.0", "policy", check), status, "key", "proof");
	}
}
