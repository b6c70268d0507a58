/*
 * List item that wraps a schedule. Its text is the schedule name and its localized type, put
 * together through the T_TYPE_SCHEDULE message.
 */
package unnamed;

import com.ixdaria.obm.ui.UIRes;

class ScheduleTypeItem
{

	private Schedule schedule;

	private final ParentPanel owner;

	public ScheduleTypeItem(ParentPanel owner, Schedule s)
	{
		this.owner = owner;
		this.schedule = s;
	}

	/**
	 * Method getSchedule.
	 * @return Schedule
	 */
	public final Schedule getSchedule()
	{
		return this.schedule;
	}

	/* (non-Javadoc)
	 * @see Object#toString()
	 */
	public final String toString()
	{
		// Each known type code is replaced by its localized label, and an unknown code is shown
		// unchanged. CUSTOM is looked up under the key CUSTOM, not a V_ key.
		String type = schedule.getType();
		
		if ("DAILY".equals(type))
		{
			type = UIRes.messages.getText("V_DAILY");
		}
		else if ("WEEKLY".equals(type))
		{
			type = UIRes.messages.getText("V_WEEKLY");
		}
		else if ("MONTHLY".equals(type))
		{
			type = UIRes.messages.getText("V_MONTHLY");
		}
		else if ("QUARTERLY".equals(type))
    {
      type = UIRes.messages.getText("V_QUARTERLY");
    }
		else if ("YEARLY".equals(type))
		{
			type = UIRes.messages.getText("V_YEARLY");
		}
		else if ("CUSTOM".equals(type))
		{
			type = UIRes.messages.getText("CUSTOM");
		}
		return UIRes.messages.formatWithTwoArgs("T_TYPE_SCHEDULE", this.schedule.getName(), type); 
	}

}
