package com.belbeno.io.resources;

/**
 * Closes several resources at once.
 */
public final class AutoCloseables
{
	/**
	 * Closes each resource, even when an earlier one fails.
	 *
	 * @param closeables the resources; {@code null} ones are skipped.
	 * @throws Exception the first failure, with the later ones suppressed.
	 */
	public static void close(AutoCloseable... closeables) throws Exception
	{
		Exception failure = null;
		for (AutoCloseable closeable : closeables)
		{
			try
			{
				if (closeable != null)
				{
					closeable.close();
				}
			}
			catch (Exception e)
			{
				if (failure == null)
				{
					failure = e;
				}
				else
				{
					failure.addSuppressed(e);
				}
			}
		}
		if (failure != null)
		{
			throw failure;
		}
	}

	/**
	 * Closes each resource and drops any failure.
	 *
	 * @param closeables the resources; {@code null} ones are skipped.
	 */
	public static void silentClose(AutoCloseable... closeables)
	{
		try
		{
			close(closeables);
		}
		catch (Exception e)
		{
			// Dropped on purpose: the caller has nothing to do about a failed close.
		}
	}

	private AutoCloseables()
	{
	}
}
