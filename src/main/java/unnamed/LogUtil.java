package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Time stamps and date texts of the client's log lines and file names.
 */
public class LogUtil
{
	private static final String TIMESTAMP_PATTERN = "yyyy/MM/dd HH:mm:ss";
	/** Julian day number of 1970-01-01. */
	private static final long EPOCH_JULIAN_DAY = 2440588L;

	public static String getTimestamp()
	{
		// Local time zone, to the second, with no milliseconds.
		return formatDate(new Date(), TIMESTAMP_PATTERN);
	}

	public static String getLogPrefix()
	{
		return getTimestamp() + " ";
	}

	public static String formatDate(Date date, String pattern)
	{
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Parses the whole text with the pattern; null when it does not match.
	 */
	public static Date parseDate(String text, String pattern)
	{
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Strict parsing, so an out-of-range field such as month 13 gives null instead of rolling
		// over.
		format.setLenient(false);
		try
		{
			return format.parse(text);
		}
		catch (ParseException e)
		{
			return null;
		}
	}

	/**
	 * The start (UTC) of the day with the given Julian day number.
	 */
	public static Date toDate(long julianDay)
	{
		// A day is 86,400,000 ms; day 2440589 gives 86,400,000, one day after the epoch.
		return new Date((julianDay - EPOCH_JULIAN_DAY) * 24L * 60L * 60L * 1000L);
	}
}
