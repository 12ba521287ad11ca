package com.belbeno.lang;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collection helpers.
 */
public final class Collections
{
	/**
	 * @param values The values.
	 * @return A new modifiable set of the values, in the given order, each held once.
	 */
	@SafeVarargs
	public static <T> Set<T> setOf(T... values)
	{
		Set<T> set = new LinkedHashSet<>();
		for (T value : values)
		{
			set.add(value);
		}
		return set;
	}

	private Collections()
	{
		// static class.
	}
}
