package com.belbeno.ingestor;

/**
 * The origin of ingested data: where and when the data handed to a listener was produced. The
 * library's caller defines it through its {@link IDataOriginFactory}.
 */
public interface IDataOrigin
{
}
