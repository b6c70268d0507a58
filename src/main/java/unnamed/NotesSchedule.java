package unnamed;

/**
 * The daily run of a Lotus Notes backup set: the time and the backup type.
 */
public class NotesSchedule
{
	String name;
	String hour;
	String minute;
	String interval;
	String type;

	public NotesSchedule(String name, String hour, String minute, String interval, String type)
	{
		this.name = name;
		this.hour = hour;
		this.minute = minute;
		this.interval = interval;
		this.type = type;
	}

	static final String time(String hour, String minute)
	{
		// Only one-digit minutes are padded: hour "9" and minute "5" give "9:05", and the hour
		// stays unpadded.
		return hour + ":" + (minute.length() < 2 ? "0" + minute : minute);
	}

	public String toString()
	{
		return name + ": " + time(hour, minute);
	}
}
