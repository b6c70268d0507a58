package unnamed;

import com.ixdaria.obm.ui.UIRes;

/**
 * The user's account settings: the display name.
 */
public class UserDialog extends OptionDialog implements PanelOwner
{
	DisplayNamePanel namePanel = new DisplayNamePanel(this);

	public UserDialog(MainFrame owner)
	{
		super(owner, UIRes.bundle.getString("T_USER"));
		contentPanel.add(namePanel);
	}

	protected boolean onOk()
	{
		return namePanel.saveName();
	}

	public void fireChanged(Object source)
	{
		try
		{
			BackupSetUtils.saveConfiguration();
		}
		catch (java.io.IOException e)
		{
			BackupSetUtils.showErrorMessage(e.getMessage());
		}
	}
}
