package com.belbeno.scan.log.record.endpoint;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.Database;
import com.belbeno.scan.log.id.ScanEndpointID;
import com.belbeno.scan.log.record.Record;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;

/**
 * Records a database found on an endpoint (on the node itself when the port is 0).
 *
 */
public final class EndpointDatabaseRecord extends EndpointRecord
{
    /**
     * The database
     * @return The database
     */
    public Database getDatabase()
    {
        return m_database;
    }

    /**
     * Write an endpoint database record to the transaction log
     * @param writer The transaction log writer
     * @param endpointID The endpoint id
     * @param database The database
     * @throws IOException If there is a problem writing the document
     * @throws RecordWriteException If the endpoint ID is null or its node cannot be written
     */
    public static void write(TransactionLogWriter writer,
                             final ScanEndpointID endpointID,
                             final Database database) throws IOException, RecordWriteException
    {
        writeEndpointRecord(RecordType.ENDPOINT_DB, writer, endpointID, new Record.IRecordWriter()
        {
            @Override
            public void writeTransaction(TransactionLogWriter writer) throws IOException
            {
                writeDatabase(writer, database);
            }
        });
    }

    /**
     * Read an endpoint database record from the transaction log
     * @param reader The reader to read the log
     * @return The record
     * @throws IOException If there is a problem reading the document
     * @throws RecordReadException If there are problems parsing the document
     */
    public static EndpointDatabaseRecord read(TransactionLogReader reader) throws IOException, RecordReadException
    {
        ScanEndpointID endpointID = readEndpoint(reader);
        Database database = readDatabase(reader);
        return new EndpointDatabaseRecord(endpointID, database);
    }

    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper(this).add("Endpoint ID", getEndpointID()).add("Database", m_database).toString();
    }

    /**
     * Only read creates instances; callers log records through the static write method.
     */
    private EndpointDatabaseRecord(ScanEndpointID endpointID, Database database)
    {
        super(endpointID);
        m_database = database;
    }

    /**
     * The database
     */
    private final Database m_database;
}
