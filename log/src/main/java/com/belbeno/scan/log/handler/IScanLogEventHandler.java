/*
 * Joins the node-level and scan-level callback sets into one handler type.
 */
package com.belbeno.scan.log.handler;

public interface IScanLogEventHandler extends IScanNodeEventHandler, IScanEventHandler {
}
