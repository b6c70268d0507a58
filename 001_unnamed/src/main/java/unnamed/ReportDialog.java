package unnamed;

import com.ixdaria.obm.ui.UIRes;

/**
 * The window of the backup reports.
 */
public class ReportDialog extends OptionDialog
{
	public ReportDialog(MainFrame owner)
	{
		super(owner, UIRes.bundle.getString("T_REPORT"));
	}
}
