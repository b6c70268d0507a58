package unnamed;

/**
 * A schedule that runs at its time on the selected days of the week, 0 = Sunday to 6 = Saturday.
 */
public class WeeklySchedule extends Schedule
{
	private String label;
	private ScheduleTime time = new ScheduleTime();
	private boolean[] days;

	public WeeklySchedule(String label, int hour, int minute, boolean[] days)
	{
		this.label = label;
		time.setHour(hour);
		time.setMinute(minute);
		// The array is kept by reference, so later changes by the caller show here.
		this.days = days;
	}

	/**
	 * day must be a valid index into the array, which is not length-checked. Otherwise it throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public boolean isDaySelected(int day)
	{
		return days[day];
	}

	public ScheduleTime getTime()
	{
		return time;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public String getType()
	{
		return "WEEKLY";
	}
}
