package unnamed;

import java.io.File;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Runs a file backup set from the main window as a SeedLoadJob: the seed load of its sources into
 * <client work dir>/<id>/seed and, where the settings name a backup server, its upload, shown by a
 * ProgressLogger in the status bar; the job writes and mails the report.
 */
public class DefaultBackupThread extends Thread
{
	private BackupProfile backupSet;
	private LogWriter logWriter;
	private String scheduleType;

	public DefaultBackupThread(BackupProfile backupSet, LogWriter logWriter, String scheduleType)
	{
		this.backupSet = backupSet;
		this.logWriter = logWriter;
		this.scheduleType = scheduleType;
	}

	public final void run()
	{
		String id = backupSet.getId();
		BackupSetEvent event = new BackupSetEvent();
		event.addListener(new ProgressLogger(id, logWriter));
		try
		{
			// Configuration is saved before the set is marked running, so a save failure stops the
			// run before anything is registered.
			BackupSetUtils.saveConfiguration();
			BackupSetUtils.getRunningEvents().put(id, event);
			BackupSetUtils.backupSetTracker.markRunning(id);
			BackupSetUtils.updateButtons();
			// run is called directly, so the job runs on this thread and the cleanup below waits
			// for it.
			new SeedLoadJob(Branding.getLicenseInfo(), backupSet, event).run();
		}
		catch (Exception e)
		{
			BackupSetUtils.showErrorMessage(e.getMessage());
		}
		finally
		{
			// Runs on success and failure alike, so the set never stays marked running.
			BackupSetUtils.getRunningEvents().remove(id);
			BackupSetUtils.backupSetTracker.remove(id);
			BackupSetUtils.updateButtons();
		}
	}

	static final File getSeedDir(ResourceRegistry context, BackupProfile backupSet)
	{
		// For work dir /w and id 42 this is /w/42/seed.
		return new File(context.getWorkDir(), backupSet.getId() + File.separator + "seed");
	}
}
