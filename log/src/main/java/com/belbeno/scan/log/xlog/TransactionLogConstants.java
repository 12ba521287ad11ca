/*
 * Holds the UTF-8 charset and the byte widths of primitive values, which the package's log reader
 * and writer use to size reads, writes and control entries.
 */
package com.belbeno.scan.log.xlog;

import java.nio.charset.Charset;

public final class TransactionLogConstants
{
    private TransactionLogConstants()
    {

    }

    static final Charset UTF8 = Charset.forName("UTF-8");

    static final int BYTES_IN_BYTE = 1;
    static final int BYTES_IN_SHORT = 2;
    static final int BYTES_IN_INT = 4;
    static final int BYTES_IN_FLOAT = 4;
    static final int BYTES_IN_LONG = 8;

    /**
     * Each control entry is an 8-byte data offset followed by a 4-byte record length, 12 bytes in
     * all.
     */
    static final int CONTROL_RECORD_LENGTH = BYTES_IN_LONG + BYTES_IN_INT;
}
