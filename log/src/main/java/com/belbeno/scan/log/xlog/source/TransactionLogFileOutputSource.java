package com.belbeno.scan.log.xlog.source;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Path;

/** An output source for a transaction log and associated control log to files. */
public class TransactionLogFileOutputSource extends TransactionLogStreamOutputSource {
    /** Creates a transaction log and control log output source from file paths.
     * @param transactionLogPath the file path to the transaction log
     * @param controlLogPath the file path to the control log
     * @throws FileNotFoundException if the transaction log or the control log could not be created
     */
    public TransactionLogFileOutputSource(Path transactionLogPath, Path controlLogPath) throws FileNotFoundException {
        // Both files are created or truncated at construction, transaction log first. The streams
        // are neither buffered nor compressed.
        super(new FileOutputStream(transactionLogPath.toFile()), new FileOutputStream(controlLogPath.toFile()));
    }
}
