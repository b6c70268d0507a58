package unnamed;

import com.ixdaria.obm.ui.UIRes;

/**
 * The window of the backup schedules.
 */
public class ScheduleDialog extends OptionDialog
{
	public ScheduleDialog(MainFrame owner)
	{
		super(owner, UIRes.bundle.getString("T_SCHEDULE"));
	}
}
