/*
 * Defines what a scan exposes to others: a temporary working directory, its assessment
 * configuration and its name, along with byte-sized status codes.
 */
package com.belbeno.scan.config;

import java.io.File;

public interface IScanContext
{
    public final static String SCAN_TEMP_DIR_NAME = "temp";
    
    /**
     * The status codes are distinct bytes from -1 to 7; aborted is the only negative code and
     * unknown is zero.
     */
    public final static byte STATUS_ABORTED       = -1;
    public final static byte STATUS_UNKNOWN       = 0;
    public final static byte STATUS_RUNNING       = 1;
    public final static byte STATUS_SUCCESS       = 2;
    public final static byte STATUS_STOPPED       = 3;
    public final static byte STATUS_FAILED        = 4;
    public final static byte STATUS_PAUSED        = 5;    
    public final static byte STATUS_DISPATCHED    = 6;
    public final static byte STATUS_INTEGRATING   = 7;
    
    File getScanTempDir();
    
    IReteConfig getScanConfig();
    
    String getScanName();
}
