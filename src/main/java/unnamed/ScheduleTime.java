package unnamed;

/**
 * The time of day a schedule runs at.
 */
public class ScheduleTime
{
	/**
	 * Values are stored as given, with no range check. All three start at 0.
	 */
	private int hour;
	private int minute;
	private int second;

	public int getHour()
	{
		return hour;
	}

	public void setHour(int hour)
	{
		this.hour = hour;
	}

	public int getMinute()
	{
		return minute;
	}

	public void setMinute(int minute)
	{
		this.minute = minute;
	}

	public void setSecond(int second)
	{
		this.second = second;
	}
}
