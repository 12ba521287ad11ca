package com.belbeno.contracts;

import java.util.Collection;
import java.util.Objects;

/**
 * Checks of values handed to a method. A failed check throws {@link IllegalArgumentException}.
 */
public final class Contracts
{
	/**
	 * Checks that a value is not {@code null}.
	 *
	 * @param value The value.
	 * @param name  The name of the value, for the message.
	 * @return The value.
	 * @throws IllegalArgumentException If the value is {@code null}.
	 */
	public static <T> T nonNullValue(T value, String name)
	{
		if (value == null)
		{
			throw new IllegalArgumentException(name + " must not be null.");
		}
		return value;
	}

	/**
	 * Starts checks of a value, e.g. {@code value(type).mustNotBeEmpty().value()}.
	 *
	 * @param value The value.
	 * @return The checks of the value.
	 */
	public static <T> ValueContract<T> value(T value)
	{
		return new ValueContract<>(value);
	}

	/**
	 * Starts checks of a number, e.g. {@code number(next).mustBeGreaterThan(last)}.
	 *
	 * @param number The number.
	 * @return The checks of the number.
	 */
	public static <N extends Number & Comparable<N>> NumberContract<N> number(N number)
	{
		return new NumberContract<>(number);
	}

	/**
	 * Checks of a value; each check returns the same checks so they can be chained.
	 *
	 * @param <T> The type of the value.
	 */
	public static final class ValueContract<T>
	{
		/**
		 * @param value The value.
		 */
		private ValueContract(T value)
		{
			m_value = value;
		}

		/**
		 * Checks that the value is not {@code null}, nor an empty text or collection.
		 *
		 * @return These checks.
		 * @throws IllegalArgumentException If the value is empty.
		 */
		public ValueContract<T> mustNotBeEmpty()
		{
			if (m_value == null
				|| (m_value instanceof CharSequence && ((CharSequence) m_value).length() == 0)
				|| (m_value instanceof Collection && ((Collection<?>) m_value).isEmpty()))
			{
				throw new IllegalArgumentException("The value must not be empty.");
			}
			return this;
		}

		/**
		 * Checks that the value is not equal to another.
		 *
		 * @param other The value it must not be.
		 * @return These checks.
		 * @throws IllegalArgumentException If the value equals the other.
		 */
		public ValueContract<T> mustNotBe(T other)
		{
			if (Objects.equals(m_value, other))
			{
				throw new IllegalArgumentException("The value must not be " + other + ".");
			}
			return this;
		}

		/**
		 * @return The value.
		 */
		public T value()
		{
			return m_value;
		}


		/**
		 * The value checked.
		 */
		private final T m_value;
	}

	/**
	 * Checks of a number; each check returns the same checks so they can be chained.
	 *
	 * @param <N> The type of the number.
	 */
	public static final class NumberContract<N extends Number & Comparable<N>>
	{
		/**
		 * @param number The number.
		 */
		private NumberContract(N number)
		{
			m_number = number;
		}

		/**
		 * Checks that the number is greater than a bound.
		 *
		 * @param bound The bound.
		 * @return These checks.
		 * @throws IllegalArgumentException If the number is not greater than the bound.
		 */
		public NumberContract<N> mustBeGreaterThan(N bound)
		{
			if (m_number.compareTo(bound) <= 0)
			{
				throw new IllegalArgumentException(m_number + " must be greater than " + bound + ".");
			}
			return this;
		}


		/**
		 * The number checked.
		 */
		private final N m_number;
	}

	private Contracts()
	{
		// static class.
	}
}
