/*
 * Persists one fingerprinted piece of software found on a node. write emits vendor, family, type,
 * product and version, then the fingerprint via writeFingerprint, inside a NODE_SOFTWARE record.
 * read reads the five strings in the same order, builds a Software, and passes it to
 * readFingerprint for the rest. The layout mirrors the OS record, but has no architecture field
 * and gives product no default.
 */
package com.belbeno.scan.log.record.node;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.Fingerprint;
import com.belbeno.model.asset.Software;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;

/**
 * Each record contains a single piece of software on a node and its fingerprint.
 *
 */
public final class NodeSoftwareRecord extends NodeRecord
{

    public Fingerprint<Software> getSoftware()
    {
        return m_software;
    }


    public static void write( TransactionLogWriter writer, ScanNodeID nodeID,
            final Fingerprint<Software> fingerprint )
        throws IOException, RecordWriteException
    {
        writeNodeRecord( RecordType.NODE_SOFTWARE, writer, nodeID, new IRecordWriter()
        {
            @Override
            public void writeTransaction( TransactionLogWriter writer )
                throws IOException
            {
                Software software = fingerprint.getData();

                writer.writeString( software.getVendor() );
                writer.writeString( software.getFamily() );
                writer.writeString( software.getType() );
                writer.writeString( software.getProduct() );
                writer.writeString( software.getVersion() );

                // The fingerprint fields follow the five strings, and read calls readFingerprint
                // at the same point.
                writeFingerprint( writer, fingerprint );
            }
        } );
    }


    public static NodeSoftwareRecord read( TransactionLogReader reader )
        throws IOException, RecordReadException
    {
        ScanNodeID nodeID = readNode( reader );
        String vendor = reader.readString();
        String family = reader.readString();
        String type = reader.readString();
        // Product is read without a default value here, unlike in the OS record.
        String product = reader.readString();
        String version = reader.readString();

        // The constructor order is vendor, family, product, version, type, while the stream order
        // is vendor, family, type, product, version. Type is last here but third in the stream.
        Software software = new Software( vendor, family, product, version, type );

        Fingerprint<Software> fingerprint = readFingerprint( reader, software );

        return new NodeSoftwareRecord( nodeID, fingerprint );
    }


    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper( this )
                .add( "Node ID", getNodeID() )
                .add( "Fingerprint", m_software )
                .toString();
    }


    private NodeSoftwareRecord( ScanNodeID nodeID, Fingerprint<Software> fingerprint )
    {
        super( nodeID );

        m_software = fingerprint;
    }


    private final Fingerprint<Software> m_software;

}
