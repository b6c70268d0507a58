/*
 * Holds a daily schedule's label and an hour and minute kept in a ScheduleTime built with the
 * object; getType returns DAILY and getTime returns that same time object.
 */
package unnamed;

/**
 * A schedule that runs every day at its time.
 */
public class DailySchedule extends Schedule
{
	private String label;
	private ScheduleTime time = new ScheduleTime();

	public DailySchedule(String label, int hour, int minute)
	{
		this.label = label;
		time.setHour(hour);
		time.setMinute(minute);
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
		return "DAILY";
	}
}
