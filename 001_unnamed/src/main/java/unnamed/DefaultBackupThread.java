package unnamed;

import java.io.File;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Runs a file backup set from the main window: the seed load of its sources into
 * <client work dir>/<id>/seed, logged by a ProgressLogger into the set's log and the status bar.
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
		ResourceRegistry context = Branding.getLicenseInfo();
		try
		{
			BackupSetRunner runner = new BackupSetRunner(context, id, backupSet.getType(), getSeedDir(context, backupSet).getPath(), event);
			BackupSetUtils.saveConfiguration();
			BackupSetUtils.getRunningEvents().put(id, event);
			BackupSetUtils.backupSetTracker.markRunning(id);
			BackupSetUtils.updateButtons();
			runner.run();
		}
		catch (Exception e)
		{
			BackupSetUtils.getRunningEvents().remove(id);
			BackupSetUtils.backupSetTracker.remove(id);
			BackupSetUtils.updateButtons();
			BackupSetUtils.showErrorMessage(e.getMessage());
		}
	}

	static final File getSeedDir(ResourceRegistry context, BackupProfile backupSet)
	{
		return new File(context.getWorkDir(), backupSet.getId() + File.separator + "seed");
	}
}
