package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Runs the database job of a Microsoft SQL Server backup set, started from the main window.
 */
public class SqlBackupRunner implements Runnable
{
	private ResourceRegistry context;
	private String backupSetId;
	private String timestamp;
	private BackupSetEvent event;

	public SqlBackupRunner(ResourceRegistry context, String backupSetId, String timestamp, BackupSetEvent event)
	{
		this.context = context;
		this.backupSetId = backupSetId;
		this.timestamp = timestamp;
		this.event = event;
	}

	public final void run()
	{
		// Always the DATABASE kind with an empty log directory; the job runs on this thread, not a
		// new one.
		new SqlServerDataBackupJob(context, backupSetId, timestamp, "DATABASE", event, "").run();
	}
}
