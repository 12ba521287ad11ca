package com.belbeno.scan.log.record.endpoint;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.assessment.policy.PolicyRuleCheckResult;
import com.belbeno.scan.log.id.ScanEndpointID;
import com.belbeno.scan.log.record.Record;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;

/**
 * Records the result of a single policy rule check on an endpoint, with the same fields as a node policy check result.
 *
 */
public final class EndpointPolicyCheckResultRecord extends EndpointRecord
{
    /**
     * The check result
     * @return The check result
     */
    public PolicyRuleCheckResult getCheckResult()
    {
        return m_checkResult;
    }

    /**
     * Write an endpoint check result record to the transaction log
     * @param writer The transaction log writer
     * @param endpointID The endpoint id
     * @param checkResult The check result
     * @throws IOException If there is a problem writing the document
     * @throws RecordWriteException If the endpoint ID is null or its node cannot be written
     */
    public static void write(TransactionLogWriter writer,
                             final ScanEndpointID endpointID,
                             final PolicyRuleCheckResult checkResult) throws IOException, RecordWriteException
    {
        writeEndpointRecord(RecordType.ENDPOINT_POLICY_CHECK_RESULT, writer, endpointID, new Record.IRecordWriter()
        {
            @Override
            public void writeTransaction(TransactionLogWriter writer) throws IOException
            {
                writePolicyCheckResult(writer, checkResult);
            }
        });
    }

    /**
     * Read an endpoint check result record from the transaction log
     * @param reader The reader to read the log
     * @return The record
     * @throws IOException If there is a problem reading the document
     * @throws RecordReadException If there are problems parsing the document
     */
    public static EndpointPolicyCheckResultRecord read(TransactionLogReader reader) throws IOException, RecordReadException
    {
        ScanEndpointID endpointID = readEndpoint(reader);
        PolicyRuleCheckResult checkResult = readPolicyCheckResult(reader);
        return new EndpointPolicyCheckResultRecord(endpointID, checkResult);
    }

    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper(this).add("Endpoint ID", getEndpointID()).add("Check Result", m_checkResult).toString();
    }

    /**
     * Only read creates instances; callers log records through the static write method.
     */
    private EndpointPolicyCheckResultRecord(ScanEndpointID endpointID, PolicyRuleCheckResult checkResult)
    {
        super(endpointID);
        m_checkResult = checkResult;
    }

    /**
     * The check result
     */
    private final PolicyRuleCheckResult m_checkResult;
}
