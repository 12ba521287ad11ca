/*
 * Checks ScanEventStatisticsCounterHandler and FilteredWriterHandler over logs that go through the
 * full path. Events are written to a temporary scan log directory with LogFixture.write or through
 * the filter, then read back into a handler with LogFixture.read. The statistics tests assert on
 * fixed fragments of the report text, so section order, indentation and number formatting are all
 * checked. The filter test compares the printed lines of the log with the printed lines of the
 * events it should have kept.
 */
package com.belbeno.scan.log;

import static com.belbeno.model.asset.assessment.type.AssessmentResultStatus.NOT_VULNERABLE;
import static com.belbeno.model.asset.assessment.type.AssessmentResultStatus.VULNERABLE_POTENTIAL;
import static com.belbeno.model.asset.assessment.type.AssessmentResultStatus.VULNERABLE_VERS;
import static com.belbeno.scan.log.LogFixture.ENDPOINT;
import static com.belbeno.scan.log.LogFixture.NODE;
import static com.belbeno.scan.log.LogFixture.OTHER_NODE;
import static com.belbeno.scan.log.LogFixture.print;
import static com.belbeno.scan.log.LogFixture.printLog;
import static com.belbeno.scan.log.LogFixture.read;
import static com.belbeno.scan.log.LogFixture.vulnerability;
import static com.belbeno.scan.log.LogFixture.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belbeno.model.asset.Endpoint;
import com.belbeno.model.asset.WebApplication;
import com.belbeno.model.asset.WebPage;
import com.belbeno.model.asset.assessment.type.AssetAssessmentStatus;
import com.belbeno.model.asset.types.LinkType;
import com.belbeno.model.asset.types.ProtocolType;
import com.belbeno.scan.log.LogFixture.Events;
import com.belbeno.scan.log.handler.impl.FilteredWriterHandler;
import com.belbeno.scan.log.handler.impl.ScanEventStatisticsCounterHandler;
import com.belbeno.scan.log.id.ScanEndpointID;
import com.belbeno.scan.log.id.ScanWebApplicationID;
import com.belbeno.scan.log.id.ScanWebPageID;
import com.belbeno.scan.log.record.types.NodeNetworkResponseStatus;

import java.nio.file.Path;
import java.util.Locale;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The statistics and filtering handlers over logs written and read as a scan would.
 */
class ScanLogHandlersTest
{
	@Test
	void statisticsCountNodesResultsWebPagesAndInactiveEvents(@TempDir Path directory) throws Exception
	{
		ScanWebApplicationID application = new ScanWebApplicationID(1);
		WebPage page = new WebPage((short) 200, "/", LinkType.SEED);
		// With invulnerableDisabled set to false, the NOT_VULNERABLE result b is logged, and the
		// report counts it as the one invulnerable result.
		write(directory, false, h ->
		{
			h.nodeStatus(NODE, NodeNetworkResponseStatus.ALIVE);
			h.nodeStart(NODE, 0L);
			// Both nodes start before either completes, which gives Max Parallel 2. OTHER_NODE
			// never completes, so it counts as incomplete.
			h.nodeStart(OTHER_NODE, 0L);
			h.nodeVulnerabilityCheckResult(NODE, vulnerability("a", VULNERABLE_VERS, "1234567"));
			h.nodeVulnerabilityCheckResult(NODE, vulnerability("b", NOT_VULNERABLE, "123"));
			h.endpointVulnerabilityCheckResult(ENDPOINT, vulnerability("c", VULNERABLE_POTENTIAL, "12345"));
			h.endpointWebApplication(ENDPOINT, application, new WebApplication());
			h.endpointWebPage(application, new ScanWebPageID(1), page);
			h.endpointWebPage(application, new ScanWebPageID(2), page);
			h.nodeComplete(NODE, 0L, AssetAssessmentStatus.COMPLETE);
			h.nodeCPE(NODE, "cpe:/a:late");
			h.nodeCPE(NODE, "cpe:/a:later");
			h.nodeCPE(NODE, "cpe:/a:latest");
			h.scanComplete();
		});
		ScanEventStatisticsCounterHandler counter = new ScanEventStatisticsCounterHandler();
		read(directory, counter);

		// Forcing the US locale makes the percentages and averages print as 50.00 rather than with
		// a decimal comma. The finally block restores the previous default so other tests are
		// unaffected.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.US);
		String report;
		try
		{
			report = counter.getStatistics().toString();
		}
		finally
		{
			Locale.setDefault(locale);
		}
		assertTrue(report.startsWith("Nodes\n   Total: 2\n   Complete: 1 (50.00%)\n   Incomplete: 1 (50.00%)\n"
			+ "   Max Parallel: 2\n\nEvents\n   NODE_CPE\n      Total: 3\n      Avg/Node: 1.50\n"), report);
		// The proof lengths match the node results alone: a is 7 bytes and b is 3, so over 2 nodes
		// the average is 10/2 = 5.00, invulnerable is 3/2 = 1.50 and vulnerable is 7/2 = 3.50. The
		// endpoint result c appears under Endpoint instead.
		assertTrue(report.contains("Vulnerability Results\n   Total: 3\n      Vulnerable\n         Total: 2 (66.67%)\n"
			+ "         Avg/Node: 1.00\n      Invulnerable\n         Total: 1 (33.33%)\n         Avg/Node: 0.50\n"
			+ "      Proof Length:\n         Avg/Node: 5.00 bytes \n         Invulnerable Avg/Node: 1.50 bytes \n"
			+ "         Vulnerable Avg/Node: 3.50 bytes \n   Node\n      Total: 2 (66.67%)\n"), report);
		assertTrue(report.contains("   Endpoint\n      Total: 1 (33.33%)\n      Vulnerable\n         Total: 1 (100.00%)\n"), report);
		// One application over 2 nodes gives 0.50 per node. Its 2 pages give 1.00 per node and
		// 2.00 per application.
		assertTrue(report.endsWith("Web Applications\n   Total: 1\n   Avg/Node: 0.50\n   Web Pages:\n      Total: 2\n"
			+ "      Avg/Node: 1.00\n      Avg/Web App: 2.00\n\nInactive Records Events\n   Total\n      Nodes: 1 (50.00%)\n"
			+ "      Max Inactivity: 1\n      Events: 3\n      10.0.0.1\n         NODE_CPE=3\n"), report);
	}

	@Test
	void statisticsCountEveryRecordEachTypeWithItsTotal(@TempDir Path directory) throws Exception
	{
		write(directory, false, h ->
		{
			// before its node starts, and with a proof written empty, read back as null
			h.nodeCPE(NODE, "cpe:/a:early");
			h.nodeStart(NODE, 0L);
			h.nodeVulnerabilityCheckResult(NODE, vulnerability("a", NOT_VULNERABLE, ""));
			h.nodeStart(OTHER_NODE, 0L);
			h.nodeComplete(NODE, 1L, AssetAssessmentStatus.COMPLETE);
			h.nodeComplete(OTHER_NODE, 1L, AssetAssessmentStatus.COMPLETE);
		});
		ScanEventStatisticsCounterHandler counter = new ScanEventStatisticsCounterHandler();
		read(directory, counter);

		// No locale change is needed here, since none of the asserted lines hold a decimal.
		String report = counter.getStatistics().toString();
		assertTrue(report.contains("Events\n   NODE_COMPLETE\n      Total: 2\n"), report);
		assertTrue(report.contains("   NODE_START\n      Total: 2\n"), report);
		assertTrue(report.contains("   NODE_CPE\n      Total: 1\n"), report);
		assertTrue(report.contains("   NODE_VULN_CHECK_RESULT\n      Total: 1\n"), report);
		// Max Inactivity stays 0 because neither node gets an event after it completes, and the
		// CPE logged before NODE started is not counted as inactive.
		assertTrue(report.contains("      Max Inactivity: 0\n"), report);
	}

	@Test
	void filterKeepsChosenNodesAndTheWebPagesOfTheirApplications(@TempDir Path directory) throws Exception
	{
		ScanEndpointID otherEndpoint = new ScanEndpointID(OTHER_NODE, 80, ProtocolType.TCP);
		ScanWebApplicationID kept = new ScanWebApplicationID(1);
		ScanWebApplicationID dropped = new ScanWebApplicationID(2);
		WebPage page = new WebPage((short) 200, "/", LinkType.SEED);
		Events scan = h ->
		{
			// This page names kept before that application's record exists, and the expected
			// output below shows it dropped.
			h.endpointWebPage(kept, new ScanWebPageID(1), page);
			h.nodeStart(NODE, 0L);
			h.nodeStart(OTHER_NODE, 0L);
			h.nodeEndpoint(ENDPOINT, new Endpoint(443, ProtocolType.TCP, "https"));
			h.nodeEndpoint(otherEndpoint, new Endpoint(80, ProtocolType.TCP, "http"));
			h.endpointWebApplication(ENDPOINT, kept, new WebApplication());
			h.endpointWebApplication(otherEndpoint, dropped, new WebApplication());
			h.endpointWebPage(kept, new ScanWebPageID(2), page);
			h.endpointWebPage(dropped, new ScanWebPageID(3), page);
			h.nodeComplete(OTHER_NODE, 1L, AssetAssessmentStatus.ERROR);
			h.nodeComplete(NODE, 1L, AssetAssessmentStatus.COMPLETE);
			// Scan-level events name no node, and they pass through the filter.
			h.scanPolicyEnabledRuleCount("S", "CIS", "1", "p", 3);
			h.scanComplete();
		};
		// Only NODE is chosen, and the log is read only after the try block has closed the filter.
		try (FilteredWriterHandler filter = new FilteredWriterHandler(new ScanLogWriter(new ScanLog(directory).getOutputSource()),
			Set.of(NODE)))
		{
			scan.send(filter);
		}

		// Comparing printed lines rather than bytes checks that the log reads back to exactly the
		// kept events, in order. OTHER_NODE's events, the dropped application with its page 3, and
		// page 1 are all gone.
		assertEquals(print(h ->
		{
			h.nodeStart(NODE, 0L);
			h.nodeEndpoint(ENDPOINT, new Endpoint(443, ProtocolType.TCP, "https"));
			h.endpointWebApplication(ENDPOINT, kept, new WebApplication());
			h.endpointWebPage(kept, new ScanWebPageID(2), page);
			h.nodeComplete(NODE, 1L, AssetAssessmentStatus.COMPLETE);
			h.scanPolicyEnabledRuleCount("S", "CIS", "1", "p", 3);
			h.scanComplete();
		}), printLog(directory));
	}
}
