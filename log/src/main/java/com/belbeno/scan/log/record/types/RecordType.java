/*
 * Tags each kind of scan log record with a one-byte code and turns a code read back into its
 * constant. Each constant gets its code once, through the constructor, and exposes it through
 * getCode. fromCode checks every constant, deprecated ones included, so codes such as 32 or 47
 * still resolve to a named type, while a code with no match yields UNKNOWN.
 */
package com.belbeno.scan.log.record.types;

/**
 * Identifies what type of data the record contains.
 */
public enum RecordType {
    SCAN_STATUS((byte) 1),
    SCAN_DURATION((byte) 51),
    SCAN_POLICY_ENABLED_RULE_COUNT((byte) 45),
    NODE_STATUS((byte) 2),
    NODE_START((byte) 31),
    NODE_COMPLETE((byte) 36),
    NODE_ADDRESS((byte) 3),
    NODE_ALTERNATE_ADDRESS((byte) 10),
    NODE_NAME((byte) 4),
    NODE_MAC((byte) 5),
    NODE_HOST_TYPE((byte) 38),
    NODE_UNIQUE_ID((byte) 39),
    NODE_OS((byte) 6),
    NODE_CHOSEN_OS((byte) 50),
    NODE_SOFTWARE((byte) 7),
    NODE_ENDPOINT((byte) 8),
    NODE_USER((byte) 9),
    NODE_USER_GROUP((byte) 11),
    NODE_FILE((byte) 14),
    NODE_DB((byte) 16),
    NODE_DATA((byte) 44),
    NODE_VULN_CHECK_RESULT((byte) 19),
    NODE_POLICY_CHECK_RESULT((byte) 42),
    NODE_ARF_RESULT((byte) 46),
    NODE_CPE((byte) 48),
    NODE_LEGACY_POLICY_EVALUATION((byte) 18),
    ENDPOINT_FINGERPRINT((byte) 20),
    ENDPOINT_CONFIGURATION((byte) 21),
    ENDPOINT_CREDENTIAL_STATUS((byte) 49),
    ENDPOINT_USER((byte) 22),
    ENDPOINT_USER_GROUP((byte) 24),
    ENDPOINT_DB((byte) 27),
    ENDPOINT_VULN_CHECK_RESULT((byte) 30),
    ENDPOINT_POLICY_CHECK_RESULT((byte) 43),
    ENDPOINT_WEB_APPLICATION((byte) 33),
    ENDPOINT_WEB_PAGE((byte) 37),
    UNKNOWN((byte) -1),

    // ALL OF THESE ARE DEPRECATED DIRECTLY BELOW.

    @Deprecated DEPRECATED_NODE_COMPLETED((byte) 32),
    @Deprecated DEPRECATED_NODE_POLICY_CHECK_RESULT((byte) 40),
    @Deprecated DEPRECATED_ENDPOINT_POLICY_CHECK_RESULT((byte) 41),
    @Deprecated DEPRECATED_ENDPOINT_WEB_PAGE((byte) 34),
    @Deprecated DEPRECATED_ENDPOINT_WEB_LINK((byte) 35),
    @Deprecated DEPRECATED_ENDPOINT_WEB_APPLICATION((byte) 29),
    @Deprecated DEPRECATED_NODE_DB_OBJECT((byte) 17),
    @Deprecated DEPRECATED_ENDPOINT_DB_OBJECT((byte) 28),
    @Deprecated DEPRECATED_NODE_ARF_RESULT((byte) 47),
    ;


    /**
     * Searches values() in declaration order and returns the first constant whose code equals the
     * argument, so a reused code would hide any later constant holding it. A code of -1 and any
     * unlisted code, such as 12, both come back as UNKNOWN.
     */
    public static RecordType fromCode( byte code ) {
        for ( RecordType record : RecordType.values() ) {
            if ( record.m_code == code ) {
                return record;
            }
        }
        return RecordType.UNKNOWN;
    }

    private byte m_code;

    public byte getCode() {
        return m_code;
    }

    @Override
    public String toString() {
        // Shows both the name and the numeric code, e.g. NODE_STATUS prints as [NODE_STATUS:2].
        return "[" + name() + ":" + getCode() + "]";
    }

    private RecordType( byte code ) {
        m_code = code;
    }
}
