/*
 * Translates host types to int codes 0 to 3 and back through a bimap pair, falling back to UNKNOWN
 * on read and -1 on write instead of throwing.
 */
package com.belbeno.scan.log.translator;

import com.google.common.collect.ImmutableBiMap;
import com.belbeno.model.asset.types.HostType;

import java.util.Set;

public final class HostTypeTranslator {

    public static HostType getTypeFromCode( final int code ) {
        // UNKNOWN also owns code 0, so both 0 and any unmapped code such as 7 read back as
        // UNKNOWN.
        return ms_codeEnumMap.containsKey( code ) ? ms_codeEnumMap.get( code ) : HostType.UNKNOWN;
    }

    public static int getCodeFromType( HostType type ) {
        // -1 lies outside the mapped range, and reading it back yields UNKNOWN.
        return ms_enumCodeMap.containsKey( type ) ? ms_enumCodeMap.get( type ) : -1;
    }

    public static Set<HostType> serializableStatuses() {
        return ms_enumCodeMap.keySet();
    }

    private HostTypeTranslator() {
        // static class.
    }

    private static final ImmutableBiMap<HostType, Integer> ms_enumCodeMap
            = new ImmutableBiMap.Builder<HostType, Integer>()
            .put( HostType.UNKNOWN , 0 )
            .put( HostType.GUEST , 1 )
            .put( HostType.HYPERVISOR, 2 )
            .put( HostType.PHYSICAL, 3 )
            .build();

    private static final ImmutableBiMap<Integer, HostType> ms_codeEnumMap = ms_enumCodeMap.inverse();
}
