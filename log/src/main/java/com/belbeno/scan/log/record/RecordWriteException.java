package com.belbeno.scan.log.record;

/**
 * Exception that is thrown if there is a problem writing a record.
 *
 */
public final class RecordWriteException extends Exception {

    /**
     * Message-only form. The other constructor also keeps the cause.
     */
    public RecordWriteException(String message) {
        super(message);
    }

    public RecordWriteException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
