package com.belbeno.scan.log.record;

import com.google.common.base.MoreObjects;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.record.types.ScanStatus;
import com.belbeno.scan.log.translator.ScanStatusTranslator;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;

/**
 * A record prefixed with {@link RecordType#SCAN_STATUS} that keeps track of the
 * status of the scan and the reason for that status.
 *
 */
public final class ScanStatusRecord extends Record {

    /**
     * Status of the scan.
     */
    private ScanStatus m_status;

    /**
     * Reason for the respective status.
     */
    private String m_reason;

    /**
     * @return Status of the scan.
     */
    public ScanStatus getStatus() {
        return m_status;
    }

    /**
     * @return Reason for the respective status.
     */
    public String getReason() {
        return m_reason;
    }

    /**
     * Writes the scan status record to the scan log writer.
     *
     * @param writer Writer to write the status record to.
     * @param status Scan status to write.
     * @param reason Reason for status to write.
     *
     * @throws IOException Write failed.
     * @throws RecordWriteException Failed to write the record.
     */
    public static void write(final TransactionLogWriter writer, final ScanStatus status, final String reason) throws IOException, RecordWriteException {
        writeRecord(RecordType.SCAN_STATUS, writer, new IRecordWriter() {

            /**
             * {@inheritDoc}
             */
            @Override
            public void writeTransaction(final TransactionLogWriter writer) throws IOException, RecordWriteException {
                // The status is stored as a one-byte translator code rather than the enum, so the
                // enum order does not affect the format. The reason string follows it.
                writer.writeByte(ScanStatusTranslator.getCodeFromType(status));
                writer.writeString(reason);
            }
        });
    }

    /**
     * Reads the scan status record from the scan log.
     *
     * @param reader Reader to read the record from.
     *
     * @return Scan status record.
     *
     * @throws IOException Failed to read the record from the scan log.
     * @throws RecordReadException Failed to read the record.
     */
    public static ScanStatusRecord read(final TransactionLogReader reader) throws IOException, RecordReadException {
        // The status byte comes first, matching write. Reading the reason first would misalign the
        // record.
        ScanStatus status   = ScanStatusTranslator.getTypeFromCode(reader.readByte());
        String reason       = reader.readString();

        return new ScanStatusRecord(status, reason);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("Status", m_status)
                .add("Reason", m_reason)
                .toString();
    }

    /**
     * This is private, so instances come only from read. The fields are assigned only here.
     */
    private ScanStatusRecord(ScanStatus status, String reason) {
        m_status    = status;
        m_reason    = reason;
    }
}
