package com.belbeno.scan.log.record;

/**
 * Exception that is thrown if there is a problem reading a record.
 *
 */
public final class RecordReadException extends Exception {

    /**
     * Message-only form, as used for an unknown IP type byte.
     */
    public RecordReadException(final String message) {
        super(message);
    }

    public RecordReadException(final String message, final Throwable throwable) {
        super(message, throwable);
    }
}
