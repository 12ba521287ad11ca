/*
 * Locates the transaction logs (xlog) and control logs (ctl) that a scan keeps in one results
 * directory, and turns them into output or input sources. Writing goes to a live pair named from
 * an optional prefix plus the fixed suffixes. Reading globs numbered archives, which may be
 * gzipped, and optionally the live files, sorts each kind with the shared comparator and pairs the
 * two lists by position. Both reading methods therefore depend on the xlog and ctl lists sorting
 * into matching order and having equal length.
 */
package com.belbeno.scan.log;

import com.google.common.collect.Iterables;
import com.google.common.io.Closeables;
import com.belbeno.scan.log.xlog.source.ITransactionLogInputSource;
import com.belbeno.scan.log.xlog.source.ITransactionLogOutputSource;
import com.belbeno.scan.log.xlog.source.TransactionLogFileInputSource;
import com.belbeno.scan.log.xlog.source.TransactionLogFileOutputSource;
import com.belbeno.scan.log.xlog.source.TransactionLogStreamInputSource;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The ScanLog class represents the files in a scan results directory that a scan can log activity to.
 *
 */
public class ScanLog {

    /**
     * Glob patterns for numbered archives such as scan.3.xlog or scan.3.xlog.gz and their control
     * files; they need a numbered segment, so the live names that the two uncompressed patterns
     * below match are not picked up here.
     */
    static final String COMPRESSED_SCAN_XLOG_GLOB_PATTERN = "*scan.*.{xlog,xlog.gz}"; //$NON-NLS-1$
    static final String COMPRESSED_SCAN_CTL_GLOB_PATTERN = "*scan.*.xlog.{ctl,ctl.gz}"; //$NON-NLS-1$
    static final String UNCOMPRESSED_SCAN_XLOG_GLOB_PATTERN = "*scan.xlog"; //$NON-NLS-1$
    static final String UNCOMPRESSED_SCAN_CTL_GLOB_PATTERN = "*scan.xlog.ctl"; //$NON-NLS-1$
    /**
     * Name prefix that the comparator moves ahead of all other files.
     */
    static final String DEAD_SCAN_LOG_PREFIX = "dead."; //$NON-NLS-1$
    /**
     * Size in bytes (65536) of the read buffer given to each opened input stream.
     */
    public static final int BUFFER_SIZE = 64 * 1024;

    // Regex pattern for extracting the file value for *.xlog files.
    private static final Pattern ARCHIVE_VALUE_PATTERN = Pattern.compile("scan\\.(\\d+)\\.xlog"); //$NON-NLS-1$

    private static final String SCAN_XLOG_SUFFIX = "scan.xlog"; //$NON-NLS-1$
    private static final String SCAN_CTL_SUFFIX = "scan.xlog.ctl"; //$NON-NLS-1$

    private static final Logger LOGGER = LoggerFactory.getLogger(ScanLog.class);

    /**
     * Directory that every output path is resolved against and every glob is run in.
     */
    private Path m_directory;

    /**
     * @param scanResultsDirectory directory where the scan logs will be written too.
     */
    public ScanLog(Path scanResultsDirectory) {
        m_directory = scanResultsDirectory;
    }

    /**
     * @return the scan command output source.
     * @throws FileNotFoundException
     */
    public ITransactionLogOutputSource getOutputSource() throws FileNotFoundException {
        // A null prefix resolves to plain scan.xlog and scan.xlog.ctl inside the directory.
        return this.getOutputSource(null);
    }

    /**
     * @param archivePrefix the file prefix to use.
     * @return the scan command output source.
     * @throws FileNotFoundException
     */
    public ITransactionLogOutputSource getOutputSource(String archivePrefix) throws FileNotFoundException {
        // The same prefix goes on both files, so a prefix "a" yields ascan.xlog and
        // ascan.xlog.ctl, which the uncompressed globs still match on a later read.
        return new TransactionLogFileOutputSource(
                m_directory.resolve((archivePrefix == null ? "" : archivePrefix) + SCAN_XLOG_SUFFIX),
                m_directory.resolve((archivePrefix == null ? "" : archivePrefix) + SCAN_CTL_SUFFIX));
    }

    /**
     * @param importUncompressedFiles whether uncompressed files should be included in the input source list.
     * @return the scan log input sources.
     */
    public List<ITransactionLogInputSource> getOrderedInputSources(boolean importUncompressedFiles) throws IOException {

        List<Path> controlLogFilePaths = null;
        List<Path> transactionLogFilePaths = null;

        try {
            // Both lists come back already sorted by the comparator, so index i of one is meant to
            // correspond to index i of the other.
            transactionLogFilePaths = getFilesFromDirectoryInOrder(m_directory, COMPRESSED_SCAN_XLOG_GLOB_PATTERN);
            controlLogFilePaths = getFilesFromDirectoryInOrder(m_directory, COMPRESSED_SCAN_CTL_GLOB_PATTERN);
        } catch (IOException e) {
            LOGGER.error("Error iterating over the the directory to retrieve scan logs.", e); //$NON-NLS-1$
            throw e;
        }

        if (importUncompressedFiles) {
            // Uncompressed files are sorted among themselves and appended after the sorted
            // archives. A live log with no number therefore always comes after the archives.
            transactionLogFilePaths.addAll(getFilesFromDirectoryInOrder(m_directory, UNCOMPRESSED_SCAN_XLOG_GLOB_PATTERN));
            controlLogFilePaths.addAll(getFilesFromDirectoryInOrder(m_directory, UNCOMPRESSED_SCAN_CTL_GLOB_PATTERN));
        }

        List<InputStream> transactionLogStreams = null;
        List<InputStream> controlLogStreams = null;

        try {
            // Control streams are opened before transaction streams; each file is opened as it is
            // reached in its list.
            controlLogStreams = getInputStreamsForFiles(controlLogFilePaths);
            transactionLogStreams = getInputStreamsForFiles(transactionLogFilePaths);
        } catch (IOException e) {
            LOGGER.error("Failed to create input streams for scan log files.", e); //$NON-NLS-1$
            throw e;
        }

        // Sources pair the two lists by position, so any difference in count makes the pairing
        // meaningless and is rejected, and the streams already opened are closed.
        if (controlLogStreams.size() != transactionLogStreams.size()) {
            for (InputStream stream : Iterables.concat(controlLogStreams, transactionLogStreams)) {
                Closeables.closeQuietly(stream);
            }
            throw new IOException("There are an unequal number of control log streams and transaction log streams.");
        }

        List<ITransactionLogInputSource> inputSources = new ArrayList<>();

        // The transaction stream is the first constructor argument and the control stream the
        // second.
        for (int i = 0; i < controlLogStreams.size(); i++) {
            inputSources.add(new TransactionLogStreamInputSource(transactionLogStreams.get(i), controlLogStreams.get(i)));
        }

        return inputSources;
    }

    /**
     * @param importUncompressedFiles whether uncompressed files should be included in the input source list.
     * @return the scan log input file sources.
     */
    public List<TransactionLogFileInputSource> getOrderedInputFileSources(boolean importUncompressedFiles)
            throws IOException {

        List<Path> transactionLogFilePaths = null;
        List<Path> controlLogFilePaths = null;

        try {
            // Same discovery and ordering as the stream variant, but only paths are handed on, so
            // no files are opened here.
            transactionLogFilePaths = getFilesFromDirectoryInOrder(m_directory, COMPRESSED_SCAN_XLOG_GLOB_PATTERN);
            controlLogFilePaths = getFilesFromDirectoryInOrder(m_directory, COMPRESSED_SCAN_CTL_GLOB_PATTERN);
        } catch (IOException e) {
            LOGGER.error("Error iterating over the the directory to retrieve scan logs.", e); //$NON-NLS-1$
            throw e;
        }

        if (importUncompressedFiles) {
            transactionLogFilePaths.addAll(getFilesFromDirectoryInOrder(m_directory, UNCOMPRESSED_SCAN_XLOG_GLOB_PATTERN));
            controlLogFilePaths.addAll(getFilesFromDirectoryInOrder(m_directory, UNCOMPRESSED_SCAN_CTL_GLOB_PATTERN));
        }

        // With no streams opened yet, a count mismatch needs nothing closed before throwing.
        if (controlLogFilePaths.size() != transactionLogFilePaths.size()) {
            throw new IOException("There are an unequal number of control log streams and transaction log streams.");
        }

        List<TransactionLogFileInputSource> inputSources = new ArrayList<>();

        for (int i = 0; i < controlLogFilePaths.size(); i++) {
            inputSources.add(new TransactionLogFileInputSource(transactionLogFilePaths.get(i),
                    controlLogFilePaths.get(i)));
        }

        return inputSources;

    }

    /**
     * The directory stream yields entries in no specified order, so sorting here is what makes
     * pairing by index possible.
     */
    static List<Path> getFilesFromDirectoryInOrder(Path directory, String globPattern) throws IOException {
        List<Path> filePathList = getFilesFromDirectory(directory, globPattern);
        Collections.sort(filePathList, ms_xlogComparator);
        return filePathList;
    }

    static List<Path> getFilesFromDirectory(Path directory, String globPattern) throws IOException {
        // A mutable list is returned because callers sort it and append to it.
        List<Path> filePathList = new ArrayList<>();

        // Try-with-resources closes the directory stream even if iteration throws.
        try (DirectoryStream<Path> paths = Files.newDirectoryStream(directory, globPattern)) {
            for (Path path : paths) {
                filePathList.add(path);
            }
        }

        return filePathList;
    }

    /**
     * Orders log paths: a dead-prefixed name comes first when only one of the two has it, then
     * numbered archives compare by their number, and anything else compares by file name as a
     * string.
     */
    private static final Comparator<Path> ms_xlogComparator = new Comparator<Path>() {

        @Override
        public int compare(Path filePath1, Path filePath2) {
            // dead logs sort before the others
            if ((!filePath1.getFileName().toString().startsWith(DEAD_SCAN_LOG_PREFIX)
                    || !filePath2.getFileName().toString().startsWith(DEAD_SCAN_LOG_PREFIX))
                    && (filePath1.getFileName().toString().startsWith(DEAD_SCAN_LOG_PREFIX)
                            || filePath2.getFileName().toString().startsWith(DEAD_SCAN_LOG_PREFIX))) {
                // Reached only when exactly one name carries the dead prefix, so whichever has it
                // sorts first.
                if (filePath1.getFileName().toString().startsWith(DEAD_SCAN_LOG_PREFIX)) {
                    return -1;
                }
                if (filePath2.getFileName().toString().startsWith(DEAD_SCAN_LOG_PREFIX)) {
                    return 1;
                }
            }

            Matcher fileNameMatcher1 = ARCHIVE_VALUE_PATTERN.matcher(filePath1.getFileName().toString());
            Matcher fileNameMatcher2 = ARCHIVE_VALUE_PATTERN.matcher(filePath2.getFileName().toString());
            // The && stops at the first failed find, so both numbers are read only when both names
            // contain scan.<digits>.xlog.
            if ((fileNameMatcher1.find() && fileNameMatcher2.find())) {
                // get txlog archive value
                String fileNumberString1 = fileNameMatcher1.group(1);
                String fileNumberString2 = fileNameMatcher2.group(1);
                Long fileArchiveValue1 = Long.parseLong(fileNumberString1);
                Long fileArchiveValue2 = Long.parseLong(fileNumberString2);
                // Numeric comparison keeps scan.9.xlog.gz ahead of scan.10.xlog.gz, while string
                // comparison would put "scan.10" first because '1' is less than '9'.
                return fileArchiveValue1.compareTo(fileArchiveValue2);
            } else {
                // Used when either name lacks an archive number or both are dead-prefixed without
                // one, for example two live scan.xlog files that differ only by prefix.
                return filePath1.getFileName().toString().compareTo(filePath2.getFileName().toString());
            }
        }
    };

    /**
     * Returns streams in the same order as the given paths, so the sorted order and the pairing
     * carry over to the streams.
     */
    private static List<InputStream> getInputStreamsForFiles(List<Path> filePaths) throws IOException {
        List<InputStream> streams = new ArrayList<>();

        for (Path filePath : filePaths) {
            File file = filePath.toFile();

            // Each file is checked on its own, so gzipped and plain files can sit in the same
            // list; BUFFER_SIZE serves as the decompressor's input buffer in one branch and as the
            // read buffer in the other.
            if (com.belbeno.io.files.Files.isGzipped(file)) {
                streams.add(new GZIPInputStream(new FileInputStream(file), BUFFER_SIZE));
            } else {
                streams.add(new BufferedInputStream(new FileInputStream(file), BUFFER_SIZE));
            }
        }

        return streams;
    }

}
