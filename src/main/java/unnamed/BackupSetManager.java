package unnamed;

import java.io.File;
import java.io.IOException;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * The log side of one job of a backup set: its report log, the "error" and "warning" alert files
 * in the job's temp folder, and the reports to the backup server. Its BackupSetManagerLogEventHandler listens
 * on the job's event.
 */
public class BackupSetManager
{
	private ResourceRegistry session;
	private BackupProfile backupSet;
	private String jobName;
	private BackupSetEvent event;
	private ReportLog logger;
	private File alertPath;
	private boolean interrupted = false;

	public BackupSetManager(ResourceRegistry session, BackupProfile backupSet, String jobName, BackupSetEvent event, File logFile)
	{
		this.session = session;
		this.backupSet = backupSet;
		this.jobName = jobName;
		this.event = event;
		this.logger = new ReportLog(logFile);
		// Alert files go in a folder named after the job inside the set's temp dir, e.g. temp dir
		// /tmp and job J give /tmp/J.
		this.alertPath = new File(backupSet.getTempDir(), jobName);
		// Nothing in this class removes the handler from the event.
		event.addListener(new BackupSetManagerLogEventHandler(this));
	}

	/**
	 * Creates an empty marker file named kind in dir, making dir first; an existing file is kept,
	 * and an I/O failure is only logged.
	 */
	public final void writeAlert(File dir, String kind)
	{
		try
		{
			dir.mkdirs();
			new File(dir, kind).createNewFile();
		}
		catch (IOException e)
		{
			logger.logError(e.getMessage());
		}
	}

	static final ReportLog getLogger(BackupSetManager manager)
	{
		return manager.logger;
	}

	static final BackupSetEvent getEvent(BackupSetManager manager)
	{
		return manager.event;
	}

	static final File getAlertPath(BackupSetManager manager)
	{
		return manager.alertPath;
	}

	static final ResourceRegistry getSession(BackupSetManager manager)
	{
		return manager.session;
	}

	static final BackupProfile getBackupSet(BackupSetManager manager)
	{
		return manager.backupSet;
	}

	static final String getJobName(BackupSetManager manager)
	{
		return manager.jobName;
	}

	static final boolean setInterrupted(BackupSetManager manager, boolean value)
	{
		return manager.interrupted = value;
	}
}
