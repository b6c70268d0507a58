/*
 * Shows a tree with one root node for the Oracle server and one child per database name. The
 * constructor fetches those names through loadDatabases, using the profile's host, port,
 * credentials, domain and a working directory. buildTree then turns the fetched names into nodes.
 * If the fetch fails, the user sees the error message, the content becomes an empty panel, and
 * super.loadDatabases is skipped.
 */
package unnamed;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class OracleDatabasePanel extends BaseTreePanel {

	/**
	 * Stays null until a fetch succeeds; with null, buildTree returns the root alone.
	 */
	Collection databaseNames = null;

	protected final static Icon databaseIcon = new ImageIcon(OracleDatabasePanel.class.getResource("/image/database.gif"));
	protected final static Icon tablespaceIcon = new ImageIcon(OracleDatabasePanel.class.getResource("/image/tablespace.gif"));

	public OracleDatabasePanel(BackupProfile backupSet) {
		super(backupSet);
		loadDatabases();
	}

	protected final ExchangeNode buildTree() {
		// build tree
		String serverStgName = "Oracle Database Server";
		File databseServerFileSet = new File(serverStgName); // use string instead of real file name
		ExchangeNode root = new ExchangeNode(this, databseServerFileSet, databaseIcon, serverStgName, true, true);
		// databases
		if (databaseNames == null) { return root; }
		Iterator iterator = databaseNames.iterator();
		while (iterator.hasNext()) {
			// Each element must be a String, or the cast throws ClassCastException.
			String name = (String)iterator.next();
			File databaseFileSet = new File(databseServerFileSet, name); // use string as tablespace name instead of real file name
			root.add(new ExchangeNode(this, databaseFileSet, tablespaceIcon, name, false, true));
		}
		return root; // return root of the tree
	}

	protected final void loadDatabases() {
		String host = backupSet.getHost();
		String port = backupSet.getPort();
		String username = backupSet.getUserName();
		String password = backupSet.getPassword();
		String sid = backupSet.getDomain();
		// The working directory is a subfolder named after the profile id, under the profile's
		// temp dir, and it is passed as an absolute path.
		File f = new File(backupSet.getTempDir(), backupSet.getId());
		String tempDir = f.getAbsolutePath();
		try {
			databaseNames = new BackupSupport(Branding.getLicenseInfo(), host, port, password, sid, username, tempDir).getDatabaseNames();
		} catch (Exception e) {
			BackupSetUtils.showMessage(getTopLevelAncestor(), e.getMessage());
			setContentPanel(new JPanel());
			return;
		}
		// Reached only after the names were stored, because any exception returns above.
		super.loadDatabases();
	}
}
