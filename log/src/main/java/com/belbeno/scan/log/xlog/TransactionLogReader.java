package com.belbeno.scan.log.xlog;

import static com.belbeno.scan.log.xlog.TransactionLogConstants.BYTES_IN_BYTE;
import static com.belbeno.scan.log.xlog.TransactionLogConstants.BYTES_IN_FLOAT;
import static com.belbeno.scan.log.xlog.TransactionLogConstants.BYTES_IN_INT;
import static com.belbeno.scan.log.xlog.TransactionLogConstants.BYTES_IN_LONG;
import static com.belbeno.scan.log.xlog.TransactionLogConstants.BYTES_IN_SHORT;
import static com.belbeno.scan.log.xlog.TransactionLogConstants.CONTROL_RECORD_LENGTH;
import static com.belbeno.scan.log.xlog.TransactionLogConstants.UTF8;

import com.google.common.base.MoreObjects;
import com.belbeno.scan.log.xlog.source.ITransactionLogInputSource;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The TransactionLogReader reads records from a transaction log input source,
 * which provides a data stream and a control stream. Each control record holds
 * the offset and the length of a record in the data stream.
 * <p>
 * Unread bytes of the current record are skipped in the data stream when the
 * reader advances, rather than being read one by one.
 * </p>
 * <p>
 * The state kept for a record is:
 * </p>
 * <ul>
 * <li><b>Size</b> - The number of bytes in the record</li>
 * <li><b>Offset</b> - The offset of the first byte in the record from the start
 * of the data stream</li>
 * <li><b>Remaining</b> - The number of bytes remaining to be read from the
 * current record</li>
 * <li><b>Current Record</b> - The current record number. Record numbers start
 * at 1.</li>
 * </ul>
 * <p>
 * The reader is closed once either of its streams has been released.
 * </p>
 * <p>
 * When {@link #nextRecord()} is called, the following occurs:
 * </p>
 * <ol>
 * <li>Assert the reader is open</li>
 * <li>Read the offset and length of the next record from the control
 * stream, if not yet known</li>
 * <li>Throw an {@link IllegalStateException} if the end of the stream has been
 * reached</li>
 * <li>Skip the unread bytes of the current record in the data stream</li>
 * <li>Verify that the next record starts where the current record ends</li>
 * <li>Advance to the next record and return its number</li>
 * </ol>
 */
public class TransactionLogReader implements AutoCloseable
{
    //region Public API

    public enum ReadState
    {
        /**
         * One or more operations are required to be performed to transfer the
         * state to a known State.
         */
        UNKNOWN,

        /**
         * The record state has valid values.
         */
        READY,

        /**
         * The end of the stream has been reached.
         */
        END_OF_STREAM
    }

    /**
     * Takes both streams from the source and wraps them. Current and next both start UNKNOWN, so
     * no record can be read until nextRecord() or seek() is called.
     */
    public TransactionLogReader(final ITransactionLogInputSource log) throws IOException
    {
        if (log == null)
        {
            throw new IllegalArgumentException("The transaction log cannot be null.");
        }

        final InputStream inputStream = log.getTransactionLogInputStream();
        final InputStream controlStream = log.getControlLogInputStream();

        m_dataStream = new DataInputStream(inputStream);
        m_controlStream = new DataInputStream(controlStream);
        m_current = new RecordReadState();
        m_next = new RecordReadState();
    }

    public boolean isClosed()
    {
        // Closing clears both fields. Either one being null counts as closed, so a half-finished
        // close() still leaves the reader closed.
        return m_dataStream == null || m_controlStream == null;
    }

    /**
     * Returns true if, and only if, the reader will be able to progress to the
     * next record. If the next record is not yet known, its control record is
     * read from the control stream.
     * 
     * @return true if and only if the reader will be able to progress to the
     *         next record.
     * @throws IOException
     *             thrown if an I/O error occurs that cannot be explained
     *             otherwise.
     */
    public boolean hasNext() throws IOException
    {
        // Preconditions
        if (isClosed())
        {
            return false;
        }

        // Are we at the end of the stream?
        if (m_next.getState() == ReadState.END_OF_STREAM)
        {
            return false;
        }

        // If we don't know the next record, then we're going to find out now
        if (m_next.getState() == ReadState.UNKNOWN)
        {
            try
            {
                // The long offset is read before the int length, which is the order the writer's
                // endRecord() writes them.
                final long dataOffset = m_controlStream.readLong();
                final int dataLength = m_controlStream.readInt();

                // The control stream is positioned just after record lastControlRecord(), so this
                // entry is the one after it. Numbering therefore starts at 1 for the first entry.
                m_next = new RecordReadState(ReadState.READY, dataOffset, dataLength, lastControlRecord() + 1);
            }
            catch (EOFException e)
            {
                // Prevent any subsequent call to this method from attempting
                // read.
                m_next = new RecordReadState(ReadState.END_OF_STREAM);
            }
        }

        // If we now have knowledge, return the value
        return m_next.getState() == ReadState.READY;
    }

    /**
     * Advances the reader to the next record in the transaction log.
     * 
     * @return The number of the record the reader has advanced to; all reads
     *         are relative to the length of this record.
     * @throws IOException
     *             thrown if an I/O error occurs that cannot be explained
     *             otherwise.
     * @see #read(int)
     * @see #readByte()
     * @see #readFloat()
     * @see #readInt()
     * @see #readLong()
     * @see #readShort()
     * @see #readString(String)
     * @see #readString()
     * @see #seek(long)
     */
    public long nextRecord() throws IOException, IllegalStateException
    {
        // Preconditions
        checkIsOpen();

        // Do we currently have a next record? If not then figure it out now
        if (m_next.getState() == ReadState.UNKNOWN)
        {
            // The result is not used here. The call only fills in m_next, which is tested next.
            // The reader is known to be open, so hasNext() cannot stop early because the reader is
            // closed.
            hasNext();
        }

        // Check to see if we're at the end of the stream now
        if (m_next.getState() == ReadState.END_OF_STREAM)
        {
            throw new IllegalStateException("The end of the stream has been reached, cannot read " + "another record.");
        }

        // Make sure there are no unread bytes
        if (m_current.hasBytesToRead())
        {
            // Unread bytes of the current record must be consumed so the data stream ends up at
            // the next record's start. skipBytes may skip fewer bytes than asked, which is treated
            // as fatal.
            final int bytesSkipped = m_dataStream.skipBytes(m_current.remainingBytes());

            if (bytesSkipped != m_current.remainingBytes())
            {
                // This closes the reader and throws IOException, so the bookkeeping below only
                // runs after a full skip.
                closeReaderWithError("Error skipping remaining bytes in the current record.");
            }

            m_current.markBytesRead(bytesSkipped);
        }

        // Verify our current value matches next, and we haven't messed up the
        // calculation
        if (m_current.getState() != ReadState.UNKNOWN)
        {
            // dataOffset() is the record start plus the bytes read. Once fully consumed, it is the
            // end of the current record. Example: offset 100 and length 20 give 120, so the next
            // entry must say 120.
            if (m_next.dataOffset() != m_current.dataOffset())
            {
                throw new IllegalStateException("The records are not aligned adjacent in the data stream. " + "The log is assumed to be corrupt.");
            }
        }

        // Finally, we can now shift our values
        m_current = m_next;
        // A fresh UNKNOWN next makes the following hasNext() read the next control entry.
        m_next = new RecordReadState();

        return getCurrentRecord();
    }

    /**
     * Moves the reader to the specified record. If the record exceeds the
     * number of available records, then an exception is thrown and the reader
     * is left at the end of the stream.
     * 
     * @param recordNumber
     *            The record to seek to. Must be a positive integer.
     * @throws IOException
     *             thrown if an I/O error occurs while skipping to the record
     * @see #read(int)
     * @see #readByte()
     * @see #readFloat()
     * @see #readInt()
     * @see #readLong()
     * @see #readShort()
     * @see #readString(String)
     * @see #readString()
     * @see #nextRecord()
     */
    public void seek(final long recordNumber) throws IOException
    {
        // Record numbers start at 1, so 0 and negative numbers have no matching control entry.
        if (recordNumber < 1)
        {
            throw new IllegalArgumentException("The record number must be a positive integer.");
        }

        // Seeking to the current record causes unpredictable behavior. It is
        // disallowed
        if (recordNumber == m_current.recordNumber() && m_current.bytesRead() > 0)
        {
            throw new IllegalArgumentException("Unable to seek to the current record, this " + "record has already been partially read.");
        }

        // The streams only move forward, so an earlier record cannot be reached again.
        if (recordNumber < m_current.recordNumber())
        {
            throw new IllegalArgumentException("Unable to seek back to record " + recordNumber + ", the reader is at record " + m_current.recordNumber() + ".");
        }

        // Seeking to the current record when it is still unread changes nothing.
        if (recordNumber != m_current.recordNumber())
        {
            try
            {
                // Get the last control record position
                final long controlOffset = (recordNumber - lastControlRecord() - 1) * CONTROL_RECORD_LENGTH;
                skipLongBytes(m_controlStream, controlOffset);

                // hasNext() may already have read the entry of the record sought
                final boolean peeked = m_next.getState() == ReadState.READY && recordNumber == m_next.recordNumber();
                final long dataOffset = peeked ? m_next.dataOffset() : m_controlStream.readLong();
                final int recordLength = peeked ? m_next.recordLength() : m_controlStream.readInt();

                // Skip to the correct position in the data stream
                final long bytesToSkip = dataOffset - m_current.dataOffset();
                skipLongBytes(m_dataStream, bytesToSkip);

                // The state machine will now reflect the start of the desired
                // record
                m_current = new RecordReadState(ReadState.READY, dataOffset, recordLength, recordNumber);
                m_next = new RecordReadState();
            }
            catch (final IOException e)
            {
                // After any I/O failure both states become END_OF_STREAM. After that, hasNext()
                // returns false, nextRecord() throws IllegalStateException and every read fails.
                m_next = new RecordReadState(ReadState.END_OF_STREAM);
                m_current = m_next;

                // Throw a more user-friendly exception to indicate an error
                if (e instanceof EOFException)
                {
                    // Running out of control or data bytes is reported as a bad record number. The
                    // EOF is kept as the cause.
                    throw new IllegalArgumentException("Unable to seek to the desired record " + recordNumber + ", the reader has reached the end of the stream.", e);
                }
                else
                {
                    // A short skip from skipLongBytes is a plain IOException, not an EOF, so it is
                    // rethrown unchanged.
                    throw e;
                }
            }
        }
    }

    /**
     * Returns the <strong>number</strong> of the current record.
     * 
     * @return the <strong>number</strong> of the current record.
     * @throws IllegalStateException
     *             thrown if the reader is closed
     * @see TransactionLogReader#getRecordLength()
     */
    public long getCurrentRecord() throws IllegalStateException
    {
        checkIsOpen();

        // This is 0 before the first nextRecord() or seek().
        return m_current.recordNumber();
    }

    /**
     * Returns true if the current record has unread bytes remaining.
     * 
     * @return true if the current record has unread bytes remaining.
     */
    public boolean currentRecordHasUnreadBytes() throws IllegalStateException
    {
        // Only in-memory state is used, so this also answers on a closed reader.
        return m_current.remainingBytes() > 0;
    }

    /**
     * Reads the specified number of bytes from the buffer and advances the read
     * pointer, if possible.
     * 
     * @param bytes
     *            the number of bytes to read
     * @return A non null array representing the bytes which were read from the
     *         data stream.
     * @throws IOException
     *             thrown if an I/O error occurs that cannot be explained
     *             otherwise.
     * @throws IllegalStateException
     *             thrown if the underlying reader is closed, an attempt to read
     *             before advancing to a new record is performed or if an
     *             attempt is made to read beyond the bounds of a record.
     */
    public byte[] read(final int bytes) throws IOException, IllegalStateException
    {
        // A zero-length read is rejected, not returned as an empty array.
        if (bytes <= 0)
        {
            throw new IllegalArgumentException("The number of bytes to be read must be a positive integer.");
        }

        // Preconditions
        checkIsOpen();
        // The bounds are checked before reading, so a failed check consumes nothing from the
        // stream.
        checkAvailableBytes(bytes);

        final byte[] byteArray = new byte[bytes];

        m_dataStream.readFully(byteArray, 0, bytes);
        markBytesRead(bytes);

        return byteArray;
    }

    /**
     * Reads a {@link String UTF-8} representation of a {@code String} from the
     * buffer, advances the read pointer and returns {@code null} if the String
     * data has a length of 0.
     * 
     * @return The String value as read from the buffer, or {@code null} if the
     *         String in the log has a length of 0. This value may be ignored.
     * @throws IllegalStateException
     *             thrown if the underlying reader is closed or an attempt to
     *             read before advancing to a new record is performed or if an
     *             attempt is made to read beyond the bounds of a record.
     * @throws IOException
     *             thrown if an I/O error occurs that can not be explained
     *             otherwise.
     */
    public String readString() throws IOException, IllegalStateException
    {
        return readString(null);
    }

    /**
     * Reads a {@link String UTF-8} representation of a {@code String} from the
     * buffer and advances the read pointer.
     * <p>
     * If the length of the string is 0, then the default value provided is
     * returned.
     * 
     * @param defaultValue
     *            The String value returned if the String in the log has a
     *            length of 0.
     * @return The String value as read from the buffer. This may be ignored.
     * @throws IllegalStateException
     *             thrown if the underlying reader is closed, an attempt to read
     *             before advancing to a new record is performed or if an
     *             attempt is made to read beyond the bounds of a record.
     * @throws IOException
     *             thrown if an I/O error occurs that can not be explained
     *             otherwise.
     */
    public String readString(final String defaultValue) throws IOException, IllegalStateException
    {
        // Preconditions
        checkIsOpen();
        checkAvailableBytes(BYTES_IN_SHORT);

        final short length = m_dataStream.readShort();
        // The 2 length bytes count against the record even if the payload check below then fails.
        markBytesRead(BYTES_IN_SHORT);

        // The writer stores a null string as length 0, so null and empty strings both come back as
        // defaultValue.
        if (length == 0)
        {
            return defaultValue;
        }

        // The writer caps lengths at Short.MAX_VALUE, so lengths it wrote are never negative.
        checkAvailableBytes(length);

        final byte[] buffer = new byte[length];
        m_dataStream.readFully(buffer);
        markBytesRead(length);

        return new String(buffer, UTF8);
    }

    /**
     * Reads a {@code byte} value from the buffer and advances the read pointer
     * 
     * @return the byte as read from the buffer. This value may be ignored.
     * @throws IOException
     *             thrown if an I/O error occurs that cannot be explained
     *             otherwise.
     * @see #read(int)
     * @see #readInt()
     * @see #readLong()
     */
    public byte readByte() throws IOException, IllegalStateException
    {
        // Preconditions
        checkIsOpen();
        checkAvailableBytes(BYTES_IN_BYTE);

        final byte value = m_dataStream.readByte();
        markBytesRead(BYTES_IN_BYTE);

        return value;
    }

    /**
     * Reads a {@code int} value from the buffer and advances the read pointer.
     * 
     * @return the integer as read from the buffer. This value may be ignored.
     * @throws IOException
     *             thrown if an I/O error occurs that can not be explained
     *             otherwise.
     * @see #read(int)
     * @see #readLong()
     * @see #readShort()
     */
    public int readInt() throws IOException, IllegalStateException
    {
        // Preconditions
        checkIsOpen();
        checkAvailableBytes(BYTES_IN_INT);

        final int value = m_dataStream.readInt();
        markBytesRead(BYTES_IN_INT);

        return value;
    }

    /**
     * Reads a {@code float} value from the buffer and advances the read
     * pointer.
     * 
     * @return the float as read from the buffer. This value may be ignored.
     * @throws IOException
     *             thrown if an I/O error occurs that cannot be explained
     *             otherwise.
     * @throws IllegalStateException
     *             thrown if the underlying reader is closed and an attempt to
     *             read is made
     * @see #nextRecord()
     * @see #readString(String)
     * @see #read(int)
     * @see #readByte()
     */
    public float readFloat() throws IOException, IllegalStateException
    {
        // Preconditions
        checkIsOpen();
        checkAvailableBytes(BYTES_IN_FLOAT);

        final float value = m_dataStream.readFloat();
        markBytesRead(BYTES_IN_FLOAT);

        return value;
    }

    /**
     * Reads a {@code long} value from the buffer and advances the read pointer.
     * 
     * @return the long as read from the buffer. This value may be ignored.
     * @throws IOException
     *             thrown if an I/O error occurs that cannot be explained
     *             otherwise.
     * @throws IllegalStateException
     *             thrown if underlying reader is closed, an attempt to read
     *             before advancing to a new record is performed or if an
     *             attempt is made to read beyond the bounds of a record.
     * @see #nextRecord()
     * @see #read(int)
     * @see #readInt()
     * @see #readShort()
     */
    public long readLong() throws IOException, IllegalStateException
    {
        // Preconditions
        checkIsOpen();
        checkAvailableBytes(BYTES_IN_LONG);

        final long value = m_dataStream.readLong();
        markBytesRead(BYTES_IN_LONG);

        return value;
    }

    /**
     * Reads a {@code short} value from the buffer and advances the read
     * pointer.
     * 
     * @return the short as read from the buffer. This value may be ignored.
     * @throws IOException
     *             thrown if an I/O error occurs that cannot be explained
     *             otherwise.
     * @throws IllegalStateException
     *             thrown if the underlying reader is closed, an attempt to read
     *             before advancing to a new record is performed or if an
     *             attempt is made to read beyond the bounds of a record.
     * @see #nextRecord()
     * @see #readString()
     * @see #read(int)
     * @see #readByte()
     * @see #readInt()
     * @see #readLong()
     * @see #readFloat()
     */
    public short readShort() throws IOException, IllegalStateException
    {
        // Preconditions
        checkIsOpen();
        checkAvailableBytes(BYTES_IN_SHORT);

        final short value = m_dataStream.readShort();
        markBytesRead(BYTES_IN_SHORT);

        return value;
    }

    @Override
    public void close() throws IOException, IllegalStateException
    {
        if (isClosed())
        {
            return;
        }

        // Both streams are always closed and cleared, even when the first close fails. If both
        // fail, the control stream's exception is the one thrown.
        IOException exception = null;

        try
        {
            m_dataStream.close();
        }
        catch (final IOException e)
        {
            exception = e;
        }
        finally
        {
            m_dataStream = null;
        }

        try
        {
            m_controlStream.close();
        }
        catch (final IOException e)
        {
            exception = e;
        }
        finally
        {
            m_controlStream = null;
        }

        if (exception != null)
        {
            throw exception;
        }
    }

    //endregion

    //region Implementation

    private void checkIsOpen() throws IllegalStateException
    {
        if (isClosed())
        {
            throw new IllegalStateException("Unable to process request, the reader is closed.");
        }
    }

    private void checkAvailableBytes(final int bytes) throws IllegalStateException
    {
        // Current is UNKNOWN until nextRecord() or seek() has placed the reader on a record.
        if (m_current.getState() == ReadState.UNKNOWN)
        {
            throw new IllegalStateException("Reads may not be processed until the reader is " + "advanced to the next record.");
        }

        // An END_OF_STREAM current has 0 bytes remaining, so every read on it fails here.
        if (m_current.remainingBytes() < bytes)
        {
            throw new IllegalStateException("Insufficient bytes available to read; invoke " + "nextRecord() to advance the reader.\nRequired Bytes: " + bytes
                    + ", Remaining Bytes: " + m_current.remainingBytes());
        }
    }

    private void markBytesRead(final int bytes) throws IllegalStateException
    {
        // Callers pass checkAvailableBytes first, so for a positive count this only fails if that
        // check was skipped.
        if (!m_current.hasBytesToRead())
        {
            throw new IllegalStateException("Unable to mark bytes as written, there are no " + "bytes remaining to read.");
        }

        m_current.markBytesRead(bytes);
    }

    /**
     * Gives the number of the last control entry consumed from the control stream, or 0 if none.
     * Next is checked first because its entry was read after current's.
     */
    private long lastControlRecord()
    {
        if (m_next.getState() == ReadState.READY)
        {
            return m_next.recordNumber();
        }
        if (m_current.getState() == ReadState.READY)
        {
            return m_current.recordNumber();
        }
        return 0;
    }

    /**
     * DataInputStream.skipBytes takes an int, so the skip is done in chunks of at most
     * Integer.MAX_VALUE. A zero or negative count skips nothing. A short chunk throws IOException
     * because the stream ended early.
     */
    private void skipLongBytes(final DataInputStream stream, final long bytes) throws IOException
    {
        long bytesToSkip = bytes;
        while (bytesToSkip > 0)
        {
            final int skip = (int) Math.min(bytesToSkip, Integer.MAX_VALUE);
            final long skipped = stream.skipBytes(skip);
            if (skipped != skip)
            {
                throw new IOException("Error skipping " + bytes + " total bytes. Skipped " + skipped + " bytes of " + skip + " requested bytes in intermediate skip operation." + " Remaining bytes to skip " + bytesToSkip);
            }
            bytesToSkip -= skipped;
        }
    }

    /**
     * Errors from close() are dropped so that the caller sees this message.
     */
    private void closeReaderWithError(final String message) throws IOException
    {
        try
        {
            close();
        }
        catch (final IOException e)
        {}

        throw new IOException(message);
    }

    /**
     * The RecordReadState captures the state of a Record in a transaction log.
     * It exists for two purposes:
     * <ul>
     * <li>Tracking the current record in order to provide information as to the
     * current record number as well as what bytes remain to be read.</li>
     * <li>Keeping track of the next record. The difference between the next and
     * current serves as the basis of the minimal amount of I/O operations to
     * perform in order to get the correct data out of the transaction logs</li>
     * </ul>
     */
    private static class RecordReadState
    {
        //region Public API

        /**
         * Constructs an <em>UNKNOWN</em> record meaning any number of I/O
         * operations need to be performed in order to get the state for the
         * actual record. Intermediate operations may be performed to get
         * information out of control logs and said information will be
         * propogated from the {@link TransactionLogReader}.
         */
        public RecordReadState()
        {
            m_state = ReadState.UNKNOWN;
            m_recordLength = 0;
            m_recordNumber = 0;
            m_remainingBytes = 0;
        }

        /**
         * Constructs an empty record with only its state known.
         */
        public RecordReadState(final ReadState state)
        {
            // Used for END_OF_STREAM. The offset, length and number are all 0, so there are no
            // bytes to read.
            this.m_state = state;
            m_recordLength = 0;
            m_recordNumber = 0;
            m_remainingBytes = 0;
        }

        /**
         * Constructs a Record with all fields explicitly defined. This is
         * deliberate.
         */
        public RecordReadState(final ReadState state, final long dataOffset, final int recordLength, final long recordNumber)
        {
            this.m_state = state;
            this.m_dataOffset = dataOffset;
            this.m_recordLength = recordLength;
            this.m_recordNumber = recordNumber;
            // A new record starts with all of its bytes unread.
            this.m_remainingBytes = recordLength;
        }

        public ReadState getState()
        {
            return m_state;
        }

        public int bytesRead()
        {
            // Example: length 20 with 5 remaining means 15 bytes read.
            return m_recordLength - m_remainingBytes;
        }

        public int remainingBytes()
        {
            return m_remainingBytes;
        }

        public boolean hasBytesToRead()
        {
            return m_remainingBytes > 0;
        }

        public long dataOffset()
        {
            // This is the current position in the data stream, not the record's start offset.
            return m_dataOffset + bytesRead();
        }

        public long recordNumber()
        {
            return m_recordNumber;
        }

        public int recordLength()
        {
            return this.m_recordLength;
        }

        public void markBytesRead(final int bytes)
        {
            // This is not bounds-checked. The reader checks before calling.
            this.m_remainingBytes -= bytes;
        }

        @Override
        public String toString()
        {
            return MoreObjects.toStringHelper(this).add("State", m_state).add("Record Number", m_recordNumber).add("Length", m_recordLength).add("Offset", m_dataOffset).add("Bytes Remaining", m_remainingBytes).toString();
        }

        //endregion

        //region Implementation

        /**
         * This is the state of the object relative to the Reader that owns it.
         * The state reflects the valid state of the fields within the object
         * for every instance except the {@link ReadState#UNKNOWN} state, for
         * which any number of {@link TransactionLogReader#hasNext()} operations
         * may need to be performed in order to retrieve the state. Once any
         * such operation is performed it should be reassigned to a new instance
         * with the correct state.
         */
        private final ReadState m_state;

        /**
         * Represents the length of the data in the current record
         */
        private int m_recordLength = 0;

        /**
         * The number of bytes remaining in the record which have yet to be read
         */
        private int m_remainingBytes = 0;

        /**
         * The offset of the start of the record data in the data stream
         */
        private long m_dataOffset = 0;

        /**
         * The record number
         */
        private long m_recordNumber = 0;

        //endregion
    }

    //endregion

    //region State

    private DataInputStream m_dataStream;
    /**
     * Both fields are null once closed.
     */
    private DataInputStream m_controlStream;

    /**
     * m_current is the record being read. m_next is the entry read ahead by hasNext(), or UNKNOWN
     * if no entry has been read ahead yet.
     */
    private RecordReadState m_current;
    private RecordReadState m_next;

    //endregion

    //region Test Helpers

    long getRecordLength() throws IllegalStateException
    {
        // The length of the current record, which is 0 before any record.
        checkIsOpen();

        return m_current.recordLength();
    }

    //endregion
}
