package com.belbeno.scan.log.record;

import com.google.common.base.MoreObjects;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;

/**
 * A record prefixed with {@link RecordType#SCAN_POLICY_ENABLED_RULE_COUNT}.
 * <p>
 * Includes how many rules are enabled for a policy identified
 * by the following:
 *
 * <ul>
 *     <li>{@link ScanPolicyEnabledRuleCountRecord#getScope()}</li>
 *     <li>{@link ScanPolicyEnabledRuleCountRecord#getBenchmarkID()}</li>
 *     <li>{@link ScanPolicyEnabledRuleCountRecord#getVersion()}</li>
 *     <li>{@link ScanPolicyEnabledRuleCountRecord#getPolicyID()}</li>
 * </ul>
 *
 * <p>
 * The rule count is returned with:
 * <ul>
 *     <li>{@link ScanPolicyEnabledRuleCountRecord#getRuleCount()}</li>
 * </ul>
 *
 */
public final class ScanPolicyEnabledRuleCountRecord extends Record {

    /**
     * Scope of the policy results.
     */
    private final String m_scope;

    /**
     * ID of the policy benchmark.
     */
    private final String m_benchmarkID;

    /**
     * Version of the policy benchmark.
     */
    private final String m_version;

    /**
     * ID of the policy.
     */
    private final String m_policyID;

    /**
     * Total number of rules enabled for the policy.
     */
    private final int m_ruleCount;

    /**
     * @return Scope of the policy results.
     */
    public String getScope() {
        return m_scope;
    }

    /**
     * @return ID of the policy benchmark.
     */
    public String getBenchmarkID() {
        return m_benchmarkID;
    }

    /**
     * @return Version of the policy benchmark.
     */
    public String getVersion() {
        return m_version;
    }

    /**
     * @return ID of the policy.
     */
    public String getPolicyID() {
        return m_policyID;
    }

    /**
     * @return Total number of rules enabled for the policy.
     */
    public int getRuleCount() {
        return m_ruleCount;
    }

    /**
     * Writes the policy rule count record to the scan log writer.
     *
     * @param writer Writer to write the record to.
     * @param scope Scope of the policy results.
     * @param benchmarkID ID of the policy benchmark.
     * @param version Version of the policy benchmark.
     * @param policyID ID of the policy.
     * @param ruleCount Total number of rules enabled for the policy.
     *
     * @throws IOException          Write failed.
     * @throws RecordWriteException Write failed.
     */
    public static void write(final TransactionLogWriter writer, final String scope, final String benchmarkID, final String version, final String policyID, final int ruleCount) throws IOException, RecordWriteException {
        // The wire order is scope, benchmark ID, version, policy ID, rule count, and read mirrors
        // it field for field.
        writeRecord(RecordType.SCAN_POLICY_ENABLED_RULE_COUNT, writer, new IRecordWriter() {

            /**
             * {@inheritDoc}
             */
            @Override
            public void writeTransaction(final TransactionLogWriter writer) throws IOException {

                // write the scope of the policy information
                writer.writeString(scope);

                // benchmark ID and version
                writer.writeString(benchmarkID);
                // All four identifiers are plain strings read back by position. Swapping two
                // writes would still read without error, but the values would land in the wrong
                // fields.
                writer.writeString(version);

                // policy ID
                writer.writeString(policyID);

                // enabled rule count
                writer.writeInt(ruleCount);
            }
        });
    }

    /**
     * Reads the scan policy enabled rule count from the scan log.
     *
     * @param reader Reader to read the record from.
     *
     * @return Scan policy enabled rule count.
     *
     * @throws IOException Failed to read the record from the scan log.
     */
    public static ScanPolicyEnabledRuleCountRecord read(final TransactionLogReader reader) throws IOException {

        // scope
        String scope = reader.readString();

        // benchmark ID and version
        String benchmarkID = reader.readString();
        // The version must be read between the benchmark ID and the policy ID to match the write
        // order.
        String version = reader.readString();

        // policy ID
        String policyID = reader.readString();

        // rule count
        int ruleCount   = reader.readInt();

        // The rule count is returned as stored, with no range check. A zero or negative count
        // passes through unchanged.
        return new ScanPolicyEnabledRuleCountRecord(scope, benchmarkID, version, policyID, ruleCount);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("Scope", m_scope)
                .add("Benchmark ID", m_benchmarkID)
                .add("Version", m_version)
                .add("Policy ID", m_policyID)
                .add("Rule Count", m_ruleCount)
                .toString();
    }

    /**
     * This is private, so instances come only from read.
     */
    private ScanPolicyEnabledRuleCountRecord(final String scope, final String benchmarkID, final String version, final String policyID, final int ruleCount) {

        m_scope = scope;
        m_benchmarkID = benchmarkID;
        m_version = version;
        m_policyID = policyID;
        m_ruleCount = ruleCount;
    }
}
