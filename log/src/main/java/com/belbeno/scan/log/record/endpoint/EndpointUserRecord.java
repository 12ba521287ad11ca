package com.belbeno.scan.log.record.endpoint;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.User;
import com.belbeno.scan.log.id.ScanEndpointID;
import com.belbeno.scan.log.record.Record;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;

/**
 * Records a user found on an endpoint (on the node itself when the port is 0).
 *
 */
public final class EndpointUserRecord extends EndpointRecord
{
    /**
     * The user
     * @return The user
     */
    public User getUser()
    {
        return m_user;
    }

    /**
     * Write an endpoint user record to the transaction log
     * @param writer The transaction log writer
     * @param endpointID The endpoint id
     * @param user The user
     * @throws IOException If there is a problem writing the document
     * @throws RecordWriteException If the endpoint ID is null or its node cannot be written
     */
    public static void write(TransactionLogWriter writer,
                             final ScanEndpointID endpointID,
                             final User user) throws IOException, RecordWriteException
    {
        writeEndpointRecord(RecordType.ENDPOINT_USER, writer, endpointID, new Record.IRecordWriter()
        {
            @Override
            public void writeTransaction(TransactionLogWriter writer) throws IOException
            {
                writeUser(writer, user);
            }
        });
    }

    /**
     * Read an endpoint user record from the transaction log
     * @param reader The reader to read the log
     * @return The record
     * @throws IOException If there is a problem reading the document
     * @throws RecordReadException If there are problems parsing the document
     */
    public static EndpointUserRecord read(TransactionLogReader reader) throws IOException, RecordReadException
    {
        ScanEndpointID endpointID = readEndpoint(reader);
        User user = readUser(reader);
        return new EndpointUserRecord(endpointID, user);
    }

    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper(this).add("Endpoint ID", getEndpointID()).add("User", m_user).toString();
    }

    /**
     * Only read creates instances; callers log records through the static write method.
     */
    private EndpointUserRecord(ScanEndpointID endpointID, User user)
    {
        super(endpointID);
        m_user = user;
    }

    /**
     * The user
     */
    private final User m_user;
}
