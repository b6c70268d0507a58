/*
 * Runs a single-instance background agent that answers update-related queries and requests
 * arriving over a file-based XML IPC channel, and can also act as a client that asks a running
 * agent to shut down. The constructor loads settings, the update registry and the version file,
 * prepares the IPC directory and logging, and exits the JVM if the heartbeat file named running
 * shows another live instance. start() opens a channel named aua plus the version with this object
 * as its PollHandler, runs the AutoUpdateHandler on its own thread, and keeps refreshing the
 * heartbeat until stopRequested is set. Each poll and request method builds an IpcMessage reply
 * whose result is a "true"/"false" string or a version string, taken mostly from the handler's
 * UpdateManager. An accepted shutdown poll sets stopRequested and interrupts the main thread,
 * after which start() clears the IPC files and runs shutdown().
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.Set;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class AutoUpdateAgentServer implements PollHandler {

	/**
	 * A relative path, so log4j resolves it against the process working directory rather than the
	 * agent home directory.
	 */
	private static String loggerConfigFile = "logger.properties";
	/**
	 * Built with the platform separator, e.g. ipc/xmlchannel on Unix-like systems; the
	 * constructor, startService and sendShutdown all resolve it under the same home directory,
	 * which is how server and client find each other's channel files.
	 */
	private final static String ipcDirName = new StringBuffer("ipc").append(File.separator).append("xmlchannel").toString();

	/**
	 * Runs on handlerThread and exposes the UpdateManager (getAntKeeper) that nearly every poll
	 * and request method queries; set to null at the end of shutdown.
	 */
	private AutoUpdateHandler handler;

	private Settings settings;
	private UpdateInfo registry;
	/**
	 * Null until startService runs, which is why shutdown checks it before stopping.
	 */
	private XmlIpcChannel service;

	private String settingsPath;
	private String version;
	private String logTag;
	private boolean initialized = false;
	private long pollIntervalMillis = 10000;
	private String lastMessage = "";
	private Logger logger;
	private Thread handlerThread;
	/**
	 * Heartbeat file inside ipcDir; start() recreates it if deleted and bumps its modification
	 * time about once a minute, and a starting instance watches that time to decide whether a
	 * server is alive.
	 */
	private File runningFile;
	private File agentDir;
	private File ipcDir;

	/**
	 * Both fields are written by pollShutdown on the channel's calling thread and read by the idle
	 * loop in start(), which is how a remote shutdown request ends that loop.
	 */
	private Thread mainThread;
	private boolean stopRequested = false;

	/**
	 * Leaves every field unset; sendShutdown loads its own settings and version, so it does not
	 * depend on the other constructor having run.
	 */
	public AutoUpdateAgentServer() {}

	/**
	 * 1) Load Configuration Items, like version info
	 * 2) Configure logging
	 * 3) init servant keeping backgroundhandler.
	 */
	public AutoUpdateAgentServer(String configFile) {
		settings = new Settings();

		try {
			// 1) Load Configuration Items, like version info
			File settingFile = new File(configFile);
			// The canonical path is stored in settingsPath and is the one handed to settings.load.
			settingsPath = settingFile.getCanonicalPath();

			settings.load(settingsPath);
			// If the registry file is missing or its version data is rejected, UpdateInfo is reset
			// and loaded once more; a second failure is not caught here and falls to the outer
			// handlers, ending startup.
			try {
				registry = new UpdateInfo();
				registry.load();
			} catch (FileNotFoundException | VersionFileException e) {
				UpdateInfo.reset();
				registry.load();
			}
			// Resolved by Settings, not against settingsPath; the version string read here names
			// both the IPC service and the heartbeat checks' peer.
			settings.loadVersionFile("version.txt");

			version = settings.getVersionInfo().getVersionString();
			logTag = new StringBuffer("[AutoUpdateAgentServer][").append(version).append("]").toString();
			// 2) Configure logging
			agentDir = settings.getContextConfig().getHomeDir();
			// The IPC directory must exist before isAnotherInstanceRunning and clearIpcFiles run,
			// since both operate on files inside it.
			ipcDir = new File(agentDir, ipcDirName);
			if(!ipcDir.exists())
				ipcDir.mkdirs();
			runningFile = new File(ipcDir, "running");
			// Logging is configured before the instance check so that later failures go to the
			// logger, but the check itself still reports on standard output.
			configureLogging(settings);
			// May block for a long time: up to 41 sleeps of 3 s (about 123 s) while watching an
			// existing heartbeat file, or 3.5 s when none exists.
			if(isAnotherInstanceRunning()) {
				System.out.println("Another server instance is running, now exit server startup procedure");
				System.exit(-1);
			}

			// 3) init servant keeping backgroundhandler.
			handler = new AutoUpdateHandler(settings, registry, logger);
			String info = new StringBuffer("AutoUpdateAgent created @ ")
			.append(Calendar.getInstance().getTime().toString()).toString();
			logger.debug(info);
		} catch (FileNotFoundException fnfe) {
			if(logger == null) {
				System.out.println(new StringBuffer("Setting file not found: ").append(fnfe.getMessage()).toString());
				System.out.println("Exit AutoUpdateAgent NOW");
			} else {
				logger.error(new StringBuffer("Setting file not found: ").append(fnfe.getMessage()).toString());
				logger.error("Exit AutoUpdateAgent NOW");
			}
			System.exit(-1);
		} catch (Exception e) {
			if(logger == null) {
				System.out.println(new StringBuffer("Failed to Initialize AutoUpdateAgent: ").append(e.getMessage()).toString());
				System.out.println("AutoUpdateAgent Service may be already engaged, or setting files corrupted");
				System.out.println("Please retry after 10 seconds");
				System.out.println("Exit AutoUpdateAgent NOW");
			} else {
				logger.debug(e.getMessage());
				logger.error(new StringBuffer("Failed to Initialize AutoUpdateAgent: ").append(e.getMessage()).toString());
				logger.error("AutoUpdateAgent Service may be already engaged, or setting files corrupted");
				logger.error("Please retry after 10 seconds");
				logger.error("Exit AutoUpdateAgent NOW");
			}
			System.exit(-1);
		}
	}
	/**
	 * 1) Stop service
	 * 2) Force background handler to stop all jobs and clean up.
	 */
	private final void shutdown() {
		// Called at the end of start, upgradeAndStop and downgradeAndStop; tolerates a service,
		// handler or handler thread that never started.
		logger.info("AutoUpdateAgentServer shutdown sequence is started");

		// wait for 0.75 second for reply
		try {
			logger.debug("Sleep for 750 millisecond to reply request");
			// The shutdown poll that triggered this runs its reply through the same channel, so
			// the pause gives that reply time to leave before service.stop() closes the channel.
			Thread.sleep(750);
			logger.debug("End of Sleep");
		} catch (InterruptedException ie) {
			logger.debug("Interrupted during sleep period for replying request");
		}
		// 1) Stop service
		if(service != null) {
			logger.debug("Shutdown AutoUpdateService");
			service.stop();
			logger.debug("AutoUpdateService adapter is down");
		}

		// 2) Force background handler to stop all jobs and clean up.
		if(handler != null)
			handler.requestStop();
		if(handlerThread != null) {
			handlerThread.interrupt();
			try {
				if(handlerThread.isAlive()) {
					logger.debug("Thread AutoUpdateHandler is still alive");
					// Waits at most 1000 ms; if the thread is still running afterwards, clean-up
					// proceeds anyway.
					handlerThread.join(1000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			logger.debug("Thread AutoUpdateHandler ended");
		}
		if(handler != null) {
			logger.debug("AutoUpdateHandler started to clean up");
			// Disposal comes after the handler thread has been asked to stop and given time to
			// end, so the UpdateManager is not released while a job is still starting.
			handler.disposeAntKeeper();
			logger.debug("AutoUpdateHandler finished clean up");
		}
		handler = null;
		System.gc();
		logger.info("AutoUpdateAgentServer shutdown sequence ended, exit system now");
		logger.info("XXXXXXXXXXXXXXXXXXXXXXXXX END XXXXXXXXXXXXXXXXXXXXXXXXXX");
	}

	private final void configureLogging(Settings settings) {
		File d = settings.getContextConfig().getHomeDir();
		File ld = new File(d, "log");
		ld.mkdirs();
		// Set before configure so the properties file can refer to the log directory as
		// ${dir.log.agent}, which log4j substitutes from system properties.
		System.setProperty("dir.log.agent", ld.getAbsolutePath());
		PropertyConfigurator.configure(loggerConfigFile);

		logger = Logger.getLogger("AutoUpdateAgent");
	}

	private final void startService() {
		File d = settings.getContextConfig().getHomeDir();
		File idir = new File(d, ipcDirName);
		idir.mkdirs();
		String serviceName = new StringBuffer("aua").append(version).toString();
		service = new XmlIpcChannel(serviceName, idir);
		service.setHandler(this); // listen on this
		service.start(); // start service
		logger.debug("AutoUpdateService started");
	}

	/**
	 * Returns true when another server appears alive, and when it returns false the caller owns a
	 * freshly created heartbeat file.
	 */
	private final boolean isAnotherInstanceRunning() {
		if(runningFile.exists()) {
			try {
				System.out.println("IPC Running file exist, use slow start");
				long baselineModified = runningFile.lastModified();
				// The loop runs for i = 0..40, i.e. 41 checks 3 s apart (about 123 s), which is
				// longer than the roughly 60 s touch interval of a live server, so a running
				// peer's heartbeat is expected to move within the window.
				int x = 40;
				for(int i=0; i<=x; i++) {
					Thread.sleep(3000);
					// lastModified returns 0 for a file that has been removed, so a vanished file
					// gives a negative difference and is not taken as a sign of life.
					if((runningFile.lastModified()-baselineModified) > 0) {
						return true;
					}
				} // end of for
				if(runningFile.exists()) { // unchanged
					System.out.println("IPC Running file still exist, now try to verify the timestamp");
					// The difference is measured against the baseline read before the loop, so it
					// only exceeds 60000 ms if the timestamp moved after the loop ended.
					if((runningFile.lastModified()-baselineModified) > 60*1000) {
						System.out.println("IPC Running file is in use, stop current startup");
						return true;
					} else {
						System.out.println("IPC Running file is expired, start server");
						return false;
					}
				}
			} catch (Exception e) {
				return true;
			}
		} else {
			try {
				// Gives another instance that is starting at the same moment time to create its
				// heartbeat file, which is checked again below.
				Thread.sleep(3500);
			} catch (InterruptedException e) {}
			if(runningFile.exists())
				return true;
			else {
				// No live peer was seen, so leftover channel files from an earlier run are removed
				// before this instance claims the heartbeat file.
				clearIpcFiles();
				createRunningFile();
			}
		}
		return false;
	}

	/**
	 * Acts only on runningFile and ipcDir, so it does nothing when those fields have not been set
	 * by the config-file constructor.
	 */
	private final void clearIpcFiles() {
		if(runningFile != null && runningFile.exists())
			runningFile.delete();

		if(ipcDir == null || !ipcDir.exists())
			return;

		// Only regular files directly inside ipcDir are removed; subdirectories and their contents
		// stay.
		File[] fs = ipcDir.listFiles();
		for(int i=0; i<fs.length; i++)
			if(fs[i].isFile()) {
				fs[i].delete();
				// Registers every listed file for deletion at JVM exit as well, covering files
				// that could not be deleted at this moment.
				fs[i].deleteOnExit();
			}

	}

	/**
	 * Leaves an existing file untouched, so it does not change the modification time; creation
	 * failures are ignored.
	 */
	private final void createRunningFile() {
		if(runningFile != null && !runningFile.exists()) {
			try {
				runningFile.createNewFile();// simple start when no running file exist
			} catch (Exception e) {}
		}
	}

	/**
	 * Recreates the heartbeat if missing and then sets its modification time to now, which is the
	 * signal isAnotherInstanceRunning watches for.
	 */
	private final void touchRunningFile() {
		createRunningFile();
		if(runningFile != null && runningFile.exists()) {
			runningFile.setLastModified(System.currentTimeMillis());
		}
	}

	/**
	 * Blocks the calling thread until a shutdown poll sets stopRequested, then clears IPC files
	 * and runs shutdown; channel startup failures end the JVM with status -1.
	 */
	public final void start() {
		try {
			// 1) start service
			startService(); // Please start service before start background handler

			// 2) ask background handler to work
			handlerThread = new Thread(handler);
			handlerThread.setName("[AutoUpdateHandler]");
			handlerThread.start();

			logger.info("XXXXXXXXXXXXXXXXXXXXXXX START UP XXXXXXXXXXXXXXXXXXXXXXX");
			logger.info(new StringBuffer("AutoUpdateAgent Started, version: ")
			.append(registry.getAgentInfo().getVersion()).toString());

			// 3) main thread idling until a stop is requested
			touchRunningFile();
			// Trace of the counter: x is checked after each 3 s sleep, so the first periodic touch
			// happens on the 21st sleep (about 63 s); x then restarts at 1 and reaches 20 again 20
			// sleeps later, giving a touch about every 60 s.
			int x = 0;

			mainThread = Thread.currentThread();
			while(!stopRequested) {
				try {
					if(stopRequested) break;
					// Recreates the heartbeat within 3 s if something such as clearIpcFiles in
					// another process deleted it.
					createRunningFile();
					Thread.sleep(3000);
					if(x == 20) {
						touchRunningFile();
						x = 0;
					}
					x++;
				} catch (InterruptedException ie) {
					// An interrupt without a stop request, for example from another caller, just
					// resumes the idle loop.
					if(stopRequested) break;
				}
			}

		} catch (ServiceAdapterException se) {
			if(logger == null) {
				System.out.println(new StringBuffer("Failed to initialize Service Adapter: ").append(se.getMessage()).toString());
				System.out.println("Exit AutoUpdateAgent NOW");
			} else {
				logger.error(new StringBuffer("Failed to initialize Service Adapter: ").append(se.getMessage()).toString());
				logger.error("Exit AutoUpdateAgent NOW");
			}
			System.exit(-1);
		} catch (ServiceAlreadyRegisteredException ee) {
			if(logger == null) {
				System.out.println(new StringBuffer("Required Service is already registered and in use: ").append(ee.getMessage()).toString());
				System.out.println("Please check if another instance is still alive");
				System.out.println("Exit AutoUpdateAgent NOW");
			} else {
				logger.error(new StringBuffer("Required Service is already registered and in use: ").append(ee.getMessage()).toString());
				logger.error("Please check if another instance is still alive");
				logger.error("Exit AutoUpdateAgent NOW");
			}
			System.exit(-1);
		} catch (ServiceException se) {
			if(logger == null) {
				System.out.println(new StringBuffer("Required Service cannot startup: ").append(se.getMessage()).toString());
				System.out.println("Please check and resolve conflict");
				System.out.println("Exit AutoUpdateAgent NOW");
			} else {
				logger.error(new StringBuffer("Required Service cannot startup: ").append(se.getMessage()).toString());
				logger.error("Please check and resolve conflict");
				logger.error("Exit AutoUpdateAgent NOW");
			}
			System.exit(-1);
		}
		// Reached only after the loop ends normally; the catches above exit the JVM before this
		// point.
		clearIpcFiles(); // try to remove ipc files
		shutdown();
	}

	/**
	 * Runs the upgrade on the caller's thread before tearing down, so the clean-up waits for
	 * handler.upgrade to return.
	 */
	public final void upgradeAndStop(String targetVersion) {
		handler.upgrade(targetVersion);
		clearIpcFiles();
		shutdown();
	}

	/**
	 * Same sequence as upgradeAndStop, with a downgrade to targetVersion.
	 */
	public final void downgradeAndStop(String targetVersion) {
		handler.downgrade(targetVersion);
		clearIpcFiles();
		shutdown();
	}

	/**
	 * Acts as a client: it opens its own channel and asks the server for the same version to shut
	 * down, and does not require the constructor with a config file.
	 */
	public final boolean sendShutdown(String configFile) {
		settings = new Settings();
		boolean outcome=false;
		XmlIpcChannel client = null;

		try {
			System.out.println("AutoUpdateAgent System sending SHUTDOWN command to AutoUpdateAgent Service");
			File settingFile = new File(configFile);
			settingsPath = settingFile.getCanonicalPath();

			// Loads from the path as given, while settingsPath holds its canonical form; the
			// version read here must equal the server's for the service name to match.
			settings.load(configFile);
			settings.loadVersionFile("version.txt");

			version = settings.getVersionInfo().getVersionString();

			File ad = settings.getContextConfig().getHomeDir();
			File idir = new File(ad, ipcDirName);
			idir.mkdirs();
			String serviceName = new StringBuffer("aua").append(version).toString();
			String clientName = new StringBuffer("X").append(serviceName).toString();
			client = new XmlIpcChannel(clientName, idir);
			client.start();

			try {
				System.out.println("Polling AutoUpdateAgent Server if shutdown action is allowed");
				// A false reply means the server refused, which happens when the client name does
				// not match either accepted name.
				if(client.requestShutdown(serviceName)) {
					System.out.println("AutoUpdateAgent Server replied shutdown sequence started, please wait 5 seconds for clean up");
				} else {
					System.out.println("Failed to start AutoUpdateAgent Server shutdown procedure");
				}
			} catch (ServerUnavailableException e) {
				System.out.println("AutoUpdateAgent Server is down");
			}
		} catch (Exception e) {
			System.out.println("Failed to shutdown AutoUpdateAgent Server, reason:");
			e.printStackTrace();
		} finally  {
			// The 4.5 s pause only runs when a client was created, covering the server's 750 ms
			// reply pause, the up to 1 s handler join and the rest of its clean-up.
			if(client != null) {
				client.stop();
				clearIpcFiles();
				try {
					Thread.sleep(4500);
				} catch (InterruptedException ie) {
				}
			}
		}
		clearIpcFiles();
		return outcome;
	}

	// 1) Methods implementing PollHandler
	public final IpcMessage pollShutdown(String clientName, IpcMessage poll) {
		IpcMessage reply;
		final String methodTag = "poll";
		final String subjectTag = "shutdown";

		reply = new IpcMessage(methodTag, subjectTag);
		logger.debug(new StringBuffer("Incoming Poll for Shutdown, from ").append(clientName).toString());
		if(clientName.equals(new StringBuffer("Xaua").append(version).toString()) ||
				clientName.equals(new StringBuffer("Uaua").append(version).toString())) {
			logger.debug("Reply Poll for Shutdown, shutdown is allowed since shutdown by service");
			reply.setSuccess(true);
			reply.setResult(String.valueOf(true));
			reply.setMessage("Shutdown Action by service");
			// Stops the handler first, then sets stopRequested and interrupts the main thread so
			// the idle loop in start() ends without waiting for its 3 s sleep.
			handler.requestStop();
			handlerThread.interrupt();
			stopRequested = true;
			mainThread.interrupt();
		} else {
			reply.setSuccess(true);
			reply.setResult(String.valueOf(false));
			reply.setMessage("Not shutdown from service");
			logger.debug(new StringBuffer("It is not allowed for Shutdown, from ").append(clientName).toString());
		}


		return reply;
	}

	public final IpcMessage pollUpdateAvailable(String clientName, IpcMessage poll) {
		IpcMessage reply;
		final String methodTag = "poll";
		final String subjectTag = poll.getSubject();

		reply = new IpcMessage(methodTag, subjectTag);
		logger.debug(new StringBuffer("Incoming Poll for Update Available, from ").append(clientName).toString());
		reply.setSuccess(true);
		UpdateManager m = handler.getAntKeeper();
		boolean outcome;
		int trial = 0;
		// A failure from the first check is logged and the check is tried once more; a second
		// exception is not caught and leaves this method.
		try {
			outcome = m.hasMatchedUpdate();
		} catch (Exception e) {
			logger.debug(e.getMessage());
			outcome = m.hasMatchedUpdate();
		}
		if(outcome) {
			logger.debug("Reply Poll for Update Available, Update is available");
			reply.setResult(String.valueOf(true));
		} else {
			logger.debug("Reply Poll for Update Available, Update is NOT available");
			reply.setResult(String.valueOf(false));
		}

		return reply;
	}

	/**
	 * Result "true" when the UpdateManager reports isForceUpdate.
	 */
	public final IpcMessage pollCriticalUpdate(String clientName, IpcMessage poll) {
		IpcMessage reply;
		final String methodTag = "poll";
		final String subjectTag = poll.getSubject();

		reply = new IpcMessage(methodTag, subjectTag);
		logger.debug(new StringBuffer("Incoming Poll for Critical Update, from ").append(clientName).toString());
		reply.setSuccess(true);
		if(handler.getAntKeeper().isForceUpdate()) {
			logger.debug("Reply Poll for Critical Update, Update is critical");
			reply.setResult(String.valueOf(true));
		} else {
			logger.debug("Reply Poll for Critical Update, Update is NOT critical");
			reply.setResult(String.valueOf(false));
		}

		return reply;
	}

	/**
	 * Result mirrors isDownloadEnabled.
	 */
	public final IpcMessage pollDownloadRequired(String clientName, IpcMessage poll) {
		IpcMessage reply;
		final String methodTag = "poll";
		final String subjectTag = poll.getSubject();

		reply = new IpcMessage(methodTag, subjectTag);
		logger.debug(new StringBuffer("Incoming Poll for Download Available, from ").append(clientName).toString());
		reply.setSuccess(true);
		if(handler.getAntKeeper().isDownloadEnabled()) {
			logger.debug("Reply Poll for Download Required, Download is required");
			reply.setResult(String.valueOf(true));
		} else {
			logger.debug("Reply Poll for Download Required, Download is NOT Required");
			reply.setResult(String.valueOf(false));
		}

		return reply;
	}

	/**
	 * Result mirrors isInstallEnabled.
	 */
	public final IpcMessage pollInstallRequired(String clientName, IpcMessage poll) {
		IpcMessage reply;
		final String methodTag = "poll";
		final String subjectTag = poll.getSubject();

		reply = new IpcMessage(methodTag, subjectTag);
		logger.debug(new StringBuffer("Incoming Poll for Install Required, from ").append(clientName).toString());
		reply.setSuccess(true);
		if(handler.getAntKeeper().isInstallEnabled()) {
			logger.debug("Reply Poll for Install Required, Install is required");
			reply.setResult(String.valueOf(true));
		} else {
			logger.debug("Reply Poll for Install Required, Install NOT required");
			reply.setResult(String.valueOf(false));
		}

		return reply;
	}

	/**
	 * The original version comes from the history manager and is returned as given, so the result
	 * is a version string rather than "true"/"false".
	 */
	public final IpcMessage pollOriginalVersion(String clientName, IpcMessage poll) {
		IpcMessage reply;
		final String methodTag = "poll";
		final String subjectTag = poll.getSubject();

		reply = new IpcMessage(methodTag, subjectTag);
		logger.debug(new StringBuffer("Incoming Poll for Original Version, from ").append(clientName).toString());
		reply.setSuccess(true);
		String outcome = handler.getAntKeeper().getHistoryManager().getOriginalVersion();
		logger.debug(new StringBuffer("Reply Poll for Original Version, version no: ").append(outcome).toString());
		reply.setResult(outcome);

		return reply;
	}

	/**
	 * Unlike the original version, the current version is read from settings, which
	 * pollConfigUpdated can refresh.
	 */
	public final IpcMessage pollCurrentVersion(String clientName, IpcMessage poll) {
		IpcMessage reply;
		final String methodTag = "poll";
		final String subjectTag = poll.getSubject();

		reply = new IpcMessage(methodTag, subjectTag);
		logger.debug(new StringBuffer("Incoming Poll for Current Version, from ").append(clientName).toString());
		reply.setSuccess(true);
		String outcome = settings.getCurrentVersion();
		logger.debug(new StringBuffer("Reply Poll for Current Version, version no: ").append(outcome).toString());
		reply.setResult(outcome);

		return reply;
	}

	/**
	 * Result mirrors isManualDownloadRunning, i.e. whether a download started by
	 * requestManualDownload is still in progress.
	 */
	public final IpcMessage pollDownloadProgress(String clientName, IpcMessage poll) {
		IpcMessage reply;
		final String methodTag = "poll";
		final String subjectTag = poll.getSubject();

		reply = new IpcMessage(methodTag, subjectTag);
		logger.debug(new StringBuffer("Incoming Poll for Download Progress, from ").append(clientName).toString());
		reply.setSuccess(true);
		if(handler.getAntKeeper().isManualDownloadRunning()) {
			logger.debug("Reply Poll for Download Progress, Download is in Progress");
			reply.setResult(String.valueOf(true));
		} else {
			logger.debug("Reply Poll for Download Progress, Download is NOT in Progress");
			reply.setResult(String.valueOf(false));
		}

		return reply;
	}

	/**
	 * Result mirrors isManualInstallRunning.
	 */
	public final IpcMessage pollInstallProgress(String clientName, IpcMessage poll) {
		IpcMessage reply;
		final String methodTag = "poll";
		final String subjectTag = poll.getSubject();

		reply = new IpcMessage(methodTag, subjectTag);
		logger.debug(new StringBuffer("Incoming Poll for Install Progress, from ").append(clientName).toString());
		reply.setSuccess(true);
		if(handler.getAntKeeper().isManualInstallRunning()) {
			logger.debug("Reply Poll for Install Progress, Install is in Progress");
			reply.setResult(String.valueOf(true));
		} else {
			logger.debug("Reply Poll for Install Progress, Install is NOT in Progress");
			reply.setResult(String.valueOf(false));
		}

		return reply;
	}

	/**
	 * Result mirrors isDownloadSucceeded for the last download.
	 */
	public final IpcMessage pollDownloadResult(String clientName, IpcMessage poll) {
		IpcMessage reply;
		final String methodTag = "poll";
		final String subjectTag = poll.getSubject();

		reply = new IpcMessage(methodTag, subjectTag);
		logger.debug(new StringBuffer("Incoming Poll for Download Result, from ").append(clientName).toString());
		reply.setSuccess(true);
		if(handler.getAntKeeper().isDownloadSucceeded()) { // last download successful
			logger.debug("Reply Poll for Download Result, last Download is successful");
			reply.setResult(String.valueOf(true));
		} else {
			logger.debug("Reply Poll for Download Result, last Download is failed");
			reply.setResult(String.valueOf(false));
		}

		return reply;
	}

	/**
	 * On failure the UpdateManager's last message is attached so the client can show why the
	 * install failed.
	 */
	public final IpcMessage pollInstallResult(String clientName, IpcMessage poll) {
		IpcMessage reply;
		final String methodTag = "poll";
		final String subjectTag = poll.getSubject();

		reply = new IpcMessage(methodTag, subjectTag);
		logger.debug(new StringBuffer("Incoming Poll for Install Result, from ").append(clientName).toString());
		reply.setSuccess(true);
		UpdateManager m = handler.getAntKeeper();
		if(m.isInstallSucceeded()) { // last install successful
			logger.debug("Reply Poll for Install Result, last Install is successful");
			reply.setResult(String.valueOf(true));
		} else {
			logger.debug("Reply Poll for Install Result, last Install is failed");
			reply.setResult(String.valueOf(false));
			reply.setMessage(m.getLastMessage());
		}

		return reply;
	}

	/**
	 * Calls checkServerMessage repeatedly until it returns true: trial is incremented before the
	 * comparison, so the calls run at most 10 times (trial values 1 through 10 pass or stop the
	 * loop).
	 */
	public final IpcMessage pollMessageAck(String clientName, IpcMessage poll) {
		IpcMessage reply;
		final String methodTag = "poll";
		final String subjectTag = poll.getSubject();

		reply = new IpcMessage(methodTag, subjectTag);
		logger.debug(new StringBuffer("Incoming Poll for Message Acknowledgement, from ").append(clientName).toString());
		reply.setSuccess(true);
		UpdateManager m = handler.getAntKeeper();
		int trial = 0;
		boolean outcome;
		do {
			outcome = m.checkServerMessage();
		} while((++trial <= 9) && outcome==false);
		String status = outcome==true ? "message has been removed" : "message cannot be removed";
		logger.debug(new StringBuffer("Reply Poll for Message Acknowledgement, ").append(status).toString());
		reply.setResult(String.valueOf(outcome));

		return reply;
	}

	/**
	 * Result "true" only when settings.refresh succeeds; any exception from it is logged and gives
	 * "false".
	 */
	public final IpcMessage pollConfigUpdated(String clientName, IpcMessage poll) {
		IpcMessage reply;
		final String methodTag = "poll";
		final String subjectTag = poll.getSubject();

		reply = new IpcMessage(methodTag, subjectTag);
		logger.debug(new StringBuffer("Incoming Poll for Config File Updated, from ").append(clientName).toString());
		reply.setSuccess(true);
		UpdateManager m = handler.getAntKeeper();
		boolean outcome = false;
		try {
			logger.debug("Read again the config file");
			settings.refresh();
			// Interrupting the handler thread ends any sleep or wait it is in, so it runs again
			// with the refreshed settings sooner.
			if(handlerThread != null) handlerThread.interrupt();
			logger.debug("Read in config file successfully");
			outcome = true;
		} catch (Exception e) {
			logger.debug(new StringBuffer("Error occurs when read in config file, msg: ").append(e.getMessage()).toString());
		}

		String status = outcome==true ? "config file read in successfully" : "failed to read in config file";
		logger.debug(new StringBuffer("Reply Poll for Config File Updated, ").append(status).toString());
		reply.setResult(String.valueOf(outcome));

		return reply;
	}

	// this poll returns a String which includes all known versions, separated by ','. The original version goes first
	public final IpcMessage pollVersionList(String clientName, IpcMessage poll) {
		IpcMessage reply;
		// Replies carry method tag "do" here, unlike the other poll replies.
		final String methodTag = "do";
		final String subjectTag = poll.getSubject();

		reply = new IpcMessage(methodTag, subjectTag);
		reply.setSuccess(true);
		try {
			UpdateManager m = handler.getAntKeeper();
			String list = "";
			String current = m.getHistoryManager().getOriginalVersion();
			list = list + current;
			for(String outcome : (Set<String>) m.getHistoryManager().getVersionMap().keySet()) {
				if(outcome.equals(current))
					continue;
				list = new StringBuffer(list).append(",").append(outcome).toString();
			}
			reply.setResult(list);
		} catch (Exception e) {
			reply.setResult(String.valueOf(false));
			reply.setMessage(String.valueOf(e.getMessage()));
		}

		return reply;
	}

	/**
	 * The poll content is a version, and the result reports whether the UpdateManager considers it
	 * upgradable; any exception gives "false".
	 */
	public final IpcMessage pollRemoveMessage(String clientName, IpcMessage poll) {
		IpcMessage reply;
		final String methodTag = "poll";
		final String subjectTag = poll.getSubject();

		reply = new IpcMessage(methodTag, subjectTag);
		reply.setSuccess(true);
		String version = poll.getContent();
		UpdateManager m = handler.getAntKeeper();
		try {
			if(m.isUpgradable(version))
				reply.setResult(String.valueOf(true));
			else
				reply.setResult(String.valueOf(false));
		} catch (Exception e) {
			reply.setResult(String.valueOf(false));
		}

		return reply;
	}

	/**
	 * Result mirrors isManualUpgradeRunning.
	 */
	public final IpcMessage pollUpdateStatus(String clientName, IpcMessage poll) {
		IpcMessage reply;
		final String methodTag = "poll";
		final String subjectTag = poll.getSubject();

		reply = new IpcMessage(methodTag, subjectTag);
		reply.setSuccess(true);
		if(handler.getAntKeeper().isManualUpgradeRunning())
			reply.setResult(String.valueOf(true));
		else
			reply.setResult(String.valueOf(false));

		return reply;
	}

	/**
	 * Result mirrors isUpgradeSucceeded.
	 */
	public final IpcMessage pollInstallStatus(String clientName, IpcMessage poll) {
		IpcMessage reply;
		final String methodTag = "poll";
		final String subjectTag = poll.getSubject();

		reply = new IpcMessage(methodTag, subjectTag);
		reply.setSuccess(true);
		if(handler.getAntKeeper().isUpgradeSucceeded())
			reply.setResult(String.valueOf(true));
		else
			reply.setResult(String.valueOf(false));

		return reply;
	}

	/**
	 * The poll content is a version, and the result reports isDowngradable for it; any exception
	 * gives "false".
	 */
	public final IpcMessage pollRollbackStatus(String clientName, IpcMessage poll) {
		IpcMessage reply;
		final String methodTag = "poll";
		final String subjectTag = poll.getSubject();

		reply = new IpcMessage(methodTag, subjectTag);
		reply.setSuccess(true);

		String version = poll.getContent();
		UpdateManager m = handler.getAntKeeper();
		try {
			if(m.isDowngradable(version))
				reply.setResult(String.valueOf(true));
			else
				reply.setResult(String.valueOf(false));
		} catch (Exception e) {
			reply.setResult(String.valueOf(false));
		}

		return reply;
	}

	/**
	 * Result mirrors isManualDowngradeRunning.
	 */
	public final IpcMessage pollDowngradeStatus(String clientName, IpcMessage poll) {
		IpcMessage reply;
		final String methodTag = "poll";
		final String subjectTag = poll.getSubject();

		reply = new IpcMessage(methodTag, subjectTag);
		reply.setSuccess(true);

		if(handler.getAntKeeper().isManualDowngradeRunning())
			reply.setResult(String.valueOf(true));
		else
			reply.setResult(String.valueOf(false));

		return reply;
	}

	/**
	 * Result mirrors isDowngradeSucceeded.
	 */
	public final IpcMessage pollAcknowledge(String clientName, IpcMessage poll) {
		IpcMessage reply;
		final String methodTag = "poll";
		final String subjectTag = poll.getSubject();

		reply = new IpcMessage(methodTag, subjectTag);
		reply.setSuccess(true);

		if(handler.getAntKeeper().isDowngradeSucceeded())
			reply.setResult(String.valueOf(true));
		else
			reply.setResult(String.valueOf(false));

		return reply;
	}

	// end of poll methods

	// 2) Request methods
	public final IpcMessage requestManualDownload(String clientName, IpcMessage request) {
		IpcMessage reply;
		final String methodTag = "do";
		final String subjectTag = request.getSubject();

		logger.debug(new StringBuffer("Incoming Request for Manual Download, from ").append(clientName).toString());

		reply = new IpcMessage(methodTag, subjectTag);
		reply.setSuccess(true);
		try {
			boolean outcome = handler.getAntKeeper().startManualDownload();
			if(outcome) {
				logger.debug("Reply Poll for Manual Download, new sequence is started");
				// The handler is notified only when startManualDownload accepted the request, so a
				// refused request leaves the handler untouched.
				handler.startManualJob("Manual Download sequence started");
				reply.setResult(String.valueOf(true));
			} else {
				logger.debug("Reply Poll for Manual Download, new sequence cannot be started");
				reply.setResult(String.valueOf(false));
				reply.setMessage("Unable to start Manual Download");
			}
		} catch (Exception e) {
			reply.setResult(String.valueOf(false));
			reply.setMessage(String.valueOf(e.getMessage()));
		}

		return reply;
	}

	/**
	 * Same flow as requestManualDownload but for installs, and exceptions are also logged before
	 * being returned in the message.
	 */
	public final IpcMessage requestManualInstall(String clientName, IpcMessage request) {
		IpcMessage reply;
		final String methodTag = "do";
		final String subjectTag = request.getSubject();

		logger.debug(new StringBuffer("Incoming Request for Manual Install, from ").append(clientName).toString());

		reply = new IpcMessage(methodTag, subjectTag);
		reply.setSuccess(true);
		try {
			boolean outcome = handler.getAntKeeper().startManualInstall();
			if(outcome) {
				logger.debug("Reply Poll for Manual Install, new sequence is started");
				handler.startManualJob("Manual Install sequence started");
				reply.setResult(String.valueOf(true));
			} else {
				logger.debug("Reply Poll for Manual Install, new sequence cannot be started");
				reply.setResult(String.valueOf(false));
				reply.setMessage("Unable to start Manual Install");
			}
		} catch (Exception e) {
			logger.debug(new StringBuffer("Reply Poll for Manual Install, failed to start due to exception: ").append(e).toString());
			reply.setResult(String.valueOf(false));
			reply.setMessage(String.valueOf(e.getMessage()));
		}

		return reply;
	}

	/**
	 * The target version is the request content; unlike download and install, the handler is not
	 * notified through startManualJob here.
	 */
	public final IpcMessage requestManualUpgrade(String clientName, IpcMessage poll) {
		IpcMessage reply;
		final String methodTag = "do";
		final String subjectTag = poll.getSubject();

		reply = new IpcMessage(methodTag, subjectTag);
		reply.setSuccess(true);
		try {
			String version = poll.getContent();
			boolean outcome = handler.getAntKeeper().startManualUpgrade(version);
			if(outcome)
				reply.setResult(String.valueOf(true));
			else {
				reply.setResult(String.valueOf(false));
				reply.setMessage(new StringBuffer("Unable to start Manual Upgrade to version ").append(version).toString());
			}
		} catch (Exception e) {
			reply.setResult(String.valueOf(false));
			reply.setMessage(String.valueOf(e.getMessage()));
		}

		return reply;
	}

	/**
	 * Mirror of requestManualUpgrade for a downgrade to the version given as request content.
	 */
	public final IpcMessage requestManualDowngrade(String clientName, IpcMessage poll) {
		IpcMessage reply;
		final String methodTag = "do";
		final String subjectTag = poll.getSubject();

		reply = new IpcMessage(methodTag, subjectTag);
		reply.setSuccess(true);
		try {
			String version = poll.getContent();
			boolean outcome = handler.getAntKeeper().startManualDowngrade(version);
			if(outcome)
				reply.setResult(String.valueOf(true));
			else {
				reply.setResult(String.valueOf(false));
				reply.setMessage(new StringBuffer("Unable to start Manual Downgrade to version ").append(version).toString());
			}
		} catch (Exception e) {
			reply.setResult(String.valueOf(false));
			reply.setMessage(String.valueOf(e.getMessage()));
		}

		return reply;
	}
	// End of request methods

	public static final void printUsage() {
		System.out.println("Usage:");
		System.out.println("java -cp YOUR_PATH auas CONFIG_XML_PATH SUPPORTED_ARGUMENTS");
		System.out.println("Supported arguments: (VersionNo format: x.x.x.x)");
		System.out.println("1) update");
		System.out.println("2) upgrade VersionNo");
		System.out.println("3) downgrade VersionNo");
		System.out.println("4) shutdown");
		System.out.println("For Example");
		System.out.println("java -cp $AUA_CLASSPATH auas $APP_HOME/aua/config.xml update");
		System.exit(1);
	}
}
