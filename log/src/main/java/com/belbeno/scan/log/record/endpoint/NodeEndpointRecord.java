package com.belbeno.scan.log.record.endpoint;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.Endpoint;
import com.belbeno.scan.log.id.ScanEndpointID;
import com.belbeno.scan.log.record.Record;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;

/**
 * Node endpoint record encapsulates the state of a single node endpoint document.
 *
 */
public final class NodeEndpointRecord extends EndpointRecord
{
    /**
     * The node endpoint itself
     */
    private final Endpoint m_endpoint;

    /**
     * The node endpoint itself
     * @return The endpoint
     */
    public Endpoint getEndpoint()
    {
        return m_endpoint;
    }

    /**
     * Write a node endpoint record to the transaction log
     * @param writer The transaction log writer
     * @param endpointID The endpoint id
     * @param endpoint The endpoint
     * @throws IOException If there is a problem writing the document
     * @throws RecordWriteException If the endpoint ID is null or the endpoint ID node ID is null
     */
    public static void write(TransactionLogWriter writer,
                             final ScanEndpointID endpointID,
                             final Endpoint endpoint) throws IOException, RecordWriteException
    {
        // The payload is the service name alone. Port and protocol are not stored here: read
        // recovers them from the endpoint ID, so any other state on the Endpoint is not kept.
        writeEndpointRecord(RecordType.NODE_ENDPOINT, writer, endpointID, new Record.IRecordWriter()
        {
            @Override
            public void writeTransaction(TransactionLogWriter writer) throws IOException
            {
                writer.writeString(endpoint.getServiceName());
            }
        });
    }

    /**
     * Write a node endpoint record to the transaction log
     * @param writer The transaction log writer
     * @param endpointID The endpoint id
     * @param serviceName The endpoint service name
     * @throws IOException If there is a problem writing the document
     * @throws RecordWriteException If the endpoint ID is null or the endpoint ID node ID is null
     */
    public static void write(TransactionLogWriter writer,
                             final ScanEndpointID endpointID,
                             final String serviceName) throws IOException, RecordWriteException
    {
        // Produces the same layout as the Endpoint overload, so records from either overload are
        // read back by the same read method.
        writeEndpointRecord(RecordType.NODE_ENDPOINT, writer, endpointID, new Record.IRecordWriter()
        {
            @Override
            public void writeTransaction(TransactionLogWriter writer) throws IOException
            {
                writer.writeString(serviceName);
            }
        });
    }

    /**
     * Read a node endpoint record from the transaction log
     * @param reader The reader to read the log
     * @return A node endpoint representation of the document
     * @throws IOException If there is a problem reading the document
     * @throws RecordReadException If there are problems parsing the document
     */
    public static NodeEndpointRecord read(TransactionLogReader reader) throws IOException, RecordReadException
    {
        // Fields are consumed in write order: the endpoint ID first, then the service name.
        ScanEndpointID endpointID = readEndpoint(reader);
        String serviceName = reader.readString();
        // Rebuilt from the ID's port and protocol plus the stored service name, so the result
        // carries only those three values.
        Endpoint endpoint = new Endpoint(endpointID.getPort(), endpointID.getProtocol(), serviceName);
        return new NodeEndpointRecord(endpointID, endpoint);
    }

    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper(this).add("Node ID", getNodeID()).add("Endpoint", m_endpoint).toString();
    }

    /**
     * Only read creates instances; callers log records through the static write methods.
     */
    private NodeEndpointRecord(ScanEndpointID endpointID, Endpoint endpoint)
    {
        super(endpointID);
        m_endpoint = endpoint;
    }
}
