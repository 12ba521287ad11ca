package com.belbeno.logging;

import org.slf4j.Logger;

/**
 * Decides what becomes of the log messages of a class, so callers can silence or redirect them.
 * Messages use SLF4J {@code {}} placeholders; a trailing {@link Throwable} argument is logged with
 * its stack trace.
 */
public interface ILogHandler
{
	/**
	 * The handler that hands every message to the logger as it is.
	 */
	ILogHandler DEFAULT_HANDLER = new ILogHandler()
	{
		@Override
		public void warn(Logger logger, String format, Object... arguments)
		{
			logger.warn(format, arguments);
		}

		@Override
		public void debug(Logger logger, String format, Object... arguments)
		{
			logger.debug(format, arguments);
		}
	};

	/**
	 * Handles a warning.
	 *
	 * @param logger    The logger of the class that warns.
	 * @param format    The message, with {@code {}} placeholders.
	 * @param arguments The values of the placeholders, then optionally a {@link Throwable}.
	 */
	void warn(Logger logger, String format, Object... arguments);

	/**
	 * Handles a debug message.
	 *
	 * @param logger    The logger of the class that logs.
	 * @param format    The message, with {@code {}} placeholders.
	 * @param arguments The values of the placeholders, then optionally a {@link Throwable}.
	 */
	void debug(Logger logger, String format, Object... arguments);
}
