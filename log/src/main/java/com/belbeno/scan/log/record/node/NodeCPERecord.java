package com.belbeno.scan.log.record.node;

import com.google.common.base.MoreObjects;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.record.Record;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;

/**
 * Node CPE record encapsulates the state of a node CPE document.
 *
 */
public final class NodeCPERecord extends NodeRecord
{
    /**
     * The cpe name
     */
    private final String m_cpe;

    /**
     * The CPE name
     * @return The CPE
     */
    public String getCPE()
    {
        return m_cpe;
    }

    /**
     * Write a node CPE record to a transaction log
     *
     * @param writer A record writer
     * @param nodeID The node identifier
     * @param cpe A CPE name
     * @throws IOException If there is a problem writing the document
     * @throws RecordWriteException If the node ID is null
     */
    public static void write(TransactionLogWriter writer, final ScanNodeID nodeID, final String cpe) throws IOException, RecordWriteException
    {
        // The payload is the CPE name as a single string, stored without parsing.
        writeNodeRecord(RecordType.NODE_CPE, writer, nodeID, new Record.IRecordWriter()
        {
            @Override
            public void writeTransaction(TransactionLogWriter writer) throws IOException
            {
                writer.writeString(cpe);
            }
        });
    }

    /**
     * Read a node CPE record from a transaction log file
     * @param reader The reader to read the next transaction from the log
     * @return A node CPE object from the document
     * @throws IOException If there is a problem reading the document
     * @throws RecordReadException If there are problems parsing the document
     */
    public static NodeCPERecord read(TransactionLogReader reader) throws IOException, RecordReadException
    {
        ScanNodeID nodeID = readNode(reader);
        // Consumed right after the node ID, mirroring write. The string is kept exactly as read.
        String cpe = reader.readString();
        return new NodeCPERecord(nodeID, cpe);
    }

    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper(this).add("Node ID", getNodeID()).add("CPE", m_cpe).toString();
    }

    /**
     * Only read builds instances, so every record holds the node ID and CPE in the order they were
     * stored.
     */
    private NodeCPERecord(ScanNodeID nodeID, String cpe)
    {
        super(nodeID);
        m_cpe = cpe;
    }
}
