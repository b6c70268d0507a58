package unnamed;

import com.ixdaria.obm.ui.UIRes;

/**
 * The window of the options of the selected backup set.
 */
public class BackupSetOptionsDialog extends OptionDialog
{
	public BackupSetOptionsDialog(MainFrame owner)
	{
		super(owner, UIRes.bundle.getString("T_BSET_OPTIONS"));
	}
}
