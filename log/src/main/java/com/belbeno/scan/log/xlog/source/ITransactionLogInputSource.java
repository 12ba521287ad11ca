/*
 * Declares how a reader obtains input streams for a transaction log and its associated control
 * log.
 */
package com.belbeno.scan.log.xlog.source;

import java.io.IOException;
import java.io.InputStream;

public interface ITransactionLogInputSource {
    public InputStream getTransactionLogInputStream() throws IOException;
    public InputStream getControlLogInputStream() throws IOException;
}
