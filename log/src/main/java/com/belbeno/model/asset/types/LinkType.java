package com.belbeno.model.asset.types;

/**
 * How a spidered web page was found.
 */
public enum LinkType
{
	/**
	 * A starting point of the spider.
	 */
	SEED,

	/**
	 * Referenced as a sub-resource of an HTML page.
	 */
	HTML_REF,

	/**
	 * Listed in robots.txt.
	 */
	ROBOTS,

	/**
	 * Found in a JavaScript string.
	 */
	JS_STRING,

	/**
	 * Found in a query parameter.
	 */
	QUERY_PARAM,

	/**
	 * Linked from a PDF document.
	 */
	PDF,

	/**
	 * Referenced from a style sheet.
	 */
	CSS,

	/**
	 * A directory implied by the path of another page.
	 */
	IMPLIED_DIR,

	/**
	 * Linked from an RSS feed.
	 */
	RSS,

	/**
	 * The target of a redirection.
	 */
	REDIRECTION,

	/**
	 * Listed in a sitemap.
	 */
	SITEMAP,

	/**
	 * A guessed back-up copy of another file.
	 */
	BACKUP,

	/**
	 * Produced by the rewrite rules of a vulnerability check.
	 */
	VCK_REWRITE,

	/**
	 * Not referenced anywhere; a guessed path.
	 */
	NON_REF_GUESS,

	/**
	 * A page that answers a missing path without a 404 status.
	 */
	SOFT_404
}
