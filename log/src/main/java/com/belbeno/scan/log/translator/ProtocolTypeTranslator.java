/*
 * Converts IP protocol types to their one-byte protocol numbers and back, e.g. TCP as 6 and UDP as
 * 17, with RAW standing both for code -1 and for any number the map lacks.
 */
package com.belbeno.scan.log.translator;

import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;
import com.belbeno.model.asset.types.ProtocolType;

public final class ProtocolTypeTranslator
{
    public static final ProtocolType getTypeFromCode( final byte code )
    {
        // Unmapped numbers such as 4 read back as RAW, the constant that -1 maps to, so the read
        // never fails.
        return ms_codeEnumMap.containsKey( code ) ? ms_codeEnumMap.get( code )
                                                  : ProtocolType.RAW;
    }

    public static byte getCodeFromType( final ProtocolType type )
    {
        // RAW is itself mapped to -1, so -1 is the result both for RAW and for a type with no
        // entry, and either one reads back as RAW.
        return ms_enumCodeMap.containsKey( type ) ? ms_enumCodeMap.get( type ) : -1;
    }

    private ProtocolTypeTranslator()
    {
        // static class.
    }

    private static final BiMap<ProtocolType, Byte> ms_enumCodeMap
            = new ImmutableBiMap.Builder<ProtocolType, Byte>()
                    .put( ProtocolType.IP   , ( byte ) 0 )
                    .put( ProtocolType.ICMP , ( byte ) 1 )
                    .put( ProtocolType.IGMP , ( byte ) 2 )
                    .put( ProtocolType.GGP  , ( byte ) 3 )
                    .put( ProtocolType.TCP  , ( byte ) 6 )
                    .put( ProtocolType.PUP  , ( byte ) 12 )
                    .put( ProtocolType.UDP  , ( byte ) 17 )
                    .put( ProtocolType.IDP  , ( byte ) 22 )
                    .put( ProtocolType.ESP  , ( byte ) 50 )
                    .put( ProtocolType.ND   , ( byte ) 70 )
                    .put( ProtocolType.RAW  , ( byte ) -1 )
                    .build();

    private static final BiMap<Byte, ProtocolType> ms_codeEnumMap = ms_enumCodeMap.inverse();
}
