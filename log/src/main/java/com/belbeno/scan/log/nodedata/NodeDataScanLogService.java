package com.belbeno.scan.log.nodedata;

import com.belbeno.model.asset.Fingerprint;
import com.belbeno.model.asset.OperatingSystem;
import com.belbeno.model.asset.Software;
import com.belbeno.model.asset.types.Attribute;
import com.belbeno.model.asset.types.HostName;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;
import com.belbeno.scan.log.record.node.NodeRecord;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes and reads {@link NodeData} as {@link RecordType#NODE_DATA} records: the node as every
 * node record starts, then one byte for the kind of data, then the fields of that kind.
 * <p>
 * It extends {@link NodeRecord} only to use the node record framing; it is never instantiated.
 */
public final class NodeDataScanLogService extends NodeRecord
{
	/**
	 * Writes node data to the scan log.
	 *
	 * @param writer The transaction log writer.
	 * @param nodeID The node the data belongs to.
	 * @param data   The data.
	 * @throws IOException          If there is a problem writing the record.
	 * @throws RecordWriteException If the kind of data is unknown or the node cannot be written.
	 */
	public static void write(TransactionLogWriter writer, ScanNodeID nodeID, final NodeData data)
		throws IOException, RecordWriteException
	{
		// The kind is worked out before the record is started, so unknown data leaves no partial
		// record behind.
		final byte kind = kindOf(data);

		writeNodeRecord(RecordType.NODE_DATA, writer, nodeID, new IRecordWriter()
		{
			@Override
			public void writeTransaction(TransactionLogWriter writer)
				throws IOException
			{
				writer.writeByte(kind);

				switch (kind)
				{
					case HOST_NAME:
						HostName hostName = ((NodeHostNameData) data).getHostName();
						writer.writeString(hostName.getName());
						writer.writeString(hostName.getSource().toString());
						break;
					case PROCESS_LISTING:
						writeText(writer, ((NodeProcessListingData) data).getProcessListing());
						break;
					case WINDOWS_USER_HASH:
						writer.writeString(((NodeWindowsUserHashData) data).getWindowsUserHash());
						break;
					case OPERATING_SYSTEM_FINGERPRINT:
						writeOperatingSystem(writer, ((NodeOperatingSystemFingerprintData) data).getFingerprint());
						break;
					case OPERATING_SYSTEM_PROPERTY:
						writeOperatingSystem(writer, ((NodeOperatingSystemPropertyData) data).getFingerprint());
						break;
					case SOFTWARE_FINGERPRINT:
						writeSoftware(writer, ((NodeSoftwareFingerprintData) data).getFingerprint());
						break;
					case SOFTWARE_PROPERTY:
						writeSoftware(writer, ((NodeSoftwarePropertyData) data).getFingerprint());
						break;
				}
			}
		});
	}

	/**
	 * Reads node data from the scan log; the record type byte has already been read.
	 *
	 * @param reader The transaction log reader.
	 * @return The data, with the node it belongs to.
	 * @throws IOException         If there is a problem reading the record.
	 * @throws RecordReadException If the node or the kind of data is unknown.
	 */
	public static NodeData read(TransactionLogReader reader)
		throws IOException, RecordReadException
	{
		ScanNodeID nodeID = readNode(reader);
		byte kind = reader.readByte();

		switch (kind)
		{
			case HOST_NAME:
			{
				String name = reader.readString();
				String source = reader.readString();
				return new NodeHostNameData(nodeID, new HostName(source, name));
			}
			case PROCESS_LISTING:
				return new NodeProcessListingData(nodeID, readText(reader));
			case WINDOWS_USER_HASH:
				return new NodeWindowsUserHashData(nodeID, reader.readString());
			case OPERATING_SYSTEM_FINGERPRINT:
				return new NodeOperatingSystemFingerprintData(nodeID, readOperatingSystem(reader));
			case OPERATING_SYSTEM_PROPERTY:
				return new NodeOperatingSystemPropertyData(nodeID, readOperatingSystem(reader));
			case SOFTWARE_FINGERPRINT:
				return new NodeSoftwareFingerprintData(nodeID, readSoftware(reader));
			case SOFTWARE_PROPERTY:
				return new NodeSoftwarePropertyData(nodeID, readSoftware(reader));
			default:
				throw new RecordReadException("Unknown node data kind: " + kind);
		}
	}

	/**
	 * @return The code of the kind of the data.
	 * @throws RecordWriteException If the data is of no known kind.
	 */
	private static byte kindOf(NodeData data)
		throws RecordWriteException
	{
		if (data instanceof NodeHostNameData)
		{
			return HOST_NAME;
		}
		if (data instanceof NodeProcessListingData)
		{
			return PROCESS_LISTING;
		}
		if (data instanceof NodeWindowsUserHashData)
		{
			return WINDOWS_USER_HASH;
		}
		if (data instanceof NodeOperatingSystemFingerprintData)
		{
			return OPERATING_SYSTEM_FINGERPRINT;
		}
		if (data instanceof NodeOperatingSystemPropertyData)
		{
			return OPERATING_SYSTEM_PROPERTY;
		}
		if (data instanceof NodeSoftwareFingerprintData)
		{
			return SOFTWARE_FINGERPRINT;
		}
		if (data instanceof NodeSoftwarePropertyData)
		{
			return SOFTWARE_PROPERTY;
		}
		throw new RecordWriteException("Unknown node data: " + (data == null ? null : data.getClass().getName()));
	}

	/**
	 * Writes an operating system fingerprint: six strings as NODE_OS records write them, the
	 * operating system's attributes, then the fingerprint.
	 */
	private static void writeOperatingSystem(TransactionLogWriter writer, Fingerprint<OperatingSystem> fingerprint)
		throws IOException
	{
		OperatingSystem os = fingerprint.getData();

		writer.writeString(os.getVendor());
		writer.writeString(os.getFamily());
		writer.writeString(os.getType());
		writer.writeString(os.getArchitecture());
		writer.writeString(os.getProduct());
		writer.writeString(os.getVersion());
		writeAttributes(writer, os.getAttributes());

		writeFingerprint(writer, fingerprint);
	}

	/**
	 * Reads what {@link #writeOperatingSystem} wrote.
	 */
	private static Fingerprint<OperatingSystem> readOperatingSystem(TransactionLogReader reader)
		throws IOException
	{
		String vendor = reader.readString();
		String family = reader.readString();
		String type = reader.readString();
		String architecture = reader.readString();
		String product = reader.readString();
		String version = reader.readString();

		OperatingSystem os = new OperatingSystem(vendor, family, product, version, architecture, type);
		for (Attribute attribute : readAttributes(reader))
		{
			os.addAttribute(attribute);
		}

		return readFingerprint(reader, os);
	}

	/**
	 * Writes a software fingerprint: five strings as NODE_SOFTWARE records write them, the
	 * software's attributes, then the fingerprint.
	 */
	private static void writeSoftware(TransactionLogWriter writer, Fingerprint<Software> fingerprint)
		throws IOException
	{
		Software software = fingerprint.getData();

		writer.writeString(software.getVendor());
		writer.writeString(software.getFamily());
		writer.writeString(software.getType());
		writer.writeString(software.getProduct());
		writer.writeString(software.getVersion());
		writeAttributes(writer, software.getAttributes());

		writeFingerprint(writer, fingerprint);
	}

	/**
	 * Reads what {@link #writeSoftware} wrote.
	 */
	private static Fingerprint<Software> readSoftware(TransactionLogReader reader)
		throws IOException
	{
		String vendor = reader.readString();
		String family = reader.readString();
		String type = reader.readString();
		String product = reader.readString();
		String version = reader.readString();

		Software software = new Software(vendor, family, product, version, type);
		for (Attribute attribute : readAttributes(reader))
		{
			software.addAttribute(attribute);
		}

		return readFingerprint(reader, software);
	}

	/**
	 * Writes text that may be longer than the 32767 bytes a log string holds: its UTF-8 length as
	 * an int, then the bytes. {@code null} is written like an empty text.
	 */
	private static void writeText(TransactionLogWriter writer, String text)
		throws IOException
	{
		byte[] bytes = (text == null) ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);

		writer.writeInt(bytes.length);
		writer.write(bytes, 0, bytes.length);
	}

	/**
	 * Reads what {@link #writeText} wrote; an empty text reads as {@code null}, as log strings do.
	 */
	private static String readText(TransactionLogReader reader)
		throws IOException
	{
		int length = reader.readInt();

		return (length == 0) ? null : new String(reader.read(length), StandardCharsets.UTF_8);
	}

	/**
	 * Never called: the service only has static members.
	 */
	private NodeDataScanLogService()
	{
		super(null);
	}


	/**
	 * Kind code of {@link NodeHostNameData}.
	 */
	private static final byte HOST_NAME = 1;

	/**
	 * Kind code of {@link NodeProcessListingData}.
	 */
	private static final byte PROCESS_LISTING = 2;

	/**
	 * Kind code of {@link NodeWindowsUserHashData}.
	 */
	private static final byte WINDOWS_USER_HASH = 3;

	/**
	 * Kind code of {@link NodeOperatingSystemFingerprintData}.
	 */
	private static final byte OPERATING_SYSTEM_FINGERPRINT = 4;

	/**
	 * Kind code of {@link NodeOperatingSystemPropertyData}.
	 */
	private static final byte OPERATING_SYSTEM_PROPERTY = 5;

	/**
	 * Kind code of {@link NodeSoftwareFingerprintData}.
	 */
	private static final byte SOFTWARE_FINGERPRINT = 6;

	/**
	 * Kind code of {@link NodeSoftwarePropertyData}.
	 */
	private static final byte SOFTWARE_PROPERTY = 7;
}
