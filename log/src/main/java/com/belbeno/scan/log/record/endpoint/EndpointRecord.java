package com.belbeno.scan.log.record.endpoint;

import com.belbeno.model.asset.types.ProtocolType;
import com.belbeno.scan.log.id.ScanEndpointID;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.record.Record;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.node.NodeRecord;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.translator.ProtocolTypeTranslator;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;

/**
 * Base class for all records that relate to an endpoint (a port and protocol) of a node.
 * <p>
 * An endpoint record starts like a node record, so readers that only want the node can read it
 * as one: the type byte, the node ID, then the port as an int and the protocol as its
 * {@link ProtocolTypeTranslator} code, then the payload. Port 0 stands for the node itself.
 *
 */
public abstract class EndpointRecord extends NodeRecord
{
    /**
     * The endpoint the record belongs to
     * @return The endpoint identifier
     */
    public ScanEndpointID getEndpointID()
    {
        return m_endpointID;
    }

    /**
     * @param endpointID The endpoint the record belongs to; its node becomes the record's node
     */
    protected EndpointRecord(ScanEndpointID endpointID)
    {
        super(endpointID.getNodeID());
        m_endpointID = endpointID;
    }

    /**
     * Writes an endpoint record: the node record framing, the endpoint's port and protocol, then the
     * payload of the record writer.
     *
     * @param recordType The record type
     * @param writer The transaction log writer
     * @param endpointID The endpoint identifier
     * @param recordWriter Writes the payload
     * @throws IOException If there is a problem writing the document
     * @throws RecordWriteException If the endpoint ID is null or its node cannot be written
     */
    protected static void writeEndpointRecord(RecordType recordType,
                                              TransactionLogWriter writer,
                                              final ScanEndpointID endpointID,
                                              final Record.IRecordWriter recordWriter) throws IOException, RecordWriteException
    {
        if (endpointID == null)
        {
            throw new RecordWriteException("No endpoint ID for record " + recordType + ".");
        }

        writeNodeRecord(recordType, writer, endpointID.getNodeID(), new Record.IRecordWriter()
        {
            @Override
            public void writeTransaction(TransactionLogWriter writer) throws IOException, RecordWriteException
            {
                writer.writeInt(endpointID.getPort());
                writer.writeByte(ProtocolTypeTranslator.getCodeFromType(endpointID.getProtocol()));

                recordWriter.writeTransaction(writer);
            }
        });
    }

    /**
     * Reads the endpoint identifier that {@link #writeEndpointRecord} wrote after the type byte.
     *
     * @param reader The reader to read the log
     * @return The endpoint identifier
     * @throws IOException If there is a problem reading the document
     * @throws RecordReadException If the node cannot be parsed
     */
    protected static ScanEndpointID readEndpoint(TransactionLogReader reader) throws IOException, RecordReadException
    {
        ScanNodeID nodeID = readNode(reader);
        int port = reader.readInt();
        // Unknown protocol codes read as RAW.
        ProtocolType protocol = ProtocolTypeTranslator.getTypeFromCode(reader.readByte());

        return new ScanEndpointID(nodeID, port, protocol);
    }

    /**
     * The endpoint the record belongs to
     */
    private final ScanEndpointID m_endpointID;
}
