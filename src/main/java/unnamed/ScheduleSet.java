package unnamed;

import java.util.Calendar;
import java.util.Collection;
import java.util.Vector;

public class ScheduleSet
{

	private Vector entries = new Vector(5);

	/**
	 * Method addEntry.
	 * @param entry
	 */
	public final void addEntry(ScheduleEntry entry)
	{
		this.entries.add(entry);
	}

	/**
	 * Method getEntries.
	 * @return Collection
	 */
	public final Collection getEntries()
	{
		return this.entries;
	}

	/**
	 * Method getNextRunTime.
	 * @param jobType
	 * @return the earliest next run time of the matching entries, or -1 if none matches
	 */
	public final long getNextRunTime(byte jobType)
	{
		// Uses the current local time in the default time zone.
		Calendar c = Calendar.getInstance();

		int now = toMinuteOfWeek(c.get(Calendar.DAY_OF_WEEK), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));

		long nextRunTime = Long.MAX_VALUE;
		ScheduleEntry entry = null;
		for (int i = 0; i < this.entries.size(); i++)
		{
			entry = (ScheduleEntry) entries.get(i);
			if (entry.jobType == jobType)
			{
				int startTimeMOW = toMinuteOfWeek(entry.startDay, entry.startHour, entry.startMinute);
				int endTimeMOW = toMinuteOfWeek(entry.endDay, entry.endHour, entry.endMinute);

				// An entry matches when now falls inside its weekly window. A window whose start
				// is after its end wraps past the week boundary, and one whose start equals its
				// end counts as always active.
				if ((startTimeMOW <= now && now <= endTimeMOW) ||
						(startTimeMOW > endTimeMOW && (endTimeMOW >= now || now >= startTimeMOW)) ||
						(startTimeMOW == endTimeMOW))
				{
					// Matching entry; keep the earliest next run time.
					nextRunTime = Math.min(entry.nextRunTime, nextRunTime);
				}
			}
		}

		// Long.MAX_VALUE marks that no entry matched, and is reported as -1.
		return nextRunTime == Long.MAX_VALUE? -1: nextRunTime;
	}

	/**
	 * The number of entries of the job type, or -1 if none.
	 */
	public final long getSize(byte jobType)
	{
		int count = 0;
		for (int i = 0; i < this.entries.size(); i++)
		{
			if (((ScheduleEntry) entries.get(i)).jobType == jobType)
				count++;
		}
		return count == 0 ? -1 : count;
	}

	/**
	 * Calculates the minutes of week based on day of week (i.e. 1 for Sunday, 7 for Saturday), hour of day and minutes.
	 * For example, Sunday 14:30 = 1 * 24 * 60 + 14 * 60 + 30 = 2310 minutes of week.
	 * @param day
	 * @param hour
	 * @param min
	 * @return minutes of week.
	 */
	private static final int toMinuteOfWeek(int day, int hour, int min)
	{
		// Day 1 is Sunday, so Saturday 23:59 gives 11519 and Sunday 00:00 gives 1440.
		return ((day * 24 + hour) * 60 + min);
	}

}
