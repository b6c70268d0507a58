package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * A log or data job of an application backup set: it runs backup() on its set, and an error ends it
 * as an error event of the set, unless the run was interrupted.
 */
public abstract class ApplicationBackupJob extends BackupJob
{
	protected ResourceRegistry session;
	protected String backupSetId;
	protected BackupSetEvent event;
	protected String logDir;

	protected ApplicationBackupJob(ResourceRegistry session, String backupSetId, BackupSetEvent event, String logDir)
	{
		super(event);
		this.session = session;
		this.backupSetId = backupSetId;
		this.event = event;
		this.logDir = logDir;
	}

	public final void run()
	{
		try
		{
			// The profile is looked up again by backupSetId on every run.
			backup(session.getBackupSetStore().getBackupProfile(backupSetId));
		}
		catch (Exception e)
		{
			// A run that the set's stop file interrupted ends without an error of its own.
			if (!Thread.currentThread().isInterrupted())
				event.fireLogErrorEvent(e.getMessage());
		}
	}

	/**
	 * Subclasses may throw any exception; run reports only its message as a log error event.
	 */
	protected abstract void backup(BackupProfile profile) throws Exception;
}
