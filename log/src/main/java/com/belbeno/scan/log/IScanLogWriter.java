package com.belbeno.scan.log;

import com.belbeno.scan.log.handler.IScanLogEventHandler;

/**
 * The write interface for a scan log.
 *
 */
public interface IScanLogWriter extends IScanLogEventHandler {
}
