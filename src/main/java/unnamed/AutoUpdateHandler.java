/*
 * Runs the agent's polling loop on its own thread. Each cycle opens a fresh job log, reloads
 * configuration and user settings, syncs and loads the update index through the UpdateManager,
 * checks for an agent self-update first and, only when none is pending, applies matching product
 * updates, then sleeps for an interval steered toward the configured install time. Before the
 * loop, and before upgrade or downgrade, any corruption left by an earlier update is recovered,
 * and the process exits if that fails. requestStop sets a flag that run polls between steps. Fatal
 * update errors end the JVM through System.exit instead of propagating.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.tools.ant.BuildException;

/**
 * Handles the functions of Auto Update.
 * Whenever it is activated, it will check the update information on server.
 * If any update is available and agent is idle, AutoUpdateHandler will launch the update procedure.
 */
public class AutoUpdateHandler implements Runnable
{
	private Settings settings;
	private UpdateInfo updateInfo;
	/**
	 * Built in the constructor and cleared by disposeAntKeeper. Only requestStop and
	 * disposeAntKeeper test it for null, so it must stay set while run, upgrade or downgrade is in
	 * progress.
	 */
	private UpdateManager antKeeper;
	/**
	 * The job-log appender currently attached to logger. rollJobLog swaps it for a new one each
	 * cycle and detaches the old one.
	 */
	private FileAppender logAppender;
	private Logger logger;
	private String startTime;
	/**
	 * Set by requestStop and polled at many points in run. run resets it to false on entry, so a
	 * stop requested before run starts is not kept.
	 */
	private boolean stopRequested = false;
	private boolean checkPending = false;
	/**
	 * Set to true while the product-update block holds this object's monitor.
	 */
	private boolean updating = false;
	/**
	 * Becomes true once run has left its cycle loop.
	 */
	private boolean halted = false;
	/**
	 * Stores the collaborators, then builds the UpdateManager and reads its history. Any failure
	 * is logged as fatal and rethrown, so no half-built handler is returned.
	 */
	public AutoUpdateHandler(Settings settings, UpdateInfo updateInfo, Logger logger)
	{
		this.settings = settings;
		this.updateInfo = updateInfo;
		this.logger = logger;
		try
		{
			// setup update manager (ant keeper)
			initAntKeeper();
		}
		catch (Exception ex)
		{
			logger.fatal("Failed to setup AutoUpdateHandler: " + ex.getMessage());
			throw ex;
		}
		
	}
	/**
	 * Initialize Update Manager
	 */
	private final void initAntKeeper()
	{
		logger.debug("Initializing AntKeeper");
		// The manager shares this handler's settings and logger, so its output lands in the same
		// job logs.
		antKeeper = new UpdateManager(settings, logger);
		// read the update history
		antKeeper.readHistory();
		logger.debug("AntKeeper initialized successfully");
	}
	/**
	 * Running jobs are stopped before the flag is set. A thread sleeping in run notices the flag
	 * only when its sleep ends or is interrupted.
	 */
	public final void requestStop()
	{
		if (antKeeper != null)
		{
			antKeeper.stopJobs();
		}
		stopRequested = true;
	}
	/**
	 * Nulling the reference makes repeated calls do nothing after the first cleanUp.
	 */
	public final void disposeAntKeeper()
	{
		if (antKeeper != null)
		{
			antKeeper.cleanUp();
			antKeeper = null;
		}
	}
	public final UpdateManager getAntKeeper()
	{
		return antKeeper;
	}
	public final void run()
	{
		logger.info("[AutoUpdateHandler] started");
		// Resetting the flags lets the same handler be run again after an earlier stop.
		stopRequested = false;
		checkPending = false;
		updating = false;
		startTime = Calendar.getInstance().getTime().toString();
		int sleepInterval; // in minute
		boolean networkReady;
		boolean cleanCorruption = false;
		boolean indexFileReady = false;
		// Pre-incremented when logged, so the first cycle is reported as Update No. 1.
		int updateCount = 0;
		int skipCount = 0;
		boolean checkNext = true;
		boolean foundProductUpdate = false;
		/**********************************************************************
		 * Check if corruption exists in last update
		 **********************************************************************/
		logger.debug("Check if last System State is corrupted");
		// Recovery must finish before any update cycle. A failed recovery exits the process with
		// status -1.
		cleanCorruption = checkAndRecoverCorruption();
		if (cleanCorruption)
		{
			logger.info("Check And Recover Corruption DONE! System is now clean for further update");
		}
		else
		{
			logger.error("Failed to recover last corruption");
			logger.error("AutoUpdateAgent Server will Exit Now");
			System.exit(-1);
		}
		cycle:
		while (!stopRequested)
		{
			// Opened at the top of every cycle, so each cycle's output goes to its own job log
			// file.
			rollJobLog();
			logger.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
			logger.info("Update No. " + String.valueOf(++updateCount));
			logger.info("Since started at " + startTime);
			if (stopRequested)
				break;
			/**
			 * Read Operational Configuration
			 */
			try
			{
				settings.refresh();
				sleepInterval = settings.getConfig().getUpdateInterval();
				logger.debug("Configuration updated from " + settings.getConfigFile().getAbsolutePath());
			}
			catch (Exception ex)
			{
				// When the configuration cannot be read, the cycle falls back to 720 minutes, that
				// is 12 hours.
				sleepInterval = 720; // min
				logger.debug("Exception at run()->oConfigXML.readXML() : " + ex);
			}
			/**
			 * Check if user and server settings are ready on local machine
			 */
			networkReady = false;
			try
			{
				logger.info("Check local machine for user settings");
				// networkReady turns true only if this call returns normally. Every failure just
				// logs, which later skips the self-update check and selects the 30-minute retry
				// sleep.
				settings.loadUserSettings();
				networkReady = true;
				logger.debug("Local machine user settings is found");
			}
			catch (FileNotFoundException fnfEx)
			{
				logger.info("Cannot find user and server setting, message: " + fnfEx.getMessage());

			}
			catch (IOException ioEx)
			{
				logger.info("Setting conflict: " + ioEx.getMessage());
			}
			catch (Exception genEx)
			{
				logger.debug("Exception found during getting network setting");
				logger.debug(genEx);
				logger.debug("Please seek advice from administrator");
			}
			/**
			 * Retrieve latest Index File from server
			 */
			boolean indexSynced = false;
			if (networkReady)
			{
				try
				{
					logger.debug("Retrieve latest Index File from server: " + settings.getNetwork().getServerUrl());
					// Syncing may fail without stopping the cycle. indexSynced then stays false,
					// and the locally stored index is still loaded below.
					antKeeper.initializeAnts();
					indexSynced = true;
					logger.info("Index File is synchronized with server");
				}
				catch (IndexSyncException idxSyncEx)
				{
					logger.debug(idxSyncEx.getLocalizedMessage());
				}
				catch (BuildException buildEx)
				{
					// invalid ant task
					logger.debug(buildEx.getLocalizedMessage());
					logger.debug("Please seek advice from administrator about ANT setting");
				}
				catch (Exception exGen)
				{
					logger.debug("Exception found during getting index file from server");
					logger.debug("Exception detail: " + exGen);
					logger.debug("Please seek advice from administrator");
				}
			}
			else if (!networkReady)
			{
				logger.info("Network Info is not ready, unable to collect server url and "
								+ "username from local machine.");
			}
			else
			{
				logger.info("ANT task is not ready, unable to collect "
							+ "server url and username from local machine.");
			}
			// check on synchronized Index File
			if (indexSynced)
				logger.debug("Index File is synchronized with server");
			else
				logger.debug("Index File is NOT synchronized with server");
			/**
			 * Load Index File
			 */
			indexFileReady = false;
			try
			{
				// Runs even when the network is not ready or the sync failed, so a previously
				// downloaded index can still be used.
				antKeeper.loadIndexFile();
				indexFileReady = true;
			}
			catch (FileNotFoundException fnfEx)
			{
				logger.error("Unable to find the update index file");
			}
			catch (Exception ex)
			{
				logger.debug("Exception raised when try to update the index file content: " + ex);
			}
			// check for an AutoUpdateAgent update first
			checkNext = true;
			// checkNext true means an agent update may still be pending. updateLaunched true means
			// the check finished or was skipped. The loop repeats only when checkAuaUpdate throws:
			// checkNext keeps its true value, so the cycle waits 15 minutes and tries again until
			// it succeeds or a stop is requested.
			boolean updateLaunched = false;
			while (checkNext && !updateLaunched)
			{
				if (stopRequested)
					break cycle;
				// Skipping sets checkNext to false, so control falls through to the product-update
				// section, which makes its own job and index checks.
				if (!indexFileReady || networkReady == false || antKeeper.isJobRunning())
				{
					// if something went wrong or any other job is running,
					// skip the check and still set the sleep interval as usual
					checkNext = false;
					updateLaunched = true;
				}
				else
				{
					try
					{
						logger.info("Check and process update for AutoUpdateAgent");
						String currentVersion = updateInfo.getAgentInfo().getVersion();
						// A true result means an agent update is pending. The product-update
						// section is then skipped and this cycle only logs that it is waiting for
						// the spawned update.
						checkNext = antKeeper.checkAuaUpdate(currentVersion);
						updateLaunched = true;
					}
					catch (Exception ex)
					{
						logger.debug("Exception occurs when check for update for AutoUpdateAgent: " + ex);
						logger.warn("Error Occurs when trying to update AutoUpdateAgent, skip this update");
						updateLaunched = false;
					}
				}
				if (checkNext && !updateLaunched)
				{
					logger.info("AutoUpdateAgent update is available but not started, sleep for next retry for "
								+ "15 minute");
					sleepMinutes(15);
					if (stopRequested)
						break cycle;
				}
			}
			// Product updates are processed only when no agent update is pending.
			if (!checkNext)
			{
				// verify if update schedule is disabled
				if (!settings.getConfig().isScheduleDisabled())
				{
					// check job running
					if (antKeeper.isJobRunning())
					{
						// if any other job is running, just go
						// ahead and set the sleep interval!!
						logger.info("Manual job is running, skip this update");
					}
					else if (indexFileReady)
					{
						try
						{
							// Failures here are only logged. hasMatchedUpdate is still consulted
							// afterwards against whatever state the manager holds.
							antKeeper.checkForUpdate();
						}
						catch (FileNotFoundException fnfEx)
						{
							logger.debug("Index File is not found");
						}
						catch (ConfigurationException parseEx)
						{
							logger.debug("Error occurs when parsing Index File");
						}
						catch (IOException ioEx)
						{
							logger.debug("Error occurs when reading in Index File");
						}
						// The monitor is held for the whole update loop, including its 15-minute
						// retry sleeps.
						synchronized (this)
						{
							updating = true;
							try
							{
								foundProductUpdate = false;
								// check all update jobs available, using a while loop
								// on the performUpdate status
								if (antKeeper.hasMatchedUpdate())
								{
									logger.info("Check if compatible product update is available");
									// Keeps applying matched updates in turn. A failed attempt
									// waits 15 minutes and retries the same check, while a
									// successful one moves on only when both auto download and
									// auto install are enabled.
									while (antKeeper.hasMatchedUpdate())
									{
										logger.info("Compatible product update is found");
										// foundProductUpdate is true only while an attempt is in
										// progress, and each attempt resets it afterwards. It
										// stays true for the sleep choice only when a stop or an
										// exception interrupts the loop mid-attempt.
										foundProductUpdate = true;
										if (antKeeper.performUpdate())
										{
											logger.info("This update attempt is successful");
											// Without auto download and install the update now waits for the user.
											if (!settings.getDirectories().isAutoDownload() || !settings.getDirectories().isAutoInstall())
												break;
										}
										else
										{
											logger.info("Product update is available but not started, "
														+ "sleep for next retry for 15 minute");
											sleepMinutes(15);
											if (stopRequested)
											{
												break cycle;
											}
										}
										foundProductUpdate = false;
									}
								}
								else
								{
									logger.info("No Update Found");
								}
							}
							catch (BuildException ex)
							{
								logger.error(ex.getMessage());
								logger.error("Exception raised when building project. Exit Agent NOW");
								System.exit(-1);
							}
							catch (RetryLimitException ex)
							{
								logger.debug("Reached Retry Limit");
								logger.warn(ex.getMessage());
								logger.debug("This update is skipped");
							}
							catch (RollbackException ex)
							{
								logger.debug("Failed to rollback");
								logger.fatal(ex.getMessage());
								try
								{
									// Records the failure message through the manager before
									// exiting. A failure to write it is logged and does not stop
									// the exit.
									antKeeper.dumpCorruptedMessage(ex.getMessage());
								}
								catch (IOException ioEx)
								{
									logger.debug("Unable to dump message to user, reason: " + ioEx);
								}
								logger.debug("Exit Agent NOW");
								System.exit(-1);
							}
							catch (UpdateFailedException ex)
							{
								logger.error(ex.getMessage());
								try
								{
									antKeeper.dumpCorruptedMessage(ex.getMessage());
								}
								catch (IOException ioEx)
								{
									logger.debug("Unable to dump message to user, reason: " + ioEx);
								}
								logger.error("Exit Agent NOW");
								System.exit(1);
							}
							// Reached when the update loop ends normally or after a
							// RetryLimitException.
							updating = false;
						}
					}
					else
					{
						if (!networkReady)
							logger.error("Index File is not ready since user setting cannot be found");
						if (networkReady && !indexSynced)
							logger.error("Index File is not ready, connection may be "
										+ "NOT available during this update check");
					}
				}
				/**
				 * Choose the sleep interval for the next cycle
				 */
				if (foundProductUpdate)
				{
					// After a failed install the configured retry interval is used instead of
					// waiting for the install time.
					if (settings.getConfig().getInstallSchedule().isLastInstallFailed()) // last install failed
					{
						sleepInterval = settings.getConfig().getRetryInterval();
						logger.info("Update is available but last install failed. Use retry interval to try again for installation: "
									+ sleepInterval);
					}
					else
					{
						sleepInterval = adjustSleepForInstall(sleepInterval);
						logger.info("Update is available, but dedicated install time is used: "
									+ settings.getConfig().getInstallSchedule().getInstallTime());
					}
				}
				else
				{
					if (networkReady)
					{
						// With the network ready, the configured interval is only shortened when
						// it would overshoot the install time.
						sleepInterval = adjustSleepForInstall(sleepInterval);
					}
					else
					{
						// A short fixed retry is used so that missing user settings are noticed
						// again within half an hour.
						sleepInterval = 30; // 30 minutes
						logger.info("Network information is not ready, use alternative sleep interval to check again for network information");
					}
				}
			}
			else if (updateLaunched)
			{
				logger.info("AutoUpdateAgent Update is available, wait for spawn process for update procedure");
			}
			else
			{
				logger.warn("AutoUpdateAgent Update is available but failed to spawn process for update, skip this cycle");
			}
			if (stopRequested)
				break;
			try
			{
				logger.info("Agent will be idle for " + sleepInterval + " minute");
				// The product is an int, so the interval must stay at or below 35,791 minutes to
				// avoid overflow. The 720-minute default gives 43,200,000 ms.
				Thread.sleep(sleepInterval * 60 * 1000);
				// Skipped when the sleep is interrupted, in which case the loop goes straight to
				// the stop check and the next cycle.
				checkPending = false;
			}
			catch (InterruptedException e)
			{
				logger.debug("AutoUpdateHandler interrutped during sleep for next cycle");
			}
			if (stopRequested)
				break;
		}
		// Set on every exit from the loop, whether by break or by break cycle.
		halted = true;
		logger.debug("[AutoUpdateHandler] is halted");
	}
	private final void sleepMinutes(int minutes)
	{
		try
		{
			// An interrupt only cuts the wait short. Callers check stopRequested themselves
			// afterwards.
			Thread.sleep(minutes * 60 * 1000);
		}
		catch (InterruptedException e)
		{
			logger.debug("AutoUpdateHandler interrutped during sleep for next cycle");
		}
	}
	private final boolean checkAndRecoverCorruption()
	{
		// Stays true when no corruption is found, so a clean directory counts as recovered.
		boolean handled = true;
		File corruptionDir = settings.getConfig().getCorruptionDir();
		CorruptionDetector detector = new CorruptionDetector(corruptionDir);
		logger.info("Checking Corruption in directory " + corruptionDir.getAbsolutePath());
		if (detector.hasCorruption())
		{
			try
			{
				logger.debug("Corruption found");
				// readState must run before getRestoreState, which provides the previous and
				// current versions handed to the manager.
				detector.readState(); // read in current state
				Version prevState = detector.getRestoreState().getPreviousState();
				Version currState = detector.getRestoreState().getCurrentState();
				antKeeper.recoverCorruption(prevState, currState);
				handled = true;
			}
			catch (FileNotFoundException fnfEx)
			{
				logger.debug("Corruption Checking file in " + corruptionDir.getAbsolutePath()
							 + " is deleted during rollback");
				// Any exception during recovery returns false, which makes every caller exit the
				// process.
				handled = false;
			}
			catch (Exception ex)
			{
				logger.error("Exception at checkAndRecoverLastCorruption : " + ex.getMessage());
				handled = false;
			}
		}
		return handled;
	}
	/**
	 * AutoUpdateAgent will check and roll to a new log file for job execution
	 */
	private final void rollJobLog()
	{
		// get the log directory for AutoUpdateAgent
		File agentLogDir = new File(System.getProperty("dir.log.agent"));
		// The log goes to <dir.log.agent>/job/<date dir>/<time name>.log. The system property must
		// be set, because new File with a null path throws NullPointerException.
		File jobLogDir = new File(agentLogDir, "job");
		// the log file name should be system date for the dir and time for the name of log file
		String fileDir = LogNames.getDateDirName();
		File dateDir = new File(jobLogDir, fileDir);
		// should create dir if not exist also
		dateDir.mkdirs();
		String logName = LogNames.getTimeFileName();
		File jobLogFile = new File(dateDir, logName + ".log");
		try
		{
			PatternLayout layout;
			// Each logged line holds the timestamp in brackets followed by the message in
			// brackets.
			layout = new PatternLayout("[%d{yyyy-MM-dd HH:mm:ss}][%m]%n");
			// The new appender is created before the old one is detached, so on an IOException the
			// previous appender keeps receiving output. Passing false for append overwrites a file
			// of the same name.
			FileAppender currLogAppender = new FileAppender(layout, jobLogFile.getAbsolutePath(), false);
			if (logAppender != null)
			{
				// detach the old appender and mark its job file read-only
				File oldLogFile = new File(logAppender.getFile());
				logger.removeAppender(logAppender);
				// The finished job log is made read-only only after it stops receiving output.
				oldLogFile.setReadOnly();
			}
			logger.addAppender(currLogAppender);
			logAppender = currLogAppender;
		}
		catch (IOException ex)
		{
			logger.error("Failed to roll job log file to (" + jobLogFile.getAbsolutePath() + ")");
		}
	}
	/**
	 * All times are minutes since midnight, with the day's last minute at 1439. The interval is
	 * shortened only when keeping it would carry the next wake-up past the dedicated install time.
	 */
	private final int adjustSleepForInstall(int interval)
	{
		int newInterval = interval;
		Calendar now = Calendar.getInstance();
		int lastUpdateTime;
		// by default last Entry is 23:59, unit is minute
		int lastEntry = (23 * 60 + 59);
		int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
		int currHour = now.get(Calendar.HOUR_OF_DAY);
		int currMin = now.get(Calendar.MINUTE);
		// Compared directly with Calendar.DAY_OF_WEEK, so the setting must use the same numbering,
		// Sunday = 1 through Saturday = 7.
		int installWeekDay = settings.getConfig().getInstallSchedule().getInstallWeekDay();
		int dedicationHour = settings.getConfig().getDedicatedTime().getHour();
		int dedicationMin = settings.getConfig().getDedicatedTime().getMinute();
		int currentTime = currHour * 60 + currMin;
		int dedicationTime = dedicationHour * 60 + dedicationMin;
		// The minute of the next wake-up if the interval were kept. It exceeds 1439 when that
		// wake-up falls after midnight.
		lastUpdateTime = currentTime + interval;
		if (settings.getConfig().getInstallSchedule().isDailyInstall() || (dayOfWeek == installWeekDay))
		{
			if (currentTime < dedicationTime)
			{ // in update date, but before dedication time
				// Example with a daily install at 02:00 (120): at 01:00 (60) with an interval of
				// 720, the wake-up would be at 780, which is 120 or later, so the new interval
				// becomes 120 - 60 = 60 minutes.
				if (lastUpdateTime < dedicationTime)
				{
					// will not reach dedicated time after this one
					// no change
					newInterval = interval;
				}
				else
				{
					newInterval = dedicationTime - currentTime;
				}
			}
			else
			{
				// over dedication time
				if (lastUpdateTime > lastEntry)
				{
					// passes midnight
					if ((lastUpdateTime - lastEntry) >= dedicationTime)
					{
						// pass zero hour
						newInterval = lastEntry - currentTime + dedicationTime;
					}
					else
					{
						// within cut point
						newInterval = interval;
					}
				}
				else
				{
					newInterval = interval;
				}
			}
		} // end of dedication install
		else
		{
			// the day before the install day (Saturday before Sunday too)
			if ((installWeekDay - dayOfWeek + 7) % 7 == 1)
			{
				// Reached when today is the day before the install day. For example, with Sunday =
				// 1 and Saturday = 7, (1 - 7 + 7) % 7 = 1. Only a wake-up past midnight that would
				// overshoot the dedicated time is shortened.
				if (lastUpdateTime > lastEntry)
				{ // passes midnight into the install day
					if ((lastUpdateTime - lastEntry) >= dedicationTime)
					{
						newInterval = lastEntry - currentTime + dedicationTime;
					}
					else
					{
						newInterval = interval;
					}
				}
				else
				{
					newInterval = interval;
				}
			}
			else
			{ // not the day before the install day
				// On any other day the configured interval is kept unchanged.
				newInterval = interval;
			}
		}
		return newInterval;
	}
	/**
	 * Log the start of a manual job and roll the job log
	 */
	public final void startManualJob(String jobName)
	{
		// Rolling the log sends the manual job's output to a file of its own.
		logger.info("Manual Job started, " + jobName);
		// roll job log
		rollJobLog();
	}
	public final void upgrade(String newVersion)
	{
		boolean cleanCorruption;
		/**********************************************************************
		 * Check if corruption exists in last update
		 **********************************************************************/
		logger.debug("Check if last System State is corrupted");
		// Uses the same recovery gate as run: a failed recovery exits with status -1 before any
		// version change is attempted.
		cleanCorruption = checkAndRecoverCorruption();
		if (cleanCorruption)
		{
			logger.info("Check And Recover Corruption DONE! System is now clean for further upgrade");
		}
		else
		{
			logger.error("Failed to recover last corruption");
			logger.error("AutoUpdateAgent Server will Exit Now");
			System.exit(-1);
		}
		logger.info("AutoUpdateAgent tries to upgrade " + settings.getProduct().getName() + " from version "
					+ settings.getCurrentVersion() + " to " + newVersion);
		// A RetryLimitException only warns and returns normally. RollbackException and
		// UpgradeException exit the process with status -1.
		try
		{
			antKeeper.upgradeTo(newVersion);
		}
		catch (RetryLimitException ex)
		{
			logger.debug("Version is upgraded with error");
			logger.warn(ex.getMessage());
		}
		catch (RollbackException ex)
		{
			logger.debug("Failed to rollback");
			logger.fatal(ex.getMessage());
			logger.debug("Exit System NOW");
			System.exit(-1);
		}
		catch (UpgradeException ex)
		{
			logger.error("Unable to upgrade, reason: " + ex.getMessage());
			logger.debug("Exit System NOW");
			System.exit(-1);
		}
	}
	public final void downgrade(String targetVersion)
	{
		boolean cleanCorruption;
		/**********************************************************************
		 * Check if corruption exists in last update
		 **********************************************************************/
		logger.debug("Check if last System State is corrupted");
		// Uses the same recovery gate as run and upgrade, exiting with status -1 if recovery
		// fails.
		cleanCorruption = checkAndRecoverCorruption();
		if (cleanCorruption)
		{
			logger.info("Check And Recover Corruption DONE! System is now clean for further downgrade");
		}
		else
		{
			logger.error("Failed to recover last corruption");
			logger.error("AutoUpdateAgent Server will Exit Now");
			System.exit(-1);
		}
		logger.info("AutoUpdateAgent tries to downgrade " + settings.getProduct().getName() + " from version "
					+ settings.getCurrentVersion() + " to " + targetVersion);
		// Mirrors upgrade: a RetryLimitException only warns, while RollbackException and
		// DowngradeException exit with status -1.
		try
		{
			antKeeper.downgradeTo(targetVersion);
		}
		catch (RetryLimitException ex)
		{
			logger.debug("Version is downgraded with error");
			logger.warn(ex.getMessage());
		}
		catch (RollbackException ex)
		{
			logger.debug("Failed to rollback");
			logger.fatal(ex.getMessage());
			logger.debug("Exit System NOW");
			System.exit(-1);
		}
		catch (DowngradeException ex)
		{
			logger.error("Unable to downgrade, reason: " + ex.getMessage());
			logger.debug("Exit System NOW");
			System.exit(-1);
		}
	}
}
