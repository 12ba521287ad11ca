package com.belbeno.model.asset;

import com.google.common.base.MoreObjects;

import java.util.ArrayList;
import java.util.List;

/**
 * A web application served by an endpoint, holding the pages the spider found in it.
 */
public class WebApplication
{
	/**
	 * @param webPage A page found in the application.
	 */
	public void addWebPage(WebPage webPage)
	{
		m_webPages.add(webPage);
	}

	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
			.add("Pages", m_webPages.size())
			.toString();
	}


	/**
	 * The pages found in the application, in the order added.
	 */
	private final List<WebPage> m_webPages = new ArrayList<>();
}
