/*
 * Checks ScanLogIndexedReader backed by a MapDBScanLogIndex in a temporary directory. Two
 * recording proxies share one call list, so the list shows the order in which scan-wide and node
 * events leave the reader. The index is then queried for the record numbers it still holds per
 * node. Further tests cover reading in two steps and a log cut short.
 */
package com.belbeno.scan.ingestor.index;

import static com.belbeno.scan.ingestor.ScanLogs.node;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belbeno.model.asset.Endpoint;
import com.belbeno.model.asset.WebApplication;
import com.belbeno.model.asset.WebPage;
import com.belbeno.model.asset.assessment.type.AssetAssessmentStatus;
import com.belbeno.model.asset.types.HostName;
import com.belbeno.model.asset.types.LinkType;
import com.belbeno.model.asset.types.ProtocolType;
import com.belbeno.scan.ingestor.ScanLogs;
import com.belbeno.scan.log.handler.IScanEventHandler;
import com.belbeno.scan.log.handler.IScanLogEventHandler;
import com.belbeno.scan.log.id.ScanEndpointID;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.id.ScanWebApplicationID;
import com.belbeno.scan.log.id.ScanWebPageID;
import com.belbeno.scan.log.index.ScanLogIndexedReader;
import com.belbeno.scan.log.nodedata.NodeProcessListingData;
import com.belbeno.scan.log.xlog.source.TransactionLogFileInputSource;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ScanLogIndexedReader over a MapDBScanLogIndex: scan-wide events pass at once, a node's records
 * (its web pages included) only when that node completes.
 */
class ScanLogIndexedReaderTest
{
	@TempDir
	Path m_dir;

	@Test
	void passesScanEventsAtOnceAndNodeRecordsWhenTheNodeCompletes() throws Exception
	{
		ScanNodeID a = node("10.0.0.1");
		ScanNodeID b = node("10.0.0.2");
		ScanEndpointID http = new ScanEndpointID(a, 80, ProtocolType.TCP);
		// Records are numbered 1 to 12 in write order: A starts at 1, B at 3, A completes at 10,
		// and B's name is 11.
		TransactionLogFileInputSource log = ScanLogs.write(m_dir, w ->
		{
			w.nodeStart(a, 1000L);
			w.scanPolicyEnabledRuleCount("G", "bench", "1.0", "policy", 7);
			w.nodeStart(b, 1100L);
			w.nodeEndpoint(http, new Endpoint(80, ProtocolType.TCP, "http"));
			w.endpointWebApplication(http, new ScanWebApplicationID(7L), new WebApplication());
			w.endpointWebPage(new ScanWebApplicationID(7L), new ScanWebPageID(1), new WebPage((short) 200, "/", LinkType.SEED));
			w.nodeData(a, new NodeProcessListingData(a, "init"));
			w.scanDuration(Duration.ofSeconds(5));
			// A page of application 99, which no record ever attached to an endpoint.
			w.endpointWebPage(new ScanWebApplicationID(99L), new ScanWebPageID(2), new WebPage((short) 404, "/x", LinkType.SEED));
			w.nodeComplete(a, 2000L, AssetAssessmentStatus.COMPLETE);
			w.nodeName(b, new HostName("TARGET", "beta.example"));
			w.scanComplete();
		});
		List<String> calls = new ArrayList<>();
		ScanLogs.Warnings warnings = new ScanLogs.Warnings();
		// Resources close in reverse order, so the reader closes before the index it writes to.
		try (MapDBScanLogIndex index = new MapDBScanLogIndex(m_dir);
			ScanLogIndexedReader reader = new ScanLogIndexedReader(log, ScanLogs.recorder(IScanEventHandler.class, calls),
				ScanLogs.recorder(IScanLogEventHandler.class, calls), index))
		{
			reader.setLogHandler(warnings);
			// readAll is expected to return 12, the number of the last record read, matching
			// getRecordIndex below.
			assertEquals(12L, reader.readAll());

			// The scan events at records 2 and 8 come first although node A's records were written
			// earlier; A's records follow only at its completion, record 10. endpointWebPage has
			// no address because its first argument is a web application ID, not a node or
			// endpoint ID.
			assertEquals(List.of("scanPolicyEnabledRuleCount", "scanDuration",
				"nodeStart 10.0.0.1", "nodeEndpoint 10.0.0.1", "endpointWebApplication 10.0.0.1", "endpointWebPage",
				"nodeData 10.0.0.1", "nodeComplete 10.0.0.1", "scanComplete"), calls);
			// The page of a web application never indexed is dropped with a warning.
			assertEquals(1, warnings.list.size(), warnings.list::toString);
			assertTrue(warnings.list.get(0).contains("ENDPOINT_WEB_PAGE"), warnings.list::toString);

			// Node B never completes, so its start, record 3, and its name, record 11, stay
			// indexed; A's records are gone once it completed.
			assertEquals(List.of(3L, 11L), index.getRecords(b));
			assertEquals(List.of(3L, 11L), index.getAllRecords());
			assertEquals(List.of(), index.getRecords(a));
			assertEquals(12L, index.getRecordIndex());
		}
	}

	@Test
	void readAllAfterReadCarriesOnWithTheRecordsLeft() throws Exception
	{
		ScanNodeID a = node("10.0.0.1");
		ScanNodeID b = node("10.0.0.2");
		TransactionLogFileInputSource log = ScanLogs.write(m_dir, w ->
		{
			w.nodeStart(a, 1000L);
			w.nodeStart(b, 1100L);
			w.nodeComplete(a, 2000L, AssetAssessmentStatus.COMPLETE);
			w.nodeComplete(b, 2100L, AssetAssessmentStatus.COMPLETE);
		});
		List<String> calls = new ArrayList<>();
		try (MapDBScanLogIndex index = new MapDBScanLogIndex(m_dir);
			ScanLogIndexedReader reader = new ScanLogIndexedReader(log, ScanLogs.recorder(IScanEventHandler.class, calls),
				ScanLogs.recorder(IScanLogEventHandler.class, calls), index))
		{
			// read(2) indexes both starts and passes nothing on; readAll then returns 4, the last
			// record number, not the 2 records it read.
			assertEquals(2L, reader.read(2));
			assertEquals(4L, reader.readAll());
		}
		// Each node's start and completion leave together, A at record 3 and B at record 4.
		assertEquals(List.of("nodeStart 10.0.0.1", "nodeComplete 10.0.0.1", "nodeStart 10.0.0.2", "nodeComplete 10.0.0.2"), calls);
	}

	@Test
	void aLogThatEndsInsideARecordIsAnError() throws Exception
	{
		TransactionLogFileInputSource log = ScanLogs.write(m_dir, w -> w.scanDuration(Duration.ofSeconds(5)));
		Path data = m_dir.resolve("scan.xlog");
		byte[] bytes = Files.readAllBytes(data);
		// Dropping the last four bytes makes the log end inside its last record.
		Files.write(data, Arrays.copyOf(bytes, bytes.length - 4));
		try (MapDBScanLogIndex index = new MapDBScanLogIndex(m_dir);
			ScanLogIndexedReader reader = new ScanLogIndexedReader(log, ScanLogs.recorder(IScanEventHandler.class, new ArrayList<>()),
				ScanLogs.recorder(IScanLogEventHandler.class, new ArrayList<>()), index))
		{
			// A cut-short record is expected to fail the read with an IOException rather than be
			// skipped.
			assertThrows(IOException.class, reader::readAll);
		}
	}
}
