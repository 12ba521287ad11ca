/*
 * Stores a node's network response status in the transaction log and rebuilds it. write frames the
 * payload through writeNodeRecord with type NODE_STATUS, so the bytes are the type, the node ID
 * and one status byte. read consumes the node ID and the status byte in that order, starting after
 * the type byte. The private constructor means instances come only from read.
 */
package com.belbeno.scan.log.record.node;

import com.google.common.base.MoreObjects;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.types.NodeNetworkResponseStatus;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.translator.NodeNetworkResponseStatusTranslator;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;

/**
 * Records how a node responded on the network (alive, filtered, excluded, ...).
 *
 */
public final class NodeStatusRecord extends NodeRecord
{

    public NodeNetworkResponseStatus getStatus()
    {
        return m_status;
    }


    /**
     * Payload is the status as its one-byte NodeNetworkResponseStatusTranslator code.
     */
    public static void write( TransactionLogWriter writer, ScanNodeID nodeID,
            final NodeNetworkResponseStatus status )
        throws IOException, RecordWriteException
    {
        // writeNodeRecord puts the type byte and the node ID before it calls the anonymous writer.
        // Any RecordWriteException comes from that framing, since the payload writer declares only
        // IOException.
        writeNodeRecord( RecordType.NODE_STATUS, writer, nodeID, new IRecordWriter()
        {
            @Override
            public void writeTransaction( TransactionLogWriter writer )
                throws IOException
            {
                writer.writeByte( NodeNetworkResponseStatusTranslator.getCodeFromType( status ) );
            }
        } );
    }


    public static NodeStatusRecord read( TransactionLogReader reader )
        throws IOException, RecordReadException
    {
        // The node ID comes before the status byte in the log, so it has to be read first.
        ScanNodeID nodeID = readNode( reader );
        // Unknown codes read back as UNKNOWN.
        NodeNetworkResponseStatus status = NodeNetworkResponseStatusTranslator.getTypeFromCode( reader.readByte() );

        return new NodeStatusRecord( nodeID, status );
    }


    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper( this )
                .add( "Node ID", getNodeID() )
                .add( "Status", m_status )
                .toString();
    }


    /**
     * Private, so records are only built from log bytes by read.
     */
    private NodeStatusRecord( ScanNodeID nodeID, NodeNetworkResponseStatus status )
    {
        super( nodeID );
        m_status = status;
    }


    private final NodeNetworkResponseStatus m_status;

}
