/*
 * Stores the outcome of one policy rule check for a scan node in the transaction log and reads it
 * back. write passes the NODE_POLICY_CHECK_RESULT type, the node ID and a callback that serialises
 * the result to writeNodeRecord. read consumes the node ID first and then the check result, so
 * both methods must keep the same field order. The class is final and its field never changes
 * after construction.
 */
package com.belbeno.scan.log.record.node;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.assessment.policy.PolicyRuleCheckResult;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;

/**
 * Records the result of a single policy rule check on a node, identified by benchmark, policy,
 * rule and check ID.
 *
 */
public final class NodePolicyCheckResultRecord extends NodeRecord
{

    public PolicyRuleCheckResult getCheckResult()
    {
        return m_checkResult;
    }


    public static void write( final TransactionLogWriter writer, ScanNodeID nodeID,
            final PolicyRuleCheckResult checkResult )
        throws IOException, RecordWriteException
    {
        // The anonymous writer supplies only the payload, because the record type and node ID are
        // handed to writeNodeRecord separately.
        writeNodeRecord( RecordType.NODE_POLICY_CHECK_RESULT, writer, nodeID, new IRecordWriter()
        {
            @Override
            public void writeTransaction( TransactionLogWriter writer )
                throws IOException
            {
                writePolicyCheckResult( writer, checkResult );
            }
        } );
    }


    public static NodePolicyCheckResultRecord read( TransactionLogReader reader )
        throws IOException, RecordReadException
    {
        ScanNodeID nodeID = readNode( reader );
        // The reader is sequential, so this call must come after readNode to stay aligned with
        // what write produced.
        PolicyRuleCheckResult checkResult = readPolicyCheckResult( reader );

        return new NodePolicyCheckResultRecord( nodeID, checkResult );
    }


    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper( this )
                .add( "Node ID", getNodeID() )
                .add( "Check Result", m_checkResult )
                .toString();
    }


    /**
     * The constructor is private, so outside code gets instances only through read.
     */
    private NodePolicyCheckResultRecord( ScanNodeID nodeID, PolicyRuleCheckResult checkResult )
    {
        super( nodeID );
        m_checkResult = checkResult;
    }


    private final PolicyRuleCheckResult m_checkResult;

}
