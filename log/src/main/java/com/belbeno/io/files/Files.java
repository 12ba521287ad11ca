package com.belbeno.io.files;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.zip.GZIPInputStream;

/**
 * File helpers.
 */
public final class Files
{
	/**
	 * Tells whether a file is gzip-compressed, from its first two bytes.
	 *
	 * @param file The file.
	 * @return Whether the file starts with the gzip magic number; {@code false} for a shorter file.
	 * @throws IOException If the file cannot be read.
	 */
	public static boolean isGzipped(java.io.File file) throws IOException
	{
		try (InputStream in = new FileInputStream(file))
		{
			// The magic number is stored low byte first: 0x1f, then 0x8b.
			int first = in.read();
			int second = in.read();
			return first == (GZIPInputStream.GZIP_MAGIC & 0xff) && second == (GZIPInputStream.GZIP_MAGIC >> 8);
		}
	}

	/**
	 * Deletes a file, or a directory with everything in it. Symbolic links are deleted, not
	 * followed.
	 *
	 * @param path The file or directory.
	 * @throws IOException If the path does not exist or something in it cannot be deleted.
	 */
	public static void recursiveDelete(Path path) throws IOException
	{
		java.nio.file.Files.walkFileTree(path, new SimpleFileVisitor<Path>()
		{
			@Override
			public FileVisitResult visitFile(Path file, BasicFileAttributes attributes) throws IOException
			{
				java.nio.file.Files.delete(file);
				return FileVisitResult.CONTINUE;
			}

			@Override
			public FileVisitResult postVisitDirectory(Path directory, IOException e) throws IOException
			{
				if (e != null)
				{
					throw e;
				}
				java.nio.file.Files.delete(directory);
				return FileVisitResult.CONTINUE;
			}
		});
	}

	private Files()
	{
		// static class.
	}
}
