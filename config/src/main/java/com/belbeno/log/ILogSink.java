package com.belbeno.log;

/**
 * Where plugins send their log output.
 */
public interface ILogSink
{
}
