package com.belbeno.lang;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Enum helpers.
 */
public final class Enums
{
	/**
	 * The orders {@link Enums#getValues(Class, EnumSorting)} can give constants in.
	 */
	public enum EnumSorting
	{
		/**
		 * By constant name.
		 */
		NAME(Comparator.comparing(Enum::name));

		/**
		 * @param order The order of the constants.
		 */
		EnumSorting(Comparator<Enum<?>> order)
		{
			m_order = order;
		}


		/**
		 * The order of the constants.
		 */
		private final Comparator<Enum<?>> m_order;
	}

	/**
	 * @param type    An enum type.
	 * @param sorting The order wanted.
	 * @return A new list of all constants of the type in that order.
	 */
	public static <E extends Enum<E>> List<E> getValues(Class<E> type, EnumSorting sorting)
	{
		List<E> values = new ArrayList<>(Arrays.asList(type.getEnumConstants()));
		values.sort(sorting.m_order);
		return values;
	}

	private Enums()
	{
		// static class.
	}
}
