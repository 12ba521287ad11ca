/*
 * Writes and reads a node's MAC address as one log record. write stores the address as the text
 * from plainNotation() inside a NODE_MAC node record. read takes the node ID and then passes that
 * same string back to the MACAddress constructor, so the two forms must agree.
 */
package com.belbeno.scan.log.record.node;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.types.MACAddress;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;

/**
 * Records a MAC address of a node.
 *
 */
public final class NodeMACAddressRecord extends NodeRecord
{

    public MACAddress getMAC()
    {
        return m_mac;
    }


    public static void write( TransactionLogWriter writer, ScanNodeID nodeID, final MACAddress mac )
        throws IOException, RecordWriteException
    {
        writeNodeRecord( RecordType.NODE_MAC, writer, nodeID, new IRecordWriter()
        {
            @Override
            public void writeTransaction( TransactionLogWriter writer )
                throws IOException
            {
                // The address is stored as text, not raw bytes, so read can only parse whatever
                // notation is written here.
                writer.writeString( mac.plainNotation() );
            }
        } );
    }


    /**
     * The record type byte must already be consumed, because readNode begins with the node type
     * byte.
     */
    public static NodeMACAddressRecord read( TransactionLogReader reader )
        throws IOException, RecordReadException
    {
        ScanNodeID nodeID = readNode( reader );
        String mac = reader.readString();

        return new NodeMACAddressRecord( nodeID, new MACAddress( mac ) );
    }


    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper( this )
                .add( "Node ID", getNodeID() )
                .add( "MAC", m_mac )
                .toString();
    }


    private NodeMACAddressRecord( ScanNodeID nodeID, MACAddress address )
    {
        super( nodeID );
        m_mac = address;
    }


    private final MACAddress m_mac;

}
