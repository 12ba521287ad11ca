package com.belbeno.model.asset.types;

import java.util.Locale;

/**
 * A 48-bit hardware (MAC) address.
 */
public class MACAddress
{
	/**
	 * Creates a MAC address from its twelve hexadecimal digits, either plain (as
	 * {@link #plainNotation()} gives them) or separated by colons, hyphens or dots.
	 *
	 * @param address The MAC address text.
	 * @throws IllegalArgumentException If the text is not twelve hexadecimal digits.
	 */
	public MACAddress(String address)
	{
		String digits = address.replaceAll("[:.-]", "").toUpperCase(Locale.ROOT);
		if (!digits.matches("[0-9A-F]{12}"))
		{
			throw new IllegalArgumentException("Not a MAC address: " + address);
		}
		m_digits = digits;
	}

	/**
	 * @return The twelve upper-case hexadecimal digits with no separators, e.g. {@code 0050569A1B2C}.
	 */
	public String plainNotation()
	{
		return m_digits;
	}

	/**
	 * @return The address as colon-separated pairs, e.g. {@code 00:50:56:9A:1B:2C}.
	 */
	@Override
	public String toString()
	{
		StringBuilder text = new StringBuilder(m_digits.substring(0, 2));
		for (int i = 2; i < m_digits.length(); i += 2)
		{
			text.append(':').append(m_digits, i, i + 2);
		}
		return text.toString();
	}


	/**
	 * The twelve upper-case hexadecimal digits.
	 */
	private final String m_digits;
}
