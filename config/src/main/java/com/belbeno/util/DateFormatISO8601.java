package com.belbeno.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.chrono.IsoChronology;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.ResolverStyle;
import java.util.Date;
import java.util.TimeZone;

/**
 * Reads ISO 8601 date-times such as "2021-03-04T05:06:07Z", "2021-03-04T05:06:07.5+01:00" or
 * "2021-03-04T05:06+0130": a date, 'T', a time with optional seconds and fraction, then 'Z' or an
 * offset. Formats dates in UTC with milliseconds.
 */
public class DateFormatISO8601 extends SimpleDateFormat
{
    public DateFormatISO8601()
    {
        super("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
        setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Parses the whole text; trailing text is an error.
     */
    @Override
    public Date parse(String text) throws ParseException
    {
        ParsePosition pos = new ParsePosition(0);
        Date date = parse(text, pos);
        if (date == null)
        {
            throw new ParseException("Not an ISO 8601 date-time: " + text, pos.getErrorIndex());
        }
        if (pos.getIndex() != text.length())
        {
            throw new ParseException("Unexpected text after the ISO 8601 date-time: " + text, pos.getIndex());
        }
        return date;
    }

    /**
     * Parses a date-time starting at the position; on failure returns null and sets the error
     * index.
     */
    @Override
    public Date parse(String text, ParsePosition pos)
    {
        ParsePosition parsePos = new ParsePosition(pos.getIndex());
        try
        {
            Instant instant = Instant.from(ms_parser.parse(text, parsePos));
            pos.setIndex(parsePos.getIndex());
            return Date.from(instant);
        }
        catch (DateTimeException | IllegalArgumentException e)
        {
            pos.setErrorIndex(parsePos.getErrorIndex() >= 0 ? parsePos.getErrorIndex() : pos.getIndex());
            return null;
        }
    }

    /** Date, 'T', time, then 'Z' or an offset with or without a colon. */
    private static final DateTimeFormatter ms_parser = new DateTimeFormatterBuilder()
        .append(DateTimeFormatter.ISO_LOCAL_DATE)
        .appendLiteral('T')
        .append(DateTimeFormatter.ISO_LOCAL_TIME)
        .parseLenient()
        .appendOffset("+HH", "Z")
        .toFormatter()
        .withChronology(IsoChronology.INSTANCE)
        .withResolverStyle(ResolverStyle.STRICT);
}
