/*
 * Converts legacy policy result statuses to one-letter char codes and back, using a Guava bimap
 * built in one direction and its inverse for the other. Unlike the byte-coded translators, the
 * code here is a char, and both lookups throw rather than guess when no entry matches.
 */
package com.belbeno.scan.log.translator;

import com.google.common.collect.ImmutableBiMap;
import com.belbeno.model.asset.assessment.policy.legacy.LegacyPolicyResultStatus;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;

public final class LegacyPolicyResultStatusTranslator {

    /**
     * The char is boxed to Character to match the inverse map's keys; e.g. 'V' gives
     * RESULT_VIOLATION, and a lowercase 'v' throws.
     */
    public static LegacyPolicyResultStatus getTypeFromCode( final char code ) throws RecordReadException {
        LegacyPolicyResultStatus status = ms_codeEnumMap.get( code );
        if ( status == null ) {
            throw new RecordReadException("Read unrecognized status code: " + code );
        }
        return status; }

    public static char getCodeFromType( LegacyPolicyResultStatus type ) throws RecordWriteException {
        Character code = ms_enumCodeMap.get( type );
        if ( code == null ) {
            throw new RecordWriteException( "Trying to write unrecognized status code: " + type );
        }
        return code; }

    private LegacyPolicyResultStatusTranslator() {
        // static class.
    }

    /**
     * Letters must stay unique, since the bimap build rejects a repeated value.
     */
    private static final ImmutableBiMap<LegacyPolicyResultStatus, Character> ms_enumCodeMap
            = new ImmutableBiMap.Builder<LegacyPolicyResultStatus, Character>()
                .put( LegacyPolicyResultStatus.RESULT_CONFORMANCE, 'C' )
                .put( LegacyPolicyResultStatus.RESULT_VIOLATION, 'V' )
                .put( LegacyPolicyResultStatus.RESULT_ERROR, 'E' )
                .put( LegacyPolicyResultStatus.RESULT_SKIPPED, 'S' )
                .build();

    private static final ImmutableBiMap<Character, LegacyPolicyResultStatus> ms_codeEnumMap = ms_enumCodeMap.inverse();
}
