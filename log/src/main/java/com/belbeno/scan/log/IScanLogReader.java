package com.belbeno.scan.log;

import java.io.IOException;

/**
 * Interface describing methods for reading an open ScanLog.
 */
public interface IScanLogReader extends AutoCloseable {

    /**
     * Seek to the given record which will be returned the next time {@link #next()} is called.
     *
     * @param record Number of the record to seek to.
     * @throws IOException
     */
    void seek(long record) throws IOException;

    /**
     * @return Whether there are more records.
     */
    boolean hasNext() throws IOException;

    /**
     * Advance to the next record.
     *
     * @return The record number.
     * @throws IOException
     */
    long next() throws IOException;

    /**
     * Read the given number of records.
     *
     * @param records The number of records to read.
     * @return The record number.
     * @throws IOException
     */
    long read(long records) throws IOException;

    /**
     * Read all remaining records.
     *
     * @return The record number.
     * @throws IOException
     */
    long readAll() throws IOException;

    /**
     * @return The number of the record that has been read.
     */
    long getCurrentRecord();
}
