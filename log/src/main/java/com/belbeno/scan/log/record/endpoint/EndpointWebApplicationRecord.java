package com.belbeno.scan.log.record.endpoint;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.WebApplication;
import com.belbeno.scan.log.id.ScanEndpointID;
import com.belbeno.scan.log.id.ScanWebApplicationID;
import com.belbeno.scan.log.record.Record;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;

/**
 * Records a web application found on an endpoint. Its pages are written as separate
 * ENDPOINT_WEB_PAGE records that name the application by the same web ID.
 *
 */
public final class EndpointWebApplicationRecord extends EndpointRecord
{
    /**
     * The scan ID of the web application
     * @return The web application ID
     */
    public ScanWebApplicationID getWebID()
    {
        return m_webID;
    }

    /**
     * The web application
     * @return The web application
     */
    public WebApplication getWebApplication()
    {
        return m_webApplication;
    }

    /**
     * Write an endpoint web application record to the transaction log. The payload is the web ID
     * as a long; the application itself holds nothing but its pages, which have records of their
     * own.
     * @param writer The transaction log writer
     * @param endpointID The endpoint id
     * @param webID The scan ID of the web application
     * @param webApplication The web application
     * @throws IOException If there is a problem writing the document
     * @throws RecordWriteException If the endpoint ID is null or its node cannot be written
     */
    public static void write(TransactionLogWriter writer,
                             final ScanEndpointID endpointID,
                             final ScanWebApplicationID webID,
                             final WebApplication webApplication) throws IOException, RecordWriteException
    {
        writeEndpointRecord(RecordType.ENDPOINT_WEB_APPLICATION, writer, endpointID, new Record.IRecordWriter()
        {
            @Override
            public void writeTransaction(TransactionLogWriter writer) throws IOException
            {
                writer.writeLong(webID.getID());
            }
        });
    }

    /**
     * Read an endpoint web application record from the transaction log
     * @param reader The reader to read the log
     * @return The record, with an application that has no pages yet
     * @throws IOException If there is a problem reading the document
     * @throws RecordReadException If there are problems parsing the document
     */
    public static EndpointWebApplicationRecord read(TransactionLogReader reader) throws IOException, RecordReadException
    {
        ScanEndpointID endpointID = readEndpoint(reader);
        ScanWebApplicationID webID = new ScanWebApplicationID(reader.readLong());

        return new EndpointWebApplicationRecord(endpointID, webID, new WebApplication());
    }

    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper(this)
                .add("Endpoint ID", getEndpointID())
                .add("Web App ID", m_webID)
                .add("Web Application", m_webApplication)
                .toString();
    }

    /**
     * Only read creates instances; callers log records through the static write method.
     */
    private EndpointWebApplicationRecord(ScanEndpointID endpointID, ScanWebApplicationID webID, WebApplication webApplication)
    {
        super(endpointID);
        m_webID = webID;
        m_webApplication = webApplication;
    }

    /**
     * The scan ID of the web application
     */
    private final ScanWebApplicationID m_webID;

    /**
     * The web application
     */
    private final WebApplication m_webApplication;
}
