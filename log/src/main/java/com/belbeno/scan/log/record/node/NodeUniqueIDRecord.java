/*
 * Stores one unique identifier of a node as two strings after the node-record framing of type
 * NODE_UNIQUE_ID. write lays the strings out and read rebuilds a UniqueID from them, so the two
 * methods must change together.
 */
package com.belbeno.scan.log.record.node;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.types.UniqueID;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;

/**
 * Records a unique identifier of a node (such as a hardware UUID) together with its source.
 *
 */
public final class NodeUniqueIDRecord extends NodeRecord
{

    public UniqueID getUniqueID()
    {
        return m_uniqueID;
    }


    /**
     * Payload is the source followed by the value. read expects exactly these two strings in this
     * order.
     */
    public static void write( TransactionLogWriter writer, ScanNodeID nodeID, final UniqueID uniqueID )
        throws IOException, RecordWriteException
    {
        // The anonymous writer runs after writeNodeRecord has written the type byte and the node
        // ID, so the two strings follow the node ID directly.
        writeNodeRecord( RecordType.NODE_UNIQUE_ID, writer, nodeID, new IRecordWriter()
        {
            @Override
            public void writeTransaction( TransactionLogWriter writer )
                throws IOException
            {
                writer.writeString( uniqueID.getSource() );
                writer.writeString( uniqueID.getValue() );
            }
        } );
    }


    public static NodeUniqueIDRecord read( TransactionLogReader reader )
        throws IOException, RecordReadException
    {
        ScanNodeID nodeID = readNode( reader );
        // Source is read before value because write emitted it first; swapping these two lines
        // would silently exchange the fields of every UniqueID read back.
        String source = reader.readString();
        String value = reader.readString();

        // UniqueID takes the source and then the value, the same order as the stream.
        return new NodeUniqueIDRecord( nodeID, new UniqueID( source, value ) );
    }


    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper( this )
                .add( "Node ID", getNodeID() )
                .add( "Unique ID", m_uniqueID )
                .toString();
    }


    private NodeUniqueIDRecord( ScanNodeID nodeID, UniqueID uniqueID )
    {
        super( nodeID );
        m_uniqueID = uniqueID;
    }


    private final UniqueID m_uniqueID;

}
