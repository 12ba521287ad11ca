package com.belbeno.scan.log.record.node;

import com.belbeno.model.asset.File;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.record.Record;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;

/**
 * Node ARF result record encapsulates the state of a single node ARF result document.
 *
 */
public final class NodeARFResultRecord extends NodeFileRecord
{
    /**
     * Write a node ARF result document to the transaction log
     *
     * @param writer A transaction log writer
     * @param nodeID The node identifier
     * @param arfResultFile The node ARF result file
     * @throws IOException If there is a problem writing the document
     * @throws RecordWriteException If the node ID is null
     */
    public static void write(TransactionLogWriter writer,
                             final ScanNodeID nodeID,
                             final File arfResultFile) throws IOException, RecordWriteException
    {
        // Same payload as NodeFileRecord through the shared writeFile. Only the NODE_ARF_RESULT
        // record type tells the two apart.
        writeNodeRecord(RecordType.NODE_ARF_RESULT, writer, nodeID, new Record.IRecordWriter()
        {
            @Override
            public void writeTransaction(TransactionLogWriter writer) throws IOException
            {
                writeFile(writer, arfResultFile);
            }
        });
    }

    /**
     * Read a node ARF result file document from the transaction log
     * @param reader The reader to read the transaction
     * @return A node ARF result record
     * @throws IOException If there is a problem reading the document
     * @throws RecordReadException If there are problems parsing the document
     */
    public static NodeARFResultRecord read(TransactionLogReader reader) throws IOException, RecordReadException
    {
        ScanNodeID nodeID = readNode(reader);
        // readFile mirrors writeFile, so this record's layout changes whenever NodeFileRecord's
        // file layout changes.
        File arfResultFile = readFile(reader);
        return new NodeARFResultRecord(nodeID, arfResultFile);
    }

    /**
     * The file is held by NodeFileRecord, so getFile and toString are inherited.
     */
    private NodeARFResultRecord(ScanNodeID nodeID, File arfResultFile)
    {
        super(nodeID, arfResultFile);
    }
}
