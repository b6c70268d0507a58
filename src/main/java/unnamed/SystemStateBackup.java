/*
 * Runs a Windows system-state backup for one backup set as a job. The constructor resolves the
 * set, the backup time from the job id, the working folder, a path mapper and the output file. run
 * takes the session lock, attaches a listener and calls doBackup, which logs the start, starts the
 * watcher thread and opens the server-side log. doBackup then runs the pre-commands, the snapshot
 * copy and the post-commands. The finished and cancelled flags and the tracker are shared with the
 * watcher and listener through the static accessors at the end.
 */
package unnamed;

import com.ixdaria.afc.microsoft.SystemStateExpt$SystemStateNotAvailable;
import com.ixdaria.afc.util.WindowsUtil;
import com.ixdaria.obc.core.ObcRes;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.EventListener;

public class SystemStateBackup extends BackupJob
{
	private Thread worker = new InterruptWatcher(this);
	private EventListener listener = new SystemStateEventListener(this);
	private ObcRes resources = ResourceRegistry.getResources();
	private boolean finished = false;
	private boolean cancelled = false;
	private Sleeper tracker = new Sleeper();
	private SequenceCounter options = new SequenceCounter();
	private BackupProfile backupSet;
	private BackupLock session;
	private BackupSetEvent event;
	private ResourceRegistry context;
	private String dateTime;
	private long timeMillis;
	private File workingDir;
	private File outputFile;
	private PathMapper pathMapper = null;
	protected static WindowsUtil windowsUtil = null;

	/**
	 * windowsUtil stays null on other platforms, and the constructor turns that into
	 * SystemStateNotAvailable.
	 */
	static
	{
		if (AppConfig.IS_WINDOWS)
		{
			windowsUtil = new WindowsUtil();
		}
	}

	public SystemStateBackup(ResourceRegistry registry, String BackupSetIn, String JobIDIn, String BackupDirectoryIn, BackupSetEvent EventIn) throws SystemStateExpt$SystemStateNotAvailable
	{
		super(EventIn);
		if (windowsUtil == null)
		{
			throw new SystemStateExpt$SystemStateNotAvailable();
		}
		context = registry;
		backupSet = registry.getSettings().getBackupSet(BackupSetIn);
		event = EventIn;
		dateTime = JobIDIn;

		Date bakDate = LogUtil.parseDate(dateTime, "yyyy-MM-dd-HH-mm-ss");
		// The job id is read in yyyy-MM-dd-HH-mm-ss form; when parseDate returns null, the current
		// time is used instead.
		timeMillis = bakDate == null ? System.currentTimeMillis() : bakDate.getTime();
		workingDir = new File(backupSet.getWorkingDir(), backupSet.getId());
		pathMapper = new PathMapper(workingDir.getAbsolutePath(), timeMillis);

		outputFile = getBackupFile(registry, backupSet, JobIDIn);
	}

	public final void run()
	{
		// The lock is taken before anything else and released in the finally below, even when
		// doBackup throws.
		startSession();
		event.addListener(listener);
		try
		{
			doBackup();
		}
		catch (Exception e)
		{
			event.fireLogErrorEvent(e);
		}
		finally
		{
			event.removeListener(listener);
			endSession();
		}
	}

	private final void doBackup() throws InterruptedException
	{
		cancelled = false;
		initBackupSet(backupSet);
		// The thread running the job drops to the lowest priority for the rest of the backup.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		try
		{
			String Kernel = AppConfig.PRODUCT_NAME + " (" + AppConfig.getVersion() + ")";
			String applicationStart = resources.formatTwoArgMessage("BS_START",
				Kernel,
				Config.PLATFORM_INFO);
			event.fireLogInfoEvent(applicationStart);
			event.fireLogServerInfoEvent(applicationStart);

			// Nothing is started when no files are selected, so the watcher, the server log and
			// the commands are all skipped.
			if (!backupSet.hasSelectedFiles())
			{
				event.fireLogWarnEvent(resources.getMessage("NO_FILE_SELECTED_BACKUP"));
				return;
			}

			worker.start();
			// Waits half a second after starting the watcher before opening the server log.
			Thread.sleep(500L);
			startLogging();

			runPreCommands(backupSet.getPreCommands());
			try
			{
				saveSystemState();
			}
			finally
			{
				// Post-commands run even when the snapshot copy throws.
				runPostCommands(backupSet.getPostCommands());
			}

			// Set only after the post-commands return normally.
			finished = true;
		}
		finally
		{
			// Called on every exit, including the early return for no selected files.
			tracker.wake();
		}
	}

	private final void saveSystemState()
	{
		if (cancelled)
		{
			return;
		}
		String beginBackup = resources.formatMessage("BS_MSEXCHANGE_USING_WORKING_DIR", workingDir.getAbsolutePath());
		event.fireLogInfoEvent(beginBackup);
		event.fireLogServerInfoEvent(beginBackup);

		boolean oldRedirState = false;
		// On 64-bit Windows file-system redirection is switched off for the copy, and the returned
		// value is kept for restoring it.
		boolean Is64BitOS = windowsUtil.checkWindows64();
		if (Is64BitOS)
		{

			oldRedirState = windowsUtil.setWow64Redirection(false);
		}

		// Fallback used when the local host name cannot be resolved; a resolved name is
		// upper-cased.
		String hostname = "localhost";

		try
		{
			hostname = InetAddress.getLocalHost().getHostName().toUpperCase();
		}
		catch (UnknownHostException e)
		{ /* do noting */
		}

		// Working folder D:\w\set1 on host PC1 gives D:\w\set1\PC1\SystemState.bkf, which the path
		// mapper turns into the destination passed to backupFile.
		String snapshotFile = workingDir.getAbsolutePath() + File.separator + hostname + File.separator + "SystemState.bkf";
		try
		{
			if (pathMapper != null)
			{
				File file = new File(pathMapper.mapPath(snapshotFile));
				backupFile(backupSet, snapshotFile, file.getAbsolutePath(), context);
			}
		}
		finally
		{
			// Redirection is turned back on only when the earlier call returned true.
			if (Is64BitOS && oldRedirState)
			{
				windowsUtil.setWow64Redirection(true); // Turn on the FileSystemRedirctor
			}
		}
	}

	private final void startLogging()
	{
		if (cancelled)
		{
			return;
		}
		try
		{
			ServerSettings client = context.getServerSettings();
			String backupServerAddress = client.getHost();
			String backupServerPort = client.getPort();

			String backupSetID = backupSet.getId();
			String jobID = dateTime;

			ObcStartBackupLogA obcStartBackupLogA = new ObcStartBackupLogA(backupServerAddress
				, backupServerPort
				, backupSetID
				, jobID
				, options.nextSequence()
				, context);
			InputStream reply = obcStartBackupLogA.sendRequest();
			BufferedReader bufReader = new BufferedReader(new InputStreamReader(reply));
			String str = null;
			try
			{
				str = bufReader.readLine();
			}
			finally
			{
				bufReader.close();
			}

			// Only this exact first line counts as success; any other line, including null for an
			// empty reply, becomes the error text.
			if ("<Reply><OK/></Reply>".equals(str))
			{
			}
			else
			{
				throw new Exception(str);
			}
		}
		catch (Exception e)
		{
			String errMsg = resources.formatMessage("BS_LOG_START_ERROR", e.getMessage());
			// A failure does not throw; it is reported as an interruption by the system, with the
			// formatted reason.
			event.fireInterruptedBySystemEvent(errMsg);
		}
	}

	private final void startSession()
	{
		session = new BackupLock(backupSet.getId(), dateTime, context);
		session.acquire();
	}

	private final void endSession()
	{
		if (session != null)
		{
			session.release();
		}
	}

	// Accessors used by the watcher thread and the event listener
	static final BackupProfile getBackupSet(SystemStateBackup backup)
	{
		return backup.backupSet;
	}

	static final BackupSetEvent getEvent(SystemStateBackup backup)
	{
		return backup.event;
	}

	static final boolean isCancelled(SystemStateBackup backup)
	{
		return backup.cancelled;
	}

	static final Sleeper getTracker(SystemStateBackup backup)
	{
		return backup.tracker;
	}

	static final boolean isFinished(SystemStateBackup backup)
	{
		return backup.finished;
	}

	static final BackupLock getSession(SystemStateBackup backup)
	{
		return backup.session;
	}

	static final File getOutputFile(SystemStateBackup backup)
	{
		return backup.outputFile;
	}

	static final ResourceRegistry getContext(SystemStateBackup backup)
	{
		return backup.context;
	}

	static final String getDateTime(SystemStateBackup backup)
	{
		return backup.dateTime;
	}

	/**
	 * Returns the value it was given, so a caller can set the flag and test it in one expression.
	 */
	static final boolean setCancelled(SystemStateBackup backup, boolean cancelled)
	{
		backup.cancelled = cancelled;
		return cancelled;
	}
}
