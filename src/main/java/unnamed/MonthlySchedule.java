/*
 * Describes a schedule that repeats every given number of months at a set time, either on an
 * ordinal weekday such as the first Friday or on a fixed day number. The constructors chain down
 * to the fullest one and fill in defaults: an id from the current milliseconds, value "FILE" and
 * disabled. The fullest constructor parses the interval and time strings with Integer.parseInt, so
 * non-numeric input throws NumberFormatException. Lookup methods map the stored position and
 * weekday strings to indexes in the two name arrays.
 */
package unnamed;

import java.util.Arrays;

public class MonthlySchedule extends Schedule
{
	/**
	 * Order matters here: the first three entries are day groups, so each single weekday's index
	 * is offset by three.
	 */
	public static final String[] DAY_NAMES =
	{
		"Day", "Weekday", "Weekend", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"
	};
	public static final String[] ORDINAL_NAMES =
	{
		"First", "Second", "Third", "Fourth", "Last"
	};
	private String name;
	private int interval;
	private String position;
	private String weekday;
	private String id;
	private ScheduleTime time; 

	public MonthlySchedule()
	{
		// Defaults to every 1 month on the first Friday at 08:00, with second -1 passed through
		// unchanged.
		this("Monthly-Schedule", "1", "First", "Friday", "8", "0", "-1");
	}

	public MonthlySchedule(String scheduleName, String monthInterval, String weekPosition, String weekName, String hour, String minute, String second)
	{
		this(scheduleName, monthInterval, weekPosition, weekName, hour, minute, second, "FILE");
	}
	public MonthlySchedule(String scheduleName, String monthInterval, String weekPosition, String weekName, String hour, String minute, String second, String value)
	{
		this(Long.toString(System.currentTimeMillis()), scheduleName, monthInterval, weekPosition, weekName, hour, minute, second, value);
	}
	public MonthlySchedule(String id, String scheduleName, String monthInterval, String weekPosition, String weekName, String hour, String minute, String second, String value)
	{
		this(id, scheduleName, monthInterval, weekPosition, weekName, hour, minute, second, value, false);
	}
	
	public MonthlySchedule(String id, String scheduleName, String monthInterval, String weekPosition, String weekName, String hour, String minute, String second, String value, boolean enabled)
	{
		super(value,enabled);
		this.time = new ScheduleTime();
		this.id = id;
		name = scheduleName;
		interval = Integer.parseInt(monthInterval);
		position = weekPosition;
		weekday = weekName;
		time.setHour(Integer.parseInt(hour));
		time.setMinute(Integer.parseInt(minute));
		time.setSecond(Integer.parseInt(second));
	}

	public final String getName()
	{
		return name;
	}

	/**
	 * Equality uses only the name and ignores timing and id; hashCode matches it.
	 */
	public final boolean equals(Object obj)
	{
		if (!(obj instanceof MonthlySchedule))
			return false;
		MonthlySchedule sh = (MonthlySchedule)obj;
		return name.equals(sh.getName());
	}

	public final int hashCode()
	{
		return name.hashCode();
	}

	public final String toString()
	{
		return name;
	}

	public String getLabel()
	{
		return name;
	}

	public void setLabel(String label)
	{
		name = label;
	}

	public String getType()
	{
		return "MONTHLY";
	}

	public int getInterval()
	{
		return interval;
	}

	public ScheduleTime getTime()
	{
		return time;
	}

	/**
	 * A position that is a number is a fixed day of the month; otherwise 0.
	 */
	public int getDayOfMonth()
	{
		try
		{
			return Integer.parseInt(position);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/**
	 * The index of the position in ORDINAL_NAMES.
	 */
	public int getWeekOrdinal()
	{
		// For example "Last" gives 4, while a numeric position such as "15" or any unlisted word
		// gives -1.
		return Arrays.asList(ORDINAL_NAMES).indexOf(position);
	}

	/**
	 * The index of the weekday in DAY_NAMES.
	 */
	public int getWeekday()
	{
		// For example "Day" gives 0 and "Friday" gives 8; an unlisted name gives -1.
		return Arrays.asList(DAY_NAMES).indexOf(weekday);
	}
	
}
