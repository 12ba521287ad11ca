package com.belbeno.scan.log.record;

import com.google.common.base.MoreObjects;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;
import java.time.Duration;

/**
 * A record prefixed with {@link RecordType#SCAN_DURATION} that keeps track of the duration
 * it took to complete a scan.
 * <p>
 * The duration is stored in milliseconds.
 * </p>
 *
 */
public final class ScanDurationRecord extends Record {

    /**
     * Duration of the scan.
     */
    private Duration m_duration;

    /**
     * @return Duration of the scan.
     */
    public Duration getScanDuration() {
        return m_duration;
    }

    /**
     * Writes the scan duration record to the scan log writer.
     *
     * @param writer Writer to write the duration record to.
     * @param duration Duration to write.
     *
     * @throws IOException Write failed.
     * @throws RecordWriteException Failed to write the record.
     */
    public static void write(final TransactionLogWriter writer, final Duration duration) throws IOException, RecordWriteException {
        writeRecord(RecordType.SCAN_DURATION, writer, new IRecordWriter() {

            /**
             * {@inheritDoc}
             */
            @Override
            public void writeTransaction(final TransactionLogWriter writer) throws IOException, RecordWriteException {
                // The duration is stored as whole milliseconds, and anything below a millisecond
                // is dropped. For example, 1.5 ms is written as 1.
                writer.writeLong(duration.toMillis());
            }
        });
    }

    /**
     * Reads the scan duration record from the scan log.
     *
     * @param reader Reader to read the record from.
     *
     * @return Scan duration record.
     *
     * @throws IOException Failed to read the duration from the scan log.
     * @throws RecordReadException Failed to read the record.
     */
    public static ScanDurationRecord read(final TransactionLogReader reader) throws IOException, RecordReadException {
        // The duration is rebuilt with ofMillis, so a round trip keeps only millisecond precision.
        // Negative values are accepted as stored.
        return new ScanDurationRecord(Duration.ofMillis(reader.readLong()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("Duration", m_duration)
                .toString();
    }

    /**
     * This is private, so instances come only from read. The field is assigned only here.
     */
    private ScanDurationRecord(Duration duration) {
        m_duration = duration;
    }
}
