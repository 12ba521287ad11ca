package com.belbeno.scan.log.record;

import com.belbeno.model.asset.Database;
import com.belbeno.model.asset.Fingerprint;
import com.belbeno.model.asset.User;
import com.belbeno.model.asset.UserGroup;
import com.belbeno.model.asset.assessment.policy.PolicyRuleCheckID;
import com.belbeno.model.asset.assessment.policy.PolicyRuleCheckResult;
import com.belbeno.model.asset.assessment.policy.PolicyRuleNaturalID;
import com.belbeno.model.asset.assessment.type.AssessmentResultStatus;
import com.belbeno.model.asset.assessment.type.CredentialStatus;
import com.belbeno.model.asset.assessment.vulnerability.VulnerabilityCheckID;
import com.belbeno.model.asset.assessment.vulnerability.VulnerabilityCheckResult;
import com.belbeno.model.asset.assessment.vulnerability.VulnerabilityNaturalID;
import com.belbeno.model.asset.types.Attribute;
import com.belbeno.model.asset.types.IPAddress;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.translator.AssessmentResultStatusTranslator;
import com.belbeno.scan.log.translator.ScanNodeIDTypeTranslator;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.TransactionLogWriter;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Abstract record that holds general functions used by all records.
 *
 */
public abstract class Record {

    /**
     * Interface used when writing a {@link Record} to the scan log.
     *
     * All records that are used to write to a scan log should create an instance
     * of this class and allow {@link Record#writeRecord(RecordType, TransactionLogWriter, IRecordWriter)} method
     * to write the record.
     */
    public interface IRecordWriter {

        /**
         * Writes the transaction for the record.
         *
         * @param writer Writer to write the transaction to.
         *
         * @throws IOException Failed to write to the file.
         * @throws RecordWriteException Failed to write the record.
         * @see TransactionLogWriter#startRecord()
         * @see TransactionLogWriter#endRecord()
         */
        void writeTransaction(final TransactionLogWriter writer) throws IOException, RecordWriteException;
    }

    /**
     * Writes a {@link RecordType} and signals a transaction start/end with the {@link TransactionLogWriter}.
     *
     * @param recordType Record type to write.
     * @param writer Writer to write the transaction to.
     * @param recordWriter Record writer used to add to the current transaction.
     *
     * @throws IOException Failed to write to the scan log.
     * @throws RecordWriteException Failed to write the record.
     */
    protected static void writeRecord(final RecordType recordType, final TransactionLogWriter writer, final IRecordWriter recordWriter) throws IOException, RecordWriteException {

        // start the record
        writer.startRecord();

        // write the record type code
        writer.writeByte(recordType.getCode());

        // write the transaction
        recordWriter.writeTransaction(writer);

        // end the record
        writer.endRecord();
    }

    /**
     * Writes a set of attributes to the scan log.
     *
     * @param writer Writer to write to.
     * @param attributes Set of attributes to write.
     *
     * @throws IOException Failed to write the set of attributes.
     */
    protected static void writeAttributes(final TransactionLogWriter writer, final Set<Attribute> attributes) throws IOException {

        // write the size of the attributes
        writer.writeInt(attributes.size());

        // write each attribute
        for (Attribute attribute : attributes) {
            // Each attribute is a name string followed by a value string. The count written before
            // the loop tells readAttributes how many pairs follow.
            writer.writeString(attribute.getName());
            writer.writeString(attribute.getValue());
        }
    }

    /**
     * Reads a set of attributes from the scan log.
     *
     * @param reader Reader to read attributes from.
     *
     * @return Set of read attributes.
     *
     * @throws IOException Failed to read the set of attributes.
     */
    protected static Set<Attribute> readAttributes(final TransactionLogReader reader) throws IOException {

        // read the size of the attributes
        int size = reader.readInt();

        // create the data and start reading the attributes
        Set<Attribute> attributes = new HashSet<>(size);
        // The loop runs for the size read from the log, so a size of zero gives an empty set. A
        // negative size makes the HashSet constructor throw IllegalArgumentException before any
        // pair is read.
        for (int i = 0; i < size; i++) {
            String name = reader.readString();
            String value = reader.readString();

            // Attributes that are equal under Attribute.equals collapse into one entry, so the set
            // can be smaller than the written count.
            attributes.add(new Attribute(name, value));
        }

        return attributes;
    }

    /**
     * Writes a {@link User} instance to the scan log.
     *
     * @param writer Writer to write a user instance to the scan log.
     * @param user User to write.
     *
     * @throws IOException Failed to write user to the scan log.
     */
    protected static void writeUser(final TransactionLogWriter writer, final User user) throws IOException {
        // The user layout is an int ID, then name, then full name, then an attribute block.
        // readUser reads in the same order.
        writer.writeInt(user.getUserID());
        writer.writeString(user.getName());
        writer.writeString(user.getFullName());

        writeAttributes(writer, user.getAttributes());
    }

    /**
     * Reads a {@link User} instance from the scan log.
     *
     * @param reader Reader to read the user from the scan log.
     *
     * @return Read user.
     *
     * @throws IOException Failed to read user from the scan log.
     */
    protected static User readUser(final TransactionLogReader reader) throws IOException {
        int userID = reader.readInt();
        String name = reader.readString();
        String fullName = reader.readString();

        Set<Attribute> attributes = readAttributes(reader);

        return new User(userID, name, fullName, attributes);
    }

    /**
     * Writes a {@link UserGroup} instance to the scan log.
     *
     * @param writer Writer to write the group to.
     * @param group Group to write.
     *
     * @throws IOException Failed to write group to the scan log.
     */
    protected static void writeGroup(final TransactionLogWriter writer, final UserGroup group) throws IOException {
        // The group layout is an int ID, then name, then an attribute block, with no full name,
        // unlike a user.
        writer.writeInt(group.getUserGroupID());
        writer.writeString(group.getName());

        writeAttributes(writer, group.getAttributes());
    }

    /**
     * Reads a {@link UserGroup} instance from the scan log.
     *
     * @param reader Reader to read the group from.
     *
     * @return Read group.
     *
     * @throws IOException Failed to read the group from the scan log.
     */
    protected static UserGroup readGroup(final TransactionLogReader reader) throws IOException {
        int groupID = reader.readInt();
        String name = reader.readString();

        Set<Attribute> attributes = readAttributes(reader);

        return new UserGroup(groupID, name, attributes);
    }

    /**
     * Writes a {@link Database} instance to the scan log.
     *
     * @param writer Writer to write the database to.
     * @param db Database to write.
     *
     * @throws IOException Failed to write database to the scan log.
     */
    protected static void writeDatabase(final TransactionLogWriter writer, final Database db) throws IOException {
        // The database layout is an int ID, then name, then description, with no attribute block.
        writer.writeInt(db.getID());
        writer.writeString(db.getName());
        writer.writeString(db.getDescription());
    }

    /**
     * Reads a {@link Database} instance from the scan log.
     *
     * @param reader Reader to read the database from.
     *
     * @return Read database.
     *
     * @throws IOException Failed to read the database from the scan log.
     */
    protected static Database readDatabase(final TransactionLogReader reader) throws IOException {
        int id = reader.readInt();
        String name = reader.readString();
        String desc = reader.readString();

        return new Database(id, name, desc);
    }

    /**
     * Writes a {@link IPAddress} instance to the scan log.
     *
     * @param writer Writer to write the IP address to.
     * @param addr IP address to write.
     *
     * @throws IOException Failed to write IP to the scan log.
     */
    protected static void writeIPAddress(final TransactionLogWriter writer, final IPAddress addr) throws IOException {
        // The type byte is the only length information, since no byte count is written. The reader
        // takes 4 bytes for IPv4 and 16 for IPv6, so the bytes written must match the type the
        // translator reports.
        writer.writeByte(ScanNodeIDTypeTranslator.fromIPAddress(addr));
        byte[] bytes = addr.getBytes();
        writer.write(bytes, 0, bytes.length);
    }

    /**
     * Reads an {@link IPAddress} instance from the scan log.
     *
     * @param reader Reader to read the IP address from.
     *
     * @return Read IP address.
     *
     * @throws IOException Failed to read the IP address from the scan log.
     * @throws RecordReadException Failed to read the IP address if the type is unknown/unhandled.
     */
    protected static IPAddress readIPAddress(final TransactionLogReader reader) throws IOException, RecordReadException {
        byte val = reader.readByte();

        // The address length depends on this type byte, so an unrecognised value cannot be
        // skipped. The read fails, and the message carries the raw byte.
        switch (ScanNodeIDTypeTranslator.fromByte(val)) {
            case NODE_TYPE_IP4:
                return readIPv4Address(reader);
            case NODE_TYPE_IP6:
                return readIPv6Address(reader);
            default:
                throw new RecordReadException("Unknown IP type: " + val);
        }
    }

    /**
     * Reads an IPv4 address from a transaction log.
     *
     * @param reader Reader to read the IP address from.
     *
     * @return IP address.
     *
     * @throws IOException Thrown if an error occurred while reading from the transaction log.
     */
    protected static IPAddress readIPv4Address(final TransactionLogReader reader) throws IOException {
        // Reads exactly 4 bytes for an IPv4 address.
        return new IPAddress(reader.read(4));
    }

    /**
     * Reads an IPv6 address from a transaction log.
     *
     * @param reader Reader to read the IP address from.
     *
     * @return IP address.
     *
     * @throws IOException Thrown if an error occurred while reading from the transaction log.
     */
    protected static IPAddress readIPv6Address(final TransactionLogReader reader) throws IOException {
        // Reads exactly 16 bytes for an IPv6 address.
        return new IPAddress(reader.read(16));
    }

    /**
     * Writes a {@link Fingerprint} instance to the scan log.
     *
     * @param writer Writer to write the fingerprint to.
     * @param fingerprint Fingerprint to write.
     *
     * @throws IOException Failed to write the fingerprint to the scan log.
     */
    protected static void writeFingerprint(final TransactionLogWriter writer, final Fingerprint<?> fingerprint) throws IOException {
        // Only the source and certainty are stored. The fingerprint's data is not written, and
        // readFingerprint takes it from its caller.
        writer.writeString(fingerprint.getSource());
        writer.writeFloat(fingerprint.getCertainty());
    }

    /**
     * Reads a {@link Fingerprint} instance from the scan log.
     *
     * @param reader Reader to read the fingerprint from.
     * @param fingerprintData Data to include with the fingerprint.
     *
     * @return Read fingerprint.
     *
     * @throws IOException Failed to read the fingerprint from the scan log.
     */
    protected static <T> Fingerprint<T> readFingerprint(final TransactionLogReader reader, final T fingerprintData) throws IOException {
        String source = reader.readString();
        float certainty = reader.readFloat();

        // The constructor order is certainty, data, source, while the wire order is source then
        // certainty.
        return new Fingerprint<>(certainty, fingerprintData, source);
    }

    /**
     * Writes the vulnerability check result to the transaction log.
     *
     * @param writer Writer to write the check result.
     * @param checkResult Check result to write.
     *
     * @throws IOException Write failed.
     */
    protected static void writeVulnCheckResult(final TransactionLogWriter writer, final VulnerabilityCheckResult checkResult) throws IOException {
        // write the check ID
        writer.writeString(checkResult.getCheckID().getID());

        // write the natural ID
        writer.writeString(checkResult.getAssessmentID().getID());

        // write the assessment check result
        writer.writeByte(AssessmentResultStatusTranslator.getCodeFromStatus(checkResult.getStatus()));

        // write the key and proof
        writer.writeString(checkResult.getKey());
        // The wire order is check ID, natural ID, status byte, key, proof. readVulnCheckResult
        // reads in that order.
        writer.writeString(checkResult.getProof());
    }

    /**
     * Reads the vulnerability check result from the transaction log.
     *
     * @param reader Reader to read the check result.
     *
     * @return Check result.
     *
     * @throws IOException Read failed.
     */
    protected static VulnerabilityCheckResult readVulnCheckResult(final TransactionLogReader reader) throws IOException {
        // Every field is read in the order writeVulnCheckResult writes it. The status travels as a
        // one-byte translator code.
        VulnerabilityCheckID checkID = new VulnerabilityCheckID(reader.readString());
        VulnerabilityNaturalID vulnerabilityID = new VulnerabilityNaturalID(reader.readString());
        AssessmentResultStatus status = AssessmentResultStatusTranslator.getStatusFromCode(reader.readByte());
        String key = reader.readString();
        String proof = reader.readString();

        // The final argument is always true for check results rebuilt from the log.
        return new VulnerabilityCheckResult(checkID, vulnerabilityID, status, key, proof, true);
    }

    /**
     * Writes a null string in the check ID slot, then the status ID as an int.
     * readCredentialStatusResult discards that string and reads the int.
     */
    protected static void writeCredentialStatusResult(final TransactionLogWriter writer, final CredentialStatus credentialStatus) throws IOException {
        // empty placeholder in the check ID slot
        writer.writeString(null);

        // write the credential status
        writer.writeInt(credentialStatus.getId());
    }

    /**
     * Reads the credential status from the transaction log.
     *
     * @param reader Reader to read the credential status.
     *
     * @return Credential status.
     *
     * @throws IOException Read failed.
     */
    protected static CredentialStatus readCredentialStatusResult(final TransactionLogReader reader) throws IOException {
        // skip the check ID slot
        reader.readString();

        // read the credential status
        return CredentialStatus.getByID(reader.readInt());
    }

    protected static PolicyRuleCheckResult readPolicyCheckResult( TransactionLogReader reader )
        throws IOException
    {
        String benchmarkScope = reader.readString();
        // Scope is normalized to "G" when stored as "G" or "global" in any case. Every other
        // value, including null, becomes "S".
        if( "G".equalsIgnoreCase( benchmarkScope ) || "global".equalsIgnoreCase( benchmarkScope ) ) 
        {
            benchmarkScope = "G";
        }
        else
        {
            benchmarkScope = "S";
        }
        String benchmarkID = reader.readString();
        String benchmarkVersion = reader.readString();
        String policyID = reader.readString();
        String ruleID = reader.readString();

        PolicyRuleNaturalID assessmentID = new PolicyRuleNaturalID( benchmarkScope, benchmarkID, benchmarkVersion, policyID,
                ruleID );

        String checkIDStr = reader.readString();
        // A null check ID string maps to a null PolicyRuleCheckID rather than an ID object.
        PolicyRuleCheckID checkID = ( checkIDStr == null ) ? null : new PolicyRuleCheckID( checkIDStr );
        // The status byte goes to the translator as is, without the char widening used for legacy
        // statuses.
        AssessmentResultStatus status = AssessmentResultStatusTranslator.getStatusFromCode( reader.readByte() );
        String key = reader.readString();
        // Proof defaults to empty when none is stored. The key has no default.
        String proof = reader.readString( "" );

        return new PolicyRuleCheckResult( checkID, assessmentID, status, key, proof );
    }


    /**
     * Field order here must match readPolicyCheckResult: five rule-identity strings, the check ID, a
     * status byte, the key and the proof.
     */
    protected static void writePolicyCheckResult( TransactionLogWriter writer, PolicyRuleCheckResult checkResult )
        throws IOException
    {
        // The scope is written as the model holds it. The reader collapses it to "G" or "S".
        writer.writeString( checkResult.getAssessmentID().getScope() );
        writer.writeString( checkResult.getAssessmentID().getBenchmarkName() );
        writer.writeString( checkResult.getAssessmentID().getBenchmarkVersion() );
        writer.writeString( checkResult.getAssessmentID().getPolicyID() );
        writer.writeString( checkResult.getAssessmentID().getRuleID() );

        // A missing check ID is passed to writeString as null, and the reader turns a null string
        // back into a null ID.
        writer.writeString( checkResult.getCheckID() == null ? null : checkResult.getCheckID().getID() );
        writer.writeByte( AssessmentResultStatusTranslator.getCodeFromStatus( checkResult.getStatus() ) );
        writer.writeString( checkResult.getKey() );
        writer.writeString( checkResult.getProof() );
    }
}
