package com.belbeno.scheduler;

/**
 * When an assessment runs.
 */
public interface Schedule
{
}
