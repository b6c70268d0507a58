/*
 * Shows one node, named after the backup set's type, as the whole tree. On systems other than
 * Windows it shows an error message and an empty panel instead of loading.
 */
package unnamed;

import com.ixdaria.obm.ui.UIRes;

import java.io.File;

import javax.swing.JPanel;

/**
 * The System State of this computer, which only Windows has.
 */
public class SystemStatePanel extends BaseTreePanel
{
	public SystemStatePanel(BackupProfile backupSet)
	{
		super(backupSet);
		loadDatabases();
	}

	protected final ExchangeNode buildTree()
	{
		String type = backupSet.getType();
		// The node's file is just the type string taken as a relative path.
		return new ExchangeNode(this, new File(type), DatabaseListPanel.serverIcon, type, false, true);
	}

	protected final void loadDatabases()
	{
		if (!AppConfig.IS_WINDOWS)
		{
			BackupSetUtils.showMessage(getTopLevelAncestor(), UIRes.bundle.getString("M_ERR_SYSTEM_STATE"));
			setContentPanel(new JPanel());
			return;
		}
		super.loadDatabases();
	}
}
