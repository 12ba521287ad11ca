package com.belbeno.scan.log.record.node;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.Database;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.record.Record;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;

/**
 * Node database record encapsulates the state of a single node database document.
 *
 */
public final class NodeDatabaseRecord extends NodeRecord
{
    /**
     * The database itself
     */
    private final Database m_database;

    /**
     * The database itself
     * @return The database itself
     */
    public Database getDatabase()
    {
        return m_database;
    }

    /**
     * Write a node database document to the transaction log
     *
     * @param writer A record writer
     * @param nodeID The node identifier
     * @param database A database object
     * @throws IOException If there is a problem writing the document
     * @throws RecordWriteException If the node id is null
     */
    public static void write(TransactionLogWriter writer, final ScanNodeID nodeID, final Database database) throws IOException, RecordWriteException
    {
        // The whole database object is encoded by the shared writeDatabase helper, which defines
        // its field layout.
        writeNodeRecord(RecordType.NODE_DB, writer, nodeID, new Record.IRecordWriter()
        {
            @Override
            public void writeTransaction(TransactionLogWriter writer) throws IOException
            {
                writeDatabase(writer, database);
            }
        });
    }

    /**
     * Read a node database document from a transaction log
     * @param reader The reader to read the transaction
     * @return A database object representing the document
     * @throws IOException If there is a problem reading the document
     * @throws RecordReadException If there are problems parsing the document
     */
    public static NodeDatabaseRecord read(TransactionLogReader reader) throws IOException, RecordReadException
    {
        ScanNodeID nodeID = readNode(reader);
        // readDatabase must consume exactly the bytes that writeDatabase wrote after the node ID.
        // Otherwise the next record in the log is misread.
        Database db = readDatabase(reader);
        return new NodeDatabaseRecord(nodeID, db);
    }

    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper(this).add("Node ID", getNodeID()).add("Database", m_database).toString();
    }

    /**
     * Only read constructs instances, keeping the decoded database as is.
     */
    private NodeDatabaseRecord(ScanNodeID nodeID, Database database)
    {
        super(nodeID);
        m_database = database;
    }
}
