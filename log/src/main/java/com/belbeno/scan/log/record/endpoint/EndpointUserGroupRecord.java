package com.belbeno.scan.log.record.endpoint;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.UserGroup;
import com.belbeno.scan.log.id.ScanEndpointID;
import com.belbeno.scan.log.record.Record;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;

/**
 * Records a user group found on an endpoint (on the node itself when the port is 0).
 *
 */
public final class EndpointUserGroupRecord extends EndpointRecord
{
    /**
     * The user group
     * @return The user group
     */
    public UserGroup getGroup()
    {
        return m_group;
    }

    /**
     * Write an endpoint user group record to the transaction log
     * @param writer The transaction log writer
     * @param endpointID The endpoint id
     * @param group The user group
     * @throws IOException If there is a problem writing the document
     * @throws RecordWriteException If the endpoint ID is null or its node cannot be written
     */
    public static void write(TransactionLogWriter writer,
                             final ScanEndpointID endpointID,
                             final UserGroup group) throws IOException, RecordWriteException
    {
        writeEndpointRecord(RecordType.ENDPOINT_USER_GROUP, writer, endpointID, new Record.IRecordWriter()
        {
            @Override
            public void writeTransaction(TransactionLogWriter writer) throws IOException
            {
                writeGroup(writer, group);
            }
        });
    }

    /**
     * Read an endpoint user group record from the transaction log
     * @param reader The reader to read the log
     * @return The record
     * @throws IOException If there is a problem reading the document
     * @throws RecordReadException If there are problems parsing the document
     */
    public static EndpointUserGroupRecord read(TransactionLogReader reader) throws IOException, RecordReadException
    {
        ScanEndpointID endpointID = readEndpoint(reader);
        UserGroup group = readGroup(reader);
        return new EndpointUserGroupRecord(endpointID, group);
    }

    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper(this).add("Endpoint ID", getEndpointID()).add("User Group", m_group).toString();
    }

    /**
     * Only read creates instances; callers log records through the static write method.
     */
    private EndpointUserGroupRecord(ScanEndpointID endpointID, UserGroup group)
    {
        super(endpointID);
        m_group = group;
    }

    /**
     * The user group
     */
    private final UserGroup m_group;
}
