/*
 * Stores a group found on a node. write wraps Record.writeGroup in the NODE_USER_GROUP node
 * framing, and read undoes it with readNode and then readGroup. EndpointUserGroupRecord uses the
 * same helper for the group bytes, so the two record kinds differ only in their framing.
 */
package com.belbeno.scan.log.record.node;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.UserGroup;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;

/**
 * Records a local user group found on a node.
 *
 */
public final class NodeUserGroupRecord extends NodeRecord
{

    public UserGroup getGroup()
    {
        return m_group;
    }


    /**
     * Payload is the group as Record.writeGroup lays it out.
     */
    public static void write( TransactionLogWriter writer, ScanNodeID nodeID, final UserGroup group )
        throws IOException, RecordWriteException
    {
        writeNodeRecord( RecordType.NODE_USER_GROUP, writer, nodeID, new IRecordWriter()
        {
            @Override
            public void writeTransaction( TransactionLogWriter writer )
                throws IOException
            {
                // A change to writeGroup's layout changes this record and the endpoint group
                // record together, and readGroup must be changed to match it.
                writeGroup( writer, group );
            }
        } );
    }


    public static NodeUserGroupRecord read( TransactionLogReader reader )
        throws IOException, RecordReadException
    {
        ScanNodeID nodeID = readNode( reader );
        // The group sits right after the node ID, where write placed it.
        UserGroup group = readGroup( reader );

        return new NodeUserGroupRecord( nodeID, group );
    }


    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper( this )
                .add( "Node ID", getNodeID() )
                .add( "Group", m_group )
                .toString();
    }


    /**
     * Private, because records are only produced by read.
     */
    private NodeUserGroupRecord( ScanNodeID nodeID, UserGroup group )
    {
        super( nodeID );
        m_group = group;
    }


    private final UserGroup m_group;

}
