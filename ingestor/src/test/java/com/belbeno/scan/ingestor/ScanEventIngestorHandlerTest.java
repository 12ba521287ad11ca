/*
 * Writes small scan logs into a temporary directory and reads them with a ScanLogReader whose
 * handler is a ScanEventIngestorHandler. That handler wraps a ScanEventAssetNormalizer, which
 * reports assessments to a recording listener, and a proxy that records each scan-wide call by
 * method name. The assertions then compare the recorded calls, the completed assessments and,
 * after close, the incomplete ones.
 */
package com.belbeno.scan.ingestor;

import static com.belbeno.scan.ingestor.ScanLogs.assertPrints;
import static com.belbeno.scan.ingestor.ScanLogs.node;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.belbeno.model.asset.Endpoint;
import com.belbeno.model.asset.Fingerprint;
import com.belbeno.model.asset.Service;
import com.belbeno.model.asset.User;
import com.belbeno.model.asset.WebApplication;
import com.belbeno.model.asset.WebPage;
import com.belbeno.model.asset.assessment.type.AssetAssessmentStatus;
import com.belbeno.model.asset.types.HostName;
import com.belbeno.model.asset.types.LinkType;
import com.belbeno.model.asset.types.ProtocolType;
import com.belbeno.scan.ingestor.normalizer.ScanEventAssetNormalizer;
import com.belbeno.scan.log.ScanLogReader;
import com.belbeno.scan.log.handler.IScanEventHandler;
import com.belbeno.scan.log.id.ScanEndpointID;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.id.ScanWebApplicationID;
import com.belbeno.scan.log.id.ScanWebPageID;
import com.belbeno.scan.log.nodedata.NodeHostNameData;
import com.belbeno.scan.log.xlog.source.TransactionLogFileInputSource;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ScanEventIngestorHandler reading a scan log: scan-wide events to the scan handler, node events
 * to the normalizer.
 */
class ScanEventIngestorHandlerTest
{
	@TempDir
	Path m_dir;

	@Test
	void routesScanEventsToTheScanHandlerAndNodeEventsToTheNormalizer() throws Exception
	{
		// Node A starts and completes within the log; node B only starts, so it is still open when
		// reading ends.
		ScanNodeID a = node("10.0.0.1");
		ScanNodeID b = node("10.0.0.2");
		ScanEndpointID http = new ScanEndpointID(a, 80, ProtocolType.TCP);
		// The same web application ID is used when attaching the application and when adding its
		// page, so the page links to node A only through this ID.
		ScanWebApplicationID web = new ScanWebApplicationID(7L);
		TransactionLogFileInputSource log = ScanLogs.write(m_dir, w ->
		{
			w.scanPolicyEnabledRuleCount("G", "bench", "1.0", "policy", 7);
			w.nodeStart(a, 1000L);
			w.scanDuration(Duration.ofSeconds(5));
			w.nodeData(a, new NodeHostNameData(a, new HostName("EPSEC", "alpha.example")));
			w.nodeEndpoint(http, new Endpoint(80, ProtocolType.TCP, "http"));
			w.endpointUser(http, new User(33, "www-data", "Web", Set.of()));
			w.endpointWebApplication(http, web, new WebApplication());
			w.endpointWebPage(web, new ScanWebPageID(1), new WebPage((short) 200, "/", LinkType.SEED));
			// Pause and stop arrive while node A is open; they are expected to reach the scan
			// handler only, leaving A to complete normally.
			w.scanPause("paused");
			w.scanStop("stopped");
			w.nodeComplete(a, 2000L, AssetAssessmentStatus.COMPLETE);
			w.nodeStart(b, 3000L);
			// A scan failure with node B open does not end B; the test expects B to be reported
			// only when the handler is closed.
			w.scanFail("failed");
			w.scanComplete();
		});
		List<String> scanCalls = new ArrayList<>();
		ScanLogs.Listener listener = new ScanLogs.Listener();
		ScanEventIngestorHandler handler = new ScanEventIngestorHandler(new ScanEventAssetNormalizer(ScanLogs.ORIGINS, listener),
			ScanLogs.recorder(IScanEventHandler.class, scanCalls));
		ScanLogs.Warnings warnings = new ScanLogs.Warnings();
		try (ScanLogReader reader = new ScanLogReader(log, handler).setLogHandler(warnings))
		{
			reader.readAll();
		}
		// No warnings means the reader handled every record written.
		assertEquals(List.of(), warnings.list);
		// The recorded names follow write order and include no node event, since those go to the
		// normalizer and not the recorder.
		assertEquals(List.of("scanPolicyEnabledRuleCount", "scanDuration", "scanPause", "scanStop", "scanFail", "scanComplete"), scanCalls);
		assertEquals(1, listener.ingested.size());
		assertPrints(listener.ingested.get(0).toString(), "IP=10.0.0.1", "Source=EPSEC, Name=alpha.example",
			"Port=80, Protocol=TCP, Service Name=http", "Users=[User{ID=33, Name=www-data", "WebApplications=[WebApplication{Pages=1}]");

		// Closing closes both: the scan handler, and the normalizer, which flushes node B.
		handler.close();
		assertEquals("close", scanCalls.get(scanCalls.size() - 1));
		// Node B is flushed as incomplete with the start time 3000 from its nodeStart record.
		assertEquals(1, listener.incomplete.size());
		assertPrints(listener.incomplete.get(0).toString(), "IP=10.0.0.2", "StartTime=3000");
	}

	/**
	 * Each of two node runs fingerprints the same endpoint with a different source; each
	 * assessment must hold only its own run's fingerprint, none carried over from the other run.
	 */
	@Test
	void anEndpointFirstSeenInAFingerprintEndsWithItsNode() throws Exception
	{
		ScanNodeID node = node("10.9.9.9");
		ScanEndpointID web = new ScanEndpointID(node, 8080, ProtocolType.TCP);
		List<String> scans = List.of("first", "second");
		TransactionLogFileInputSource log = ScanLogs.write(m_dir, w ->
		{
			for (String scan : scans)
			{
				w.nodeStart(node, 1000L);
				w.endpointFingerprint(web, new Fingerprint<>(0.9f, new Service("Apache", "HTTP", "HTTPD", "2.4", "web"), scan));
				w.nodeComplete(node, 2000L, AssetAssessmentStatus.COMPLETE);
			}
		});
		ScanLogs.Listener listener = new ScanLogs.Listener();
		try (ScanLogReader reader = new ScanLogReader(log, new ScanEventIngestorHandler(new ScanEventAssetNormalizer(ScanLogs.ORIGINS, listener),
			ScanLogs.recorder(IScanEventHandler.class, new ArrayList<>()))))
		{
			reader.readAll();
		}
		assertEquals(2, listener.ingested.size());
		for (int i = 0; i < 2; i++)
		{
			String printed = listener.ingested.get(i).toString();
			assertPrints(printed, "Port=8080, Protocol=TCP", "Source=" + scans.get(i) + ",");
			// For i = 0 the other source is second, for i = 1 it is first; the trailing comma
			// keeps each match exact.
			assertFalse(printed.contains("Source=" + scans.get(1 - i) + ","), printed);
		}
	}
}
