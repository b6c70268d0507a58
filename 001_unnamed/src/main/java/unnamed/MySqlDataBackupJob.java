package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Dumps each database of the MySQL server that the backup set selects ("MySQL/<name>") into
 * logDir as <name>.sql.
 */
public class MySqlDataBackupJob extends ApplicationBackupJob
{
	public MySqlDataBackupJob(ResourceRegistry session, String backupSetId, String userName, String password, BackupSetEvent event, String logDir)
	{
		super(session, backupSetId, event, logDir);
	}

	protected final void backup(BackupProfile profile) throws IOException
	{
		ListDatabasesCommand command = new ListDatabasesCommand(profile.getUserName(), profile.getPassword(), profile.getDomain(), logDir, System.currentTimeMillis(), profile, event);
		ArrayList databases = command.getDatabases();
		new File(logDir).mkdirs();
		for (int i = 0; i < databases.size(); i++)
		{
			String name = (String) databases.get(i);
			if (!profile.isIncluded("MySQL" + File.separator + name))
				continue;
			File dump = new File(logDir, name + ".sql");
			command.run("mysqldump", new String[] { "--single-transaction", "--result-file=" + dump.getPath(), "--databases", name });
			event.fireLogInfoEvent(dump.getPath());
		}
	}
}
