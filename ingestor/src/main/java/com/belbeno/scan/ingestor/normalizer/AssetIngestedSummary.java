/*
 * Holds a per-node snapshot of an asset's IP address, first host name, operating system,
 * vulnerability count and scan start time, set by one of three constructors and afterwards only
 * read. The assessment-based constructor fills every field from the assessment. The other two
 * leave unset fields null or zero, so callers must expect a null host name, IP or operating system
 * and a start time of 0.
 */
package com.belbeno.scan.ingestor.normalizer;

import com.belbeno.model.asset.OperatingSystem;
import com.belbeno.model.asset.assessment.AssetAssessment;
import com.belbeno.model.asset.types.HostName;
import com.belbeno.model.asset.types.IPAddress;
import com.belbeno.scan.log.id.ScanNodeID;

import java.util.NoSuchElementException;

/**
 * Summary information about an asset.
 */
public class AssetIngestedSummary {
    private ScanNodeID m_id;
    private IPAddress m_ipAddress;
    private HostName m_hostName;
    private OperatingSystem m_operatingSystem;
    private int m_vulnerabilityCount;
    private long m_scanStartTime;

    public AssetIngestedSummary(ScanNodeID id) {
        m_id = id;
    }

    public AssetIngestedSummary(ScanNodeID id, IPAddress ip, HostName hostName, OperatingSystem os, int vulnCount) {
        m_id = id;
        m_ipAddress = ip;
        m_hostName = hostName;
        m_operatingSystem = os;
        m_vulnerabilityCount = vulnCount;
    }


    public AssetIngestedSummary(ScanNodeID id, AssetAssessment assetAssessment) {
        m_id = id;
        m_ipAddress = assetAssessment.getAsset().getIP();
        m_operatingSystem = assetAssessment.getAsset().getOperatingSystem();

        //  Use the first hostname
        try {
            // Takes the first element the host-name iterator yields; an empty collection makes
            // next() throw NoSuchElementException, caught below, so the host name stays null.
            m_hostName = assetAssessment.getAsset().getHostNames().iterator().next();
        } catch (NoSuchElementException error) {
            // ignore
        }

        // The field starts at 0, so += acts as plain assignment here; for example, 3 vulnerable
        // results give a count of 3.
        m_vulnerabilityCount += assetAssessment.getVulnerabilityAssessment().getVulnerableResultCount();
        m_scanStartTime = assetAssessment.getAssetAssessmentStartTime();
    }

    public IPAddress getIPAddress() {
        return m_ipAddress;
    }

    public HostName getHostName() {
        return m_hostName;
    }

    public OperatingSystem getOperatingSystem() {
        return m_operatingSystem;
    }

    public int getVulnerabilityCount() {
        return m_vulnerabilityCount;
    }

    public long getScanStartTime() {
        return m_scanStartTime;
    }

    public ScanNodeID getID() {
        return m_id;
    }
}
