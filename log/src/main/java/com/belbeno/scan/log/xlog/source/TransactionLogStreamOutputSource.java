package com.belbeno.scan.log.xlog.source;

import java.io.OutputStream;

/**
 * Returns the supplied streams as they are on every call, so repeated calls write to the same
 * stream. This class never flushes or closes them.
 */
public class TransactionLogStreamOutputSource implements ITransactionLogOutputSource {
    private final OutputStream m_transactionLogStream;
    private final OutputStream m_controlLogStream;

    /** Creates an instance given the output streams of a transaction log and a control log.
     * @param transactionLogStream the transaction log stream
     * @param controlLogStream the control log stream
     * @throws IllegalArgumentException if any of the streams is null
     */
    public TransactionLogStreamOutputSource(OutputStream transactionLogStream, OutputStream controlLogStream) {
        // These checks also cover the file subclass, whose streams arrive here already opened.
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
    public OutputStream getTransactionLogOutputStream() {
        return m_transactionLogStream;
    }

    /** {@inheritDoc} */
    @Override
    public OutputStream getControlLogOutputStream() {
        return m_controlLogStream;
    }
}
