package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

import java.io.File;
import java.util.ArrayList;

/**
 * Dumps each database of the MySQL server that the backup set selects ("MySQL/<name>") into
 * logDir as <name>.sql, then seed-loads the set's working folder into <work>/<id>/seed and uploads
 * it where the settings name a backup server, as a file set's run does.
 */
public class MySqlDataBackupJob extends ApplicationBackupJob
{
	public MySqlDataBackupJob(ResourceRegistry session, String backupSetId, String timestamp, String databaseType, BackupSetEvent event, String logDir)
	{
		super(session, backupSetId, event, logDir);
	}

	protected final void backup(BackupProfile profile) throws Exception
	{
		ListDatabasesCommand command = new ListDatabasesCommand(profile.getUserName(), profile.getPassword(), profile.getDomain(), logDir, System.currentTimeMillis(), profile, event);
		ArrayList databases = command.getDatabases();
		// The folder is created before the loop so that mysqldump can write its result files
		// there.
		new File(logDir).mkdirs();
		// An interrupt is checked only between databases, so the current dump finishes and the
		// remaining ones are skipped.
		for (int i = 0; i < databases.size() && !Thread.currentThread().isInterrupted(); i++)
		{
			String name = (String) databases.get(i);
			// Selection paths use the platform separator, e.g. "MySQL/sales" on Unix-like systems.
			if (!profile.isIncluded("MySQL" + File.separator + name))
				continue;
			// One file per database, named after it, e.g. "sales.sql".
			File dump = new File(logDir, name + ".sql");
			// --single-transaction takes a consistent snapshot of transactional tables instead of
			// locking them.
			command.run("mysqldump", new String[] { "--single-transaction", "--result-file=" + dump.getPath(), "--databases", name });
			event.fireLogInfoEvent(dump.getPath());
		}
		// A stop read while a dump ran interrupts this thread; the dumps so far are not sent.
		if (!Thread.currentThread().isInterrupted())
			new BackupSetRunner(session, backupSetId, profile.getType(), DefaultBackupThread.getSeedDir(session, profile).getPath(), event).run();
	}
}
