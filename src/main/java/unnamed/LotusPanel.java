/*
 * Lists the databases of a Lotus server or client and shows them as a tree under a single root
 * node named after the set type. The constructor loads the list right away. buildTree turns each
 * database file into a child node.
 */
package unnamed;

import com.ixdaria.afc.lotus.LotusBackupManager;
import com.ixdaria.afc.lotus.LotusFile;

import java.io.File;

import javax.swing.JPanel;

/**
 * The databases of a Lotus Domino server or Notes client, read through the notes.ini of the set.
 */
public class LotusPanel extends BaseTreePanel
{
	LotusFile[] files = null;

	public LotusPanel(BackupProfile backupSet)
	{
		super(backupSet);
		loadDatabases();
	}

	protected final ExchangeNode buildTree()
	{
		String type = backupSet.getType();
		File server = new File(type);
		ExchangeNode root = new ExchangeNode(this, server, DatabaseListPanel.serverIcon, type, true, true);
		for (int i = 0; i < files.length; i++)
		{
			// Entries that are not files get no node.
			if (files[i].isFile())
				root.add(new ExchangeNode(this, new File(server, files[i].getRelativeFilePath()), DatabaseListPanel.databaseIcon, files[i].getRelativeFilePath(), false, true));
		}
		return root;
	}

	protected final void loadDatabases()
	{
		try
		{
			String home = Branding.getLicenseInfo().getHomeDir().getCanonicalPath();
			LotusBackupManager manager;
			// Only the exact type "Lotus Domino" uses the Domino manager; every other type uses
			// the Notes manager.
			if ("Lotus Domino".equals(backupSet.getType()))
				manager = LotusBackupManager.getDominoManager(backupSet.getNotesIniPath(), home);
			else
				manager = LotusBackupManager.getNotesManager(backupSet.getNotesIniPath(), home);
			files = manager.listDBFiles("");
		}
		catch (Exception e)
		{
			// On failure, the message is shown, an empty panel replaces the content and the base
			// loading is skipped, so files stays null.
			BackupSetUtils.showMessage(getTopLevelAncestor(), e.getMessage());
			setContentPanel(new JPanel());
			return;
		}
		super.loadDatabases();
	}
}
