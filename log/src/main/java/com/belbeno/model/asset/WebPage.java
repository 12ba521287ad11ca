package com.belbeno.model.asset;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.types.LinkType;

/**
 * A page of a web application found by the spider.
 */
public class WebPage
{
	/**
	 * Creates a web page.
	 *
	 * @param responseCode The HTTP status code the page was served with.
	 * @param path         The path of the page.
	 * @param linkType     How the page was found.
	 */
	public WebPage(short responseCode, String path, LinkType linkType)
	{
		m_responseCode = responseCode;
		m_path = path;
		m_linkType = linkType;
	}

	/**
	 * @return The HTTP status code the page was served with.
	 */
	public short getResponseCode()
	{
		return m_responseCode;
	}

	/**
	 * @return The path of the page.
	 */
	public String getPath()
	{
		return m_path;
	}

	/**
	 * @return How the page was found.
	 */
	public LinkType getLinkType()
	{
		return m_linkType;
	}

	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
			.add("Response Code", m_responseCode)
			.add("Path", m_path)
			.add("Link Type", m_linkType)
			.toString();
	}


	/**
	 * The HTTP status code the page was served with.
	 */
	private final short m_responseCode;

	/**
	 * The path of the page.
	 */
	private final String m_path;

	/**
	 * How the page was found.
	 */
	private final LinkType m_linkType;
}
