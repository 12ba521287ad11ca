/*
 * Converts overall scan outcomes to one-letter byte codes and back, throwing a record exception
 * for any value with no entry, so an unreadable status stops the read.
 */
package com.belbeno.scan.log.translator;

import com.google.common.collect.ImmutableBiMap;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.types.ScanStatus;

public final class ScanStatusTranslator {

    public static final ScanStatus getTypeFromCode( final byte code ) throws RecordReadException {
        // E.g. (byte) 'S' gives STOPPED; an unmapped byte throws RecordReadException.
        ScanStatus status = ms_codeEnumMap.get( code );
        if ( status == null ) {
            throw new RecordReadException( "Read unrecognized status code: " + code );
        }
        return status; }

    public static byte getCodeFromType( ScanStatus type ) throws RecordWriteException {
        Byte code = ms_enumCodeMap.get( type );
        if ( code == null ) {
            throw new RecordWriteException( "Trying to write unrecognized status code: " + type );
        }
        return code; }

    private ScanStatusTranslator() {
        // static class.
    }

    /**
     * SUCCESS is written as 'C', not 'S', which belongs to STOPPED; build rejects a repeated
     * letter.
     */
    private static final ImmutableBiMap<ScanStatus, Byte> ms_enumCodeMap
            = new ImmutableBiMap.Builder<ScanStatus, Byte>()
                .put( ScanStatus.SUCCESS, (byte) 'C' )
                .put( ScanStatus.STOPPED, (byte) 'S' )
                .put( ScanStatus.PAUSED,  (byte) 'P' )
                .put( ScanStatus.ERROR,   (byte) 'E' )
                .build();

    /**
     * Must stay below the forward map, since static fields initialise in textual order.
     */
    private static final ImmutableBiMap<Byte, ScanStatus> ms_codeEnumMap = ms_enumCodeMap.inverse();
}
