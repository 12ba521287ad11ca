/*
 * Logs the moment scanning of a node began, as a long timestamp. write stores the long inside a
 * NODE_START record and read returns it unchanged. Only toString interprets it, as milliseconds
 * since the epoch, rendered as UTC ISO-8601 text.
 */
package com.belbeno.scan.log.record.node;

import com.google.common.base.MoreObjects;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Records the start of the scan of this node.
 *
 */
public final class NodeStartRecord extends NodeRecord
{

    public long getTimestamp()
    {
        return m_timestamp;
    }


    public static void write( final TransactionLogWriter scanLog, ScanNodeID nodeID, final long timestamp )
        throws IOException, RecordWriteException
    {
        writeNodeRecord( RecordType.NODE_START, scanLog, nodeID, new IRecordWriter()
        {
            @Override
            public void writeTransaction( TransactionLogWriter writer )
                throws IOException
            {
                // The timestamp is stored as a raw long with no time zone; any zone applies only
                // when formatting.
                writer.writeLong( timestamp );
            }
        } );
    }


    public static NodeStartRecord read( TransactionLogReader reader )
        throws IOException, RecordReadException
    {
        ScanNodeID nodeID = readNode( reader );
        long timestamp = reader.readLong();

        return new NodeStartRecord( nodeID, timestamp );
    }


    @Override
    public String toString()
    {
        // A new formatter is built on each call, because SimpleDateFormat instances are not
        // thread-safe and sharing one between callers would need locking.
        SimpleDateFormat dateformat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" );
        // The zone is forced to GMT so that the literal 'Z' suffix is accurate. For example, a
        // timestamp of 1500 ms prints with seconds ending in :01.500Z.
        dateformat.setTimeZone( TimeZone.getTimeZone( "GMT" ) );

        return MoreObjects.toStringHelper( this )
                .add( "Node ID", getNodeID() )
                .add( "Timestamp", dateformat.format( new Date( m_timestamp ) ) )
                .toString();
    }


    private NodeStartRecord( ScanNodeID nodeID, long timestamp )
    {
        super( nodeID );

        m_timestamp = timestamp;
    }


    private final long m_timestamp;

}
