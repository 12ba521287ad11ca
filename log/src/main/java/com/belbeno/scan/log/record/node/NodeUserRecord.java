/*
 * Stores a local user of a node. write wraps Record.writeUser in the NODE_USER node framing, and
 * read reverses it with readNode and then readUser. EndpointUserRecord uses the same helper for
 * the user bytes, so only the framing differs between the two.
 */
package com.belbeno.scan.log.record.node;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.User;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;

/**
 * Records a local user found on a node.
 *
 */
public final class NodeUserRecord extends NodeRecord
{

    public User getUser()
    {
        return m_user;
    }


    /**
     * Payload is the user as Record.writeUser lays it out.
     */
    public static void write( TransactionLogWriter writer, ScanNodeID nodeID, final User user )
        throws IOException, RecordWriteException
    {
        writeNodeRecord( RecordType.NODE_USER, writer, nodeID, new IRecordWriter()
        {
            @Override
            public void writeTransaction( TransactionLogWriter writer )
                throws IOException
            {
                // Changing writeUser's layout also changes EndpointUserRecord's payload, and
                // readUser has to follow the change.
                writeUser( writer, user );
            }
        } );
    }


    public static NodeUserRecord read( TransactionLogReader reader )
        throws IOException, RecordReadException
    {
        ScanNodeID nodeID = readNode( reader );
        // The user follows the node ID directly, with nothing between them.
        User user = readUser( reader );

        return new NodeUserRecord( nodeID, user );
    }


    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper( this )
                .add( "Node ID", getNodeID() )
                .add( "User", m_user )
                .toString();
    }


    /**
     * Private, and read is its only caller.
     */
    private NodeUserRecord( ScanNodeID nodeID, User user )
    {
        super( nodeID );
        m_user = user;
    }


    private final User m_user;

}
