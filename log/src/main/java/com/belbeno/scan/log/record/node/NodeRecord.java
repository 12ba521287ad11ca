/*
 * Shared base for per-node log records: it holds the node ID and defines the common record frame.
 * writeNodeRecord opens a record, writes the type code byte and the node ID, lets the subclass
 * callback write its body, and then closes the record. readNode is the matching read of the node
 * ID, and each subclass read calls it after the type byte has been consumed. How a node ID is
 * encoded depends on its type: IP addresses go through writeIPAddress, host names go as a type
 * byte plus a string, and the name-with-source form also carries a fixed source marker.
 */
package com.belbeno.scan.log.record.node;

import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.id.ScanNodeIDType;
import com.belbeno.scan.log.record.Record;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.translator.ScanNodeIDTypeTranslator;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;

/**
 * Base class for all records that relate to asset model nodes.
 *
 */
public abstract class NodeRecord extends Record
{

    public ScanNodeID getNodeID()
    {
        return m_nodeID;
    }


    protected NodeRecord( ScanNodeID nodeID )
    {
        m_nodeID = nodeID;
    }


    protected static final void writeNodeRecord( RecordType recordType, TransactionLogWriter writer, ScanNodeID nodeID,
            Record.IRecordWriter recordWriter )
        throws IOException, RecordWriteException
    {
        // startRecord and endRecord bracket the type byte, the node ID and the subclass body as
        // one record.
        writer.startRecord();
        writer.writeByte( recordType.getCode() );

        writeNode( writer, nodeID );

        recordWriter.writeTransaction( writer );

        writer.endRecord();
    }


    protected static void writeNode( TransactionLogWriter writer, ScanNodeID nodeID )
        throws IOException, RecordWriteException
    {
        // For IP types no type byte is written here. Because readNode always reads a type byte
        // first, writeIPAddress is expected to emit it.
        switch( nodeID.getType() )
        {
            case NODE_TYPE_IP4:
            case NODE_TYPE_IP6:
                writeIPAddress( writer, nodeID.getIP() );
                break;
            case NODE_TYPE_NAME:
                writer.writeByte( ScanNodeIDTypeTranslator.fromType( ScanNodeIDType.NODE_TYPE_NAME ) );
                writer.writeString( nodeID.getHostName() );
                break;
            case NODE_TYPE_NAME_SOURCE:
                writer.writeByte( ScanNodeIDTypeTranslator.fromType( ScanNodeIDType.NODE_TYPE_NAME_SOURCE ) );
                writer.writeString( nodeID.getHostName() );
                // The source marker is always EPSEC, and readNode rejects any other source for
                // this type.
                writer.writeString( EPSEC );
                break;
            // Any other node type stops the write with a RecordWriteException.
            default:
                throw new RecordWriteException( "This version cannot handle " + nodeID.getType() + " type nodes." );
        }
    }


    protected static final ScanNodeID readNode( TransactionLogReader reader )
        throws IOException, RecordReadException
    {
        // The type byte is translated first, and the switch then decides which further fields to
        // read.
        byte type = reader.readByte();

        ScanNodeIDType nodeType = ScanNodeIDTypeTranslator.fromByte( type );

        switch( nodeType )
        {
            case NODE_TYPE_IP4:
                return new ScanNodeID( nodeType, readIPv4Address( reader ) );
            case NODE_TYPE_IP6:
                return new ScanNodeID( nodeType, readIPv6Address( reader ) );
            case NODE_TYPE_NAME:
                return new ScanNodeID( nodeType, reader.readString() );
            case NODE_TYPE_NAME_SOURCE:
            {
                String name = reader.readString();

                // If no source string is stored, the EPSEC default is used, so a name-source node
                // written without a source still reads as EPSec.
                String source = reader.readString( EPSEC );
                if( EPSEC.equals( source ) )
                {
                    // The source is checked but not kept: the resulting ID carries only the name,
                    // and writeNode puts EPSEC back on write.
                    return new ScanNodeID( nodeType, name );
                }

                throw new RecordReadException( "Only EPSec addresses are supported for NODE_TYPE_NAME_SOURCE." );
            }
            default:
                // Reached for a translated type with no case here; the message shows the raw byte.
                throw new RecordReadException( "Unknown node type: " + type );
        }
    }


    private final ScanNodeID m_nodeID;

    /**
     * Used both as the marker written and as the default on read, so changing it changes what
     * stored logs must contain to be readable.
     */
    private static final String EPSEC = "E";

}
