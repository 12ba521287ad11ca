package com.belbeno.scan.log.record.types;

/**
 * Identifies the state of the entire scan upon completion.
 */
public enum ScanStatus {
    SUCCESS,
    STOPPED,
    PAUSED,
    ERROR,
}
