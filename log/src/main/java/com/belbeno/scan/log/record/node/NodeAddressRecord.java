package com.belbeno.scan.log.record.node;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.types.IPAddress;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.record.Record;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;

/**
 * Node address record encapsulates the state of a node address (IP address) document.
 *
 */
public final class NodeAddressRecord extends NodeRecord
{
    /**
     * The primary IP address for the node
     */
    private final IPAddress m_ip;

    /**
     * The IP address for the node
     * @return The IP address
     */
    public IPAddress getIP()
    {
        return m_ip;
    }

    /**
     * Write a node address document to the transaction log
     *
     * @param writer A record writer
     * @param nodeID The node identifier
     * @param ip An IP address
     * @throws IOException If there is a problem writing the document
     * @throws RecordWriteException If the node ID is null
     */
    public static void write(TransactionLogWriter writer, final ScanNodeID nodeID, final IPAddress ip) throws IOException, RecordWriteException
    {
        // The payload is the IP alone, encoded by writeIPAddress. NodeAlternateAddressRecord uses
        // the same helper, so both records encode addresses identically.
        writeNodeRecord(RecordType.NODE_ADDRESS, writer, nodeID, new Record.IRecordWriter()
        {
            @Override
            public void writeTransaction(TransactionLogWriter writer) throws IOException
            {
                writeIPAddress(writer, ip);
            }
        });
    }

    /**
     * Read a node address document from a transaction log file
     * @param reader The reader to read the next transaction from the log
     * @return A node address object from the document
     * @throws IOException If there is a problem reading the document
     * @throws RecordReadException If there are problems parsing the document
     */
    public static NodeAddressRecord read(TransactionLogReader reader) throws IOException, RecordReadException
    {
        ScanNodeID nodeID = readNode(reader);
        // Read directly after the node ID, matching the order write emits them.
        IPAddress ip = readIPAddress(reader);
        return new NodeAddressRecord(nodeID, ip);
    }

    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper(this).add("Node ID", getNodeID()).add("IP", m_ip).toString();
    }

    /**
     * Only read constructs this, and the address is kept exactly as decoded.
     */
    private NodeAddressRecord(ScanNodeID nodeID, IPAddress address)
    {
        super(nodeID);
        m_ip = address;
    }
}
