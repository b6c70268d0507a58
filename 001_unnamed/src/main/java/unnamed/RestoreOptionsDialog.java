package unnamed;

import com.ixdaria.obm.ui.UIRes;

/**
 * The window of the restore of a backup set.
 */
public class RestoreOptionsDialog extends OptionDialog
{
	public RestoreOptionsDialog(MainFrame owner)
	{
		super(owner, UIRes.bundle.getString("T_RESTORE"));
	}
}
