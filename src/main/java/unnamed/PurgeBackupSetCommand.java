package unnamed;

import java.io.IOException;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Asks the backup server to purge the backup set before its blocks are uploaded.
 */
public class PurgeBackupSetCommand extends BackupLogTask
{
	/**
	 * The base request file name. getFileName appends the per-request suffix.
	 */
	private static final String name = Config.REQUEST_PREFIX + "PurgeBackupSet." + "obc";

	public PurgeBackupSetCommand(String userName, String password, String backupSetName, String host, String port)
	{
		super(new String[] {userName, password, backupSetName}, host, port);
		setLogin(userName, password, backupSetName, null);
	}

	public final String getFileName()
	{
		return name + getFileSuffix();
	}

	public final void purgeBackupSet(BackupSetEvent event) throws IOException
	{
		// Only the server's reply is checked; event is not read.
		checkReply();
	}
}
