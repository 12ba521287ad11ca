package com.belbeno.scan.log.xlog.source;

import com.belbeno.io.files.Files;
import com.belbeno.scan.log.ScanLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;

/**
 * Opens a new stream on every call, so each call reads the file from its start and the caller must
 * close what it receives.
 */
public class TransactionLogFileInputSource implements ITransactionLogInputSource {
    private Path m_transactionLogPath;
    private Path m_controlLogPath;

    /** Creates an instance with the paths of an associated transaction log and control log file. The transaction log and control log files
     * may or may not be gzipped.
     * @param transactionLogPath the path to the transaction log file
     * @param controlLogPath the path to the control log file
     */
    public TransactionLogFileInputSource(Path transactionLogPath, Path controlLogPath) throws FileNotFoundException {
        // No file is opened here, so a missing file only shows up as an exception from the
        // getters.
        m_transactionLogPath = transactionLogPath;
        m_controlLogPath = controlLogPath;
    }

    /** {@inheritDoc} */
    @Override
    public InputStream getTransactionLogInputStream() throws IOException {
        File file = m_transactionLogPath.toFile();
        // Gzip is detected from each file on every call, so either log may be compressed
        // independently of the other. Both branches buffer ScanLog.BUFFER_SIZE bytes.
        if (Files.isGzipped(file))
            return new GZIPInputStream(new FileInputStream(file), ScanLog.BUFFER_SIZE);
        return new BufferedInputStream(new FileInputStream(file), ScanLog.BUFFER_SIZE);
    }

    /** {@inheritDoc} */
    @Override
    public InputStream getControlLogInputStream() throws IOException {
        File file = m_controlLogPath.toFile();
        if (Files.isGzipped(file))
            return new GZIPInputStream(new FileInputStream(file), ScanLog.BUFFER_SIZE);
        return new BufferedInputStream(new FileInputStream(file), ScanLog.BUFFER_SIZE);
    }
}
