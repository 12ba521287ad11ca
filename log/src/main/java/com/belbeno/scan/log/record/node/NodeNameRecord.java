/*
 * Persists a host name for a node together with where that name came from. write stores the name
 * and then the source's toString() text in a NODE_NAME record. read reads them back in that order
 * and builds a HostName with the source first.
 */
package com.belbeno.scan.log.record.node;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.types.HostName;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;

/**
 * Records a host name of a node together with its source.
 *
 */
public final class NodeNameRecord extends NodeRecord
{

    public HostName getName()
    {
        return m_name;
    }


    public static void write( TransactionLogWriter writer, ScanNodeID nodeID, final HostName name )
        throws IOException, RecordWriteException
    {
        writeNodeRecord( RecordType.NODE_NAME, writer, nodeID, new IRecordWriter()
        {
            @Override
            public void writeTransaction( TransactionLogWriter writer )
                throws IOException
            {
                writer.writeString( name.getName() );
                // The source is saved as its string form, and read passes that string straight to
                // the HostName constructor. This text must therefore be something that constructor
                // accepts.
                writer.writeString( name.getSource().toString() );
            }
        } );
    }


    public static NodeNameRecord read( TransactionLogReader reader )
        throws IOException, RecordReadException
    {
        ScanNodeID nodeID = readNode( reader );
        String name = reader.readString();
        String source = reader.readString();

        // The constructor takes (source, name), the reverse of the stream order, which is name
        // then source. Swapping them here would silently exchange the two values.
        return new NodeNameRecord( nodeID, new HostName(source, name) );
    }


    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper( this )
                .add( "Node ID", getNodeID() )
                .add( "Host Name", m_name )
                .toString();
    }


    private NodeNameRecord( ScanNodeID nodeID, HostName name )
    {
        super( nodeID );
        m_name = name;
    }


    private final HostName m_name;

}
