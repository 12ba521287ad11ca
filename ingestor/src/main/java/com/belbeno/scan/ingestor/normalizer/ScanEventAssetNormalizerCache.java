/*
 * Keeps per-scan lookup tables from node IDs to asset assessments, endpoint IDs to endpoints and
 * web application IDs to web applications, plus multimaps linking each node to its endpoint IDs
 * and each endpoint ID to its web application IDs. Callers cache or create assessments first;
 * getEndpoint then builds missing endpoints on demand and attaches them to the node's asset. clear
 * removes one node along with its endpoints and their web applications, while close empties all
 * five tables. Getters return the live maps and Guava views rather than copies.
 */
package com.belbeno.scan.ingestor.normalizer;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.belbeno.model.asset.Asset;
import com.belbeno.model.asset.Endpoint;
import com.belbeno.model.asset.WebApplication;
import com.belbeno.model.asset.assessment.AssetAssessment;
import com.belbeno.scan.log.id.ScanEndpointID;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.id.ScanWebApplicationID;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Cache of the assets, and endpoints to handle asset normalization.
 */
public class ScanEventAssetNormalizerCache implements AutoCloseable {

    /**
     * One assessment per scan node; a later put for the same node, including through
     * createAssetAssessment, replaces the earlier one.
     */
    private Map<ScanNodeID, AssetAssessment> m_assetCache = new HashMap<>();
    private Map<ScanEndpointID, Endpoint> m_scanEndpointToEndpoint = new HashMap<>();
    private Map<ScanWebApplicationID, WebApplication> m_scanWebApplicationToWebApplication = new HashMap<>();
    /**
     * HashMultimap keeps a set of values per key, so caching the same endpoint and web application
     * pair twice stores it once.
     */
    private Multimap<ScanEndpointID, ScanWebApplicationID> m_scanEndpointIDToWebApplicationID = HashMultimap.create();
    /**
     * Index that clear and getScanEndpointIDs use to find a node's endpoints; cacheEndpoint fills
     * it from the node part of each endpoint ID.
     */
    private Multimap<ScanNodeID, ScanEndpointID> m_scanNodeToScanEndpoint = HashMultimap.create();

    public void cacheAsset(ScanNodeID scanNodeID, Asset asset) {
        m_assetCache.put(scanNodeID, new AssetAssessment(asset));
    }

    public void cacheAssetAssessment(ScanNodeID scanNodeID, AssetAssessment assetAssessment) {
        m_assetCache.put(scanNodeID, assetAssessment);
    }

    public void cacheEndpoint(ScanEndpointID scanEndpointID, Endpoint endpoint) {
        m_scanEndpointToEndpoint.put(scanEndpointID, endpoint);
        m_scanNodeToScanEndpoint.put(scanEndpointID.getNodeID(), scanEndpointID);
    }

    /**
     * Drops the endpoint and its node link by ID only; web application entries recorded for this
     * endpoint ID are left in place.
     */
    public void removeEndpoint(ScanEndpointID scanEndpointID, Endpoint endpoint) {
        m_scanEndpointToEndpoint.remove(scanEndpointID);
        m_scanNodeToScanEndpoint.remove(scanEndpointID.getNodeID(), scanEndpointID);
    }

    public void cacheWebApplication(ScanEndpointID scanEndpointID, ScanWebApplicationID webAppID, WebApplication webApplication) {
        m_scanWebApplicationToWebApplication.put(webAppID, webApplication);
        m_scanEndpointIDToWebApplicationID.put(scanEndpointID, webAppID);
    }

    public Set<ScanNodeID> getScanNodeIDs() {
        return m_assetCache.keySet();
    }

    /**
     * Guava returns an empty view rather than null when the node has no endpoints.
     */
    public Collection<ScanEndpointID> getScanEndpointIDs(ScanNodeID scanNodeID) {
        return m_scanNodeToScanEndpoint.get(scanNodeID);
    }

    public Asset getAsset(ScanNodeID nodeID) {
        AssetAssessment assetAssessment = getAssetAssessment(nodeID);
        return assetAssessment == null ? null : assetAssessment.getAsset();
    }

    /**
     * Always creates and caches a new empty asset, replacing any assessment already held for the
     * node.
     */
    public Asset createAsset(ScanNodeID nodeID) {
        return createAssetAssessment(nodeID).getAsset();
    }

    public  AssetAssessment createAssetAssessment(ScanNodeID nodeID){
        AssetAssessment assessment = new AssetAssessment(new Asset());
        cacheAssetAssessment(nodeID, assessment);
        return assessment;
    }

    public Map<ScanNodeID, AssetAssessment> getScanNodeAssetAssessments(){
        return m_assetCache;
    }

    public AssetAssessment getAssetAssessment(ScanNodeID nodeID){
        return m_assetCache.get(nodeID);
    }

    public Endpoint getEndpoint(ScanEndpointID endpointID) {
        Endpoint endpoint = m_scanEndpointToEndpoint.get(endpointID);
        if (endpoint == null) {
            // On a miss, an endpoint is built only when the owning node has an assessment;
            // otherwise null is returned and nothing is cached.
            AssetAssessment assessment = m_assetCache.get(endpointID.getNodeID());
            if (assessment == null) {
                return null;
            }
            // Port and protocol come from the ID. Caching the endpoint and adding it to the asset
            // make later lookups return this same instance: a first lookup for port 443 creates
            // it, and a second finds it in the map.
            endpoint = new Endpoint(endpointID.getPort(), endpointID.getProtocol(), "");
            cacheEndpoint(endpointID, endpoint);
            assessment.getAsset().addEndpoint(endpoint);
        }
        return endpoint;
    }

    public WebApplication getWebApplication(ScanWebApplicationID webAppID) {
        return m_scanWebApplicationToWebApplication.get(webAppID);
    }

    public Collection<AssetAssessment> getAssetAssessments() {
        return m_assetCache.values();
    }

    public void clear(ScanNodeID scanNodeID) {
        m_assetCache.remove(scanNodeID);

        // removeAll returns the node's endpoint IDs as it unlinks them, so each one is used to
        // drop its endpoint and then its web application IDs and their entries.
        for (ScanEndpointID scanEndpointID : m_scanNodeToScanEndpoint.removeAll(scanNodeID)) {
            m_scanEndpointToEndpoint.remove(scanEndpointID);
            for (ScanWebApplicationID webApplicationID :  m_scanEndpointIDToWebApplicationID.removeAll(scanEndpointID)) {
                m_scanWebApplicationToWebApplication.remove(webApplicationID);
            }
        }
    }

    @Override
    public void close() {
        m_assetCache.clear();
        m_scanNodeToScanEndpoint.clear();
        m_scanEndpointToEndpoint.clear();
        m_scanEndpointIDToWebApplicationID.clear();
        m_scanWebApplicationToWebApplication.clear();
    }
}
