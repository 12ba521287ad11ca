package com.belbeno.scan.log.record.endpoint;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.types.Attribute;
import com.belbeno.scan.log.id.ScanEndpointID;
import com.belbeno.scan.log.record.Record;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;
import java.util.Set;

/**
 * Records the configuration of an endpoint as a set of attributes.
 *
 */
public final class EndpointConfigurationRecord extends EndpointRecord
{
    /**
     * The configuration attributes
     * @return The configuration attributes
     */
    public Set<Attribute> getAttributes()
    {
        return m_attributes;
    }

    /**
     * Write an endpoint configuration attributes record to the transaction log
     * @param writer The transaction log writer
     * @param endpointID The endpoint id
     * @param attributes The configuration attributes
     * @throws IOException If there is a problem writing the document
     * @throws RecordWriteException If the endpoint ID is null or its node cannot be written
     */
    public static void write(TransactionLogWriter writer,
                             final ScanEndpointID endpointID,
                             final Set<Attribute> attributes) throws IOException, RecordWriteException
    {
        writeEndpointRecord(RecordType.ENDPOINT_CONFIGURATION, writer, endpointID, new Record.IRecordWriter()
        {
            @Override
            public void writeTransaction(TransactionLogWriter writer) throws IOException
            {
                writeAttributes(writer, attributes);
            }
        });
    }

    /**
     * Read an endpoint configuration attributes record from the transaction log
     * @param reader The reader to read the log
     * @return The record
     * @throws IOException If there is a problem reading the document
     * @throws RecordReadException If there are problems parsing the document
     */
    public static EndpointConfigurationRecord read(TransactionLogReader reader) throws IOException, RecordReadException
    {
        ScanEndpointID endpointID = readEndpoint(reader);
        Set<Attribute> attributes = readAttributes(reader);
        return new EndpointConfigurationRecord(endpointID, attributes);
    }

    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper(this).add("Endpoint ID", getEndpointID()).add("Configuration Attributes", m_attributes).toString();
    }

    /**
     * Only read creates instances; callers log records through the static write method.
     */
    private EndpointConfigurationRecord(ScanEndpointID endpointID, Set<Attribute> attributes)
    {
        super(endpointID);
        m_attributes = attributes;
    }

    /**
     * The configuration attributes
     */
    private final Set<Attribute> m_attributes;
}
