package com.belbeno.scan.log.xlog.source;

import java.io.IOException;
import java.io.OutputStream;

/** A source for the output streams of a transaction log and an associated control log. */
public interface ITransactionLogOutputSource {
    /**
     * Implementations here return the same stream on every call, so callers should not expect a
     * fresh stream each time.
     */
    public OutputStream getTransactionLogOutputStream() throws IOException;
    public OutputStream getControlLogOutputStream() throws IOException;
}
