/*
 * Stores a node's fingerprinted operating system. write emits six strings (vendor, family, type,
 * architecture, product, version) and then the fingerprint details through writeFingerprint. read
 * reads the same six strings in order and passes the rebuilt OperatingSystem to readFingerprint.
 * Unlike the other node records here, the class is not final and its constructor is protected, so
 * subclasses can construct it.
 */
package com.belbeno.scan.log.record.node;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.Fingerprint;
import com.belbeno.model.asset.OperatingSystem;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;

/**
 * Records the fingerprinted operating system of a node.
 *
 */
public class NodeOperatingSystemRecord extends NodeRecord
{

    public Fingerprint<OperatingSystem> getOperatingSystem()
    {
        return m_os;
    }


    public static void write( TransactionLogWriter writer, ScanNodeID nodeID,
            final Fingerprint<OperatingSystem> fingerprint )
        throws IOException, RecordWriteException
    {
        writeNodeRecord( RecordType.NODE_OS, writer, nodeID, new IRecordWriter()
        {
            @Override
            public void writeTransaction( TransactionLogWriter writer )
                throws IOException
            {
                OperatingSystem os = fingerprint.getData();

                writer.writeString( os.getVendor() );
                writer.writeString( os.getFamily() );
                writer.writeString( os.getType() );
                writer.writeString( os.getArchitecture() );
                writer.writeString( os.getProduct() );
                writer.writeString( os.getVersion() );

                // The fingerprint details follow the six strings, and read calls readFingerprint
                // at the same point in the stream.
                writeFingerprint( writer, fingerprint );
            }
        } );
    }


    public static NodeOperatingSystemRecord read( TransactionLogReader reader )
        throws IOException, RecordReadException
    {
        ScanNodeID nodeID = readNode( reader );
        String vendor = reader.readString();
        String family = reader.readString();
        String type = reader.readString();
        String architecture = reader.readString();
        // Defaults to empty when no product is stored
        String product = reader.readString( "" );
        String version = reader.readString();

        // The constructor order is vendor, family, product, version, architecture, type, which
        // differs from the stream order. Each local must go to its matching parameter.
        OperatingSystem os = new OperatingSystem( vendor, family, product, version, architecture, type );

        // readFingerprint is given the rebuilt OS and reads whatever follows the six strings.
        Fingerprint<OperatingSystem> fingerprint = readFingerprint( reader, os );

        return new NodeOperatingSystemRecord( nodeID, fingerprint );
    }


    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper( this )
                .add( "Node ID", getNodeID() )
                .add( "Fingerprint", m_os )
                .toString();
    }


    /**
     * The constructor is protected rather than private, so subclasses can create the record with
     * their own node ID and fingerprint.
     */
    protected NodeOperatingSystemRecord( ScanNodeID nodeID, Fingerprint<OperatingSystem> os )
    {
        super( nodeID );
        m_os = os;
    }


    private final Fingerprint<OperatingSystem> m_os;

}
