/*
 * Converts link types to short codes and back. The forward map fixes each code, from 0 for SEED to
 * 14 for SOFT_404, and the reverse map is its inverse, so the two directions cannot disagree. Both
 * lookups throw a record exception when no entry matches, so an unlisted code stops the read
 * instead of mapping to a default.
 */
package com.belbeno.scan.log.translator;

import com.google.common.collect.ImmutableBiMap;
import com.belbeno.model.asset.types.LinkType;
import com.belbeno.scan.log.record.RecordReadException;
import com.belbeno.scan.log.record.RecordWriteException;

public final class LinkTypeTranslator {

    /**
     * The short is boxed to Short to match the inverse map's keys; e.g. 9 gives REDIRECTION and 15
     * throws RecordReadException.
     */
    public static LinkType getTypeFromCode( final short code ) throws RecordReadException {
        LinkType linkType = ms_codeEnumMap.get( code );
        if ( linkType == null ) {
            throw new RecordReadException( "Read unrecognized status code: " + code );
        }
        return linkType; }

    public static short getCodeFromType( LinkType type ) throws RecordWriteException {
        // A LinkType constant with no entry below throws RecordWriteException, so a new constant
        // needs a code here before it can be written.
        Short code = ms_enumCodeMap.get( type );
        if ( code == null ) {
            throw new RecordWriteException( "Trying to write unrecognized status code: " + type );
        }
        return code; }

    private LinkTypeTranslator() {
        // static class.
    }

    /**
     * Codes are contiguous from 0 to 14; a new entry needs an unused number, since build rejects a
     * duplicate value.
     */
    private static final ImmutableBiMap<LinkType, Short> ms_enumCodeMap
            = new ImmutableBiMap.Builder<LinkType, Short>()
                .put( LinkType.SEED,            (short) 0 ) // seed
                .put( LinkType.HTML_REF,        (short) 1 ) // HTML sub-resource
                .put( LinkType.ROBOTS,          (short) 2 ) // Robots.txt
                .put( LinkType.JS_STRING,       (short) 3 ) // JavaScript string
                .put( LinkType.QUERY_PARAM,     (short) 4 ) // query parameter
                .put( LinkType.PDF,             (short) 5 ) // PDF link
                .put( LinkType.CSS,             (short) 6 ) // CSS reference
                .put( LinkType.IMPLIED_DIR,     (short) 7 ) // Implied directory
                .put( LinkType.RSS,             (short) 8 ) // RSS
                .put( LinkType.REDIRECTION,     (short) 9 ) // Redirection
                .put( LinkType.SITEMAP,         (short) 10 ) // Sitemap
                .put( LinkType.BACKUP,          (short) 11 ) // Back-up files
                .put( LinkType.VCK_REWRITE,     (short) 12 ) // VCheck rewrite rules
                .put( LinkType.NON_REF_GUESS,   (short) 13 ) // Non-referenced.. guess
                .put( LinkType.SOFT_404,        (short) 14 ) // Soft-404
                .build();

    /**
     * Declared after the forward map because static fields initialise in textual order.
     */
    private static final ImmutableBiMap<Short, LinkType> ms_codeEnumMap = ms_enumCodeMap.inverse();
}
