package com.belbeno.scan.ingestor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belbeno.ingestor.IDataOrigin;
import com.belbeno.ingestor.IDataOriginFactory;
import com.belbeno.ingestor.asset.assessment.IResumableAssetAssessmentListener;
import com.belbeno.logging.ILogHandler;
import com.belbeno.model.asset.assessment.AssetAssessment;
import com.belbeno.model.asset.types.IPAddress;
import com.belbeno.scan.log.ScanLog;
import com.belbeno.scan.log.ScanLogWriter;
import com.belbeno.scan.log.id.ScanEndpointID;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.xlog.source.TransactionLogFileInputSource;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;

/**
 * Shared set-up of the ingestor tests: a scan log written into a directory, and recorders of what
 * the code under test hands out.
 */
public final class ScanLogs
{
	/**
	 * Events written to a scan log.
	 */
	public interface Events
	{
		void write(ScanLogWriter writer) throws Exception;
	}

	/**
	 * Writes the events as the scan log of the directory and returns the log's one input source.
	 */
	public static TransactionLogFileInputSource write(Path directory, Events events) throws Exception
	{
		ScanLog log = new ScanLog(directory);
		ScanLogWriter writer = new ScanLogWriter(log.getOutputSource());
		try
		{
			events.write(writer);
		}
		finally
		{
			writer.close();
		}
		List<TransactionLogFileInputSource> sources = log.getOrderedInputFileSources(true);
		if (sources.size() != 1)
		{
			throw new IllegalStateException("Expected one scan log, found " + sources.size());
		}
		return sources.get(0);
	}

	public static ScanNodeID node(String address)
	{
		return new ScanNodeID(new IPAddress(address));
	}

	/**
	 * A handler of the given interface that records each call as "method address", the address
	 * being that of the call's node, if it has one.
	 */
	public static <T> T recorder(Class<T> type, List<String> calls)
	{
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) ->
		{
			if (method.getDeclaringClass() == Object.class)
			{
				return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : type.getSimpleName();
			}
			Object first = args == null ? null : args[0];
			if (first instanceof ScanEndpointID)
			{
				first = ((ScanEndpointID) first).getNodeID();
			}
			calls.add(method.getName() + (first instanceof ScanNodeID ? " " + ((ScanNodeID) first).getAddress() : ""));
			return null;
		}));
	}

	/**
	 * Data origins that keep their date.
	 */
	public record Origin(Date date) implements IDataOrigin
	{
	}

	public static final IDataOriginFactory ORIGINS = Origin::new;

	/**
	 * Keeps the assessments it is handed, with the origin of each completed one.
	 */
	public static final class Listener implements IResumableAssetAssessmentListener
	{
		public final List<AssetAssessment> ingested = new ArrayList<>();
		public final List<Origin> origins = new ArrayList<>();
		public final List<AssetAssessment> incomplete = new ArrayList<>();

		@Override
		public void ingested(AssetAssessment assessment, IDataOrigin origin)
		{
			ingested.add(assessment);
			origins.add((Origin) origin);
		}

		@Override
		public void incompleteAssessments(Collection<AssetAssessment> assessments, IDataOrigin origin)
		{
			incomplete.addAll(assessments);
		}
	}

	/**
	 * Keeps the warnings, which is where the readers report a record they failed to handle.
	 */
	public static final class Warnings implements ILogHandler
	{
		public final List<String> list = new ArrayList<>();

		@Override
		public void warn(Logger logger, String format, Object... arguments)
		{
			list.add(format + " " + Arrays.asList(arguments));
		}

		@Override
		public void debug(Logger logger, String format, Object... arguments)
		{
		}
	}

	/**
	 * Checks that the printed value holds every fragment, naming all those it lacks.
	 */
	public static void assertPrints(String printed, String... fragments)
	{
		List<String> missing = new ArrayList<>(List.of(fragments));
		missing.removeIf(printed::contains);
		assertEquals(List.of(), missing, printed);
	}

	private ScanLogs()
	{
	}
}
