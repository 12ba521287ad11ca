package com.belbeno.scan.log.record.node;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.types.IPAddress;
import com.belbeno.model.asset.types.MACAddress;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.record.Record;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;

/**
 * Node alternate address record encapsulates the state of a node address (IP address and MAC address) document.
 *
 */
public final class NodeAlternateAddressRecord extends NodeRecord
{
    /**
     * The alternate IP address for the node
     */
    private final IPAddress m_ip;

    /**
     * The MAC address for the interface
     */
    private final MACAddress m_mac;

    /**
     * The IP address for the node
     * @return The IP address
     */
    public IPAddress getIP()
    {
        return m_ip;
    }

    /**
     * The MAC address
     *
     * @return The MAC address for the interface or null if there is no MAC address for the interface
     */
    public MACAddress getMAC()
    {
        return m_mac;
    }

    /**
     * Write a node alternate address document to the transaction log
     * @param writer A record writer
     * @param nodeID The node identifier
     * @param ip An IP address
     * @param mac An optional MAC address
     * @throws IOException If there is a problem writing the document
     * @throws RecordWriteException If the node ID is null
     */
    public static void write(TransactionLogWriter writer, final ScanNodeID nodeID, final IPAddress ip, final MACAddress mac) throws IOException, RecordWriteException
    {
        // Layout: node ID, then IP address, then the MAC as a string that may be null.
        writeNodeRecord(RecordType.NODE_ALTERNATE_ADDRESS, writer, nodeID, new Record.IRecordWriter()
        {
            @Override
            public void writeTransaction(TransactionLogWriter writer) throws IOException
            {
                writeIPAddress(writer, ip);
                // An absent MAC is written as a null string, and read maps that back to a null
                // MAC. The plain notation is the form handed to the MACAddress constructor on
                // read.
                writer.writeString(mac == null ? null : mac.plainNotation());
            }
        });
    }

    /**
     * Read a node alternate address document from a transaction log file
     * @param reader The reader to read the next transaction from the log
     * @return A node alternate address object from the document
     * @throws IOException If there is a problem reading the document
     * @throws RecordReadException If there are problems parsing the document
     */
    public static NodeAlternateAddressRecord read(TransactionLogReader reader) throws IOException, RecordReadException
    {
        ScanNodeID nodeID = readNode(reader);
        IPAddress ip = readIPAddress(reader);

        MACAddress mac = null;
        // Read after the IP to mirror write. Null means the record was written without a MAC.
        String macAddr = reader.readString();
        if (macAddr != null)
        {
            mac = new MACAddress(macAddr);
        }

        return new NodeAlternateAddressRecord(nodeID, ip, mac);
    }

    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper(this).add("Node ID", getNodeID()).add("IP", m_ip).add("MAC", m_mac).toString();
    }

    /**
     * mac may be null, and getMAC returns it unchanged.
     */
    private NodeAlternateAddressRecord(ScanNodeID nodeID, IPAddress ip, MACAddress mac)
    {
        super(nodeID);
        m_ip = ip;
        m_mac = mac;
    }
}
