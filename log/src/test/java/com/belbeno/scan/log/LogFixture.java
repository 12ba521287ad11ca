package com.belbeno.scan.log;

import com.belbeno.model.asset.assessment.type.AssessmentResultStatus;
import com.belbeno.model.asset.assessment.vulnerability.VulnerabilityCheckID;
import com.belbeno.model.asset.assessment.vulnerability.VulnerabilityCheckResult;
import com.belbeno.model.asset.assessment.vulnerability.VulnerabilityNaturalID;
import com.belbeno.model.asset.types.IPAddress;
import com.belbeno.model.asset.types.ProtocolType;
import com.belbeno.scan.log.handler.IScanLogEventHandler;
import com.belbeno.scan.log.handler.impl.ScanEventPrinterHandler;
import com.belbeno.scan.log.id.ScanEndpointID;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.xlog.source.TransactionLogFileInputSource;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

/**
 * Shared setup of the scan log tests: writing events into a scan log directory through
 * ScanLogWriter, reading it back through ScanLog and ScanLogReader, and printing events.
 */
final class LogFixture
{
	/**
	 * A sequence of events sent to a handler: the same sequence can go to a writer and to a
	 * printer.
	 */
	interface Events
	{
		void send(IScanLogEventHandler handler) throws Exception;
	}

	/**
	 * The printer of the first commit, which also prints the scan duration it otherwise drops.
	 */
	static final class Printer extends ScanEventPrinterHandler
	{
		Printer()
		{
			this(new StringWriter());
		}

		private Printer(StringWriter out)
		{
			super(out);
			m_out = out;
		}

		@Override
		public void scanDuration(Duration duration)
		{
			m_writer.println("Scan Duration: " + duration);
		}

		/**
		 * The lines printed so far.
		 */
		List<String> lines()
		{
			m_writer.flush();
			return m_out.toString().lines().toList();
		}

		private final StringWriter m_out;
	}

	/**
	 * Writes the events into the live log of the directory.
	 */
	static void write(Path directory, boolean invulnerableDisabled, Events events) throws Exception
	{
		try (ScanLogWriter writer = new ScanLogWriter(new ScanLog(directory).getOutputSource(), invulnerableDisabled))
		{
			events.send(writer);
		}
	}

	/**
	 * Reads every log of the directory, in ScanLog's order, into the handler.
	 */
	static void read(Path directory, IScanLogEventHandler handler) throws IOException
	{
		for (TransactionLogFileInputSource source : new ScanLog(directory).getOrderedInputFileSources(true))
		{
			try (ScanLogReader reader = new ScanLogReader(source, handler))
			{
				reader.readAll();
			}
		}
	}

	/**
	 * The lines the events print when handed to the printer directly.
	 */
	static List<String> print(Events events) throws Exception
	{
		Printer printer = new Printer();
		events.send(printer);
		return printer.lines();
	}

	/**
	 * The lines printed for the logs of the directory.
	 */
	static List<String> printLog(Path directory) throws Exception
	{
		return print(printer -> read(directory, printer));
	}

	/**
	 * A vulnerability check result as the log gives it back, restored.
	 */
	static VulnerabilityCheckResult vulnerability(String id, AssessmentResultStatus status, String proof)
	{
		return new VulnerabilityCheckResult(new VulnerabilityCheckID(id), new VulnerabilityNaturalID("vuln-" + id), status,
			"key-" + id, proof, true);
	}

	static final ScanNodeID NODE = new ScanNodeID(new IPAddress("10.0.0.1"));

	static final ScanNodeID OTHER_NODE = new ScanNodeID(new IPAddress("10.0.0.2"));

	static final ScanEndpointID ENDPOINT = new ScanEndpointID(NODE, 443, ProtocolType.TCP);

	private LogFixture()
	{
	}
}
