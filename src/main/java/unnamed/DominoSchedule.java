package unnamed;

import com.ixdaria.obm.ui.UIRes;

/**
 * A weekly run of a Domino backup set: the days from Sunday to Saturday, the time, and the
 * backup type, "DATABASE" or "LOG".
 */
public class DominoSchedule
{
	String id;
	String name;
	boolean[] days;
	String hour;
	String minute;
	String interval;
	String type;

	public DominoSchedule(String id, String name, boolean sun, boolean mon, boolean tue, boolean wed, boolean thu, boolean fri, boolean sat, String hour, String minute, String interval, String type)
	{
		this.id = id;
		this.name = name;
		// Index 0 is Sunday and 6 is Saturday, matching DAY_KEYS.
		this.days = new boolean[] {sun, mon, tue, wed, thu, fri, sat};
		this.hour = hour;
		this.minute = minute;
		this.interval = interval;
		this.type = type;
	}

	private static final String[] DAY_KEYS = {"DOW_SUN", "DOW_MON", "DOW_TUE", "DOW_WED", "DOW_THU", "DOW_FRI", "DOW_SAT"};

	public String toString()
	{
		StringBuffer sb = new StringBuffer(name).append(":");
		for (int i = 0; i < days.length; i++)
		{
			if (days[i])
				sb.append(' ').append(UIRes.bundle.getString(DAY_KEYS[i]));
		}
		// Gives the name, a colon, each selected day in Sunday-first order, then the time; with no
		// days set it is just the name, a colon and the time.
		return sb.append(' ').append(NotesSchedule.time(hour, minute)).toString();
	}
}
