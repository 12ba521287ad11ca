/*
 * Checked exception that every handler callback may throw. Both constructors require a cause to
 * wrap, and the second also adds a message.
 */
package com.belbeno.scan.log.handler;

public final class ScanEventHandlingException extends Exception {

    public ScanEventHandlingException(final Throwable cause) {
        super(cause);
    }

    public ScanEventHandlingException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
