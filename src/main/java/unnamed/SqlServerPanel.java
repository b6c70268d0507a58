/*
 * Lists the local SQL Server as the root, with one child per instance found using the backup set's
 * user and password. Loading runs in the constructor. On a failure the message is shown, an empty
 * panel replaces the content, and the inherited loading is skipped.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * The SQL Server of this computer and its instances, found with the set's login.
 */
public class SqlServerPanel extends BaseTreePanel
{
	String serverName = null;
	ArrayList instances = null;

	public SqlServerPanel(BackupProfile backupSet)
	{
		super(backupSet);
		loadDatabases();
	}

	protected final ExchangeNode buildTree()
	{
		// Each instance node's file is the server name joined with the instance name.
		File server = new File(serverName);
		ExchangeNode root = new ExchangeNode(this, server, DatabaseListPanel.serverIcon, serverName, true, true);
		for (int i = 0; i < instances.size(); i++)
		{
			String name = instances.get(i).toString();
			root.add(new ExchangeNode(this, new File(server, name), DatabaseListPanel.databaseIcon, name, false, true));
		}
		return root;
	}

	protected final void loadDatabases()
	{
		try
		{
			SQLServerFinder finder = new SQLServerFinder();
			serverName = finder.getLocalServerName();
			instances = finder.findInstances(backupSet.getUserName(), backupSet.getPassword());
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
