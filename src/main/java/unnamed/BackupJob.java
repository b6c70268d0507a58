package unnamed;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.ixdaria.obc.core.ObcRes;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * The steps every backup job shares: its time stamp, its temp folder and the pre- and
 * post-commands of the backup set, whose output goes to the job's log events.
 */
public abstract class BackupJob implements Runnable
{
	private BackupSetEvent jobEvent;
	private BackupProfile profile;
	private Sleeper sleeper = new Sleeper();
	/**
	 * Volatile because the watcher thread reads these flags while the job thread sets them.
	 */
	private volatile boolean finished = false;
	private volatile boolean stopped = false;
	private ReportLog reportLog;
	private BackupStatus status = new BackupStatus();

	protected BackupJob()
	{
	}

	protected BackupJob(BackupSetEvent event)
	{
		this.jobEvent = event;
	}

	/**
	 * A job of the set whose report goes to <client home>/log/BackupSet/<id>/<time>.log; its
	 * LogEventHandler writes the report and the status and stops the job on a stop event.
	 */
	protected BackupJob(BackupProfile profile, BackupSetEvent event)
	{
		// profile must be set before getLogLocation reads its id. The report is named by the time
		// the job is created.
		this(event);
		this.profile = profile;
		this.reportLog = new ReportLog(new File(getLogLocation(this), timestampString() + ".log"));
		// The handler is added here, so it sees every event the job fires from now on.
		event.addListener(logHandler());
	}

	/**
	 * The handler that writes the job's report and status from its events.
	 */
	protected BackupEventAdapter logHandler()
	{
		return new LogEventHandler(this);
	}

	/**
	 * Starts the watcher of the job; it keeps the set's running file fresh and turns the set's stop
	 * file into a stop event.
	 */
	protected final void startWatching(Thread watcher)
	{
		// A daemon watcher does not keep the JVM alive.
		watcher.setDaemon(true);
		watcher.start();
	}

	/**
	 * Ends the job: its watcher stops polling, the result goes to the report and the report to
	 * the user's contacts by mail.
	 */
	protected final void finish(Thread watcher)
	{
		// finished is set before the sleeper is woken, so a woken watcher already sees isStopped
		// as true. The join waits for the watcher to end before the result is written.
		finished = true;
		sleeper.wake();
		try
		{
			watcher.join();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		// status.result holds the resource key that setStopStatus stored.
		String result = ResourceRegistry.getResources().getMessage(status.result);
		reportLog.logInfo(result);
		try
		{
			// A mail failure is written to the report instead of being thrown out of finish.
			ReportMailer.send(Branding.getLicenseInfo().getBackupSetStore().getEntries(), profile.getName() + ": " + result, reportLog.getFile());
		}
		catch (Exception e)
		{
			reportLog.logError(ResourceRegistry.getResources().formatMessage("BS_REPORT_MAIL_FAILED", e.getMessage()));
		}
	}

	/**
	 * Called when the job is asked to stop; a job whose work runs elsewhere passes it on.
	 */
	protected void stopWork()
	{
	}

	/**
	 * Unlike setStopped, this does not call stopWork.
	 */
	public final void stopWatching()
	{
		stopped = true;
		sleeper.wake();
	}

	static final BackupProfile getFlagFiles(BackupJob job)
	{
		return job.profile;
	}

	static final BackupProfile getProfile(BackupJob job)
	{
		return job.profile;
	}

	static final BackupProfile getBackupFiles(BackupJob job)
	{
		return job.profile;
	}

	static final BackupProfile getProcessFiles(BackupJob job)
	{
		return job.profile;
	}

	static final BackupProfile getConfig(BackupJob job)
	{
		return job.profile;
	}

	static final BackupProfile getPaths(BackupJob job)
	{
		return job.profile;
	}

	static final BackupProfile getJobFiles(BackupJob job)
	{
		return job.profile;
	}

	static final BackupProfile getBackupSet(BackupJob job)
	{
		return job.profile;
	}

	static final BackupProfile getBackupSetInfo(BackupJob job)
	{
		return job.profile;
	}

	static final BackupProfile getContext(BackupJob job)
	{
		return job.profile;
	}

	static final BackupSetEvent getEventDispatcher(BackupJob job)
	{
		return job.jobEvent;
	}

	static final BackupSetEvent getEventSource(BackupJob job)
	{
		return job.jobEvent;
	}

	static final BackupSetEvent getEventNotifier(BackupJob job)
	{
		return job.jobEvent;
	}

	static final BackupSetEvent getEventListener(BackupJob job)
	{
		return job.jobEvent;
	}

	static final BackupSetEvent getEvent(BackupJob job)
	{
		return job.jobEvent;
	}

	static final Sleeper getTimer(BackupJob job)
	{
		return job.sleeper;
	}

	static final Sleeper getIdleTimer(BackupJob job)
	{
		return job.sleeper;
	}

	static final Sleeper getWaitLock(BackupJob job)
	{
		return job.sleeper;
	}

	static final Sleeper getSleeper(BackupJob job)
	{
		return job.sleeper;
	}

	static final boolean isFinished(BackupJob job)
	{
		return job.finished;
	}

	static final boolean destroyed(BackupJob job)
	{
		return job.finished;
	}

	/**
	 * The job has ended, or was asked to stop.
	 */
	static final boolean isStopped(BackupJob job)
	{
		return job.finished || job.stopped;
	}

	static final boolean isStopRequested(BackupJob job)
	{
		return job.stopped;
	}

	static final boolean stopRequested(BackupJob job)
	{
		return job.stopped;
	}

	static final boolean isCancelled(BackupJob job)
	{
		return job.stopped;
	}

	/**
	 * Waking the sleeper lets a waiting watcher see the change at once. stopWork runs only when
	 * the flag is set to true.
	 */
	static final void setStopped(BackupJob job, boolean value)
	{
		job.stopped = value;
		job.sleeper.wake();
		if (value)
			job.stopWork();
	}

	static final boolean isLoggingEnabled(BackupJob job)
	{
		// Only the constructor that takes a profile creates a report log, so other jobs have none.
		return job.reportLog != null;
	}

	static final ReportLog getReportLog(BackupJob job)
	{
		return job.reportLog;
	}

	static final ReportLog getLog(BackupJob job)
	{
		return job.reportLog;
	}

	static final void setStopStatus(BackupJob job, String key)
	{
		job.status.result = key;
	}

	static final BackupSetEvent getLogEventSource(BackupJob job)
	{
		return job.jobEvent;
	}

	static final BackupStatus getBackupStatus(BackupJob job)
	{
		return job.status;
	}

	static final String getLogLocation(BackupJob job)
	{
		// For example, a set with id 42 under home H gives H/log/BackupSet/42.
		return new File(Branding.getLicenseInfo().getHomeDir(), "log" + File.separator + "BackupSet" + File.separator + job.profile.getId()).getPath();
	}

	static final BackupJob getInterruptWatcher(BackupJob job)
	{
		return job;
	}

	static final BackupJob getCapacityWatcher(BackupJob job)
	{
		return job;
	}

	static final ObcRes getResources(BackupJob job)
	{
		return ResourceRegistry.getResources();
	}

	/**
	 * The current time as yyyy-MM-dd-HH-mm-ss.
	 */
	public static String timestampString()
	{
		// The dashes keep the stamp usable as a file name. A new formatter is made on each call
		// because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
	}

	public static String createTimestamp()
	{
		return timestampString();
	}

	public static String getCurrent()
	{
		return timestampString();
	}

	protected final void prepareBackupSet(BackupProfile profile)
	{
		profile.getTempDir().mkdirs();
	}

	protected final void validateProfile(BackupProfile profile)
	{
		prepareBackupSet(profile);
	}

	protected final void initBackupSet(BackupProfile profile)
	{
		prepareBackupSet(profile);
	}

	/**
	 * The job's file in the set's temp folder.
	 */
	protected final File getBackupFile(ResourceRegistry context, BackupProfile profile, String jobId)
	{
		return new File(profile.getTempDir(), jobId);
	}

	/**
	 * Copies the file src to dst, the version of this job in the set's working folder.
	 */
	protected final void backupFile(BackupProfile profile, String src, String dst, ResourceRegistry context)
	{
		try
		{
			// dst must name a parent folder.
			new File(dst).getParentFile().mkdirs();
			FileUtil.copyFile(src, dst);
			jobEvent.fireLogInfoEvent(dst);
		}
		catch (IOException e)
		{
			// A failed copy only becomes an error event; the caller gets no exception.
			jobEvent.fireLogErrorEvent(e.getMessage());
		}
	}

	protected final File createTempDir(ResourceRegistry context, BackupProfile profile, String timestamp)
	{
		File dir = new File(profile.getTempDir(), timestamp);
		dir.mkdirs();
		return dir;
	}

	protected final void runPreCommand(String command) throws IOException
	{
		runCommand(command, "BS_PRECMD_START", "BS_PRECMD_STOP");
	}

	protected final void runPostCommand(String command) throws IOException
	{
		runCommand(command, "BS_POSTCMD_START", "BS_POSTCMD_STOP");
	}

	/**
	 * A command that fails to start becomes an error event, and the job carries on.
	 */
	protected final void runPreCommands(String command)
	{
		try
		{
			runPreCommand(command);
		}
		catch (IOException e)
		{
			jobEvent.fireLogErrorEvent(e.getMessage());
		}
	}

	protected final void runPostCommands(String command)
	{
		try
		{
			runPostCommand(command);
		}
		catch (IOException e)
		{
			jobEvent.fireLogErrorEvent(e.getMessage());
		}
	}

	/**
	 * Runs the command through the system shell and waits for it; each line it prints is a log
	 * event. An empty command does nothing.
	 */
	private final void runCommand(String command, String startKey, String stopKey) throws IOException
	{
		if (command == null || command.trim().length() == 0)
			return;
		jobEvent.fireLogInfoEvent(ResourceRegistry.getResources().getMessage(startKey));
		// The command goes to the shell as one string, so pipes and redirects in it work.
		String[] shell = AppConfig.IS_WINDOWS ? new String[] { "cmd", "/c", command } : new String[] { "/bin/sh", "-c", command };
		ProcessBuilder builder = new ProcessBuilder(shell);
		// With stderr merged into stdout, one reader drains all output, so the process cannot
		// block on a full pipe.
		builder.redirectErrorStream(true);
		Process process = builder.start();
		Thread reader = new Thread(new ProcessOutputReader(process, new ProcessOutputListener() {
			public void onOutput(String line)
			{
				jobEvent.fireLogInfoEvent(line);
			}

			public void onExit(Integer exitCode)
			{
			}
		}, false));
		reader.start();
		try
		{
			int exitCode = process.waitFor();
			// The join makes sure every output line is logged before the exit warning and the stop
			// message.
			reader.join();
			// A non-zero exit is only a warning, and the stop message still follows.
			if (exitCode != 0)
				jobEvent.fireLogWarnEvent(ResourceRegistry.getResources().formatMessage("BS_CMD_EXIT_CODE", command, Integer.toString(exitCode)));
		}
		catch (InterruptedException e)
		{
			// If interrupted, the process is killed and the wait surfaces as an IOException.
			process.destroy();
			throw new IOException(e.getMessage());
		}
		jobEvent.fireLogInfoEvent(ResourceRegistry.getResources().getMessage(stopKey));
	}
}
