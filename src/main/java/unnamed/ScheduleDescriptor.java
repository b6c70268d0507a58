/*
 * Describes a schedule for display. describeSchedule builds a localized text from the schedule's
 * concrete type, and toString combines it with the schedule's own text through the T_TYPE_SCHEDULE
 * message.
 */
package unnamed;

import com.ixdaria.obm.ui.UIRes;

import java.util.ArrayList;

/**
 * Holds a schedule and provides a description of it.
 */
class ScheduleDescriptor
{

	protected Schedule schedule;

	private final ParentPanel context;

	/**
	 * Creates a ScheduleDescriptor for a given schedule.
	 * @param   aSchedule                    the schedule to describe.
	 */

	public ScheduleDescriptor(ParentPanel aContext, Schedule aSchedule)
	{
		context = aContext;
		schedule = aSchedule;
	}

	/**
	 * Gets the descriptor's schedule.
	 * @return    the schedule of this descriptor.
	 */

	public final Schedule getSchedule()
	{
		return schedule;
	}

	protected String describeSchedule()
	{
		String desc = "";
		if (schedule instanceof DailySchedule)
		{
			desc = UIRes.bundle.getMessage("V_DAILY");
		}
		else if (schedule instanceof WeeklySchedule)
		{
			WeeklySchedule sched = (WeeklySchedule) schedule;
			// Indexes 0 to 6 map Sunday through Saturday, and selected days are kept in that
			// order.
			ArrayList days = new ArrayList(7);
			if (sched.isDaySelected(0)) days.add(UIRes.bundle.getMessage("DOW_SUN"));
			if (sched.isDaySelected(1)) days.add(UIRes.bundle.getMessage("DOW_MON"));
			if (sched.isDaySelected(2)) days.add(UIRes.bundle.getMessage("DOW_TUE"));
			if (sched.isDaySelected(3)) days.add(UIRes.bundle.getMessage("DOW_WED"));
			if (sched.isDaySelected(4)) days.add(UIRes.bundle.getMessage("DOW_THU"));
			if (sched.isDaySelected(5)) days.add(UIRes.bundle.getMessage("DOW_FRI"));
			if (sched.isDaySelected(6)) days.add(UIRes.bundle.getMessage("DOW_SAT"));

			int count = days.size();
			// For Sun, Wed and Fri the text becomes " - Sun", then the separator and Wed, then the
			// and-word and Fri. A single day gives just " - Sun", and no days leave only the
			// weekly label.
			if (count > 0) desc += " - " + days.get(0);
			if (count > 1)
			{
				for (int i = 1; i < count - 1; i++)
					desc += UIRes.bundle.getMessage("V_P_SEP") + days.get(i);

				desc += UIRes.bundle.getMessage("V_P_AND") + days.get(count - 1);
			}
			desc = UIRes.bundle.getMessage("V_WEEKLY") + desc;
		}
		else if (schedule instanceof MonthlySchedule)
		{
			MonthlySchedule sched = (MonthlySchedule) schedule;
			String date = "";
			// A positive day of month gives a fixed date; zero or less uses the week ordinal and
			// weekday instead.
			if (sched.getDayOfMonth() > 0)
				date = UIRes.bundle.formatMessage("V_VIEW_DAY1", Integer.toString(sched.getDayOfMonth()));
			else
				date =
					UIRes.bundle.formatMessage(
						"V_VIEW_DAY2",
						ParentPanel.ordinalName(sched.getWeekOrdinal()),
						ParentPanel.weekdayName(sched.getWeekday()));
			desc = UIRes.bundle.getMessage("V_MONTHLY") + " - " + date;
		}
		else if (schedule instanceof CustomSchedule)
		{
			CustomSchedule sched = (CustomSchedule) schedule;
			desc = UIRes.bundle.getMessage("CUSTOM") + " - " + sched.getCustomDescription();
		}
		// A schedule of any other type, or a null schedule, yields an empty description.
		return desc;
	}

	public final String toString()
	{
		return UIRes.bundle.formatMessage("T_TYPE_SCHEDULE", schedule.toString(), describeSchedule());
	}

}
