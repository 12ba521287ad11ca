/*
 * Checked exception for failed ingestion, built from a message and cause, or from a cause alone.
 */
package com.belbeno.ingestor;

/**
 * A failure to ingest data.
 */
public class IngestorException extends Exception
{
	public IngestorException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public IngestorException(Throwable cause)
	{
		super(cause);
	}

	private static final long serialVersionUID = 1L;
}
