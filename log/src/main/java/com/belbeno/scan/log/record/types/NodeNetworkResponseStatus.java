package com.belbeno.scan.log.record.types;

/**
 * Each value needs a code in NodeNetworkResponseStatusTranslator, or it round-trips as UNKNOWN.
 */
public enum NodeNetworkResponseStatus {
    ALIVE,
    DEAD,
    FILTERED, // maybe host is up, but firewall blocking?
    UNRESOLVED,
    EXCLUDED,
    UNKNOWN
}
