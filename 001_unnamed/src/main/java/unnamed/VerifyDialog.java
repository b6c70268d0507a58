package unnamed;

import com.ixdaria.obm.ui.UIRes;

/**
 * The window of the verification of the backed-up files.
 */
public class VerifyDialog extends OptionDialog
{
	public VerifyDialog(MainFrame owner)
	{
		super(owner, UIRes.bundle.getString("T_VERIFY"));
	}
}
