package com.belbeno.framework.vulnck;

/**
 * Receives the results of vulnerability checks.
 */
public interface IResultManager
{
}
