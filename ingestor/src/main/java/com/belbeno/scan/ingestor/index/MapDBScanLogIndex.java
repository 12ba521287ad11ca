/*
 * Keeps a MapDB file index that maps each scan node address to the record numbers it produced,
 * plus a web application id to node address map, a set of removed nodes and the latest record
 * offset. New record numbers pass through indexNodeRecord into the in-memory
 * ScanNodeRecordRangeCache. They reach each node's persisted range set only when sync copies them
 * there and commits. Readers merge persisted ranges with cached ones and sort the result. A web
 * page record finds its node through the web application map, so that application's record must be
 * indexed first.
 */
package com.belbeno.scan.ingestor.index;

import com.google.common.collect.ContiguousSet;
import com.google.common.collect.DiscreteDomain;
import com.google.common.collect.Range;
import com.belbeno.io.files.Files;
import com.belbeno.scan.log.id.ScanNodeID;
import com.belbeno.scan.log.id.ScanWebApplicationID;
import com.belbeno.scan.log.index.IScanLogIndex;
import com.belbeno.scan.log.index.ScanLogIndexingException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.mapdb.Atomic;
import org.mapdb.DB;
import org.mapdb.DBMaker;

public class MapDBScanLogIndex implements IScanLogIndex {

    public MapDBScanLogIndex( final Path directory ) throws IOException {
        m_path = createMapDBDirectory( directory );

        final DBMaker dbMaker = DBMaker
            .newFileDB( new File( m_path.toFile(), DB_NAME ) )
            .closeOnJvmShutdown();
        // Memory-mapped files stay enabled unless this property is the string "true"
        // (case-insensitive); an unset property parses as false.
        if( !Boolean.parseBoolean( System.getProperty( "com.belbeno.scan.log.ingestor.mmap.files.disable" ) ) ) {
            dbMaker.mmapFileEnable();
        }
        m_db = dbMaker.make();

        m_scanNodeRecordRangeCache = new ScanNodeRecordRangeCache();
        m_currentRecordOffset = m_db.getAtomicLong( RECORD_OFFSET_INDEX_NAME );
        m_scanNodeIDs = m_db.getHashSet( SCAN_NODE_IDS_INDEX_NAME );
        m_removedScanNodeIDs = m_db.getHashSet( REMOVED_SCAN_NODE_IDS_INDEX_NAME );
        m_scanNodeRangeIndexes = new HashMap<String,Set<Range<Long>>>();
        // Each node address also names that node's own range set in the database, so reopening
        // rebuilds the lookup map from the persisted address set.
        for( final String scanNodeIDAddress : m_scanNodeIDs ) {
            m_scanNodeRangeIndexes.put(
                scanNodeIDAddress,
                m_db.<Range<Long>>getHashSet( scanNodeIDAddress )
            );
        }
        m_webApplicationToScanNodeIndex = m_db.getHashMap( WEB_APPLICATION_TO_SCAN_NODE_ID_INDEX_NAME );
    }

    public void indexNodeRecord( final ScanNodeID scanNodeID, final long recordNumber ) {
        indexNodeRecord( scanNodeID.getAddress(), recordNumber );
    }

    public void indexWebApplicationRecord(
        final ScanNodeID scanNodeID,
        final ScanWebApplicationID webApplicationID,
        final long recordNumber
    ) {
        // The node record goes in before the mapping is stored, so later web page records carrying
        // this application id resolve to this node.
        indexNodeRecord( scanNodeID, recordNumber );
        m_webApplicationToScanNodeIndex.put( webApplicationID.getID(), scanNodeID.getAddress() );
    }

    public void indexWebPageRecord(
        final ScanWebApplicationID webApplicationID,
        final long recordNumber
    ) throws ScanLogIndexingException {
        // The lookup fails, and the exception is thrown, for an application id never indexed or
        // one whose node was removed, since removeNodeRecords deletes those mappings.
        final String scanNodeIDAddress = m_webApplicationToScanNodeIndex.get( webApplicationID.getID() );
        if( scanNodeIDAddress != null ) {
            indexNodeRecord( scanNodeIDAddress, recordNumber );
        } else {
            throw new ScanLogIndexingException(
                MessageFormat.format(
                    "Unable to index the web page record with id {0}.",
                    webApplicationID
                )
            );
        }
    }

    @Override
    public List<Long> getRecords( final ScanNodeID scanNodeID ) {
        final List<Long> values = new ArrayList<Long>();

        // Persisted ranges hold only records written by an earlier sync and the cache holds the
        // rest, so both are read. Example: persisted [1..3] and cached [7..8] give [1, 2, 3, 7,
        // 8].
        final Set<Range<Long>> persistedScanNodeRanges = m_scanNodeRangeIndexes.get( scanNodeID.getAddress() );
        if( persistedScanNodeRanges != null ) {
            for( final Range<Long> range : persistedScanNodeRanges ) {
                values.addAll( ContiguousSet.create( range, DiscreteDomain.longs() ) );
            }
        }

        values.addAll( m_scanNodeRecordRangeCache.getRecords( scanNodeID.getAddress() ) );

        Collections.sort( values );

        return values;
    }

    public void removeNodeRecords( final ScanNodeID scanNodeID ) {
        m_scanNodeRecordRangeCache.clear( scanNodeID.getAddress() );
        m_scanNodeIDs.remove( scanNodeID.getAddress() );
        m_scanNodeRangeIndexes.remove( scanNodeID.getAddress() );

        // Matching ids are collected first and removed afterwards, so the map is not changed while
        // its entry set is being iterated.
        final Set<Long> webApplicationIDs = new HashSet<>();
        for( final Map.Entry<Long,String> webApplicationToNodeID : m_webApplicationToScanNodeIndex.entrySet() ) {
            if( webApplicationToNodeID.getValue().equals( scanNodeID.getAddress() ) ) {
                webApplicationIDs.add( webApplicationToNodeID.getKey() );
            }
        }
        for( final Long webApplicationID : webApplicationIDs ) {
            m_webApplicationToScanNodeIndex.remove( webApplicationID );
        }

        // Once an address is in this set, indexNodeRecord ignores every later record for it;
        // nothing in this class removes an address from the set.
        m_removedScanNodeIDs.add( scanNodeID.getAddress() );
    }

    @Override
    public List<Long> getAllRecords() {
        final List<Long> values = new ArrayList<Long>();

        // Persisted ranges come only from addresses in the node id set, so a removed node's ranges
        // are skipped; records still in the cache are added afterwards.
        for( final String scanNodeIDAddress : m_scanNodeIDs ) {
            final Set<Range<Long>> recordRanges = m_scanNodeRangeIndexes.get( scanNodeIDAddress );

            if( recordRanges != null ) {
                for( final Range<Long> range : recordRanges ) {
                    values.addAll( ContiguousSet.create( range, DiscreteDomain.longs() ) );
                }
            }
        }

        for( final String scanNodeIDAddress : m_scanNodeRecordRangeCache.getScanNodes() ) {
            values.addAll( m_scanNodeRecordRangeCache.getRecords( scanNodeIDAddress ) );
        }

        Collections.sort( values );

        return values;
    }

    public void indexScanRecord( final Long recordOffset ) {
        // The stored offset is overwritten unconditionally, even with a smaller value, and
        // indexNodeRecord overwrites it again with each record number.
        m_currentRecordOffset.getAndSet( recordOffset );
    }

    public Long getRecordIndex() {
        return m_currentRecordOffset.get();
    }

    public void sync() {
        // The cache reports the node it is still accumulating along with the closed ranges, so the
        // open range is written too. A node first seen since startup gets a new database set here.
        for( final String scanNodeIDAddress : m_scanNodeRecordRangeCache.getScanNodes() ) {
            Set<Range<Long>> index = m_scanNodeRangeIndexes.get( scanNodeIDAddress );

            if( index == null ) {
                index = m_db.<Range<Long>>getHashSet( scanNodeIDAddress );
                m_scanNodeRangeIndexes.put( scanNodeIDAddress, index );
            }
            // The cache is cleared only after the commit succeeds, so if commit throws, the cached
            // ranges remain to be written by the next sync.
            index.addAll( m_scanNodeRecordRangeCache.getRecordRanges( scanNodeIDAddress ) );
        }

        // commit all index data to disk
        m_db.commit();

        // remove cached data after it is written to disk; this prevents data loss or duplicates
        m_scanNodeRecordRangeCache.clear();
    }

    @Override
    public void close() throws IOException {
        if( !m_db.isClosed() ) {
            m_db.close();
        }
    }

    @Override
    public void cleanUp() throws ScanLogIndexingException {
        // Deletion runs in finally, so the directory is removed even when close fails; if both
        // fail, the exception from the delete replaces the one from close.
        try {
            close();
        } catch( final IOException e ) {
            throw new ScanLogIndexingException( e );
        } finally {
            try {
                Files.recursiveDelete( m_path );
            } catch( final IOException e ) {
                throw new ScanLogIndexingException( e );
            }
        }
    }

    private Path createMapDBDirectory( final Path path ) throws IOException {
        // The database lives in a fixed subdirectory under the given path, which is created when
        // absent and rejected when a plain file has that name.
        final File file = new File( path.toAbsolutePath().toFile(), ASSET_INDEX_DB_DIRECTORY_NAME );

        if( file.exists() ) {
            if( !file.isDirectory() ) {
                throw new IOException( "A file exists in the directory path." );
            }
        } else {
            if( !file.mkdirs() ) {
                throw new IOException( "Failed to create the database directory." );
            }
        }

        return file.toPath().toAbsolutePath();
    }

    private void indexNodeRecord( final String address, final long recordNumber ) {
        // Records for a removed node never reach the node id set or the cache, so they cannot
        // reappear after a sync.
        if( m_removedScanNodeIDs.contains( address ) ) {
            // ignore this because the node has been removed
            return;
        }

        m_scanNodeIDs.add( address );
        // The cache requires each record number to be larger than the previous one across all
        // nodes, so callers must index records in increasing order or the contract check fails.
        m_scanNodeRecordRangeCache.addRecord( address, recordNumber );

        m_currentRecordOffset.set( recordNumber );
    }

    /**
     * These strings name the MapDB collections; changing one makes data written under the old name
     * unreachable after a restart.
     */
    private static final String DB_NAME = "indexes";
    private static final String SCAN_NODE_IDS_INDEX_NAME = "scan-node-ids";
    private static final String REMOVED_SCAN_NODE_IDS_INDEX_NAME = "removed-scan-node-ids";
    private static final String WEB_APPLICATION_TO_SCAN_NODE_ID_INDEX_NAME = "web-application-id-to-scan-node-id";
    private static final String RECORD_OFFSET_INDEX_NAME = "current-offset";
    private static final String ASSET_INDEX_DB_DIRECTORY_NAME = "asset-index";

    private DB m_db;
    private Path m_path;
    private Set<String> m_scanNodeIDs;
    private Set<String> m_removedScanNodeIDs;
    private ScanNodeRecordRangeCache m_scanNodeRecordRangeCache;
    /**
     * Maps a node address to its persisted range set, filled at startup and extended by sync.
     */
    private Map<String,Set<Range<Long>>> m_scanNodeRangeIndexes;
    private Map<Long,String> m_webApplicationToScanNodeIndex;
    private Atomic.Long m_currentRecordOffset;
}
