/*
 * Reads a scan log, which is a stream of numbered transaction records, and turns each record into
 * a call on an IScanLogEventHandler. Every public read path advances the shared
 * TransactionLogReader with nextRecord and then calls readRecord. readRecord takes the record's
 * first byte as its RecordType and sends the record to one private handle method. That method
 * decodes the rest of the record with the matching record class and passes the fields to the event
 * handler. seek positions the cursor one record before the target, so the following next() reads
 * the target. Decoding failures and stream failures stop reading with an IOException, while other
 * exceptions are logged and reading goes on with the next record.
 */
package com.belbeno.scan.log;

import com.belbeno.lang.Properties;
import com.belbeno.logging.ILogHandler;
import com.belbeno.scan.log.handler.IScanLogEventHandler;
import com.belbeno.scan.log.handler.ScanEventHandlingException;
import com.belbeno.scan.log.nodedata.NodeData;
import com.belbeno.scan.log.nodedata.NodeDataScanLogService;
import com.belbeno.scan.log.record.EndpointWebPageRecord;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.ScanDurationRecord;
import com.belbeno.scan.log.record.ScanPolicyEnabledRuleCountRecord;
import com.belbeno.scan.log.record.ScanStatusRecord;
import com.belbeno.scan.log.record.endpoint.EndpointConfigurationRecord;
import com.belbeno.scan.log.record.endpoint.EndpointCredentialStatusRecord;
import com.belbeno.scan.log.record.endpoint.EndpointDatabaseRecord;
import com.belbeno.scan.log.record.endpoint.EndpointPolicyCheckResultRecord;
import com.belbeno.scan.log.record.endpoint.EndpointServiceFingerprintRecord;
import com.belbeno.scan.log.record.endpoint.EndpointUserGroupRecord;
import com.belbeno.scan.log.record.endpoint.EndpointUserRecord;
import com.belbeno.scan.log.record.endpoint.EndpointVulnerabilityCheckResultRecord;
import com.belbeno.scan.log.record.endpoint.EndpointWebApplicationRecord;
import com.belbeno.scan.log.record.endpoint.NodeEndpointRecord;
import com.belbeno.scan.log.record.node.NodeARFResultRecord;
import com.belbeno.scan.log.record.node.NodeAddressRecord;
import com.belbeno.scan.log.record.node.NodeAlternateAddressRecord;
import com.belbeno.scan.log.record.node.NodeCPERecord;
import com.belbeno.scan.log.record.node.NodeChosenOSRecord;
import com.belbeno.scan.log.record.node.NodeCompleteRecord;
import com.belbeno.scan.log.record.node.NodeDatabaseRecord;
import com.belbeno.scan.log.record.node.NodeFileRecord;
import com.belbeno.scan.log.record.node.NodeHostTypeRecord;
import com.belbeno.scan.log.record.node.NodeLegacyPolicyEvaluationRecord;
import com.belbeno.scan.log.record.node.NodeMACAddressRecord;
import com.belbeno.scan.log.record.node.NodeNameRecord;
import com.belbeno.scan.log.record.node.NodeOperatingSystemRecord;
import com.belbeno.scan.log.record.node.NodePolicyCheckResultRecord;
import com.belbeno.scan.log.record.node.NodeSoftwareRecord;
import com.belbeno.scan.log.record.node.NodeStartRecord;
import com.belbeno.scan.log.record.node.NodeStatusRecord;
import com.belbeno.scan.log.record.node.NodeUniqueIDRecord;
import com.belbeno.scan.log.record.node.NodeUserGroupRecord;
import com.belbeno.scan.log.record.node.NodeUserRecord;
import com.belbeno.scan.log.record.node.NodeVulnerabilityCheckResultRecord;
import com.belbeno.scan.log.record.types.RecordType;
import com.belbeno.scan.log.xlog.TransactionLogReader;
import com.belbeno.scan.log.xlog.source.ITransactionLogInputSource;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The ScanLogReader reads a scan log. A scan log is a file (or stream) of transactions
 * describing a scan.
 *
 */
public class ScanLogReader implements IScanLogReader {

   /**
    * Wraps the input source in a new TransactionLogReader and delegates to the other constructor;
    * an IOException comes from creating that reader.
    */
   public ScanLogReader(
      ITransactionLogInputSource input,
      IScanLogEventHandler eventHandler
   )
   throws IOException {
      this(new TransactionLogReader(input), eventHandler);
   }

   /**
    * Both arguments are required and are kept for the reader's lifetime. Warnings go to
    * ILogHandler.DEFAULT_HANDLER until setLogHandler replaces it.
    */
   public ScanLogReader(
      TransactionLogReader reader,
      IScanLogEventHandler eventHandler
   ) {
      if (reader == null) {
         throw new IllegalArgumentException("The transaction log reader must not be null.");
      }

      if (eventHandler == null) {
         throw new IllegalArgumentException("The scan event handler must not be null.");
      }

      m_reader = reader;
      m_handler = eventHandler;
   }
   
   /**
    * Replaces the handler that receives the reader's warnings and returns this, so the call can be
    * chained onto a constructor.
    */
   public ScanLogReader setLogHandler(
      ILogHandler logHandler
   ) {
      m_logHandler = logHandler;
      
      return this;
   }
   
   /**
    * Reports the number of the record the underlying reader last advanced to. seek compares
    * against this to decide whether it must move.
    */
   @Override
   public long getCurrentRecord() {
      return m_reader.getCurrentRecord();
   }
   
   @Override
   public boolean hasNext() throws IllegalStateException, IOException {
      return m_reader.hasNext();
   }
   
   /**
    * Reads exactly one record and returns the number nextRecord gave for it.
    */
   @Override
   public long next() throws IOException {
      return read(1);
   }

   /**
    * Advances and dispatches the given number of records one at a time without checking hasNext,
    * so behaviour past the end depends on nextRecord. Returns the last record number read, or 0
    * when records is zero or negative because the loop never runs.
    */
   @Override
   public long read(
      long records
   ) throws IOException {
      long lastRead = 0L;
      
      for (int record = 0; record < records; ++record) {
         lastRead = m_reader.nextRecord();
         
         readRecord();
      }
      
      return lastRead;
   }
   
   /**
    * Reads each listed record with a seek followed by a single next(). The list must be modifiable
    * because it is sorted in place, and it must hold no null elements. A duplicate number is not
    * read again: the seek back to it throws IllegalArgumentException.
    */
   public void read(List<Long> records) throws IOException {
      // records are read in ascending order; the given list is sorted in place
      Collections.sort(records);
      
      // Each number is positioned with seek and read with next. Example: [7, 3, 4] sorts to [3, 4,
      // 7]. seek(3) moves to record 2 and next reads 3. seek(4) finds the current record is
      // already 3, so it issues no seek, and next reads 4. seek(7) moves to 6 and next reads 7.
      for (Long record : records) {
         seek(record);
         
         next();
      }
   }
   
   /**
    * Dispatches every remaining record until the underlying reader reports no more. Returns the
    * current record number, which is the last one read, or the unchanged position if nothing was
    * left. Of the public methods, only this one is synchronized.
    */
   @Override
   public synchronized long readAll() throws IOException {
      while (m_reader.hasNext()) {
         m_reader.nextRecord();
         
         readRecord();
      }
      
      return m_reader.getCurrentRecord();
   }

   @Override
   public void seek(long record) throws IOException {
      // Record numbers start at 1, so zero and negative numbers are rejected before the cursor is
      // touched.
      if (record < 1) {
         throw new IllegalArgumentException("The record number must be a positive integer.");
      }
      
      // seek to one before so the next record read is the one we are looking for 
      if (record > 1 && (record - 1) != getCurrentRecord()) {
         m_reader.seek(record - 1);
      }
      
      // Checks that a record follows the new position, so a target past the last record fails here
      // with IllegalArgumentException rather than in the caller's next().
      if (!m_reader.hasNext()) {
         throw new IllegalArgumentException("Unable to seek to the desired record, the reader has reached the end of the stream.");
      }
   }
   
   /**
    * Closes the underlying transaction log reader.
    */
   @Override
   public void close() throws IOException {
      m_reader.close();
   }

   /**
    * Dispatches the record the underlying reader has just advanced to. Callers must call
    * nextRecord first, because this method begins by reading the type byte at the record's start.
    */
   private void readRecord() throws IOException {

      // the first byte read from the record is its type
      boolean isDeprecatedType = false;
      byte typeValue = m_reader.readByte();
      // The type is kept outside the try block because the finally block uses it to decide whether
      // leftover bytes should be reported.
      RecordType type = RecordType.fromCode(typeValue);
      
      try {
         // Each case hands the rest of the record to a method that reads the body from m_reader
         // and forwards the decoded values to m_handler.
         switch (type) {
            case SCAN_STATUS:
               handleScanStatus();
               break;
            case SCAN_DURATION:
               handleScanDuration();
               break;
            case NODE_STATUS:
               handleNodeStatus();
               break;
            case NODE_COMPLETE:
               handleNodeComplete();
               break;
            case NODE_START:
               handleNodeStart();
               break;
            case NODE_NAME:
               handleNodeName();
               break;
            case NODE_MAC:
               handleNodeMAC();
               break;
             case NODE_ADDRESS:
               handleNodeAddress();
               break;
            case NODE_ALTERNATE_ADDRESS:
               handleNodeAlternateAddress();
               break;
            case NODE_OS:
               handleOperatingSystemFingerprint();
               break;
            case NODE_CHOSEN_OS:
               handleChosenOSFingerprint();
               break;
            case NODE_SOFTWARE:
               handleSoftwareFingerprint();
               break;
            case NODE_ENDPOINT:
               handleNodeEndpoint();
               break;
            case NODE_USER:
               handleNodeUser();
               break;
            case NODE_USER_GROUP:
               handleNodeUserGroup();
               break;
            case NODE_FILE:
               handleNodeFile();
               break;
            case NODE_DB:
               handleNodeDatabase();
               break;
            case NODE_LEGACY_POLICY_EVALUATION:
               handleLegacyPolicyEvaluation();
               break;
            case NODE_VULN_CHECK_RESULT:
               handleNodeVulnerabilityCheckResult();
               break;
            case ENDPOINT_FINGERPRINT:
               handleEndpointFingerprint();
               break;
            case ENDPOINT_CONFIGURATION:
               handleEndpointConfiguration();
               break;
            case ENDPOINT_USER:
               handleEndpointUser();
               break;
            case ENDPOINT_USER_GROUP:
               handleEndpointUserGroup();
               break;
            case ENDPOINT_DB:
               handleEndpointDatabase();
               break;
            case ENDPOINT_CREDENTIAL_STATUS:
               handleEndpointCredentialStatus();
               break;
            case ENDPOINT_VULN_CHECK_RESULT:
               handleEndpointVulnCheckResult();
               break;
            case ENDPOINT_WEB_APPLICATION:
               handleEndpointWebApplication();
               break;
            case ENDPOINT_WEB_PAGE:
                handleEndpointWebPage();
                break;
            case NODE_HOST_TYPE:
               handleNodeHostType();
               break;
            case NODE_UNIQUE_ID:
               handleNodeUniqueID();
               break;
            case NODE_POLICY_CHECK_RESULT:
               handleNodePolicyCheckResult();
               break;
            case ENDPOINT_POLICY_CHECK_RESULT:
               handleEndpointPolicyCheckResult();
               break;
            case NODE_DATA:
                handleNodeData();
                break;
            case SCAN_POLICY_ENABLED_RULE_COUNT:
                handleScanPolicyEnabledRuleCount();
                break;
            case NODE_ARF_RESULT:
                handleNodeARFResult();
                break;
            case NODE_CPE:
                handleNodeCPE();
                break;
            // Deprecated types make no handler call and leave their bytes unread. The flag stops
            // the finally block from reporting those bytes as a partial read.
            case DEPRECATED_NODE_POLICY_CHECK_RESULT:
            case DEPRECATED_ENDPOINT_POLICY_CHECK_RESULT:
            case DEPRECATED_NODE_COMPLETED:
            case DEPRECATED_ENDPOINT_WEB_APPLICATION:
            case DEPRECATED_ENDPOINT_WEB_PAGE:
            case DEPRECATED_ENDPOINT_DB_OBJECT:
            case DEPRECATED_NODE_DB_OBJECT:
            case DEPRECATED_ENDPOINT_WEB_LINK:
            case DEPRECATED_NODE_ARF_RESULT:
                isDeprecatedType = true;
                break;
            // Every type without its own case ends here, including UNKNOWN, because no case names
            // it. The record is logged and its body is left unread.
            default:
                m_logHandler.warn(LOGGER, "Skipped unknown record type {}.", type);
                break;
         }
      } catch (RecordReadException e) {
         throw new IOException(e);
      } catch (IOException e) {
         // The stream failed or ended inside the record, so the records after it cannot be found.
         throw e;
      } catch (Exception e) {

         // Any other exception is logged instead of thrown, and the caller's loop moves on to the
         // next record. An example is the IllegalArgumentException from handleScanStatus for an
         // unrecognised status.
         m_logHandler.warn(LOGGER, "Failed to handle scan event for record type {}.", type, e);

      } finally {

         // Runs on every path, including after a caught or rethrown exception, and warns when a
         // handled record left bytes unread. Deprecated and UNKNOWN records are exempt because
         // their bodies are skipped on purpose. Under Java rules, an IOException thrown here
         // replaces any exception that is already propagating.
         if (!isDeprecatedType && !type.equals(RecordType.UNKNOWN) && m_reader.currentRecordHasUnreadBytes()) {

            m_logHandler.warn(LOGGER, "Record of type {} was not fully read.", type);
            
            // By default a partly read record only produces a warning. Enabling this property
            // makes it a fatal IOException that stops the read loop.
            if (Properties.isPropertyEnabled("com.belbeno.scan.log.throwExceptionOnCorruption")) {
               throw new IOException("Record of type " + type + " was not fully read.");
            }
         }
      }
   }
   
   /**
    * Maps the decoded scan status to one of four handler callbacks, passing the reason for every
    * outcome except SUCCESS. Any other status is first reported as a scan failure and then thrown
    * as IllegalArgumentException. readRecord catches and logs that exception, so the handler still
    * learns the scan failed.
    */
   private void handleScanStatus() throws IOException, ScanEventHandlingException, RecordReadException {

      ScanStatusRecord scanStatus = ScanStatusRecord.read(m_reader);

      switch (scanStatus.getStatus()) {

         case SUCCESS:
            m_handler.scanComplete();
            break;
         case STOPPED:
            m_handler.scanStop(scanStatus.getReason());
            break;
         case ERROR:
            m_handler.scanFail(scanStatus.getReason());
            break;
         case PAUSED:
            m_handler.scanPause(scanStatus.getReason());
            break;
         default:
            m_handler.scanFail(scanStatus.getReason());
            throw new IllegalArgumentException("Invalid scan status: " + scanStatus.getStatus());
      }
   }
   
   /**
    * Forwards the decoded scan duration value to the handler unchanged.
    */
   private void handleScanDuration() throws IOException, RecordReadException, ScanEventHandlingException {

      final ScanDurationRecord scanDuration = ScanDurationRecord.read(m_reader);

      m_handler.scanDuration(scanDuration.getScanDuration());
   }

   /**
    * This and each node handler below follow the same steps. The record class reads the body from
    * m_reader, then the node ID and payload go to the handler method of the same kind. A malformed
    * body fails inside read and never reaches the handler.
    */
   private void handleNodeStatus() throws IOException, RecordReadException, ScanEventHandlingException {

      NodeStatusRecord nodeStatus = NodeStatusRecord.read(m_reader);
      m_handler.nodeStatus(nodeStatus.getNodeID(), nodeStatus.getStatus());
   }

   private void handleNodeStart() throws IOException, RecordReadException, ScanEventHandlingException {

      NodeStartRecord nodeStart = NodeStartRecord.read(m_reader);
      m_handler.nodeStart(nodeStart.getNodeID(), nodeStart.getTimestamp());
   }

   /**
    * The completion callback receives the completion status along with the node ID and timestamp.
    */
   private void handleNodeComplete() throws IOException, RecordReadException, ScanEventHandlingException {

      NodeCompleteRecord nodeComplete = NodeCompleteRecord.read(m_reader);
      m_handler.nodeComplete(nodeComplete.getNodeID(), nodeComplete.getTimestamp(), nodeComplete.getStatus());
   }
   
   private void handleNodeName() throws IOException, RecordReadException, ScanEventHandlingException {
   
      NodeNameRecord nodeName = NodeNameRecord.read(m_reader);
      m_handler.nodeName(nodeName.getNodeID(), nodeName.getName());
   }
   
   private void handleNodeMAC() throws IOException, RecordReadException, ScanEventHandlingException {
      
      NodeMACAddressRecord nodeMAC = NodeMACAddressRecord.read(m_reader);
      m_handler.nodeMAC(nodeMAC.getNodeID(), nodeMAC.getMAC());
   }
   
   /**
    * An alternate address record carries both an IP and a MAC, and both are passed together with
    * the node ID.
    */
   private void handleNodeAlternateAddress() throws IOException, RecordReadException, ScanEventHandlingException {
   
      NodeAlternateAddressRecord nodeAltAddress = NodeAlternateAddressRecord.read(m_reader);
      m_handler.nodeAlternateAddress(nodeAltAddress.getNodeID(), nodeAltAddress.getIP(), nodeAltAddress.getMAC());
   }
   
   private void handleNodeAddress() throws IOException, RecordReadException, ScanEventHandlingException {
      
      NodeAddressRecord nodeAddress = NodeAddressRecord.read(m_reader);
      m_handler.nodeAddress(nodeAddress.getNodeID(), nodeAddress.getIP());
   }

   private void handleNodeHostType() throws IOException, RecordReadException, ScanEventHandlingException {

      NodeHostTypeRecord nodeHostType = NodeHostTypeRecord.read(m_reader);
      m_handler.nodeHostType(nodeHostType.getNodeID(), nodeHostType.getHostType());
   }

   private void handleNodeUniqueID() throws IOException, RecordReadException, ScanEventHandlingException {

      NodeUniqueIDRecord nodeUniqueID = NodeUniqueIDRecord.read(m_reader);
      m_handler.nodeUniqueID(nodeUniqueID.getNodeID(), nodeUniqueID.getUniqueID());
   }

   private void handleOperatingSystemFingerprint() throws IOException, RecordReadException, ScanEventHandlingException {
      
      NodeOperatingSystemRecord nodeOSF = NodeOperatingSystemRecord.read(m_reader);
      m_handler.nodeOperatingSystemFingerprint(nodeOSF.getNodeID(), nodeOSF.getOperatingSystem());
   }
   
   private void handleChosenOSFingerprint() throws IOException, RecordReadException, ScanEventHandlingException {

      // The chosen-OS record has its own reader, but its result is assignable to
      // NodeOperatingSystemRecord, so it shares that record's getters. It differs only in the
      // handler callback it reaches.
      NodeOperatingSystemRecord nodeOSF = NodeChosenOSRecord.read(m_reader);
      m_handler.nodeChosenOSFingerprint(nodeOSF.getNodeID(), nodeOSF.getOperatingSystem());
   }
   
   private void handleSoftwareFingerprint() throws IOException, RecordReadException, ScanEventHandlingException {
      
      NodeSoftwareRecord nodeSF = NodeSoftwareRecord.read(m_reader);
      m_handler.nodeSoftwareFingerprint(nodeSF.getNodeID(), nodeSF.getSoftware());
   }

   /**
    * Node data is decoded by NodeDataScanLogService instead of a record class. The node is taken
    * from the decoded data, and the whole object is passed along with it.
    */
   private void handleNodeData() throws IOException, RecordReadException, ScanEventHandlingException {

       NodeData nodeData = NodeDataScanLogService.read(m_reader);

       m_handler.nodeData(nodeData.getNode(), nodeData);
   }

   /**
    * Endpoint records are keyed by an endpoint ID rather than a node ID. Later endpoint records
    * refer back to that ID.
    */
   private void handleNodeEndpoint() throws IOException, RecordReadException, ScanEventHandlingException {

      NodeEndpointRecord nodeEndpoint = NodeEndpointRecord.read(m_reader);
      m_handler.nodeEndpoint(nodeEndpoint.getEndpointID(), nodeEndpoint.getEndpoint());
   }

   private void handleNodeUser() throws IOException, RecordReadException, ScanEventHandlingException {

      NodeUserRecord nodeUser = NodeUserRecord.read(m_reader);
      m_handler.nodeUser(nodeUser.getNodeID(), nodeUser.getUser());
   }

   private void handleNodeUserGroup() throws IOException, RecordReadException, ScanEventHandlingException {

      NodeUserGroupRecord nodeUserGroup = NodeUserGroupRecord.read(m_reader);
      m_handler.nodeUserGroup(nodeUserGroup.getNodeID(), nodeUserGroup.getGroup());
   }

   private void handleNodeFile() throws IOException, RecordReadException, ScanEventHandlingException {

      NodeFileRecord nodeFile = NodeFileRecord.read(m_reader);
      m_handler.nodeFile(nodeFile.getNodeID(), nodeFile.getFile());
   }

   private void handleNodeDatabase() throws IOException, RecordReadException, ScanEventHandlingException {

      NodeDatabaseRecord nodeDatabase = NodeDatabaseRecord.read(m_reader);
      m_handler.nodeDatabase(nodeDatabase.getNodeID(), nodeDatabase.getDatabase());
   }

   private void handleLegacyPolicyEvaluation() throws IOException, RecordReadException, ScanEventHandlingException {

      NodeLegacyPolicyEvaluationRecord nodeLegacyPolicyEvaluation = NodeLegacyPolicyEvaluationRecord.read(m_reader);
      m_handler.nodeLegacyPolicyEvaluation(nodeLegacyPolicyEvaluation.getNodeID(), nodeLegacyPolicyEvaluation.getPolicyEvaluation());
   }

   private void handleNodeVulnerabilityCheckResult() throws IOException, RecordReadException, ScanEventHandlingException {

      NodeVulnerabilityCheckResultRecord nodeVulnerabilityCheckResult = NodeVulnerabilityCheckResultRecord.read(m_reader);
      m_handler.nodeVulnerabilityCheckResult(nodeVulnerabilityCheckResult.getNodeID(), nodeVulnerabilityCheckResult.getCheckResult());
   }

   private void handleNodePolicyCheckResult() throws IOException, RecordReadException, ScanEventHandlingException {

      NodePolicyCheckResultRecord nodePolicyCheckResult = NodePolicyCheckResultRecord.read(m_reader);
      m_handler.nodePolicyCheckResult(nodePolicyCheckResult.getNodeID(), nodePolicyCheckResult.getCheckResult());
   }

   private void handleEndpointPolicyCheckResult() throws IOException, RecordReadException, ScanEventHandlingException {

      EndpointPolicyCheckResultRecord endpointPolicyCheckResult = EndpointPolicyCheckResultRecord.read(m_reader);
      m_handler.endpointPolicyCheckResult(endpointPolicyCheckResult.getEndpointID(), endpointPolicyCheckResult.getCheckResult());
   }

   private void handleEndpointFingerprint() throws IOException, RecordReadException, ScanEventHandlingException {
      
      EndpointServiceFingerprintRecord endpointSF = EndpointServiceFingerprintRecord.read(m_reader);
      m_handler.endpointFingerprint(endpointSF.getEndpointID(), endpointSF.getServiceFingerprint());
   }
   
   private void handleEndpointConfiguration() throws IOException, RecordReadException, ScanEventHandlingException {
      
      EndpointConfigurationRecord configurationRecord = EndpointConfigurationRecord.read(m_reader);
      m_handler.endpointConfiguration(configurationRecord.getEndpointID(), configurationRecord.getAttributes());
   }

   private void handleEndpointUser() throws IOException, RecordReadException, ScanEventHandlingException {

      // For port 0, the node ID comes from the endpoint ID itself. Example: an ID with port 0
      // calls nodeUser with that ID's node, while the same node with port 22 calls endpointUser.
      EndpointUserRecord endpointUser = EndpointUserRecord.read(m_reader);
      
      if (endpointUser.getEndpointID().getPort() == 0) {
         // port 0 indicates that the user is stored on the node instead of an endpoint
         m_handler.nodeUser(endpointUser.getEndpointID().getNodeID(), endpointUser.getUser());
      } else {
         m_handler.endpointUser(endpointUser.getEndpointID(), endpointUser.getUser());
      }
   }

   private void handleEndpointUserGroup() throws IOException, RecordReadException, ScanEventHandlingException {

      // Same port-0 rule as handleEndpointUser, but here the node ID is read from the record's own
      // getNodeID rather than from the endpoint ID.
      EndpointUserGroupRecord endpointUserGroup = EndpointUserGroupRecord.read(m_reader);
      
      if (endpointUserGroup.getEndpointID().getPort() == 0) {
         // port 0 indicates that the group is stored on the node instead of an endpoint
         m_handler.nodeUserGroup(endpointUserGroup.getNodeID(), endpointUserGroup.getGroup());
      } else {
         m_handler.endpointUserGroup(endpointUserGroup.getEndpointID(), endpointUserGroup.getGroup());
      }
   }

   private void handleEndpointDatabase() throws IOException, RecordReadException, ScanEventHandlingException {

      // Follows the port-0 redirection used for users and groups: such databases are reported
      // through nodeDatabase with the record's node ID.
      EndpointDatabaseRecord endpointDatabase = EndpointDatabaseRecord.read(m_reader);
      
      if (endpointDatabase.getEndpointID().getPort() == 0) {
         // port 0 indicates that the database is stored on the node instead of an endpoint
         m_handler.nodeDatabase(endpointDatabase.getNodeID(), endpointDatabase.getDatabase());
      } else {
         m_handler.endpointDatabase(endpointDatabase.getEndpointID(), endpointDatabase.getDatabase());
      }
   }


   private void handleEndpointWebApplication() throws IOException, RecordReadException, ScanEventHandlingException {

      // A web application is reported with both its endpoint ID and a web ID. Web page records
      // carry only that web ID.
      EndpointWebApplicationRecord endpointWebApplication = EndpointWebApplicationRecord.read(m_reader);
      m_handler.endpointWebApplication(endpointWebApplication.getEndpointID(), endpointWebApplication.getWebID(), endpointWebApplication.getWebApplication());
   }


    private void handleEndpointWebPage() throws IOException, ScanEventHandlingException, RecordReadException {

        // A web page record carries no endpoint ID. The handler receives the web ID, as passed
        // with web application records, plus the page's own ID.
        EndpointWebPageRecord endpointWebPageRecord = EndpointWebPageRecord.read(m_reader);

        m_handler.endpointWebPage(endpointWebPageRecord.getWebID(), endpointWebPageRecord.getWebPageID(), endpointWebPageRecord.getWebPage());
    }


    private void handleEndpointVulnCheckResult() throws IOException, RecordReadException, ScanEventHandlingException {

      EndpointVulnerabilityCheckResultRecord endpointVulnCheckResult = EndpointVulnerabilityCheckResultRecord.read(m_reader);
      
      // Port 0 sends the check result to the node-level vulnerability callback, matching the
      // treatment of users, groups and databases. Any other port keeps it on the endpoint.
      if (endpointVulnCheckResult.getEndpointID().getPort() == 0) {
         m_handler.nodeVulnerabilityCheckResult(endpointVulnCheckResult.getNodeID(), endpointVulnCheckResult.getCheckResult());
      } else {
         m_handler.endpointVulnerabilityCheckResult(endpointVulnCheckResult.getEndpointID(), endpointVulnCheckResult.getCheckResult());
      }
   }

   /**
    * Passes the endpoint ID and the decoded credential status result to the handler.
    */
   private void handleEndpointCredentialStatus() throws IOException, RecordReadException, ScanEventHandlingException {

      EndpointCredentialStatusRecord endpointCredentialStatusRecord = EndpointCredentialStatusRecord.read(m_reader);
      m_handler.endpointCredentialStatus(endpointCredentialStatusRecord.getEndpointID(), endpointCredentialStatusRecord.getCredentialStatusResult());
   }

   /**
    * The throws clause does not list RecordReadException, so this record's read method cannot
    * declare that checked exception. The five decoded fields are passed to the handler in record
    * order.
    */
   private void handleScanPolicyEnabledRuleCount() throws IOException, ScanEventHandlingException {

      ScanPolicyEnabledRuleCountRecord record = ScanPolicyEnabledRuleCountRecord.read(m_reader);
      m_handler.scanPolicyEnabledRuleCount(record.getScope(), record.getBenchmarkID(), record.getVersion(), record.getPolicyID(), record.getRuleCount());
   }

    private void handleNodeARFResult() throws IOException, RecordReadException, ScanEventHandlingException {

        // The ARF result record's node ID and file are forwarded together.
        NodeARFResultRecord record = NodeARFResultRecord.read(m_reader);

        m_handler.nodeARFResult(record.getNodeID(),record.getFile());
    }

    private void handleNodeCPE() throws IOException, RecordReadException, ScanEventHandlingException {

    // The decoded CPE value is forwarded with its node ID.
    NodeCPERecord record = NodeCPERecord.read(m_reader);

    m_handler.nodeCPE(record.getNodeID(), record.getCPE());
    }

   /**
    * Passed to m_logHandler with each warning rather than used directly, so the log handler
    * decides where messages from this class go.
    */
   private static final Logger LOGGER                 = LoggerFactory.getLogger(ScanLogReader.class);
   
   /**
    * Starts as the default handler, so warnings work even if setLogHandler is never called.
    */
   private ILogHandler m_logHandler = ILogHandler.DEFAULT_HANDLER;
   
   /**
    * The single cursor shared by every public method. seek, next, read and readAll all move it,
    * and readRecord reads each record body from it.
    */
   private TransactionLogReader m_reader;
   /**
    * Receives every decoded event. It is never null because the constructor rejects null.
    */
   private IScanLogEventHandler m_handler;
}
