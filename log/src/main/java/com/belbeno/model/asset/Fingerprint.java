package com.belbeno.model.asset;

import com.google.common.base.MoreObjects;

/**
 * Something learnt about an asset, such as its operating system, together with how certain it is
 * and where it came from.
 *
 * @param <T> The kind of thing learnt.
 */
public class Fingerprint<T>
{
	/**
	 * Creates a fingerprint.
	 *
	 * @param certainty How certain the fingerprint is, from 0 to 1.
	 * @param data      The thing learnt.
	 * @param source    Where the fingerprint came from.
	 */
	public Fingerprint(float certainty, T data, String source)
	{
		m_certainty = certainty;
		m_data = data;
		m_source = source;
	}

	/**
	 * @return How certain the fingerprint is, from 0 to 1.
	 */
	public float getCertainty()
	{
		return m_certainty;
	}

	/**
	 * @return The thing learnt.
	 */
	public T getData()
	{
		return m_data;
	}

	/**
	 * @return Where the fingerprint came from.
	 */
	public String getSource()
	{
		return m_source;
	}

	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
			.add("Certainty", m_certainty)
			.add("Source", m_source)
			.add("Data", m_data)
			.toString();
	}


	/**
	 * How certain the fingerprint is.
	 */
	private final float m_certainty;

	/**
	 * The thing learnt.
	 */
	private final T m_data;

	/**
	 * Where the fingerprint came from.
	 */
	private final String m_source;
}
