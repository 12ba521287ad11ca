package com.belbeno.scan.log.xlog.source;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Hands back the same caller-supplied streams on every call, so their contents can be read only
 * once in total. This class never closes them.
 */
public class TransactionLogStreamInputSource implements ITransactionLogInputSource {
    private final InputStream m_transactionLogStream;
    private final InputStream m_controlLogStream;

    /** Creates an instance given the input streams of a transaction log and an associated control log.
     * @param transactionLogStream the input stream of the transaction log
     * @param controlLogStream the input stream of the control log
     * @throws IllegalArgumentException when any of the streams are null
     */
    public TransactionLogStreamInputSource(InputStream transactionLogStream, InputStream controlLogStream) {
        // Checked eagerly so a missing stream fails at construction rather than at first read.
        if (transactionLogStream == null) {
            throw new IllegalArgumentException("The transaction log stream must not be null.");
        }
        if (controlLogStream == null) {
            throw new IllegalArgumentException("The control log stream must not be null.");
        }

        m_transactionLogStream = transactionLogStream;
        m_controlLogStream = controlLogStream;
    }

    /** {@inheritDoc} */
    @Override
    public InputStream getTransactionLogInputStream() throws FileNotFoundException {
        return m_transactionLogStream;
    }

    /** {@inheritDoc} */
    @Override
    public InputStream getControlLogInputStream() throws FileNotFoundException {
        return m_controlLogStream;
    }
}
