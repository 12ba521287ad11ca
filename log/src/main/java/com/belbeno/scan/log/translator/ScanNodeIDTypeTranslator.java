/*
 * Maps scan node identifier types to one-byte codes and derives the code for an IP address from
 * its family, defaulting to the name type for any unlisted code or type.
 */
package com.belbeno.scan.log.translator;

import com.belbeno.model.asset.types.IPAddress;
import com.belbeno.scan.log.id.ScanNodeIDType;

public final class ScanNodeIDTypeTranslator {

    public static ScanNodeIDType fromByte( final byte code ) {
        // Codes 1, 2, 4 and 5 are used; 3 and any other byte fall to NODE_TYPE_NAME.
        switch ( code ) {
            case 1: return ScanNodeIDType.NODE_TYPE_IP4;
            case 2: return ScanNodeIDType.NODE_TYPE_NAME;
            case 4: return ScanNodeIDType.NODE_TYPE_IP6;
            case 5: return ScanNodeIDType.NODE_TYPE_NAME_SOURCE;

            default:
                return ScanNodeIDType.NODE_TYPE_NAME;
        }
    }

    public static byte fromType( ScanNodeIDType type ) {
        switch ( type ) {
            case NODE_TYPE_IP4: return 1;
            case NODE_TYPE_NAME: return 2;
            case NODE_TYPE_IP6: return 4;
            case NODE_TYPE_NAME_SOURCE: return 5;

            default:
                return 2;
        }
    }

    public static byte fromIPAddress( IPAddress address ) {
        // Yields the same codes that fromType gives for NODE_TYPE_IP4 and NODE_TYPE_IP6, so
        // fromByte turns the result back into the matching type; any other address type throws.
        switch (address.getType()) {
            case IPv4: return 1;
            case IPv6: return 4;
            default:
                throw new RuntimeException(
                        "Java has introduced a new InetAddress subtype that the code does not address." );
        }
    }

    private ScanNodeIDTypeTranslator() {
        // static class.
    }
}
