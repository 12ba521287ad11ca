package com.belbeno.lang;

/**
 * System property helpers.
 */
public final class Properties
{
	/**
	 * @param name The name of a system property.
	 * @return Whether the property is set to {@code true}, in any case.
	 */
	public static boolean isPropertyEnabled(String name)
	{
		return Boolean.parseBoolean(System.getProperty(name));
	}

	private Properties()
	{
		// static class.
	}
}
