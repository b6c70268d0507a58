package unnamed;

import java.io.File;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Restores a version (the filter; "Current" when empty) of a backup set's last seed load into
 * <client home>/restore/<id>, each file under its full path, through DecryptionTask.
 */
public class RestoreRunner implements Runnable
{
	private ResourceRegistry context;
	private String backupSetId;
	private BackupSetEvent event;
	private String filter;

	public RestoreRunner(ResourceRegistry context, String backupSetId, BackupSetEvent event, String filter)
	{
		this.context = context;
		this.backupSetId = backupSetId;
		this.event = event;
		// A null or empty filter falls back to "Current", so decryptFiles always gets a version
		// name.
		this.filter = filter == null || filter.length() == 0 ? "Current" : filter;
	}

	public final void run()
	{
		BackupProfile set = context.getBackupSetStore().findBackupSet(backupSetId);
		File copy = DefaultBackupThread.getSeedDir(context, set);
		File target = new File(context.getHomeDir(), "restore" + File.separator + backupSetId);
		try
		{
			// A fresh dispatcher and a null dialog: per-file progress reaches no one, and only the
			// end result goes to event.
			new DecryptionTask(DecryptionTask.listBlocks(copy), filter, copy, target, new DecryptEventDispatcher(), null).decryptFiles();
			event.fireCompletedEvent(ResourceRegistry.getResources().getMessage("BS_STOP_SUCCESS"));
		}
		catch (Exception e)
		{
			event.fireLogErrorEvent(e.getMessage());
			// On failure the error is logged first and a completed event still follows.
			event.fireCompletedEvent(ResourceRegistry.getResources().getMessage("BS_STOP_SUCCESS_WITH_ERROR"));
		}
	}
}
