package unnamed;

import java.io.File;

import com.ixdaria.obc.core.ObcRes;

/**
 * The client context: its messages, its home and work folders and its backup sets, kept in
 * config/Profile.sys under the home.
 */
public class ResourceRegistry
{
	/**
	 * One message bundle shared by every registry; all four static getters return this same
	 * object.
	 */
	private static final ObcRes resources = new ObcRes("ObmcoreRes");
	/**
	 * Volatile so a value set on one thread is seen by the threads that poll it, such as
	 * RestoreWatchThread.
	 */
	private static volatile boolean interrupted;

	private File homeDir;
	private File workDir;
	private BackupSetStore backupSetStore;

	public ResourceRegistry(File homeDir)
	{
		this.homeDir = homeDir;
		this.workDir = new File(homeDir, "work");
		this.backupSetStore = new BackupSetStore(new File(homeDir, "config" + File.separator + "Profile.sys"));
	}

	public static ObcRes getResources()
	{
		return resources;
	}

	public static ObcRes getObcRes()
	{
		return resources;
	}

	public static ObcRes getInstance()
	{
		return resources;
	}

	public static MessageBundle getMessageBundle()
	{
		return resources;
	}

	/**
	 * Set when the user stops the running restore.
	 */
	public static void setInterrupted(boolean value)
	{
		interrupted = value;
	}

	public static boolean isInterrupted()
	{
		return interrupted;
	}

	public final File getHomeDir()
	{
		return homeDir;
	}

	public final File getWorkDir()
	{
		return workDir;
	}

	public final BackupSetStore getBackupSetStore()
	{
		return backupSetStore;
	}

	public final BackupSetStore getSettings()
	{
		return backupSetStore;
	}

	/**
	 * A new writer on each call; it and the account below both work over the same store.
	 */
	public final ConfigWriter getConfigWriter()
	{
		return new ConfigWriter(backupSetStore);
	}

	public final AccountItem getAccount()
	{
		return new AccountItem(backupSetStore);
	}

	/**
	 * The start of the backup server's file list: its root, no folder read yet.
	 */
	public final RemoteLocation getRemoteLocation()
	{
		return new RemoteLocation("", "/");
	}

	/**
	 * The backup server of the host and port entries.
	 */
	public final ServerSettings getServerSettings()
	{
		// Host and port are read from the entries on each call; a missing entry gives null.
		return new ServerSettings((String) backupSetStore.getEntries().get("host"), (String) backupSetStore.getEntries().get("port"));
	}
}
