package com.belbeno.scan.config;

import com.belbeno.scheduler.Schedule;

/**
 * IReteConfig is the abstracted assessment configuration, giving access to its scan template and schedule.
 * 
 */
public interface IReteConfig extends Cloneable
{
    BaseScanTemplate getScanTemplate();
    
    /**
     * Named without a get prefix, unlike getScanTemplate.
     */
    Schedule schedule();
}
