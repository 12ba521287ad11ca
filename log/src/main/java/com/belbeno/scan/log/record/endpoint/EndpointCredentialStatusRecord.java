package com.belbeno.scan.log.record.endpoint;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.assessment.type.CredentialStatus;
import com.belbeno.scan.log.id.ScanEndpointID;
import com.belbeno.scan.log.record.Record;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;

/**
 * Records whether the credentials of a scan worked on an endpoint.
 *
 */
public final class EndpointCredentialStatusRecord extends EndpointRecord
{
    /**
     * The credential status
     * @return The credential status
     */
    public CredentialStatus getCredentialStatusResult()
    {
        return m_credentialStatus;
    }

    /**
     * Write an endpoint credential status record to the transaction log
     * @param writer The transaction log writer
     * @param endpointID The endpoint id
     * @param credentialStatus The credential status
     * @throws IOException If there is a problem writing the document
     * @throws RecordWriteException If the endpoint ID is null or its node cannot be written
     */
    public static void write(TransactionLogWriter writer,
                             final ScanEndpointID endpointID,
                             final CredentialStatus credentialStatus) throws IOException, RecordWriteException
    {
        writeEndpointRecord(RecordType.ENDPOINT_CREDENTIAL_STATUS, writer, endpointID, new Record.IRecordWriter()
        {
            @Override
            public void writeTransaction(TransactionLogWriter writer) throws IOException
            {
                writeCredentialStatusResult(writer, credentialStatus);
            }
        });
    }

    /**
     * Read an endpoint credential status record from the transaction log
     * @param reader The reader to read the log
     * @return The record
     * @throws IOException If there is a problem reading the document
     * @throws RecordReadException If there are problems parsing the document
     */
    public static EndpointCredentialStatusRecord read(TransactionLogReader reader) throws IOException, RecordReadException
    {
        ScanEndpointID endpointID = readEndpoint(reader);
        CredentialStatus credentialStatus = readCredentialStatusResult(reader);
        return new EndpointCredentialStatusRecord(endpointID, credentialStatus);
    }

    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper(this).add("Endpoint ID", getEndpointID()).add("Credential Status", m_credentialStatus).toString();
    }

    /**
     * Only read creates instances; callers log records through the static write method.
     */
    private EndpointCredentialStatusRecord(ScanEndpointID endpointID, CredentialStatus credentialStatus)
    {
        super(endpointID);
        m_credentialStatus = credentialStatus;
    }

    /**
     * The credential status
     */
    private final CredentialStatus m_credentialStatus;
}
