/*
 * Declares the scan-wide callbacks: total duration, completion, pause, stop and failure with a
 * reason, and per-policy enabled rule counts. Every callback, and close, may throw
 * ScanEventHandlingException.
 */
package com.belbeno.scan.log.handler;

import java.time.Duration;

public interface IScanEventHandler extends AutoCloseable {

    void scanDuration(final Duration duration) throws ScanEventHandlingException;

    void scanComplete() throws ScanEventHandlingException;

    void scanPause(String reason) throws ScanEventHandlingException;

    void scanStop(String reason) throws ScanEventHandlingException;

    void scanFail(String reason) throws ScanEventHandlingException;

    void scanPolicyEnabledRuleCount(final String scapDatastream, final String scapBenchmarkId, final String scapVersion,
                                    final String policyBenchmarkId, final int enabledRuleCount) throws ScanEventHandlingException;

    /**
     * Narrows AutoCloseable's Exception to ScanEventHandlingException, so callers of close need
     * catch only that type.
     */
    @Override
    void close() throws ScanEventHandlingException;
}
