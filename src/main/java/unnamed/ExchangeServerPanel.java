package unnamed;

import java.io.File;

import javax.swing.JPanel;

/**
 * The Exchange server of a set that backs up its databases, or its mailboxes through MAPI. It opens once the Exchange
 * native library is there.
 */
public class ExchangeServerPanel extends BaseTreePanel
{
	public ExchangeServerPanel(BackupProfile backupSet)
	{
		super(backupSet);
		loadDatabases();
	}

	protected final ExchangeNode buildTree()
	{
		String type = backupSet.getType();
		// The set's type is both the node's path and its label. The node allows no children and
		// can be checked.
		return new ExchangeNode(this, new File(type), DatabaseListPanel.serverIcon, type, false, true);
	}

	protected final void loadDatabases()
	{
		try
		{
			// Called only to see whether the Exchange library can be opened; the manager is not
			// kept.
			MapiManagerFactory.getManager();
		}
		catch (Exception e)
		{
			BackupSetUtils.showMessage(getTopLevelAncestor(), e.getMessage());
			// On failure an empty panel takes the tree's place and super.loadDatabases is skipped.
			setContentPanel(new JPanel());
			return;
		}
		super.loadDatabases();
	}
}
