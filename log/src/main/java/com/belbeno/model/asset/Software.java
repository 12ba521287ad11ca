package com.belbeno.model.asset;

import com.google.common.base.MoreObjects;
import com.belbeno.model.asset.types.Attribute;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/**
 * A piece of software installed on an asset. Two pieces of software are equal when their vendor,
 * family, product, version and type are; their attributes do not count.
 */
public class Software
{
	/**
	 * Creates a piece of software with no attributes.
	 *
	 * @param vendor  The vendor.
	 * @param family  The family.
	 * @param product The product.
	 * @param version The version.
	 * @param type    The kind of software.
	 */
	public Software(String vendor, String family, String product, String version, String type)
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
	 * @return The kind of software.
	 */
	public String getType()
	{
		return m_type;
	}

	/**
	 * @return The attributes, in the order added; the set is live.
	 */
	public Set<Attribute> getAttributes()
	{
		return m_attributes;
	}

	/**
	 * @param attribute An attribute; one equal to an attribute already held is not added again.
	 */
	public void addAttribute(Attribute attribute)
	{
		m_attributes.add(attribute);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(m_vendor, m_family, m_product, m_version, m_type);
	}

	@Override
	public boolean equals(
		Object obj)
	{
		if (obj instanceof Software)
		{
			Software other = (Software) obj;
			return Objects.equals(m_vendor, other.m_vendor)
				&& Objects.equals(m_family, other.m_family)
				&& Objects.equals(m_product, other.m_product)
				&& Objects.equals(m_version, other.m_version)
				&& Objects.equals(m_type, other.m_type);
		}

		return false;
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
	 * The kind of software.
	 */
	private final String m_type;

	/**
	 * The attributes.
	 */
	private final Set<Attribute> m_attributes = new LinkedHashSet<>();
}
