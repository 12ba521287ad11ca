package com.belbeno.scan.ingestor.index;

import com.google.common.collect.ContiguousSet;
import com.google.common.collect.DiscreteDomain;
import com.google.common.collect.Range;
import com.belbeno.contracts.Contracts;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Processes scan node records and generates ranges of record
 * numbers. Each range represents one or more sequential records.
 * <p>
 * This class is thread safe.
 *
 */
public class ScanNodeRecordRangeCache {

    /**
     * Gets the scan node ids of all the cache records.
     *
     * @return The scan node ids.
     */
    public synchronized Set<String> getScanNodes() {
        // The current node is added separately because its open range is not yet in the map.
        final Set<String> scanNodeIDs = new HashSet<String>( m_recordRangeCache.keySet() );

        if( m_currentScanNodeID != null ) {
            scanNodeIDs.add( m_currentScanNodeID );
        }

        return scanNodeIDs;
    }

    /**
     * Adds a scan node record.
     *
     * @param scanNodeID The id of the scan node that generated the scan
     *                   record.
     * @param recordNumber The number of the scan record in the scan
     *                     log.
     */
    public synchronized void addRecord( final String scanNodeID, final Long recordNumber ) {
        // Records are held as one open range for the current node plus closed ranges per node.
        // Numbers must rise across all nodes, not per node, or Contracts rejects the record.
        // Example: A5, A6, A7, B8 closes [5..7] for A and opens 8 for B. A5, A6, A9 closes [5..6]
        // and opens 9.
        Long lastRecordNumber;

        // After creation or a clear nothing is open and the last number is null, so the first
        // record is not compared with anything.
        if( m_currentScanNodeID == null ) {
            m_currentScanNodeID = scanNodeID;
            m_startingRecordNumber = recordNumber;
        } else {
            // ensure the record number is always bigger
            // we are assuming that records are added in a monotonically increasing fashion
            Contracts.number( recordNumber ).mustBeGreaterThan( m_lastRecordNumber );
        }

        lastRecordNumber = m_lastRecordNumber;
        m_lastRecordNumber = recordNumber;

        // lastRecordNumber is null only for a first record, when the node always matches. So a
        // range is never closed here with a null end.
        if(
            !scanNodeID.equals( m_currentScanNodeID ) ||
            (
                lastRecordNumber != null &&
                lastRecordNumber + 1 != recordNumber
            )
        ) {
            final List<Range<Long>> rangeSet = getRangeSet( m_currentScanNodeID );
            rangeSet.add( Range.closed( m_startingRecordNumber, lastRecordNumber ) );

            m_currentScanNodeID = scanNodeID;
            m_startingRecordNumber = recordNumber;
        }
    }

    /**
     * Gets the list of record ids for the specified scan node.
     *
     * @param scanNodeID The scan node id.
     * @return The list of records.
     */
    public synchronized List<Long> getRecords( final String scanNodeID ) {
        final List<Long> values = new ArrayList<Long>();
        final List<Range<Long>> cachedScanNodeRanges = m_recordRangeCache.get( scanNodeID );

        if( cachedScanNodeRanges != null ) {
            for( final Range<Long> range : cachedScanNodeRanges ) {
                values.addAll( ContiguousSet.create( range, DiscreteDomain.longs() ) );
            }
        }
        if(
            m_currentScanNodeID != null &&
            m_currentScanNodeID.equals( scanNodeID )
        ) {
            // The open range is included too, so callers see records that are not yet closed.
            values.addAll(
                ContiguousSet.create(
                    Range.closed( m_startingRecordNumber, m_lastRecordNumber ),
                    DiscreteDomain.longs()
                )
            );
        }

        return values;
    }

    /**
     * Gets the list of record ranges for the specified
     * scan node.
     *
     * @param scanNodeID The scan node id.
     * @return The list of record ranges.
     */
    public synchronized List<Range<Long>> getRecordRanges( final String scanNodeID ) {
        final List<Range<Long>> ranges = new ArrayList<Range<Long>>();

        final List<Range<Long>> rangeSet = m_recordRangeCache.get( scanNodeID );
        if( rangeSet != null ) {
            ranges.addAll( rangeSet );
        }
        if(
            m_currentScanNodeID != null &&
            m_currentScanNodeID.equals( scanNodeID )
        ) {
            // The open range is copied, not closed. It stays open in the cache until cleared.
            ranges.add( Range.closed( m_startingRecordNumber, m_lastRecordNumber ) );
        }

        return ranges;
    }

    /**
     * Remove all cache entries associated with the
     * specified scan node.
     *
     * @param scanNodeID The scan node id.
     */
    public synchronized void clear( final String scanNodeID ) {
        m_recordRangeCache.remove( scanNodeID );

        // Clearing the current node also drops the open range and the last number. The next record
        // then starts a new range without the increasing check.
        if( scanNodeID.equals( m_currentScanNodeID ) ) {
            m_currentScanNodeID = null;
            m_startingRecordNumber = null;
            m_lastRecordNumber = null;
        }
    }

    /**
     * Clears the entire cache.
     */
    public synchronized void clear() {
        m_recordRangeCache.clear();
        m_currentScanNodeID = null;
        m_startingRecordNumber = null;
        m_lastRecordNumber = null;
    }

    /**
     * Only called from addRecord under the object's lock; the lists in the map are not
     * synchronized themselves.
     */
    private List<Range<Long>> getRangeSet( final String scanNodeID ) {
        List<Range<Long>> rangeSet = m_recordRangeCache.get( scanNodeID );

        if( rangeSet == null ) {
            rangeSet = new ArrayList<Range<Long>>();
            m_recordRangeCache.put( scanNodeID, rangeSet );
        }

        return rangeSet;
    }

    private final Map<String, List<Range<Long>>> m_recordRangeCache = new ConcurrentHashMap<String, List<Range<Long>>>();
    private String m_currentScanNodeID = null;
    private Long m_startingRecordNumber = null;
    private Long m_lastRecordNumber = null;
}
