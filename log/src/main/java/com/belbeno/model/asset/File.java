package com.belbeno.model.asset;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.types.Attribute;

import java.util.Set;

/**
 * A file or directory found on an asset.
 */
public class File
{
	/**
	 * Creates a file.
	 *
	 * @param name        The file name.
	 * @param size        The size in bytes.
	 * @param isDirectory Whether it is a directory.
	 * @param attributes  Further details of the file.
	 */
	public File(String name, long size, boolean isDirectory, Set<Attribute> attributes)
	{
		m_name = name;
		m_size = size;
		m_directory = isDirectory;
		m_attributes = attributes;
	}

	/**
	 * Tells whether property bits describe a directory.
	 *
	 * @param properties Property bits as {@link #getProperties()} gives them.
	 * @return Whether the directory bit is set.
	 */
	public static boolean isDirectory(int properties)
	{
		return (properties & DIRECTORY) != 0;
	}

	/**
	 * @return The file name.
	 */
	public String getName()
	{
		return m_name;
	}

	/**
	 * @return The size in bytes.
	 */
	public long getSize()
	{
		return m_size;
	}

	/**
	 * @return The property bits of the file: the directory bit for a directory, else none.
	 */
	public int getProperties()
	{
		return m_directory ? DIRECTORY : 0;
	}

	/**
	 * @return Further details of the file.
	 */
	public Set<Attribute> getAttributes()
	{
		return m_attributes;
	}

	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
			.add("Name", m_name)
			.add("Size", m_size)
			.add("Directory", m_directory)
			.toString();
	}


	/**
	 * The property bit of a directory.
	 */
	private static final int DIRECTORY = 0x1;

	/**
	 * The file name.
	 */
	private final String m_name;

	/**
	 * The size in bytes.
	 */
	private final long m_size;

	/**
	 * Whether it is a directory.
	 */
	private final boolean m_directory;

	/**
	 * Further details of the file.
	 */
	private final Set<Attribute> m_attributes;
}
