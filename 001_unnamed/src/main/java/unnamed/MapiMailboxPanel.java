package unnamed;

import java.io.File;

import javax.swing.JPanel;

/**
 * The mailboxes of a set that backs them up through MAPI. It opens once the Exchange native library is there.
 */
public class MapiMailboxPanel extends BaseTreePanel
{
	public MapiMailboxPanel(BackupProfile backupSet)
	{
		super(backupSet);
		loadDatabases();
	}

	protected final ExchangeNode buildTree()
	{
		String type = backupSet.getType();
		return new ExchangeNode(this, new File(type), DatabaseListPanel.serverIcon, type, false, true);
	}

	protected final void loadDatabases()
	{
		try
		{
			MapiManagerFactory.getManager();
		}
		catch (Exception e)
		{
			BackupSetUtils.showMessage(getTopLevelAncestor(), e.getMessage());
			setContentPanel(new JPanel());
			return;
		}
		super.loadDatabases();
	}
}
