package com.belbeno.scan.log.record.node;

import com.belbeno.model.asset.Fingerprint;
import com.belbeno.model.asset.OperatingSystem;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.record.Record;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;

/**
 * Node chosen OS record encapsulates the state of a single node chosen OS document.
 *
 */
public final class NodeChosenOSRecord extends NodeOperatingSystemRecord
{
    /**
     * Write a node chosen OS document to the transaction log
     *
     * @param writer A record writer
     * @param nodeID The node identifier
     * @param fingerprint An operating system fingerprint
     * @throws IOException If there is a problem writing the record
     * @throws RecordWriteException If the node ID is null
     */
    public static void write(TransactionLogWriter writer, final ScanNodeID nodeID, final Fingerprint<OperatingSystem> fingerprint) throws IOException, RecordWriteException
    {
        // Six OS strings come first in a fixed order: vendor, family, type, architecture, product,
        // version. The fingerprint follows them. Anything reading NODE_CHOSEN_OS must consume them
        // in exactly this order.
        writeNodeRecord(RecordType.NODE_CHOSEN_OS, writer, nodeID, new Record.IRecordWriter()
        {
            @Override
            public void writeTransaction(TransactionLogWriter writer) throws IOException
            {
                // The OS fields come from the fingerprint's data, so both the fingerprint and its
                // data must be non-null.
                OperatingSystem os = fingerprint.getData();
                writer.writeString(os.getVendor());
                writer.writeString(os.getFamily());
                writer.writeString(os.getType());
                writer.writeString(os.getArchitecture());
                writer.writeString(os.getProduct());
                writer.writeString(os.getVersion());
                writeFingerprint(writer, fingerprint);
            }
        });
    }

    /**
     * The fingerprint itself is held by NodeOperatingSystemRecord.
     */
    private NodeChosenOSRecord(ScanNodeID nodeID, Fingerprint<OperatingSystem> os)
    {
        super(nodeID, os);
    }
}
