/*
 * Maps asset assessment statuses to single ASCII-letter byte codes and back through a Guava bimap
 * and its inverse. When a value has no entry, it throws a record read or write exception instead
 * of falling back.
 */
package com.belbeno.scan.log.translator;

import com.google.common.collect.ImmutableBiMap;
import com.belbeno.model.asset.assessment.type.AssetAssessmentStatus;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;

import java.util.Set;

public final class AssetAssessmentStatusTranslator {

    /**
     * The byte is boxed to Byte for the lookup, e.g. (byte) 'P', which is 80, gives PAUSED.
     */
    public static AssetAssessmentStatus getTypeFromCode( final byte code ) throws RecordReadException {
        AssetAssessmentStatus status = ms_codeEnumMap.get( code );
        if ( status == null ) {
            throw new RecordReadException("Read unrecognized status code: " + code );
        }
        return status; }

    public static byte getCodeFromType( AssetAssessmentStatus type ) throws RecordWriteException {
        Byte code = ms_enumCodeMap.get( type );
        if ( code == null ) {
            throw new RecordWriteException( "Trying to write unrecognized status code: " + type );
        }
        return code; }

    public static Set<AssetAssessmentStatus> serializableStatuses() {
        return ms_enumCodeMap.keySet();
    }

    private AssetAssessmentStatusTranslator() {
        // static class.
    }

    /**
     * ImmutableBiMap.Builder.build rejects duplicate keys or values, so reusing a letter fails
     * class initialisation.
     */
    private static final ImmutableBiMap<AssetAssessmentStatus, Byte> ms_enumCodeMap
            = new ImmutableBiMap.Builder<AssetAssessmentStatus, Byte>()
                .put( AssetAssessmentStatus.COMPLETE,   (byte) 'C' )
                .put( AssetAssessmentStatus.ERROR,      (byte) 'E' )
                .put( AssetAssessmentStatus.PAUSED,     (byte) 'P' )
                .put( AssetAssessmentStatus.INCOMPLETE, (byte) 'I' )
                .build();

    /**
     * Static fields initialise in textual order, so this inverse must stay below the forward map
     * or it would be taken from a null field.
     */
    private static final ImmutableBiMap<Byte, AssetAssessmentStatus> ms_codeEnumMap = ms_enumCodeMap.inverse();
}
