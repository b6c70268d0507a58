package unnamed;

/**
 * A weekly window (day 1 = Sunday) in which a job type may run, and its next run time.
 */
public class ScheduleEntry
{
	public byte jobType;
	/**
	 * The window runs from the start day and time to the end ones; nextRunTime is stored
	 * separately.
	 */
	public int startDay;
	public int startHour;
	public int startMinute;
	public int endDay;
	public int endHour;
	public int endMinute;
	public long nextRunTime;
}
