/*
 * A ScanLog in a fresh temporary directory supplies the writer's output source and the ordered
 * input sources; the first of these feeds both the printer and the ingestor. The writer's try
 * block closes it before the source is read, and the ingestor keeps its index under the same
 * directory. The listener prints each assessment it receives and each batch of incomplete ones.
 */
import com.belbeno.ingestor.IDataOrigin;
import com.belbeno.ingestor.IDataOriginFactory;
import com.belbeno.ingestor.asset.assessment.IResumableAssetAssessmentListener;
import com.belbeno.model.asset.Endpoint;
import com.belbeno.model.asset.Fingerprint;
import com.belbeno.model.asset.OperatingSystem;
import com.belbeno.model.asset.assessment.AssetAssessment;
import com.belbeno.model.asset.assessment.type.AssetAssessmentStatus;
import com.belbeno.model.asset.types.HostName;
import com.belbeno.model.asset.types.IPAddress;
import com.belbeno.model.asset.types.ProtocolType;
import com.belbeno.scan.ingestor.ScanLogIngestor;
import com.belbeno.scan.log.ScanLog;
import com.belbeno.scan.log.ScanLogReader;
import com.belbeno.scan.log.ScanLogWriter;
import com.belbeno.scan.log.handler.impl.NoOpScanEventHandler;
import com.belbeno.scan.log.handler.impl.ScanEventPrinterHandler;
import com.belbeno.scan.log.id.ScanEndpointID;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.record.types.NodeNetworkResponseStatus;
import com.belbeno.scan.log.xlog.source.TransactionLogFileInputSource;

import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;

/**
 * Writes a scan log for two nodes, prints it, and ingests it into asset assessments.
 */
public class ScanLogExample
{
	public static void main(String[] args) throws Exception
	{
		Path directory = Files.createTempDirectory("scan-log-example");
		ScanLog scanLog = new ScanLog(directory);

		// Write: one node completes, the other is still running when the log ends.
		ScanNodeID done = new ScanNodeID(new IPAddress("10.0.0.1"));
		ScanNodeID running = new ScanNodeID(new IPAddress("10.0.0.2"));
		// The writer is closed at the end of this block, before anything reads the log.
		try (ScanLogWriter writer = new ScanLogWriter(scanLog.getOutputSource()))
		{
			writer.nodeStatus(done, NodeNetworkResponseStatus.ALIVE);
			writer.nodeStart(done, System.currentTimeMillis());
			writer.nodeName(done, new HostName("TARGET", "web.example.com"));
			writer.nodeOperatingSystemFingerprint(done, new Fingerprint<>(0.9f,
				new OperatingSystem("Canonical", "Linux", "Ubuntu Linux", "22.04", "x86_64", "General"), "ssh banner"));
			// An endpoint is keyed by node, port and protocol.
			writer.nodeEndpoint(new ScanEndpointID(done, 443, ProtocolType.TCP), new Endpoint(443, ProtocolType.TCP, "HTTPS"));
			// Only the first node gets a completion event; the second ends with a start alone.
			writer.nodeComplete(done, System.currentTimeMillis(), AssetAssessmentStatus.COMPLETE);
			writer.nodeStatus(running, NodeNetworkResponseStatus.ALIVE);
			writer.nodeStart(running, System.currentTimeMillis());
		}

		// Read: every event, one line each, to the console.
		TransactionLogFileInputSource source = scanLog.getOrderedInputFileSources(true).get(0);
		try (ScanEventPrinterHandler printer = new ScanEventPrinterHandler(new OutputStreamWriter(System.out));
			ScanLogReader reader = new ScanLogReader(source, printer))
		{
			reader.readAll();
		}

		// Ingest: the completed node arrives as an assessment, the other as incomplete at close.
		IDataOriginFactory origins = date -> new IDataOrigin() { };
		IResumableAssetAssessmentListener listener = new IResumableAssetAssessmentListener()
		{
			@Override
			public void ingested(AssetAssessment assessment, IDataOrigin origin)
			{
				System.out.println("Ingested: " + assessment);
			}

			@Override
			public void incompleteAssessments(Collection<AssetAssessment> assessments, IDataOrigin origin)
			{
				System.out.println("Incomplete: " + assessments);
			}
		};
		// The no-op handler passes on printing events; the index path lies inside the temporary
		// directory.
		try (ScanLogIngestor ingestor = new ScanLogIngestor(origins, source, new NoOpScanEventHandler(), listener, directory.resolve("index")))
		{
			ingestor.ingest();
		}
	}
}
