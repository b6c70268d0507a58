/*
 * Runs one backup of a named Oracle backup set. The constructor loads the profile, builds a
 * BackupSupport for its server settings, registers the stop listener, takes the set's lock,
 * creates a temp directory and prepares the reporter. run() drives runBackup, which validates the
 * profile, runs the pre-command, prunes old folders, backs up either databases or archived logs,
 * runs the post-command, collects the source file tree, writes the report and writes a log file.
 * The stopped flag is checked before each later step, and package-static accessors let other
 * classes read and set the private state.
 */
package unnamed;

import com.ixdaria.afc.microsoft.MSExMessageExpt;
import com.ixdaria.afc.microsoft.MSExMessageExpt$ExchangeNotInstalled;
import com.ixdaria.afc.microsoft.MSExMessageExpt$UnableToLoadLibrary;
import com.ixdaria.obc.core.ObcRes;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;
import com.ixdaria.obc.core.bset.file.ShadowExpt;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.EventListener;
import java.util.Iterator;

public class OracleBackupSetRunner extends BackupJob
{
	/**
	 * Started from runBackup; a Java thread can be started only once, so each runner instance
	 * supports a single run.
	 */
	private Thread watcher = new InterruptWatcherThread(this);
	private EventListener eventListener = new StopListener(this);
	private ObcRes resources = ResourceRegistry.getObcRes();
	private boolean stopped = false;
	private boolean completed = false;
	private Sleeper sleeper = new Sleeper();
	private String rootPath;
	private BackupProfile backupSetConfig;
	private BackupSetEvent event;
	private String timestamp;
	private FileTreeLocal fileCollector;
	private RequestGenerator reporter;
	private String backupType;
	private long startTime;
	private ResourceRegistry session;
	private BackupSupport backupSupport;
	private String backupSetPath;
	private File tempDir;
	private BackupLock backupLock;
	/**
	 * Starts as plain success; finish may raise it to a warning or error status, and setStopStatus
	 * lets other classes replace it.
	 */
	private String stopStatus = "BS_STOP_SUCCESS";

	public OracleBackupSetRunner(ResourceRegistry session, String bSetName, String type, String rootPath, BackupSetEvent event) throws SQLException
	{
		super(event);
		this.session = session;
		this.backupSetConfig = session.getBackupSetStore().getBackupProfile(bSetName);
		this.rootPath = rootPath;
		this.event = event;
		this.backupType = type;
		// This first timestamp only feeds startTime; acquireLock below replaces it, so the lock,
		// temp directory, reporter and log file name all use the later value.
		this.timestamp = BackupJob.createTimestamp();

		Date date = LogUtil.parseDate(timestamp, "yyyy-MM-dd-HH-mm-ss");

		// If the timestamp cannot be parsed back, startTime falls back to the current clock.
		startTime = date == null ? System.currentTimeMillis() : date.getTime();

		String domain = backupSetConfig.getDomain();
		String user = backupSetConfig.getUserName();
		String host = backupSetConfig.getHost();
		String port = backupSetConfig.getPort();
		String pwd = backupSetConfig.getPassword();

		// The backup set folder is <backupDir>/<backupSetName>, made absolute.
		backupSetPath = new File(new File(backupSetConfig.getBackupDir()), backupSetConfig.getBackupSetName()).getAbsolutePath();
		backupSupport = new BackupSupport(session, host, port, pwd, domain, user, backupSetPath);

		// Registered before the lock is taken and removed again in releaseLock at the end of run.
		event.addListener(eventListener);

		acquireLock();

		tempDir = createTempDir(session, backupSetConfig, timestamp);

		// fileCollector is still null at this point; finish hands the collected tree to the
		// reporter through setFileList.
		reporter = new RequestGenerator(fileCollector, backupSetConfig, timestamp, rootPath, event);
	}

	public final void run()
	{
		try
		{
			runBackup();
		}
		catch(Throwable t)
		{
			event.fireLogErrorEvent(t);
		}
		finally
		{
			// Runs whether runBackup succeeded or threw, so a completion event with the reporter's
			// status is always fired before the lock is released.
			String status = resources.getMessage(reporter.getStatus());

			event.fireCompletedEvent(status);

			releaseLock();
		}
	}

	private final void runBackup() throws MSExMessageExpt, MSExMessageExpt$ExchangeNotInstalled, MSExMessageExpt$UnableToLoadLibrary,
										ShadowExpt, IOException
	{
		validateProfile(backupSetConfig);

        // Lowers the priority of whichever thread calls run, for the rest of that thread's life.
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY); // run at the lowest priority

		try
		{
			String startmsg = resources.formatMessage("BS_START", AppConfig.productName, Config.version);

			event.fireLogInfoEvent(startmsg);

			watcher.start();

			runPreCommand(backupSetConfig.getPreCommand());

			// The cutoff is one second after now, so files older than that in the set's
			// second-level folders are removed.
			rollForwardFolders(System.currentTimeMillis() + 1000, backupSetPath);

			try
			{
				backupDatabaseOrLog();
			}
			finally
			{
				if(fileCollector != null)
				{
					fileCollector.dispose();
				}
				// Runs even if the backup step throws; backupDatabaseOrLog catches Exception
				// itself, so only Errors skip past to here.
				runPostCommand(backupSetConfig.getPostCommand());
			}

			collectFiles();
			onFinished();
			finish();
			// completed becomes true only after the file tree and report are done, so a stop
			// during those steps leaves it false.
			completed = true;
			writeLogFile();
		}
		finally
		{
			// The temp directory is removed on every outcome, including exceptions from any
			// earlier step.
			if(tempDir.exists())
			{
				FileUtil.deleteTree(tempDir);
			}
		}
	}

	private final void backupDatabaseOrLog()
	{
		int threads = backupSetConfig.getThreadCount();

		try
		{
			// A backupType other than DATABASE or LOG backs up nothing and raises no error.
			if("DATABASE".equals(backupType))
			{
                Collection dbNames = backupSupport.getDatabaseNames();

                // Removes, in place through the iterator, every database whose key "Oracle
                // Database Server" + separator + name is not included by the profile, so only
                // selected databases reach performDatabaseBackup.
                for(Iterator i = dbNames.iterator(); i.hasNext();)
				{
                    String dbName = (String) i.next();

                    String key = "Oracle Database Server" + File.separator + dbName;

                    if(!backupSetConfig.isIncluded(key))
					{
                        i.remove();
                    }
				}

				backupSupport.performDatabaseBackup(event, dbNames, threads);
			}
			else if("LOG".equals(backupType))
			{
				backupSupport.performArchivedLogBackup(event, threads);
			}
		}
		catch(Exception e)
		{
			// Failures are logged by message only and not rethrown, so the run still proceeds to
			// the post-command, file collection and report.
			event.fireLogErrorEvent(e.getMessage());
		}
	}

	private final void collectFiles() throws MSExMessageExpt, MSExMessageExpt$ExchangeNotInstalled, MSExMessageExpt$UnableToLoadLibrary,
											 ShadowExpt, IOException
	{
		collectLocalFiles();
	}

	private final void collectLocalFiles() throws MSExMessageExpt, MSExMessageExpt$ExchangeNotInstalled, MSExMessageExpt$UnableToLoadLibrary,
												  ShadowExpt, IOException
	{
		if(stopped) return;

		FileListStore fileStore = FileTreeLocal.createTree(backupSetConfig.getSourceRoot());

		fileCollector = new FileTreeBackup(fileStore, session);

		// flush runs before buildTree, and the tree returned by buildTree replaces the collector
		// that finish later passes to the reporter.
		fileCollector.flush();

		event.fireLogInfoEvent(resources.getMessage("BS_LOCAL_START_COLLECT_FILES"));
		fileCollector = fileCollector.buildTree(backupSetConfig, event);
		event.fireLogInfoEvent(resources.getMessage("BS_LOCAL_FINISH_COLLECT_FILES"));
	}

	private final void onFinished()
	{
	}

	private final void finish() throws IOException
	{
		if(stopped) return;

		File errorFile = new File(tempDir, "error");

		File warningFile = new File(tempDir, "warning");

		// Error is checked after warning, so when both marker files exist in the temp directory
		// the status ends as success with error.
		if(warningFile.exists())
		{
			stopStatus = "BS_STOP_SUCCESS_WITH_WARNING";
		}

		if(errorFile.exists())
		{
			stopStatus = "BS_STOP_SUCCESS_WITH_ERROR";
		}

		reporter.setFileList(fileCollector);
		reporter.setStatus(stopStatus);
		reporter.run();

		SeedLoadLog.recordBackupRun(backupSetConfig, rootPath);
	}

	private final void acquireLock()
	{
		// Renews the timestamp so the lock and every later file name share the value taken when
		// the lock was acquired.
		timestamp = BackupJob.createTimestamp();
		backupLock = new BackupLock(backupSetConfig.getBackupSetName(), timestamp, session);
		backupLock.acquire();
	}

	private final void releaseLock()
	{
		event.removeListener(eventListener);

		// The null check guards the release when no lock object was stored.
		if(backupLock != null)
		{
			backupLock.release();
		}
	}

	/**
	 * Walks exactly two levels below path: for each subfolder of each top folder it removes,
	 * recursively, files older than lTime. Plain files at those two levels are not touched, and an
	 * lTime of 0 means startTime.
	 */
	private final void rollForwardFolders(long lTime, String path)
	{
		if(stopped) return;

		if(lTime == 0)
		{
			lTime = startTime;
		}

		File localRoot = new File(path);

		File[] files = localRoot.listFiles();

		for(int i = 0; files != null && i < files.length; i++)
		{
			File aFile = files[i];
			if(aFile.isDirectory())
			{
				File[] dirFiles = aFile.listFiles();

				for(int j = 0; dirFiles != null && j < dirFiles.length; j++)
				{
					File aDirFile = dirFiles[j];
					if(aDirFile.isDirectory())
					{
						FileUtil.removeFilesOlderThan(aDirFile, lTime, true);
					}
				}
			}
		}
	}

	private final void writeLogFile() throws IOException
	{
		// The log goes to <rootPath>/db/BackupSet/<backupSetName>/<timestamp>.log.
		File dateDir = new File(rootPath + File.separator + "db" + File.separator + "BackupSet" + File.separator +
								backupSetConfig.getBackupSetName());

		// Uses the current time as the cutoff before the folder is created again by mkdirs.
		FileUtil.removeFilesOlderThan(dateDir, System.currentTimeMillis(), true);

		dateDir.mkdirs();

		File logFile = new File(dateDir, timestamp + ".log");

		BufferedWriter writer = new BufferedWriter(new FileWriter(logFile));

		// The log lines are fixed text with one shared format, "time,type,,0,message,". The final
		// line records stopStatus.
		String[] lines =
		{
			System.currentTimeMillis() + ",info,,0," +
			resources.formatMessage("BS_START", AppConfig.productName, Config.version) + ",", System.currentTimeMillis() + ",info,,0," +
			resources.getMessage("BS_PRECMD_START") + ",", System.currentTimeMillis() + ",info,,0," +
			resources.getMessage("BS_PRECMD_STOP") + ",", System.currentTimeMillis() + ",start,,0,,", System.currentTimeMillis() +
			",info,,0,Seed Load,",
			System.currentTimeMillis() + ",info,,0," + resources.getMessage("BS_POSTCMD_START") + ",",
			System.currentTimeMillis() + ",info,,0," + resources.getMessage("BS_POSTCMD_STOP") + ",",
			System.currentTimeMillis() + ",info,,0," + stopStatus + ",",
		};
		// The writer is closed in finally, so the file handle is released even when a write fails.
		try
		{
			for(int i = 0; i < lines.length; i++)
			{
				writer.write(lines[i]);
				writer.newLine();
			}
		}
		finally
		{
			writer.close();
		}
	}

	/**
	 * Static accessors expose private fields to other classes in the package; each takes the
	 * runner explicitly.
	 */
	static final BackupProfile getBackupSetConfig(OracleBackupSetRunner runner)
	{
		return runner.backupSetConfig;
	}

	static final BackupSetEvent getEvent(OracleBackupSetRunner runner)
	{
		return runner.event;
	}

	static final boolean isStopped(OracleBackupSetRunner runner)
	{
		return runner.stopped;
	}

	static final Sleeper getSleeper(OracleBackupSetRunner runner)
	{
		return runner.sleeper;
	}

	static final boolean isCompleted(OracleBackupSetRunner runner)
	{
		return runner.completed;
	}

	static final BackupLock getBackupLock(OracleBackupSetRunner runner)
	{
		return runner.backupLock;
	}

	/**
	 * Returns the value just assigned, as the setter for stopped below also does.
	 */
	static final String setStopStatus(OracleBackupSetRunner runner, String x)
	{
		return runner.stopStatus = x;
	}

	static final ObcRes getResources(OracleBackupSetRunner runner)
	{
		return runner.resources;
	}

	static final boolean setStopped(OracleBackupSetRunner runner, boolean x)
	{
		return runner.stopped = x;
	}
}
