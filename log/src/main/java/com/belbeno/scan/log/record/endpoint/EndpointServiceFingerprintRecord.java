package com.belbeno.scan.log.record.endpoint;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.Fingerprint;
import com.belbeno.model.asset.Service;
import com.belbeno.scan.log.id.ScanEndpointID;
import com.belbeno.scan.log.record.Record;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;

/**
 * Records the fingerprinted service of an endpoint.
 *
 */
public final class EndpointServiceFingerprintRecord extends EndpointRecord
{
    /**
     * The service fingerprint
     * @return The service fingerprint
     */
    public Fingerprint<Service> getServiceFingerprint()
    {
        return m_serviceFingerprint;
    }

    /**
     * Write an endpoint service fingerprint record to the transaction log. After the endpoint ID
     * come five strings in the order vendor, family, type, product, version, then the fingerprint.
     * @param writer The transaction log writer
     * @param endpointID The endpoint id
     * @param fingerprint The service fingerprint
     * @throws IOException If there is a problem writing the document
     * @throws RecordWriteException If the endpoint ID is null or its node cannot be written
     */
    public static void write(TransactionLogWriter writer,
                             final ScanEndpointID endpointID,
                             final Fingerprint<Service> fingerprint) throws IOException, RecordWriteException
    {
        writeEndpointRecord(RecordType.ENDPOINT_FINGERPRINT, writer, endpointID, new Record.IRecordWriter()
        {
            @Override
            public void writeTransaction(TransactionLogWriter writer) throws IOException
            {
                Service service = fingerprint.getData();

                writer.writeString(service.getVendor());
                writer.writeString(service.getFamily());
                writer.writeString(service.getType());
                writer.writeString(service.getProduct());
                writer.writeString(service.getVersion());

                writeFingerprint(writer, fingerprint);
            }
        });
    }

    /**
     * Read an endpoint service fingerprint record from the transaction log
     * @param reader The reader to read the log
     * @return The record
     * @throws IOException If there is a problem reading the document
     * @throws RecordReadException If there are problems parsing the document
     */
    public static EndpointServiceFingerprintRecord read(TransactionLogReader reader) throws IOException, RecordReadException
    {
        ScanEndpointID endpointID = readEndpoint(reader);
        String vendor = reader.readString();
        String family = reader.readString();
        String type = reader.readString();
        String product = reader.readString();
        String version = reader.readString();

        // The Service constructor takes product and version before type, unlike the wire order.
        Service service = new Service(vendor, family, product, version, type);
        Fingerprint<Service> fingerprint = readFingerprint(reader, service);

        return new EndpointServiceFingerprintRecord(endpointID, fingerprint);
    }

    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper(this).add("Endpoint ID", getEndpointID()).add("Fingerprint", m_serviceFingerprint).toString();
    }

    /**
     * Only read creates instances; callers log records through the static write method.
     */
    private EndpointServiceFingerprintRecord(ScanEndpointID endpointID, Fingerprint<Service> serviceFingerprint)
    {
        super(endpointID);
        m_serviceFingerprint = serviceFingerprint;
    }

    /**
     * The service fingerprint
     */
    private final Fingerprint<Service> m_serviceFingerprint;
}
