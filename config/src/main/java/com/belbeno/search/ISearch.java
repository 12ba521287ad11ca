package com.belbeno.search;

/**
 * Search criteria applied to each discovered file share.
 */
public interface ISearch
{
}
