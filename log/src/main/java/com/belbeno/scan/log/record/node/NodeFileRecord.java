package com.belbeno.scan.log.record.node;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.File;
import com.belbeno.model.asset.types.Attribute;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.record.Record;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;
import java.util.Set;

/**
 * Node file record encapsulates the state of a single node file document.
 *
 */
public class NodeFileRecord extends NodeRecord
{
    /**
     * The node file itself
     */
    private final File m_nodeFile;

    /**
     * The node file itself
     * @return The node file itself
     */
    public File getFile()
    {
        return m_nodeFile;
    }

    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper(this).add("Node ID", getNodeID()).add("File", m_nodeFile).toString();
    }

    /**
     * Protected so that NodeARFResultRecord can reuse this state under its own record type.
     */
    protected NodeFileRecord(ScanNodeID nodeID, File nodeFile)
    {
        super(nodeID);
        m_nodeFile = nodeFile;
    }

    /**
     * Write a node file document to the transaction log
     *
     * @param writer A transaction log writer
     * @param nodeID The node identifier
     * @param file The node file object
     * @throws IOException If there is a problem writing the document
     * @throws RecordWriteException If the node ID is null
     */
    public static void write(TransactionLogWriter writer, final ScanNodeID nodeID, final File file) throws IOException, RecordWriteException
    {
        // Written as NODE_FILE. NodeARFResultRecord shares the same writeFile payload under a
        // different type.
        writeNodeRecord(RecordType.NODE_FILE, writer, nodeID, new Record.IRecordWriter()
        {
            @Override
            public void writeTransaction(TransactionLogWriter writer) throws IOException
            {
                writeFile(writer, file);
            }
        });
    }

    /**
     * Read a node file document from the transaction log
     * @param reader The reader to read the transaction
     * @return A node file record
     * @throws IOException If there is a problem reading the document
     * @throws RecordReadException If there are problems parsing the document
     */
    public static NodeFileRecord read(TransactionLogReader reader) throws IOException, RecordReadException
    {
        ScanNodeID nodeID = readNode(reader);
        File nodeFile = readFile(reader);
        return new NodeFileRecord(nodeID, nodeFile);
    }

    /**
     * Read a file entity from a transaction log file
     * @param reader The reader which currently points to the transaction
     * @return A file object from the transaction
     * @throws IOException If there is a problem reading from the log
     */
    protected static File readFile(TransactionLogReader reader) throws IOException
    {
        // The order is name, size as a long, properties as an int, then attributes, exactly as
        // writeFile emits them.
        String name = reader.readString();
        long len = reader.readLong();
        int properties = reader.readInt();
        Set<Attribute> attributes = readAttributes(reader);
        // Only the directory flag derived from properties reaches the File. Other property bits
        // read here are not passed on.
        return new File(name, len, File.isDirectory(properties), attributes);
    }

    /**
     * Write a file entity to a transaction log file
     * @param writer The writer that writes data to the log
     * @param file The file to write to the log
     * @throws IOException If there is a problem writing data to the log
     */
    protected static void writeFile(TransactionLogWriter writer, File file) throws IOException
    {
        // Changing this order or any field width breaks readFile and every record type that shares
        // it, including NODE_ARF_RESULT.
        writer.writeString(file.getName());
        writer.writeLong(file.getSize());
        writer.writeInt(file.getProperties());
        writeAttributes(writer, file.getAttributes());
    }
}
