package unnamed;

import java.io.IOException;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Asks the backup server to add the backup set to the account, if it does not hold it yet.
 */
public class AddBackupSetCommand extends BackupLogTask
{
	private static final String name = Config.REQUEST_PREFIX + "AddBackupSet." + "obc";

	public AddBackupSetCommand(String userName, String password, String backupSetName, String host, String port)
	{
		super(new String[] {userName, password, backupSetName}, host, port);
		setLogin(userName, password, backupSetName, null);
	}

	public final String getFileName()
	{
		// The request file name is the fixed prefix and "AddBackupSet.obc", followed by
		// getFileSuffix().
		return name + getFileSuffix();
	}

	public final void addBackupSet(BackupSetEvent event) throws IOException
	{
		// The event argument is not used; the outcome rests on checkReply alone.
		checkReply();
	}
}
