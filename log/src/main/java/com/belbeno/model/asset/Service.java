package com.belbeno.model.asset;

import com.google.common.base.MoreObjects;

/**
 * A network service found on an endpoint, e.g. an HTTP server.
 */
public class Service
{
	/**
	 * Creates a service.
	 *
	 * @param vendor  The vendor.
	 * @param family  The family.
	 * @param product The product.
	 * @param version The version.
	 * @param type    The kind of service, e.g. {@code HTTP}.
	 */
	public Service(String vendor, String family, String product, String version, String type)
	{
		m_vendor = vendor;
		m_family = family;
		m_product = product;
		m_version = version;
		m_type = type;
	}

	/**
	 * @return The vendor.
	 */
	public String getVendor()
	{
		return m_vendor;
	}

	/**
	 * @return The family.
	 */
	public String getFamily()
	{
		return m_family;
	}

	/**
	 * @return The product.
	 */
	public String getProduct()
	{
		return m_product;
	}

	/**
	 * @return The version.
	 */
	public String getVersion()
	{
		return m_version;
	}

	/**
	 * @return The kind of service.
	 */
	public String getType()
	{
		return m_type;
	}

	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
			.add("Vendor", m_vendor)
			.add("Family", m_family)
			.add("Product", m_product)
			.add("Version", m_version)
			.add("Type", m_type)
			.toString();
	}


	/**
	 * The vendor.
	 */
	private final String m_vendor;

	/**
	 * The family.
	 */
	private final String m_family;

	/**
	 * The product.
	 */
	private final String m_product;

	/**
	 * The version.
	 */
	private final String m_version;

	/**
	 * The kind of service.
	 */
	private final String m_type;
}
