/*
 * Converts node network response statuses to single-letter byte codes and back, falling back to
 * UNKNOWN on read and -1 on write rather than throwing.
 */
package com.belbeno.scan.log.translator;

import com.google.common.collect.ImmutableBiMap;
import com.belbeno.scan.log.record.types.NodeNetworkResponseStatus;

public final class NodeNetworkResponseStatusTranslator
{
    public static NodeNetworkResponseStatus getTypeFromCode( final byte code )
    {
        // UNKNOWN owns 'U' and is also the fallback, so 'U', -1 and any other unmapped byte all
        // read back as UNKNOWN; e.g. 'R' gives UNRESOLVED.
        return ms_codeEnumMap.containsKey( code ) ? ms_codeEnumMap.get( code )
                                                  : NodeNetworkResponseStatus.UNKNOWN;

    }

    public static byte getCodeFromType( final NodeNetworkResponseStatus type )
    {
        // Every constant of the enum has an entry, so -1 comes back only for a type missing from
        // the map, and reading -1 back gives UNKNOWN.
        return ( byte ) ( ms_enumCodeMap.containsKey( type ) ? ms_enumCodeMap.get( type ) : -1 );
    }

    private NodeNetworkResponseStatusTranslator()
    {
        // static class.
    }

    private static final ImmutableBiMap<NodeNetworkResponseStatus, Byte> ms_enumCodeMap
            = new ImmutableBiMap.Builder<NodeNetworkResponseStatus, Byte>()
                    .put( NodeNetworkResponseStatus.ALIVE      , ( byte ) 'A' )
                    .put( NodeNetworkResponseStatus.DEAD       , ( byte ) 'D' )
                    .put( NodeNetworkResponseStatus.FILTERED   , ( byte ) 'F' )
                    .put( NodeNetworkResponseStatus.UNKNOWN    , ( byte ) 'U' )
                    .put( NodeNetworkResponseStatus.UNRESOLVED , ( byte ) 'R' )
                    .put( NodeNetworkResponseStatus.EXCLUDED   , ( byte ) 'X' )
                    .build();

    private static final ImmutableBiMap<Byte, NodeNetworkResponseStatus> ms_codeEnumMap = ms_enumCodeMap.inverse();
}
