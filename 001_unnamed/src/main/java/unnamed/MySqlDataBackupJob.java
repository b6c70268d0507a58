package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Dumps each database of the MySQL server that the backup set selects ("MySQL/<name>") into
 * logDir as <name>.sql.
 */
public class MySqlDataBackupJob extends BackupJob
{
	private ResourceRegistry session;
	private String backupSetId;
	private BackupSetEvent event;
	private String logDir;

	public MySqlDataBackupJob(ResourceRegistry session, String backupSetId, String userName, String password, BackupSetEvent event, String logDir)
	{
		super(event);
		this.session = session;
		this.backupSetId = backupSetId;
		this.event = event;
		this.logDir = logDir;
	}

	public final void run()
	{
		BackupProfile profile = session.getBackupSetManager().getBackupProfile(backupSetId);
		ListDatabasesCommand command = new ListDatabasesCommand(profile.getUserName(), profile.getPassword(), profile.getDomain(), logDir, System.currentTimeMillis(), profile, event);
		try
		{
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
		catch (IOException e)
		{
			event.fireLogErrorEvent(e.getMessage());
		}
	}
}
