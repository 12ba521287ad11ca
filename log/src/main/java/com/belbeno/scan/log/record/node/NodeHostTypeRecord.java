package com.belbeno.scan.log.record.node;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.Fingerprint;
import com.belbeno.model.asset.types.HostType;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.record.Record;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.translator.HostTypeTranslator;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;

/**
 * Node host type record encapsulates the state of a node host type document.
 *
 */
public final class NodeHostTypeRecord extends NodeRecord
{
    /**
     * The host type
     */
    private final Fingerprint<HostType> m_hostType;

    /**
     * The host type
     * @return The host type
     */
    public Fingerprint<HostType> getHostType()
    {
        return m_hostType;
    }

    /**
     * Write a node host type document to the transaction log
     *
     * @param writer RecordWriter
     * @param nodeID The node identifier
     * @param fingerprint The chosen host type fingerprint
     * @throws IOException If there is a problem writing the document
     * @throws RecordWriteException If the node ID is null
     */
    public static void write(TransactionLogWriter writer, final ScanNodeID nodeID, final Fingerprint<HostType> fingerprint) throws IOException, RecordWriteException
    {
        writeNodeRecord(RecordType.NODE_HOST_TYPE, writer, nodeID, new Record.IRecordWriter()
        {
            @Override
            public void writeTransaction(TransactionLogWriter writer) throws IOException
            {
                // The host type is written first as an int code, because read needs it before it
                // can rebuild the fingerprint.
                writer.writeInt(HostTypeTranslator.getCodeFromType(fingerprint.getData()));
                writeFingerprint(writer, fingerprint);
            }
        });
    }

    /**
     * Read a node host type object from a transaction log file
     * @param reader The reader to read the log
     * @return A node host type object from the document
     * @throws IOException If there is a problem reading the document
     * @throws RecordReadException If there are problems parsing the document
     */
    public static NodeHostTypeRecord read(TransactionLogReader reader) throws IOException, RecordReadException
    {
        ScanNodeID nodeID = readNode(reader);
        // Must be decoded before the fingerprint, since readFingerprint is given the decoded type
        // to rebuild it. The translator has to map this code back to the same type it encoded.
        HostType type = HostTypeTranslator.getTypeFromCode(reader.readInt());
        Fingerprint<HostType> fingerprint = readFingerprint(reader, type);
        return new NodeHostTypeRecord(nodeID, fingerprint);
    }

    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper(this).add("Node ID", getNodeID()).add("Fingerprint", m_hostType).toString();
    }

    /**
     * Only read constructs this, and the fingerprint is kept as rebuilt.
     */
    private NodeHostTypeRecord(ScanNodeID nodeID, Fingerprint<HostType> hostType)
    {
        super(nodeID);
        m_hostType = hostType;
    }
}
