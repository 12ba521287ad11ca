package com.belbeno.scan.log.xlog;

import static com.belbeno.scan.log.xlog.TransactionLogConstants.BYTES_IN_BYTE;
import static com.belbeno.scan.log.xlog.TransactionLogConstants.BYTES_IN_FLOAT;
import static com.belbeno.scan.log.xlog.TransactionLogConstants.BYTES_IN_INT;
import static com.belbeno.scan.log.xlog.TransactionLogConstants.BYTES_IN_LONG;
import static com.belbeno.scan.log.xlog.TransactionLogConstants.BYTES_IN_SHORT;
import static com.belbeno.scan.log.xlog.TransactionLogConstants.CONTROL_RECORD_LENGTH;

import com.belbeno.scan.log.xlog.source.ITransactionLogOutputSource;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * A TransactionLogWriter instance represents a mechanism for writing data to a
 * data and control stream. Closing the writer closes both streams.
 * <h2>Record transactions</h2> Record transactions in a writer represent
 * discrete segments of data. Transactions must be marked by the
 * {@link TransactionLogWriter#startRecord()} and
 * {@link TransactionLogWriter#endRecord()} methods. Ending a record writes its
 * offset and length to the control stream.
 * <h2>Writing Operations</h2> The writing operations <strong>must
 * not</strong> be used if the writer is not within a record transaction state.
 * Operations that may be performed are:
 * <ul>
 * <li>Writing Strings</li>
 * <li>Writing Bytes, Shorts, Integers, Longs and Floats</li>
 * <li>Writing Binary Data</li>
 * </ul>
 * <h2>Transaction log write errors</h2> IOExceptions thrown during writing may
 * yield inconsistent state between the transaction and control logs.
 * <h2>User Implementations</h2> Implementors may open any instance which
 * implements {@link ITransactionLogOutputSource} in order to construct a new
 * instance of a TransactionLogWriter.
 * <h2>Closing with a started record</h2> If a record is started when the
 * writer is closed, the record is ended before the streams are closed.
 */
public class TransactionLogWriter implements AutoCloseable
{
    //region Public API

    static final byte OFFSET_SIZE = 8;
    static final byte LENGTH_SIZE = 4;
    /**
     * 8 + 4 = 12, which fits in a byte. OFFSET_SIZE and LENGTH_SIZE give the two parts of this
     * layout.
     */
    public static final byte CTL_RECORD_SIZE = CONTROL_RECORD_LENGTH;

    /**
     * Creates a new TransactionLogWriter from an implementor of the
     * {@link ITransactionLogOutputSource} interface. The logs opened by this
     * method are assumed to be empty and no seek operations are performed
     * internally
     *
     * @throws IOException
     *             An error occurred initializing the streams on the
     *             {@link ITransactionLogOutputSource} instance.
     */
    public TransactionLogWriter(final ITransactionLogOutputSource log) throws IOException
    {
        // Both streams are taken from the source and wrapped. Writing starts at data offset 0.
        if (log == null)
        {
            throw new IllegalArgumentException("A writer cannot be constructed with a null log.");
        }

        m_transactionOutputStream = new DataOutputStream(log.getTransactionLogOutputStream());
        m_controlOutputStream = new DataOutputStream(log.getControlLogOutputStream());
        m_offset = 0;
        m_currentRecordLength = null;
    }

    /**
     * Returns true iff the writer has been closed by a previous call to
     * {@link #close()}. When closed, write operations may not be performed. An
     * attempt to write using the stream's methods will result in an
     * {@code IllegalStateException}.
     *
     * @return true iff the writer has been closed by a previous call to
     *         {@link #close()}.
     */
    public synchronized boolean isClosed()
    {
        // Closing clears both fields, so either one being null counts as closed.
        return m_transactionOutputStream == null || m_controlOutputStream == null;
    }

    /**
     * Writes the string as a short length followed by its UTF-8 encoded bytes
     * to the underlying data stream. At most {@link Short#MAX_VALUE} bytes are
     * written; a null value is written as a length of 0.
     *
     * @param value
     *            The value to be written to the output stream.
     * @throws IllegalStateException
     *             thrown if there is not currently a started record
     * @throws IOException
     *             thrown if an I/O error occurs
     */
    public synchronized void writeString(final String value) throws IOException
    {
        checkRecordStarted();

        if (value == null)
        {
            m_transactionOutputStream.writeShort(0);
            // Every write adds exactly its byte count to the record length. endRecord() uses that
            // length to compute the next record's offset.
            m_currentRecordLength += BYTES_IN_SHORT;
        }
        else
        {
            final byte[] bytes = value.getBytes(UTF8);
            // Longer encodings are cut to 32767 bytes, so the stored short length is never
            // negative.
            final int length = Math.min(bytes.length, Short.MAX_VALUE);

            m_transactionOutputStream.writeShort(length);
            m_transactionOutputStream.write(bytes, 0, length);
            m_currentRecordLength += BYTES_IN_SHORT + length;
        }
    }

    /**
     * Writes a collection of bytes starting from offset, writing length bytes.
     *
     * @param bytes
     *            The byte array from which to write.
     * @param offset
     *            The offset from which to read.
     * @param length
     *            The number of bytes to read.
     * @throws IllegalStateException
     *             thrown if there is not currently a started record.
     * @throws IOException
     *             thrown if an I/O error occurs
     * @see #startRecord()
     * @see #writeFloat(float)
     * @see #writeInt(int)
     * @see #writeLong(long)
     */
    public synchronized void write(final byte[] bytes, final int offset, final int length) throws IOException
    {
        checkRecordStarted();
        m_transactionOutputStream.write(bytes, offset, length);
        // The length is counted as given. The array and offset are passed straight to the stream.
        m_currentRecordLength += length;
    }

    /**
     * Writes the integer to the data stream
     *
     * @param value
     *            The integer to write to the stream.
     * @throws IllegalStateException
     *             thrown if there is not currently a started record.
     * @throws IOException
     *             thrown if an I/O error occurs
     * @see #startRecord()
     * @see #writeByte(int)
     * @see #writeLong(long)
     * @see #write(byte[], int, int)
     */
    public synchronized void writeInt(final int value) throws IOException
    {
        checkRecordStarted();
        m_transactionOutputStream.writeInt(value);
        m_currentRecordLength += BYTES_IN_INT;
    }

    /**
     * Writes the lowest-order byte of the integer to the data stream
     *
     * @param value
     *            the integer whose byte is to be written to the stream.
     * @throws IllegalStateException
     *             thrown if there is not currently a started record
     * @throws IOException
     *             thrown if an I/O error occurs
     * @see #startRecord()
     * @see #writeInt(int)
     * @see #writeFloat(float)
     * @see #writeLong(long)
     */
    public synchronized void writeByte(final int value) throws IOException
    {
        checkRecordStarted();
        m_transactionOutputStream.writeByte(value);
        m_currentRecordLength += BYTES_IN_BYTE;
    }

    /**
     * Writes the float to the data stream.
     *
     * @param value
     *            the float to write to the data stream
     * @throws IllegalStateException
     *             thrown if there is not currently a started record
     * @throws IOException
     *             thrown if an I/O error occurs
     * @see #startRecord()
     * @see #writeByte(int)
     * @see #write(byte[], int, int)
     * @see #writeInt(int)
     * @see #writeLong(long)
     */
    public synchronized void writeFloat(final float value) throws IOException
    {
        checkRecordStarted();
        m_transactionOutputStream.writeFloat(value);
        m_currentRecordLength += BYTES_IN_FLOAT;
    }

    /**
     * Writes the short to the data stream.
     *
     * @param value
     *            the short to write to the data stream
     * @throws IllegalStateException
     *             thrown if there is not currently a started record
     * @throws IOException
     *             thrown if an I/O error occurs
     * @see #startRecord()
     * @see #writeByte(int)
     * @see #write(byte[], int, int)
     * @see #writeInt(int)
     * @see #writeLong(long)
     * @see #writeFloat(float)
     */
    public synchronized void writeShort(final short value) throws IOException
    {
        checkRecordStarted();
        m_transactionOutputStream.writeShort(value);
        m_currentRecordLength += BYTES_IN_SHORT;
    }

    /**
     * Writes the long to the underlying output stream as eight bytes, high byte
     * first.
     *
     * @param value
     *            the long to write to the underlying data stream
     * @throws IllegalStateException
     *             thrown if there is not currently a started record
     * @throws IOException
     *             thrown if an I/O error occurs
     * @see #startRecord()
     * @see #writeByte(int)
     * @see #writeShort(short)
     * @see #writeFloat(float)
     */
    public synchronized void writeLong(final long value) throws IOException
    {
        checkRecordStarted();
        m_transactionOutputStream.writeLong(value);
        m_currentRecordLength += BYTES_IN_LONG;
    }

    /**
     * Starts a new record transaction.
     *
     * @throws IllegalStateException
     *             thrown if the writer is closed or there is a started
     *             transaction on the file.
     * @see #endRecord()
     */
    public synchronized void startRecord()
    {
        checkRecordNotStarted();

        // A null length means no record is open, while 0 means a record is open and empty. That is
        // why the field is a boxed Integer.
        this.m_currentRecordLength = 0;
    }

    /**
     * Ends the current record transaction by writing the offset and length of
     * the record to the control stream.
     *
     * @throws IllegalStateException
     *             thrown if there is not currently ongoing record transaction.
     * @throws IOException
     *             An error occurred writing to the control stream
     * @see #startRecord()
     */
    public synchronized void endRecord() throws IOException
    {
        checkRecordStarted();

        // The offset is written before the length, the order the reader expects. Example: records
        // of 10 and 5 bytes give entries (0,10) and (10,5), and the next record starts at 15.
        m_controlOutputStream.writeLong(m_offset);
        m_controlOutputStream.writeInt(m_currentRecordLength);
        m_offset += m_currentRecordLength;
        // Cleared only after both writes succeed. If either write throws, the record stays open
        // and m_offset is not advanced.
        m_currentRecordLength = null;
    }

    //endregion

    //region Implementation

    /**
     * Constructs a writer directly over the given data and control streams.
     */
    @SuppressWarnings("WeakerAccess")
    public TransactionLogWriter(final DataOutputStream transactionOutputStream, final DataOutputStream controlOutputStream) throws IOException
    {
        // Builds a writer directly over the given data and control streams. There is no null check
        // here. A null stream makes the writer report itself closed from the start.
        m_transactionOutputStream = transactionOutputStream;
        m_controlOutputStream = controlOutputStream;
        m_offset = 0;
        m_currentRecordLength = null;
    }

    private void checkRecordStarted()
    {
        checkIfClosed();
        if (m_currentRecordLength == null)
        {
            throw new IllegalStateException("A record may not be written to unless the record " + "has been started.");
        }
    }

    private void checkRecordNotStarted()
    {
        checkIfClosed();
        if (m_currentRecordLength != null)
        {
            throw new IllegalStateException("A record may not be started, nor may the stream be " + "closed, unless the previously started record has been ended.");
        }
    }

    private void checkIfClosed()
    {
        if (isClosed())
        {
            throw new IllegalStateException("The transaction log writer has been closed and may " + "not be written to.");
        }
    }

    @SuppressWarnings("RefusedBequest")
    @Override
    public synchronized void close() throws IOException
    {
        if (isClosed())
        {
            return;
        }
        // An open record is ended so its bytes get a control entry. If that throws, the streams
        // are still closed below and its exception is thrown unless closing a stream fails too.
        IOException exception = null;
        if (m_currentRecordLength != null)
        {
            try
            {
                endRecord();
            }
            catch (final IOException e)
            {
                exception = e;
            }
        }
        // Both streams are always closed and cleared. If both fail, the control stream's exception
        // is the one thrown.
        try
        {
            m_transactionOutputStream.close();
        }
        catch (final IOException e1)
        {
            exception = e1;
        }
        finally
        {
            m_transactionOutputStream = null;
        }
        try
        {
            m_controlOutputStream.close();
        }
        catch (final IOException e2)
        {
            exception = e2;
        }
        finally
        {
            m_controlOutputStream = null;
        }
        if (exception != null)
        {
            throw exception;
        }
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private DataOutputStream m_transactionOutputStream;
    private DataOutputStream m_controlOutputStream;

    /**
     * This is the data stream offset where the current or next record starts, which is the total
     * length of all ended records.
     */
    private long m_offset;

    private Integer m_currentRecordLength;

    //endregion

}
