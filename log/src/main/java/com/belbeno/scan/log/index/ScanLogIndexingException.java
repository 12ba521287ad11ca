package com.belbeno.scan.log.index;

/**
 * Thrown to indicate a problem with a scan log index.
 */
public class ScanLogIndexingException extends Exception
{
	/**
	 * A checked exception, so every index operation must declare it or handle it.
	 */
	public ScanLogIndexingException(Throwable cause)
	{
		super(cause);
	}

	public ScanLogIndexingException(String message)
	{
		super(message);
	}

	public ScanLogIndexingException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
