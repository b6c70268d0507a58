package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Runs a file backup set from the main window: the seed load of its sources into
 * <client work dir>/<id>/seed, logged by a ProgressLogger into the set's log and the status bar,
 * then, where the settings name a backup server, its upload.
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
			FileListStore previous = FileTreeLocal.createTree(backupSet.getSourceDir());
			previous.load();
			BackupSetRunner runner = new BackupSetRunner(context, id, backupSet.getType(), getSeedDir(context, backupSet).getPath(), event);
			BackupSetUtils.saveConfiguration();
			BackupSetUtils.getRunningEvents().put(id, event);
			BackupSetUtils.backupSetTracker.markRunning(id);
			BackupSetUtils.updateButtons();
			runner.run();
			if (context.getServerSettings().getHost() != null)
				upload(context, previous, event);
		}
		catch (Exception e)
		{
			BackupSetUtils.getRunningEvents().remove(id);
			BackupSetUtils.backupSetTracker.remove(id);
			BackupSetUtils.updateButtons();
			BackupSetUtils.showErrorMessage(e.getMessage());
		}
	}

	/**
	 * Sends the seed load to the backup server of the settings, then reports the files that the
	 * last run had and this one has not as deleted.
	 */
	private final void upload(ResourceRegistry context, FileListStore previous, BackupSetEvent event) throws IOException
	{
		HashMap entries = context.getBackupSetStore().getEntries();
		ServerSettings server = context.getServerSettings();
		new BackupSetUploader(server.getHost(), server.getPort(), backupSet.getId(), "", (String) entries.get("user"),
			(String) entries.get("password"), new File(getSeedDir(context, backupSet), "files")).run();
		FileListStore current = FileTreeLocal.createTree(backupSet.getSourceDir());
		current.load();
		ChangeFileGenerator changes = new ChangeFileGenerator(backupSet, event);
		changes.start();
		changes.generate(new FileTreeLocal(previous, "ROOT"), new FileTreeLocal(current, "ROOT"));
		for (Iterator it = changes.getDeletedFileIterator(); it.hasNext();)
			new DeletedFileItem("", "", backupSet.getId(), ((FileEntry) it.next()).getName(), 1, context).send(event);
		changes.stop();
	}

	static final File getSeedDir(ResourceRegistry context, BackupProfile backupSet)
	{
		return new File(context.getWorkDir(), backupSet.getId() + File.separator + "seed");
	}
}
