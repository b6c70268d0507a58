package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Runs the database job of a Lotus Domino backup set, started from the main window.
 */
public class DominoBackupRunner implements Runnable
{
	private ResourceRegistry context;
	private String backupSetId;
	private String timestamp;
	private BackupSetEvent event;

	public DominoBackupRunner(ResourceRegistry context, String backupSetId, String timestamp, BackupSetEvent event)
	{
		this.context = context;
		this.backupSetId = backupSetId;
		this.timestamp = timestamp;
		this.event = event;
	}

	public final void run()
	{
		// Always a "DATABASE" job; run is called directly rather than started as a separate
		// thread.
		new LotusDominoDataBackupJob(context, backupSetId, timestamp, "DATABASE", event, "").run();
	}
}
