package com.belbeno.ingestor;

import java.util.Date;

/**
 * Creates the {@link IDataOrigin data origins} that accompany ingested data. Handed in by the
 * library's caller.
 */
public interface IDataOriginFactory
{
	/**
	 * @param date when the data was produced.
	 * @return the origin of data produced at that date.
	 * @throws IngestorException if no origin can be made.
	 */
	IDataOrigin newInstance(Date date) throws IngestorException;
}
