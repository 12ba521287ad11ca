package com.belbeno.scan.log.record.node;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.assessment.type.AssetAssessmentStatus;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.record.Record;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.translator.AssetAssessmentStatusTranslator;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Node complete record encapsulates the state of a node complete model object.
 *
 */
public final class NodeCompleteRecord extends NodeRecord
{
    /**
     * The end time of the scan
     */
    private final long m_timestamp;

    /**
     * The status for the scan
     */
    private final AssetAssessmentStatus m_status;

    /**
     * The end time for the scan session
     * @return The timestamp, in milliseconds since the epoch
     */
    public long getTimestamp()
    {
        return m_timestamp;
    }

    /**
     * The status of the scan
     *
     * @return The status
     */
    public AssetAssessmentStatus getStatus()
    {
        return m_status;
    }

    /**
     * Write a node complete document to the transaction log
     *
     * @param writer The document writer
     * @param nodeID The node id
     * @param timestamp The associated timestamp
     * @param status The assessment status
     * @throws IOException If there is a problem writing the document
     * @throws RecordWriteException If the node id is null
     */
    public static void write(TransactionLogWriter writer, final ScanNodeID nodeID, final long timestamp, final AssetAssessmentStatus status) throws IOException, RecordWriteException
    {
        // The payload is the timestamp as a long, followed by a one-byte status code.
        writeNodeRecord(RecordType.NODE_COMPLETE, writer, nodeID, new Record.IRecordWriter()
        {
            @Override
            public void writeTransaction(TransactionLogWriter writer) throws IOException, RecordWriteException
            {
                writer.writeLong(timestamp);
                // The status is stored as the translator's byte code, and read maps it back with
                // getTypeFromCode. Those two mappings must agree for a status to round-trip.
                writer.writeByte(AssetAssessmentStatusTranslator.getCodeFromType(status));
            }
        });
    }

    /**
     * Read a node complete document from a transaction log file
     * @param reader The reader to read from the log
     * @return A node complete object from the document
     * @throws IOException If there is a problem reading the document
     * @throws RecordReadException If there are problems parsing the document
     */
    public static NodeCompleteRecord read(TransactionLogReader reader) throws IOException, RecordReadException
    {
        ScanNodeID nodeID = readNode(reader);
        // Read in write order: the long timestamp, then the status byte.
        long timestamp = reader.readLong();
        AssetAssessmentStatus status = AssetAssessmentStatusTranslator.getTypeFromCode(reader.readByte());
        return new NodeCompleteRecord(nodeID, timestamp, status);
    }

    @Override
    public String toString()
    {
        // SimpleDateFormat is not thread-safe, so a new instance is built on each call. The
        // literal 'Z' suffix is only accurate because the zone is fixed to GMT below.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateformat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return MoreObjects.toStringHelper(this).add("Node ID", getNodeID()).add("Status", m_status).add("Timestamp", dateformat.format(new Date(m_timestamp))).toString();
    }

    /**
     * Only read constructs this, and both values are stored exactly as decoded.
     */
    private NodeCompleteRecord(ScanNodeID nodeID, long timestamp, AssetAssessmentStatus status)
    {
        super(nodeID);
        m_timestamp = timestamp;
        m_status = status;
    }
}
