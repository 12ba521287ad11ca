/*
 * Tests how scan logs are read back: archives are made by writing a log in a scratch directory and
 * copying its .xlog and .xlog.ctl files under archive names, gzipped or not, then the lines
 * LogFixture prints are compared with the expected order. Raw TransactionLogReaders over
 * hand-built data and control streams check alignment, truncation and forward-only seeking. A
 * ScanLogReader opened on the first file source checks counting, seeking and corruption warnings.
 * One test sets a system property and puts back its earlier value in a finally block, so later
 * tests see the original setting.
 */
package com.belbeno.scan.log;

import static com.belbeno.scan.log.LogFixture.printLog;
import static com.belbeno.scan.log.LogFixture.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belbeno.logging.ILogHandler;
import com.belbeno.scan.log.LogFixture.Printer;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;
import com.belbeno.scan.log.xlog.source.ITransactionLogInputSource;
import com.belbeno.scan.log.xlog.source.TransactionLogStreamInputSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.Logger;

/**
 * Reading scan logs: ScanLog's order of log files, ScanLogReader's positioning, and what the
 * readers make of damaged logs.
 */
class ScanLogReaderTest
{
	@Test
	void logsAreReadDeadFirstThenByArchiveNumberThenLive(@TempDir Path directory) throws Exception
	{
		// As text, "10" sorts before "2"; the expected order reads scan.2 before scan.10, so
		// archive numbers are compared as numbers, with the dead archive ahead of both.
		archive(directory, "scan.10", true);
		archive(directory, "dead.scan.5", true);
		archive(directory, "scan.2", false);
		write(directory, false, h -> h.scanPause("live"));
		List<String> expected = List.of("Scan Paused: pausedBy=dead.scan.5", "Scan Paused: pausedBy=scan.2",
			"Scan Paused: pausedBy=scan.10", "Scan Paused: pausedBy=live");

		assertEquals(expected, printLog(directory));

		// Without importing uncompressed files, the sources are the three archives, including the
		// uncompressed scan.2, but not the live log.
		assertEquals(expected.subList(0, 3), printSources(directory, false));

		// A data file whose control file is gone makes both listing methods fail with IOException
		// rather than skip the archive.
		Files.delete(directory.resolve("scan.2.xlog.ctl"));
		assertThrows(IOException.class, () -> new ScanLog(directory).getOrderedInputFileSources(false));
		assertThrows(IOException.class, () -> new ScanLog(directory).getOrderedInputSources(false));
	}

	@Test
	void uncompressedLogsAreSortedAmongThemselvesAndPairedWithTheirOwnControlFiles(@TempDir Path directory) throws Exception
	{
		archive(directory, "scan.1", true);
		// Each prefix gets its own uncompressed data and control pair from getOutputSource; the
		// expected order places them after the gzipped archive and before the live log, with
		// "dead." ahead of "prev.".
		for (String prefix : List.of("dead.", "prev."))
		{
			try (ScanLogWriter writer = new ScanLogWriter(new ScanLog(directory).getOutputSource(prefix)))
			{
				writer.scanPause(prefix);
			}
		}
		write(directory, false, h -> h.scanPause("live"));
		List<String> expected = List.of("Scan Paused: pausedBy=scan.1", "Scan Paused: pausedBy=dead.",
			"Scan Paused: pausedBy=prev.", "Scan Paused: pausedBy=live");

		assertEquals(expected, printLog(directory));

		// With uncompressed files imported, the input streams give the same four lines as
		// printLog.
		assertEquals(expected, printSources(directory, true));
	}

	@Test
	void readerReadsCountsSeeksAndListsOfRecords(@TempDir Path directory) throws Exception
	{
		write(directory, false, h ->
		{
			for (int record = 1; record <= 5; record++)
			{
				h.scanPause(String.valueOf(record));
			}
		});

		Printer printer = new Printer();
		try (ScanLogReader reader = open(directory, printer))
		{
			assertEquals(0, reader.read(0));
			assertEquals(2, reader.read(2));
			reader.seek(4);
			assertEquals(4, reader.next());
			assertTrue(reader.hasNext());
			assertEquals(5, reader.readAll());
			assertFalse(reader.hasNext());
			// Only five records exist, so seek(6) is rejected, and seek(0) is rejected as well.
			assertThrows(IllegalArgumentException.class, () -> reader.seek(6));
			assertThrows(IllegalArgumentException.class, () -> reader.seek(0));
		}
		assertEquals(pauses(1, 2, 4, 5), printer.lines());

		printer = new Printer();
		// read(list) sorts the caller's list in place to 2, 3, 5 and prints those records in that
		// order.
		List<Long> records = new ArrayList<>(List.of(5L, 2L, 3L));
		try (ScanLogReader reader = open(directory, printer))
		{
			reader.read(records);
		}
		assertEquals(List.of(2L, 3L, 5L), records);
		assertEquals(pauses(2, 3, 5), printer.lines());

		// a seek right after hasNext() has looked at the next record
		printer = new Printer();
		try (ScanLogReader reader = open(directory, printer))
		{
			reader.next();
			assertTrue(reader.hasNext());
			// Even though hasNext() has already looked ahead at record 2, the seek still lands on
			// record 3, and record 2 is never printed.
			reader.seek(3);
			assertEquals(3, reader.next());
		}
		assertEquals(pauses(1, 3), printer.lines());
	}

	@Test
	void unfinishedRecordWarnsAndThrowsWhenCorruptionIsAnError(@TempDir Path directory) throws Exception
	{
		try (TransactionLogWriter log = new TransactionLogWriter(new ScanLog(directory).getOutputSource()))
		{
			log.startRecord();
			// The SCAN_DURATION record gets a long of 1500 and then an extra int of 42 that its
			// decoder leaves unread; the long prints as PT1.5S, that is 1500 ms.
			log.writeByte(RecordType.SCAN_DURATION.getCode());
			log.writeLong(1500L);
			log.writeInt(42);
			log.endRecord();
			new ScanLogWriter(log).scanComplete();
		}

		List<String> warnings = new ArrayList<>();
		Printer printer = new Printer();
		try (ScanLogReader reader = open(directory, printer).setLogHandler(new ILogHandler()
		{
			@Override
			public void warn(Logger logger, String format, Object... arguments)
			{
				// Only warnings are collected, with the single "{}" placeholder filled by the
				// first argument; debug output is dropped.
				warnings.add(format.replace("{}", String.valueOf(arguments[0])));
			}

			@Override
			public void debug(Logger logger, String format, Object... arguments)
			{
			}
		}))
		{
			// Both records are still read despite the warning, and both are printed.
			assertEquals(2, reader.readAll());
		}
		assertEquals(List.of("Record of type [SCAN_DURATION:51] was not fully read."), warnings);
		assertEquals(List.of("Scan Duration: PT1.5S", "Scan Completed."), printer.lines());

		String property = "com.belbeno.scan.log.throwExceptionOnCorruption";
		// With the property set to TRUE, the same condition becomes an IOException carrying the
		// warning's text.
		String before = System.setProperty(property, "TRUE");
		try (ScanLogReader reader = open(directory, new Printer()))
		{
			IOException e = assertThrows(IOException.class, reader::readAll);
			assertEquals("Record of type [SCAN_DURATION:51] was not fully read.", e.getMessage());
		}
		finally
		{
			// A property that was unset beforehand is cleared; otherwise its old value is put
			// back.
			if (before == null)
			{
				System.clearProperty(property);
			}
			else
			{
				System.setProperty(property, before);
			}
		}
	}

	@Test
	void readersRejectMisalignedMissingAndEarlierRecords() throws IOException
	{
		// the second entry says its record starts one byte after the first ends
		try (TransactionLogReader reader = reader(new byte[9], 0, 4, 5, 4))
		{
			// The first record, at offset 0 with length 4, ends at byte 4, but the second entry
			// starts at 5, so the second nextRecord fails.
			assertEquals(1, reader.nextRecord());
			IllegalStateException e = assertThrows(IllegalStateException.class, reader::nextRecord);
			assertTrue(e.getMessage().startsWith("The records are not aligned"));
		}

		// the data ends inside the first record
		try (TransactionLogReader reader = reader(new byte[2], 0, 4, 4, 4))
		{
			// The control entries promise 8 bytes but the data holds 2; the second nextRecord
			// throws IOException and leaves the reader closed.
			assertEquals(1, reader.nextRecord());
			assertThrows(IOException.class, reader::nextRecord);
			assertTrue(reader.isClosed());
		}

		// the streams only go forward
		try (TransactionLogReader reader = reader(new byte[16], 0, 4, 4, 4, 8, 4, 12, 4))
		{
			reader.nextRecord();
			reader.nextRecord();
			// After two records have been read from plain streams, going back to record 1 is
			// refused.
			assertThrows(IllegalArgumentException.class, () -> reader.seek(1));
		}

		// the data ends inside a record being decoded
		try (ScanLogReader reader = new ScanLogReader(reader(new byte[] { RecordType.SCAN_DURATION.getCode(), 0, 0, 0 }, 0, 9), new Printer()))
		{
			assertThrows(IOException.class, reader::readAll);
		}
	}

	/**
	 * A transaction log reader over the data and control entries given as offset and length pairs.
	 */
	private static TransactionLogReader reader(byte[] data, int... entries) throws IOException
	{
		ByteArrayOutputStream control = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(control);
		// Each entry is a long offset followed by an int length, 12 bytes each; for example,
		// entries 0, 4, 5, 4 give 24 control bytes.
		for (int i = 0; i < entries.length; i += 2)
		{
			out.writeLong(entries[i]);
			out.writeInt(entries[i + 1]);
		}
		return new TransactionLogReader(new TransactionLogStreamInputSource(new ByteArrayInputStream(data),
			new ByteArrayInputStream(control.toByteArray())));
	}

	/**
	 * The lines printed for the logs of the directory, read through ScanLog's input streams.
	 */
	private static List<String> printSources(Path directory, boolean importUncompressedFiles) throws IOException
	{
		Printer printer = new Printer();
		for (ITransactionLogInputSource source : new ScanLog(directory).getOrderedInputSources(importUncompressedFiles))
		{
			try (ScanLogReader reader = new ScanLogReader(source, printer))
			{
				reader.readAll();
			}
		}
		return printer.lines();
	}

	private static ScanLogReader open(Path directory, Printer printer) throws IOException
	{
		// Takes the first of the file sources, counting uncompressed files; in these tests the
		// directory holds only the one log written there.
		return new ScanLogReader(new ScanLog(directory).getOrderedInputFileSources(true).get(0), printer);
	}

	private static List<String> pauses(int... records)
	{
		List<String> lines = new ArrayList<>();
		for (int record : records)
		{
			lines.add("Scan Paused: pausedBy=" + record);
		}
		return lines;
	}

	/**
	 * Writes a log that pauses the scan by its own name, and moves it into the directory as the
	 * archive of that name, gzipped or not.
	 */
	private static void archive(Path directory, String name, boolean gzip) throws Exception
	{
		// The log is written as "scan" in a subdirectory, then copied under the archive name; for
		// example, "scan.10" with gzip becomes scan.10.xlog.gz and scan.10.xlog.ctl.gz.
		Path work = Files.createDirectories(directory.resolve("work"));
		write(work, false, h -> h.scanPause(name));
		for (String suffix : List.of(".xlog", ".xlog.ctl"))
		{
			Path target = directory.resolve(name + suffix + (gzip ? ".gz" : ""));
			try (OutputStream out = gzip ? new GZIPOutputStream(Files.newOutputStream(target)) : Files.newOutputStream(target))
			{
				Files.copy(work.resolve("scan" + suffix), out);
			}
		}
		// The scratch directory is deleted so that its "scan" files are not picked up as logs of
		// the directory; the full name is used because java.nio.file.Files is imported.
		com.belbeno.io.files.Files.recursiveDelete(work);
	}
}
