/*
 * Holds a custom schedule's label, a description text, and an hour and minute kept in a
 * ScheduleTime created with the object. getType returns CUSTOM, and getTime hands out that same
 * time object, so changes to it change the schedule.
 */
package unnamed;

/**
 * A schedule whose run is given by its own description.
 */
public class CustomSchedule extends Schedule
{
	private String label;
	private ScheduleTime time = new ScheduleTime();
	private String description;

	public CustomSchedule(String label, int hour, int minute, String description)
	{
		this.label = label;
		time.setHour(hour);
		time.setMinute(minute);
		this.description = description;
	}

	public String getCustomDescription()
	{
		return description;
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
		return "CUSTOM";
	}
}
