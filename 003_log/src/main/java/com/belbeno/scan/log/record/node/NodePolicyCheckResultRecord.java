package com.belbeno.scan.log.record.node;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.assessment.policy.PolicyRuleCheckID;
import com.belbeno.model.asset.assessment.policy.PolicyRuleCheckResult;
import com.belbeno.model.asset.assessment.policy.PolicyRuleNaturalID;
import com.belbeno.model.asset.assessment.type.AssessmentResultStatus;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.translator.AssessmentResultStatusTranslator;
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
        writeNodeRecord( RecordType.NODE_POLICY_CHECK_RESULT, writer, nodeID, new IRecordWriter()
        {
            @Override
            public void writeTransaction( TransactionLogWriter writer )
                throws IOException
            {
                writePolicyResult( writer, checkResult );
            }
        } );
    }


    public static NodePolicyCheckResultRecord read( TransactionLogReader reader )
        throws IOException, RecordReadException
    {
        ScanNodeID nodeID = readNode( reader );
        PolicyRuleCheckResult checkResult = readPolicyResult( reader );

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


    private NodePolicyCheckResultRecord( ScanNodeID nodeID, PolicyRuleCheckResult checkResult )
    {
        super( nodeID );
        m_checkResult = checkResult;
    }


    private final PolicyRuleCheckResult m_checkResult;


    private static PolicyRuleCheckResult readPolicyResult( TransactionLogReader reader )
        throws IOException
    {
        String benchmarkScope = reader.readString();
        // Scope is normalized to "G" when stored as "G" or "global" in any case. Every other
        // value, including null, becomes "S".
        if( "G".equalsIgnoreCase( benchmarkScope ) || "global".equalsIgnoreCase( benchmarkScope ) ) 
        {
            benchmarkScope = "G";
        }
        else
        {
            benchmarkScope = "S";
        }
        String benchmarkID = reader.readString();
        String benchmarkVersion = reader.readString();
        String policyID = reader.readString();
        String ruleID = reader.readString();

        PolicyRuleNaturalID assessmentID = new PolicyRuleNaturalID( benchmarkScope, benchmarkID, benchmarkVersion, policyID,
                ruleID );

        String checkIDStr = reader.readString();
        // A null check ID string maps to a null PolicyRuleCheckID rather than an ID object.
        PolicyRuleCheckID checkID = ( checkIDStr == null ) ? null : new PolicyRuleCheckID( checkIDStr );
        // The status byte goes to the translator as is, without the char widening used for legacy
        // statuses.
        AssessmentResultStatus status = AssessmentResultStatusTranslator.getStatusFromCode( reader.readByte() );
        String key = reader.readString();
        // Proof defaults to empty when none is stored. The key has no default.
        String proof = reader.readString( "" );

        return new PolicyRuleCheckResult( checkID, assessmentID, status, key, proof );
    }


    /**
     * Field order here must match readPolicyResult: five rule-identity strings, the check ID, a
     * status byte, the key and the proof.
     */
    private static void writePolicyResult( TransactionLogWriter writer, PolicyRuleCheckResult checkResult )
        throws IOException
    {
        // The scope is written as the model holds it. The reader collapses it to "G" or "S".
        writer.writeString( checkResult.getAssessmentID().getScope() );
        writer.writeString( checkResult.getAssessmentID().getBenchmarkName() );
        writer.writeString( checkResult.getAssessmentID().getBenchmarkVersion() );
        writer.writeString( checkResult.getAssessmentID().getPolicyID() );
        writer.writeString( checkResult.getAssessmentID().getRuleID() );

        // A missing check ID is passed to writeString as null, and the reader turns a null string
        // back into a null ID.
        writer.writeString( checkResult.getCheckID() == null ? null : checkResult.getCheckID().getID() );
        writer.writeByte( AssessmentResultStatusTranslator.getCodeFromStatus( checkResult.getStatus() ) );
        writer.writeString( checkResult.getKey() );
        writer.writeString( checkResult.getProof() );
    }

}
