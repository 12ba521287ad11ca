/*
 * Serializes one legacy policy evaluation for a scan node into the transaction log, and rebuilds
 * it on read. write hands writeNodeRecord a callback that emits the policy class and name, then
 * four counted blocks of results: violations, errors, conformances and skipped, in that order.
 * read takes the node ID first and then consumes the same fields in the same order. Each result is
 * stored as key, setting, a one-byte status code and the more-information text, so
 * writePolicyResults and readPolicyResult must stay aligned field for field.
 */
package com.belbeno.scan.log.record.node;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.assessment.policy.legacy.LegacyPolicyEvaluation;
import com.belbeno.model.asset.assessment.policy.legacy.LegacyPolicyResult;
import com.belbeno.model.asset.assessment.policy.legacy.LegacyPolicyResultStatus;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.translator.LegacyPolicyResultStatusTranslator;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;
import java.util.Set;

/**
 * Encapsulates a whole legacy policy evaluation result against a host.
 *
 */
public final class NodeLegacyPolicyEvaluationRecord extends NodeRecord
{

    public LegacyPolicyEvaluation getPolicyEvaluation()
    {
        return m_policyEvaluation;
    }


    /**
     * The anonymous writer runs inside writeNodeRecord after the record type byte and node ID have
     * been written, so it only adds the policy body.
     */
    public static void write( final TransactionLogWriter writer, ScanNodeID nodeID, final LegacyPolicyEvaluation policyEvaluation )
        throws IOException, RecordWriteException
    {
        writeNodeRecord( RecordType.NODE_LEGACY_POLICY_EVALUATION, writer, nodeID, new IRecordWriter()
        {
            @Override
            public void writeTransaction( TransactionLogWriter writer )
                throws IOException, RecordWriteException
            {
                writer.writeString( policyEvaluation.getPolicyClass() );
                writer.writeString( policyEvaluation.getPolicyName() );

                // The order of these four blocks is the stored layout, and read routes each block
                // to addViolation, addError, addConformance or addSkipped by position. Reordering
                // them here without changing read would file results under the wrong category.
                writePolicyResults( writer, policyEvaluation.getViolations() );
                writePolicyResults( writer, policyEvaluation.getErrors() );
                writePolicyResults( writer, policyEvaluation.getConformances() );
                writePolicyResults( writer, policyEvaluation.getSkipped() );
            }
        } );

    }


    /**
     * The caller must already have consumed the record type byte, because readNode starts by
     * reading the node type byte.
     */
    public static NodeLegacyPolicyEvaluationRecord read( TransactionLogReader reader )
        throws IOException, RecordReadException
    {
        ScanNodeID nodeID = readNode( reader );

        String policyClass = reader.readString();
        String policyName = reader.readString();

        LegacyPolicyEvaluation policyEval = new LegacyPolicyEvaluation( policyClass, policyName );

        // Each count is the set size that writePolicyResults wrote. A count of zero skips the loop
        // and leaves that category empty. For example, counts of 2, 0, 1, 0 give two violations,
        // no errors, one conformance and nothing skipped.
        int violations = reader.readInt();
        for( int i = 0; i < violations; i++ )
        {
            policyEval.addViolation( readPolicyResult( reader ) );
        }

        int errors = reader.readInt();
        for( int i = 0; i < errors; i++ )
        {
            policyEval.addError( readPolicyResult( reader ) );
        }

        int conformances = reader.readInt();
        for( int i = 0; i < conformances; i++ )
        {
            policyEval.addConformance( readPolicyResult( reader ) );
        }

        int skipped = reader.readInt();
        for( int i = 0; i < skipped; i++ )
        {
            policyEval.addSkipped( readPolicyResult( reader ) );
        }

        return new NodeLegacyPolicyEvaluationRecord( nodeID, policyEval );
    }


    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper( this )
                .add( "Node ID", getNodeID() )
                .add( "Policy Evaluation", m_policyEvaluation )
                .toString();
    }


    private NodeLegacyPolicyEvaluationRecord( ScanNodeID nodeID, LegacyPolicyEvaluation policyEvaluation )
    {
        super( nodeID );

        m_policyEvaluation = policyEvaluation;
    }


    private final LegacyPolicyEvaluation m_policyEvaluation;


    /**
     * Writes the set size as an int, then each result. Results are written in the set's iteration
     * order.
     */
    private static void writePolicyResults( TransactionLogWriter writer,
            Set<LegacyPolicyResult> results )
        throws IOException, RecordWriteException
    {
        writer.writeInt( results.size() );

        for( LegacyPolicyResult result : results )
        {
            writer.writeString( result.getKey() );
            writer.writeString( result.getSetting() );
            // The status goes into the log as a single byte code from the translator.
            // readPolicyResult reverses it with getTypeFromCode.
            writer.writeByte( LegacyPolicyResultStatusTranslator.getCodeFromType( result.getStatus() ) );
            writer.writeString( result.getMoreInformation() );
        }
    }


    private static LegacyPolicyResult readPolicyResult( TransactionLogReader reader )
        throws IOException, RecordReadException
    {
        String key = reader.readString();
        String setting = reader.readString();
        // The byte is cast to char before lookup. A negative byte sign-extends to a char in the
        // 0xFF80 to 0xFFFF range.
        LegacyPolicyResultStatus status = LegacyPolicyResultStatusTranslator.getTypeFromCode( (char)reader.readByte() );
        String info = reader.readString();

        // The constructor takes key, setting, info, status, while the stream order is key,
        // setting, status, info.
        return new LegacyPolicyResult( key, setting, info, status );
    }

}
