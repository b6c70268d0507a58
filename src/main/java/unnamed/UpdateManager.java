/*
 * Coordinates one product's updates. It reads the install history and an update index, picks the
 * newest matching update, and drives download, install, upgrade, downgrade, rollback and recovery
 * through script runners. readHistory must run first: it loads history.xml and calls setupAnts,
 * which builds each runner from a file under workDir/builds and hands it shared property maps.
 * checkForUpdate then sets latestUpdate for performUpdate and installPatch. Every install step
 * writes a restore file first and clears it after success. Manual jobs run on threads in one
 * thread group and report back through the static accessors at the end.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * The status flags are plain fields shared between the caller's thread and the manual job threads.
 * The tasks change them only through the package-private static accessors. performUpdate,
 * upgradeTo, downgradeTo, isUpgradable, isDowngradable and the version-step methods are
 * synchronized on this instance, so none of them run at the same time as another.
 */
public class UpdateManager {
	private Logger logger;
	/**
	 * Passed to every script as the fs property.
	 */
	private String fileSeparator = System.getProperty("file.separator");
	/**
	 * Runners for the check-update, download, shutdown, install, uninstall, startup and rollback
	 * scripts. All are null until setupAnts runs and again after cleanUp, so any method that uses
	 * one needs readHistory or setupAnts first.
	 */
	private CheckUpdateAnt checkUpdateAnt;
	private DownloadAnt     downloadAnt;
	private ShutdownAnt     shutdownAnt;
	private InstallAnt      installAnt;
	private UpgradeUninstaller uninstallAnt;
	private StartupAnt		startupAnt;
	private RollbackTask rollbackAnt;
	
	/**
	 * Bound to aua-core-update.xml and used only by checkAuaUpdate and refreshProperties.
	 */
	private UpdateAnt		updateAnt;
	
	/**
	 * Directory properties built by initAntProperties: absolute paths for the product home, work
	 * and build directories, plus the relative names bin, cache, upgrade and downgrade. Every
	 * runner receives this map, install and uninstall calls pass it again, and recoverCorruption
	 * reads dir.upgrade and dir.downgrade from it.
	 */
	private HashMap antProperties;
	/**
	 * Proxy, host and credential properties rebuilt by initNetworkProperties; only the
	 * check-update, download and update runners receive them.
	 */
	private HashMap proxyProperties;
	private Settings settings;
	private HistoryManager historyManager;
	/**
	 * One reader reused for every index read. findAuaUpdate uses whatever list the last read left
	 * in it, so it depends on an earlier loadIndexFile or checkForUpdate.
	 */
	private IndexFileReader indexParser;
	
	/**
	 * Newest matching update chosen by findMatchedUpdate, null until a match is found.
	 * performUpdate, writeHistoryFile and dumpUpdateAvailableMessage all read it, so each needs a
	 * prior match.
	 */
	private AutoUpdateInfo latestUpdate;
	/**
	 * Newest matching agent update, set by findAuaUpdate and read right after by checkAuaUpdate.
	 */
	private AutoUpdateInfo auaUpdate;
	
	private boolean needsInit = true;
	/**
	 * Result of the last findMatchedUpdate; it is false when the newest match is already in
	 * history, and performUpdate resets it after a successful install.
	 */
	private boolean updateMatched;
	/**
	 * Raised by performUpdate once a patch is ready and cleared after a successful auto-install;
	 * startManualInstall refuses to start while it is false.
	 */
	private boolean installEnabled;
	/**
	 * Raised by checkForUpdate on a match and again after a missing remote data file. It gates
	 * startManualDownload and selects performUpdate's announce-only branch.
	 */
	private boolean downloadEnabled;
	/**
	 * Set when the chosen data file is marked forced, and handed to the shutdown runner in
	 * isSystemClean.
	 */
	private boolean forceUpdate;
	/**
	 * True for the whole of performUpdate and whenever a task sets it through setJobRunning; all
	 * four start methods refuse to start a thread while it is true.
	 */
	private boolean jobRunning;
	/**
	 * These success flags are written only by the constructor and by the manual tasks through the
	 * static setters; this class just reports them.
	 */
	private boolean downloadSucceeded;
	private boolean installSucceeded;
	private boolean upgradeSucceeded;
	private boolean downgradeSucceeded;
	private String versionText;
	/**
	 * Text a manual task stores through setLastMessage; empty until then.
	 */
	private String lastMessage;
	/**
	 * Threads of the latest manual job of each kind. A finished thread stays referenced but is no
	 * longer alive, so a new job of that kind may start.
	 */
	private Thread manualDownloadThread;
	private Thread manualInstallThread;
	private Thread manualUpgradeThread;
	private Thread manualDowngradeThread;
	/**
	 * Runnables for those threads; each is constructed with this manager and a version argument,
	 * which is null for download and install.
	 */
	private Runnable manualDownloadTask;
	private Runnable manualInstallTask;
	private Runnable manualUpgradeTask;
	private Runnable manualDowngradeTask;
	
	/**
	 * Every manual thread is created in this group, which lets stopJobs interrupt all of them with
	 * one call.
	 */
	private ThreadGroup jobThreadGroup;
	private boolean stopping = false;
	
	/**
	 * Version that recoverFromFileEngaged writes back to version.txt after a rollback.
	 * installPatch and the step methods set it before they change any files.
	 */
	private String restoreVersion = "";
	
	/**
	 * Constructor of AntKeeper.
	 * @param settings AutoUpdateAgent Settings.
	 * @param logger Current Category Logger.
	 */
	public UpdateManager(Settings settings, Logger logger) {
		this.settings = settings;
		this.logger = logger;
		
		// All flags start false, so no manual download or install can start until checkForUpdate
		// or performUpdate raises its flag.
		this.updateMatched = false;
		this.downloadEnabled = false;
		this.installEnabled = false;
		this.installSucceeded = false;
		this.upgradeSucceeded = false;
		this.downloadSucceeded = false;
		this.forceUpdate = false;
		this.jobRunning = false;
		this.downgradeSucceeded = false;
		this.lastMessage = "";
		
		this.jobThreadGroup = new ThreadGroup("[ThreadGroup][AntKeeper][Manual Jobs]");
		
		// readHistory later loads history.xml into this manager.
		this.historyManager = new HistoryManager(settings.getProduct().getName());
		this.indexParser = new IndexFileReader();
	}
	
	/**
	 * Clean Up AntKeeper, ANT Child Script and any Jobs the AntKeeper is doing.
	 *
	 */
	public final void cleanUp() {
		logger.debug("Clean up AntKeeper");
		// stopping is set first. Each manual thread is then joined in turn without a timeout, so
		// cleanUp blocks until running jobs end and no job is still using a runner when it is
		// released.
		stopping = true;
		try {
			logger.debug("Check Manual Download thread");
			if (this.manualDownloadThread != null && this.manualDownloadThread.isAlive()) {
				logger.debug("Manual Download thread is still alive, joined for its end");
				this.manualDownloadThread.join();
				logger.debug("Manual Download thread ended");
				this.manualDownloadThread = null;
			}
		} catch (InterruptedException iex) {
			// An interrupt while waiting only logs and moves on to the next thread; the
			// interrupted thread's reference is kept.
			logger.debug("Thread for ManualDownload is interrupted during releasing thread resource");
		}
		try {
			logger.debug("Check Manual Install thread");
			if (this.manualInstallThread != null && this.manualInstallThread.isAlive()) {
				logger.debug("Manual Install thread is still alive, joined for its end");
				this.manualInstallThread.join();
				logger.debug("Manual Install thread ended");
				this.manualInstallThread = null;
			}
		} catch (InterruptedException iex) {
			logger.debug("Thread for ManualInstall is interrupted during releasing thread resource");
		}
		try {
			logger.debug("Check Manual Upgrade thread");
			if (this.manualUpgradeThread != null && this.manualUpgradeThread.isAlive()) {
				logger.debug("Manual Upgrade thread is still alive, joined for its end");
				this.manualUpgradeThread.join();
				logger.debug("Manual Upgrade thread ended");
				this.manualUpgradeThread = null;
			}
		} catch (InterruptedException iex) {
			logger.debug("Thread for ManualUpgrade is interrupted during releasing thread resource");
		}
		try {
			logger.debug("Check Manual Downgrade thread");
			if (this.manualDowngradeThread != null && this.manualDowngradeThread.isAlive()) {
				logger.debug("Manual Downgrade thread is still alive, joined for its end");
				this.manualDowngradeThread.join();
				logger.debug("Manual Downgrade thread ended");
				this.manualDowngradeThread = null;
			}
		} catch (InterruptedException iex) {
			logger.debug("Thread for ManualDowngrade is interrupted during releasing thread resource");
		}
		
		// Release needs the runners built by setupAnts. Calling cleanUp before readHistory, or
		// twice in a row, fails with NullPointerException on the first null runner.
		this.checkUpdateAnt.release();
		this.downloadAnt.release();
		this.shutdownAnt.release();
		this.installAnt.release();
		this.uninstallAnt.release();
		this.startupAnt.release();
		this.rollbackAnt.release();
		
		// Cleared so that setupAnts must rebuild the runners before any later use.
		checkUpdateAnt = null;
		downloadAnt = null;
		shutdownAnt = null;
		installAnt = null;
		uninstallAnt = null;
		startupAnt = null;
		rollbackAnt = null;
	}
	
	public final void stopJobs() {
		// Unlike cleanUp, this does not wait. The interrupt reaches every live thread in
		// jobThreadGroup, and how each task reacts depends on its own code.
		stopping = true;
		jobThreadGroup.interrupt();
	}
	
	public final HistoryManager getHistoryManager() {
		return this.historyManager;
	}
	
	/**
	 * To check if any Job is running. Note that Manual Jobs are counted.
	 * @return Boolean value whether Job is running.
	 */
	public final boolean isJobRunning() {
		return jobRunning;
	}
	
	public final boolean hasMatchedUpdate() {
		// When no update is matched, any pending message in the work directory is removed through
		// checkServerMessage and the removal result is ignored. The return value is just
		// updateMatched.
		if (!updateMatched) {
			checkServerMessage();
			return false;
		} else {
			return true;
		}
	}
	
	public final boolean isForceUpdate() {
		return forceUpdate;
	}
	
	public final boolean isDownloadEnabled() {
		return downloadEnabled;
	}
	
	public final boolean isInstallEnabled() {
		return installEnabled;
	}
	
	public final boolean isManualDownloadRunning() {
		if (manualDownloadThread != null && manualDownloadThread.isAlive()) {
			return true;
		} else {
			return false;
		}
	}
	
	public final boolean isManualInstallRunning() {
		if (manualInstallThread != null && manualInstallThread.isAlive()) {
			return true;
		} else {
			return false;
		}
	}
	
	public final boolean isManualUpgradeRunning() {
		if (manualUpgradeThread != null && manualUpgradeThread.isAlive()) {
			return true;
		} else {
			return false;
		}
	}
	
	public final boolean isManualDowngradeRunning() {
		if (manualDowngradeThread != null && manualDowngradeThread.isAlive()) {
			return true;
		} else {
			return false;
		}
	}
	
	public final boolean isDownloadSucceeded() {
		return this.downloadSucceeded;
	}
	
	public final boolean isInstallSucceeded() {
		return this.installSucceeded;
	}
	
	public final boolean isUpgradeSucceeded() {
		return this.upgradeSucceeded;
	}
	
	public final boolean isDowngradeSucceeded() {
		return this.downgradeSucceeded;
	}
	
	public final String getLastMessage() {
		return this.lastMessage;
	}
	
	/**
	 * Start new thread to run job of download.
	 * @return True when thread started else False.
	 */
	public final boolean startManualDownload() {
		logger.debug("Incoming request to start ManualDownload sequence");
		// Needs both a pending download and an idle manager; checkForUpdate raises downloadEnabled
		// when it finds a match.
		if (!downloadEnabled || jobRunning) {
			if (!downloadEnabled) {
				logger.debug("Current setting does NOT required for download");
			}
			if (jobRunning) {
				logger.debug("Current setting shows job is running");
			}
			return false;
		} else {
			// Rejects a second download thread while the first is still alive, even when
			// jobRunning is false.
			if (manualDownloadThread != null && manualDownloadThread.isAlive()) {
				if (manualDownloadThread.isAlive()) {
					logger.debug("Current setting shows ManualDownload is already running");
				}
				return false;
			} else {
				// The method returns as soon as the named thread starts in jobThreadGroup, not
				// when the download ends.
				this.manualDownloadTask = new ManualDownloadTask(this, null);
				this.manualDownloadThread = new Thread(jobThreadGroup, this.manualDownloadTask);
				this.manualDownloadThread.setName("[ManualDownload]");
				this.manualDownloadThread.start();
				logger.info("ManualDownload sequence started");
				return true;
			}
		}
	}
	
	/**
	 * Start new thread to run job of installation.
	 * @return True when thread started else False.
	 */
	public final boolean startManualInstall() {
		logger.debug("Incoming request to start ManualInstall sequence");
		// performUpdate raises installEnabled once a patch is ready and clears it after a
		// successful auto-install.
		if (!installEnabled || jobRunning) {
			if (!installEnabled) {
				logger.debug("Current setting does NOT required for installation");
			}
			if (jobRunning) {
				logger.debug("Current setting shows job is running");
			}
			return false;
		} else {
			if (manualInstallThread != null && manualInstallThread.isAlive()) {
				if (manualInstallThread.isAlive()) {
					logger.debug("Current setting shows ManualInstall is already running");
				}
				return false;
			} else {
				// Returns once the thread starts; the install result is not awaited here.
				this.manualInstallTask = new ManualInstallTask(this, null);
				this.manualInstallThread = new Thread(jobThreadGroup, this.manualInstallTask);
				this.manualInstallThread.setName("[ManualInstall]");
				this.manualInstallThread.start();
				logger.info("ManualInstall sequence started");
				return true;
			}
		}
	}
	
	/**
	 * Start new thread to run job of Upgrade.
	 * @return True when thread started else False.
	 */
	public final boolean startManualUpgrade(String supposed) {
		logger.debug("Incoming request to start ManualUpgrade sequence");
		// No enabled flag gates upgrades. Only a running job or a live upgrade thread blocks one,
		// and the supposed version goes to the task unchecked here.
		if (jobRunning) {
			return false;
		} else {
			if (manualUpgradeThread != null && manualUpgradeThread.isAlive()) {
				return false;
			} else {
				this.manualUpgradeTask = new ManualUpgradeTask(this, supposed);
				this.manualUpgradeThread = new Thread(jobThreadGroup, this.manualUpgradeTask);
				this.manualUpgradeThread.setName("[ManualUpgrade]");
				this.manualUpgradeThread.start();
				logger.info("ManualUpgrade sequence started");
				return true;
			}
		}
	}
	
	/**
	 * Start new thread to run job of Downgrade.
	 * @return True when thread started else False.
	 */
	public final boolean startManualDowngrade(String supposed) {
		logger.debug("Incoming request to start ManualDowngrade sequence");
		// Same gating as startManualUpgrade: only jobRunning or a live downgrade thread stops a
		// new one.
		if (jobRunning) {
			return false;
		} else {
			if (manualDowngradeThread != null && manualDowngradeThread.isAlive()) {
				return false;
			} else {
				this.manualDowngradeTask = new ManualDowngradeTask(this, supposed);
				this.manualDowngradeThread = new Thread(jobThreadGroup, this.manualDowngradeTask);
				this.manualDowngradeThread.setName("[ManualDowngrade]");
				this.manualDowngradeThread.start();
				logger.info("ManualDowngrade sequence started");
				return true;
			}
		}
	}
	
	/**
	 * Read in history file for AntKeeper to record those installation/downgrades/upgrades.
	 *
	 */
	public final void readHistory() {
		// history.xml lives directly in the work directory.
		File updateDir = settings.getDirectories().getWorkDir();
		File historyFile = new File(updateDir, "history.xml");
		this.loadHistory(historyFile.getAbsolutePath());
		logger.debug("AntKeeper read in history file successfully");
		
		// Runners are built only after history is loaded, so readHistory is the call that must
		// come before any update, upgrade or cleanup.
		this.setupAnts();
	}
	
	/**
	 * Read in History information to HistoryManager.
	 * @param filepath File path
	 */
	private final void loadHistory(String filepath) {
		File file = new File(filepath);
		String productName = settings.getProduct().getName();
		
		// A missing file is first created with the product name and current version. The load
		// below then reads the file whether it was just created or already present.
		if (!file.exists()) {
			logger.info("History file not found, export current setting as a new file");
			HistoryManager.createHistory(productName, settings.getCurrentVersion(), file.getAbsolutePath());
		}
		
		historyManager.load(file.getAbsolutePath());
	}
	
	/**
	 * Initiate all Ant and their properties information
	 *
	 */
	public final void setupAnts() {
		logger.debug("Setup ANTs");
		
		// Each call builds fresh runners and overwrites the fields. installPatch calls this again
		// after an install so that build files changed by the install are used.
		this.checkUpdateAnt = new CheckUpdateAnt(logger);
		this.downloadAnt   = new DownloadAnt(logger);
		this.shutdownAnt   = new ShutdownAnt(logger);
		this.installAnt    = new InstallAnt(logger);
		this.uninstallAnt  = new UpgradeUninstaller(logger);
		this.startupAnt    = new StartupAnt(logger);
		this.rollbackAnt   = new RollbackTask(logger);
		this.updateAnt	   = new UpdateAnt(logger);
		
		File productHome = settings.getDirectories().getProductHome().getAbsoluteFile();
		File updateDir = settings.getDirectories().getWorkDir().getAbsoluteFile();
		// builds is workDir/builds, the same directory passed in antProperties as dir.build.
		File builds = new File(settings.getDirectories().getWorkDir(), "builds").getAbsoluteFile();
		
		// The property maps must exist before any runner's setProperties below, so these two calls
		// come first.
		initAntProperties(productHome, updateDir, builds);
		initNetworkProperties();
		
		// Each runner is initialised with its own build file and the work directory, then given
		// its properties. Where a runner takes both maps, proxy properties go in before directory
		// properties.
		File checkUpdateBuild = new File(builds, "aua-core-check-update.xml");
		checkUpdateAnt.init(checkUpdateBuild.getAbsolutePath(), updateDir.getAbsolutePath());
		checkUpdateAnt.setProperties(proxyProperties, true);
		checkUpdateAnt.setProperties(antProperties, true);
		
		// Index location; only the check-update runner receives it.
		HashMap props = new HashMap();
		String indexFilepath = settings.getDirectories().getIndexFilePath();
		String indexFilename = settings.getDirectories().getIndexFileName();
		props.put("index.filepath", indexFilepath);
		props.put("index.filename", indexFilename);
		checkUpdateAnt.setProperties(props, true);
		logger.debug("Index Filepath is " + indexFilepath);
		logger.debug("Index Filename is " + indexFilename);
		
		File downloadBuild   = new File(builds, "aua-core-download.xml");
		downloadAnt.init(downloadBuild.getAbsolutePath(), updateDir.getAbsolutePath());
		downloadAnt.setProperties(proxyProperties, true);
		downloadAnt.setProperties(antProperties, true);
		
		// Shutdown, startup, install, uninstall and rollback get only directory properties, no
		// network settings.
		File shutdownBuild = new File(builds, "aua-core-shutdown.xml");
		shutdownAnt.init(shutdownBuild.getAbsolutePath(), updateDir.getAbsolutePath());
		shutdownAnt.setProperties(antProperties, true);
		
		File startupBuild = new File(builds, "aua-core-startup.xml");
		startupAnt.init(startupBuild.getAbsolutePath(), updateDir.getAbsolutePath());
		startupAnt.setProperties(antProperties, true);
		
		File installBuild = new File(builds, "aua-core-install.xml");
		installAnt.init(installBuild.getAbsolutePath(), updateDir.getAbsolutePath());
		installAnt.setProperties(antProperties, true);
		
		File uninstallBuild = new File(builds, "aua-core-uninstall.xml");
		uninstallAnt.init(uninstallBuild.getAbsolutePath(), updateDir.getAbsolutePath());
		uninstallAnt.setProperties(antProperties, true);
		
		File rollbackBuild = new File(builds, "aua-core-rollback.xml");
		rollbackAnt.init(rollbackBuild.getAbsolutePath(), updateDir.getAbsolutePath());
		rollbackAnt.setProperties(antProperties, true);
		
		File updateBuild = new File(builds, "aua-core-update.xml");
		updateAnt.init(updateBuild.getAbsolutePath(), updateDir.getAbsolutePath());
		updateAnt.setProperties(this.proxyProperties, true);
		updateAnt.setProperties(this.antProperties, true);
		
		logger.debug("All ANTs are initiated");
	}
	
	/**
	 * Initiate Ant Common Properties.
	 * @param productHome Product Home Directory
	 * @param updateDir Update Directory
	 * @param builds Build Files Directory
	 */
	private final void initAntProperties(File productHome, File updateDir, File builds) {		
		String productDir = productHome.getAbsolutePath();
		String updateDirectory = updateDir.getAbsolutePath();
		String buildsDir = builds.getAbsolutePath();
		// A fresh map is made on every call.
		this.antProperties = new HashMap();
		// Example: product home /app and work dir /app/update give dir.current=/app,
		// dir.work=/app/update and dir.build=/app/update/builds. dir.bin, dir.cache, dir.upgrade
		// and dir.downgrade stay relative names.
		antProperties.put("fs", fileSeparator);
		antProperties.put("dir.current", productDir);
		antProperties.put("dir.work", updateDirectory);
		antProperties.put("dir.build", buildsDir);
		antProperties.put("dir.bin", "bin");
		antProperties.put("dir.cache", "cache");
		antProperties.put("dir.upgrade", "upgrade");
		antProperties.put("dir.downgrade", "downgrade");
		
		logger.debug("ANT Directory Naming Properties:");
		logger.debug(new StringBuffer().append("Product Home: ").append(productDir).toString());
		logger.debug(new StringBuffer().append("Update Directory: ").append(updateDirectory).toString());
		logger.debug(new StringBuffer().append("Build Files Directory: ").append(buildsDir).toString());
	}
	
	/**
	 * Refresh and Re-Import information of Proxy and Network settings.
	 *
	 */
	private final void initNetworkProperties() {
		// A fresh map on each call, so values from an earlier proxy setup do not linger.
		this.proxyProperties = new HashMap();
		
		if (settings.getNetwork().isProxyEnabled()) {
			logger.debug("ANT use Proxy Properties:");
			proxyProperties.put("proxy.type", settings.getNetwork().getProxyType());
			proxyProperties.put("proxy.host", settings.getNetwork().getProxyHost());
			proxyProperties.put("proxy.port", settings.getNetwork().getProxyPort());
			proxyProperties.put("proxy.username", settings.getNetwork().getProxyUsername());
			proxyProperties.put("proxy.password", settings.getNetwork().getProxyPassword());
		} else {
			// With the proxy off, every proxy key is still present, set to an empty string.
			proxyProperties.put("proxy.type", "");
			proxyProperties.put("proxy.host", "");
			proxyProperties.put("proxy.port", "");
			proxyProperties.put("proxy.username", "");
			proxyProperties.put("proxy.password", "");
	        
		}
		
		String protocol = settings.getNetwork().getProtocol();
		String hostUrl = settings.getNetwork().getHost();
		String authUsername = settings.getNetwork().getAuthUsername();
		String authPassword = settings.getNetwork().getAuthPassword();
		proxyProperties.put("network.protocol", protocol);
		proxyProperties.put("host.url", hostUrl);
		
		// The comparison is case-sensitive. Only the exact string https passes the credentials;
		// any other protocol value gets empty ones.
		if (protocol.equals("https")) {
			proxyProperties.put("auth.username", authUsername);
        	proxyProperties.put("auth.password", authPassword);
		} else {
			proxyProperties.put("auth.username", "");
			proxyProperties.put("auth.password", "");
		}
		
		logger.debug("ANT Network Properties:");
		// Logs protocol, host and username; neither the proxy password nor the auth password is
		// logged.
		logger.debug(new StringBuffer().append("Protocol:").append(protocol).append(" URL:").append(hostUrl).append(" Username:").append(authUsername).toString());
	}
	
	public final void refreshProperties() {
		// Rebuilds the network map from current settings and pushes it to the three runners that
		// talk to the server. Directory properties are left as they are, and setupAnts must have
		// run first.
		initNetworkProperties();
		this.checkUpdateAnt.setProperties(this.proxyProperties, true);
		this.downloadAnt.setProperties(this.proxyProperties, true);
		this.updateAnt.setProperties(this.proxyProperties, true);
	}
	
	public final void initializeAnts() {
		// Network settings are refreshed before the check-update runner starts, so it begins with
		// the current proxy and host values.
		this.refreshProperties();
		this.checkUpdateAnt.start();
		this.needsInit = false;
	}
	
	/**
	 * Retrieve index file and extract information from it.
	 *
	 */
	public final void loadIndexFile() throws FileNotFoundException {
		// Only reads the index in the work directory into indexParser; no matching happens here.
		String indexFilename = settings.getDirectories().getIndexFileName();
		File updateDir = settings.getDirectories().getWorkDir();
		File indexFile = new File(updateDir, indexFilename);
		
		this.indexParser.read(indexFile.getAbsolutePath());
	}
	
	/**
	 * Load Current Version from file 'version.txt' and check for Update.
	 *
	 */
	public final void checkForUpdate() throws IOException {
		// version.txt is read first so that matching uses the current version.
		loadCurrentVersion();
		
		logger.debug("Check for matched update");
		// A missing index file throws FileNotFoundException out of this method before any flag
		// changes.
		if (findMatchedUpdate()) {
			logger.debug("Matched update is found");
			dumpUpdateAvailableMessage();
			// A match only enables a manual download; no match leaves downloadEnabled as it was.
			downloadEnabled = true;
			logger.debug("Update Available Message is dumped");
		} else {
			logger.debug("NO matched update is found");
		}
	}
	
	/**
	 * Perform Update according to current settings. If auto-download is
	 * enabled, immediately download first. Similarly, if auto-install is enabled,
	 * run installation script.
	 */
	public final synchronized boolean performUpdate() throws UpdateFailedException, RollbackException {
		try {
			// Any manual thread still running finishes before jobRunning is raised here. The lock
			// on this instance is held during the wait.
			waitForManualThreads();
			boolean success = false;
			try {
				jobRunning = true;
				logger.debug("Update is found, try to Update with AntKeeper");
				
				// latestUpdate must have been set by an earlier match. If it is null, the
				// NullPointerException falls to the generic catch and becomes
				// UpdateFailedException.
				if (latestUpdate.getDataFile().isForced()) {
					forceUpdate = true;
				}
				
				File exePath = settings.getDirectories().getProductHome();
				File updateDir = settings.getDirectories().getWorkDir();
				File buildsDir = new File(settings.getDirectories().getWorkDir(), "builds");

				String protocol = settings.getNetwork().getProtocol();
				String dataUrl = latestUpdate.getDataFile().getPath();
				// This URL is only logged; the download itself is given dataUrl, the path part.
				String url = new StringBuffer().append(protocol).append("://").append(settings.getNetwork().getHost()).append(dataUrl).toString();
				String currentVersion = settings.getCurrentVersion();
				// History's latest can be ahead of the current version when an earlier chain of
				// steps was cut short; installPatch uses it to finish those steps first.
				String latestVersion = historyManager.getLatestVersion();
				String updateVersion = latestUpdate.getVersion(true);
				logger.info(new StringBuffer().append("Matched Update available, url: ").append(url).toString());
				
				boolean autoDownload = settings.getDirectories().isAutoDownload();
				
				// With auto-download off and a download still pending, only the available-update
				// message is written and the call succeeds. With auto-download on, the patch is
				// downloaded first. With auto-download off and downloadEnabled already cleared,
				// nothing is downloaded and the patch is treated as ready.
				if (!autoDownload && downloadEnabled) {	
					downloadEnabled = true;
					logger.info("New Update available, but not downloaded since auto-download is not enabled");
					
					try {
						dumpUpdateAvailableMessage();
						logger.debug("Update Available Message has been dumped to client side");
					} catch (IOException iex) {
						logger.debug(new StringBuffer().append("Failed to dump Update Available Message, reason: ").append(iex.getMessage()).toString());
					}
					success = true;
				} else {
					if (autoDownload) {
						downloadAnt.download(updateVersion, dataUrl);
						needsInit = false;
						logger.info(new StringBuffer().append("File is downloaded from ").append(url).toString());
						downloadEnabled = false;
					}
										
					logger.info("Update patch file is ready");
					// installEnabled is raised before auto-install is considered, so a manual
					// install stays possible if installPatch returns false.
					installEnabled = true;
								
					if (settings.getDirectories().isAutoInstall()) {
						// installPatch returns false when the shutdown check finds the system not
						// clean.
						boolean installed = installPatch(currentVersion, latestVersion, updateVersion);
						if (installed) {
							dumpUpdateSuccessMessage();

							success = true;
							// After a successful install all flags are cleared. checkForUpdate
							// then rereads version.txt and the index, which may pick a further
							// update and raise downloadEnabled again.
							updateMatched = false;
							forceUpdate = false;
							downloadEnabled = false;
							installEnabled = false;

							checkForUpdate();
							logger.info(new StringBuffer().append("Updated from version ").append(currentVersion).append(" to ").append(updateVersion).append(" successfully").toString());
						} else {
							logger.info(new StringBuffer().append("Failed to update from version ").append(currentVersion).append(" to ").append(updateVersion).toString());
							success = false;
						}
					} else {	// not auto-install
						installEnabled = true;
						logger.info("New Update available, but not installed since auto-install not enabled");
						
						try {
							dumpUpdateAvailableMessage();
							logger.debug("Update Available Message has been dumped to client side");
						} catch (IOException iex) {
							logger.debug(new StringBuffer().append("Failed to dump Update Available Message, reason: ").append(iex.getMessage()).toString());
						}
						success = true;
					}
				} 
								
			} catch (FileNotFoundException fex) {    
				// FileNotFoundException must be caught before IOException, its superclass, or the
				// later catch would not compile.
				logger.error(new StringBuffer().append("File not found for: ").append(fex.getMessage()).toString());
				logger.error("Failed and skipped update");
				success = false;
				
			} catch (RemoteDataFileNotFoundException rex) {  
				logger.error(new StringBuffer().append("RemoteDataFileNotFoundException: ").append(rex.getMessage()).toString());
				success = false;
				
				// A missing remote data file leaves the update open: downloadEnabled is raised
				// again so a later try can download it.
				downloadEnabled = true;
				needsInit = true;
				
			} catch (FileEngagedException fex) {  
				logger.error(new StringBuffer().append("FileEngagedException: ").append(fex).toString());
				// A RollbackException from this recovery leaves performUpdate after finally clears
				// jobRunning, because sibling catch clauses do not catch it.
				recoverFromFileEngaged(fex);
				success = false;
					
			} catch (IOException ioe) {  
				logger.error((new StringBuffer().append("IOException during update: ").append(ioe)).toString());  
				success = false;
				
			} catch (ExecutionFailedException ex) {   
				logger.error((new StringBuffer().append("ExecuritonFailedException during update: ").append(ex)).toString());
				success = false;

			} catch (NullProjectException nex) {  
				// Runner setup problems are not reported as false but thrown as
				// UpdateFailedException carrying the original message.
				logger.fatal(new StringBuffer().append("AntRunner Child has null project, detail: ").append(nex.getMessage()).toString());
				throw new UpdateFailedException(nex.getMessage()); 
				
			} catch (NullPropertyException nex) {  
				logger.fatal(new StringBuffer().append("AntRunner Child has null property, detail: ").append(nex.getMessage()).toString());
				throw new UpdateFailedException(nex.getMessage());   
			} catch (Exception ex) {  
				// Any other exception, including unchecked ones, ends as UpdateFailedException.
				logger.fatal(ex.getMessage());
				throw new UpdateFailedException(new StringBuffer().append("Failed update, reason: ").append(ex.getMessage()).toString());
			}

			return success;
		} finally {
			// jobRunning is cleared on every exit, including thrown exceptions.
			jobRunning = false;
		}
	}
	
	/**
	 * Copy content of updating patch to corresponding directory according to
	 * Index that has done for. If previous intermediate step is left, then
	 * do the rest steps before proceeding to the final wanted version.
	 * Note that this Installation is built as safe installation, where
	 * rollback mechanism is triggered if error occurs during the installation.
	 * @param fromVersion Current Version.
	 * @param toVersion Latest Version in History.
	 * @param newVersion New Update Version.
	 * @return Boolean Value is Installation is successful or not.
	 */
	public final boolean installPatch(String fromVersion, String toVersion, String newVersion) throws IOException, FileEngagedException {
		// isSystemClean runs the shutdown script, and only a true result lets the install touch
		// any files.
		if (this.isSystemClean()) {
			logger.info("Clean for Installation");
						
			
			logger.debug("Check if current version is the latest version in history");
			// If the current version is behind history's latest, the recorded chain of installs is
			// replayed up to toVersion first, so the new patch is installed starting from
			// toVersion.
			if (!historyManager.isLatestVersion(fromVersion)) {
				// if previous steps were not completed in a previous job,
				// run the incomplete update 
				runUpgradeSteps(fromVersion, toVersion);
				logger.debug(new StringBuffer().append("Upgraded to latest version in history: ").append(toVersion).toString());
			} else {
				logger.debug("Current version is the latest version in history");
			}
			
			logger.debug("Write current updating state to restore file ");
			try {
				// The restore record names toVersion and newVersion before any file changes, so an
				// interrupted install leaves a record of the step in progress.
				writeRestoreFile(toVersion, newVersion);
				logger.debug("Current updating state exported to restore file ");
			} catch (IOException e) {
				logger.debug(new StringBuffer().append("Failed to create restore file for update from ").append(toVersion).append(" to ").append(newVersion).toString());
				// Failing to write the record aborts before installing. It is reported as
				// FileEngagedException, which sends performUpdate into rollback.
				throw new FileEngagedException(new StringBuffer().append("Error occurs during creating restore file: ").append(e.getMessage()).toString());
			}
			
			// A later rollback writes toVersion back to version.txt.
			this.restoreVersion = toVersion;
			
			logger.debug("Start ANT installation script");
			// The install script runs before version.txt and history.xml are rewritten, so those
			// files only change after it returns.
			installAnt.install(toVersion, newVersion, antProperties);
			logger.debug("Completed ANT installation script");

			// update version.txt
			exportVersionFile(newVersion);
			logger.debug(new StringBuffer().append("Version File (version.txt) updated with latest version no: ").append(newVersion).toString());	
			
			// update history
			writeHistoryFile("history.xml");
			logger.debug(new StringBuffer().append("History File (history.xml) updated with latest version no: ").append(newVersion).toString());
			
			// The history entry written just above comes from latestUpdate rather than newVersion,
			// so both must name the same update. Settings are then reloaded from the new version
			// file.
			settings.refresh();
			// The restore record is cleared only after the version and history files are written.
			clearRestoreFile();
			this.checkServerMessage();
			
			
			try {
				logger.debug("Try to fetch any updated ANT build file");
				// Runners are rebuilt so build files changed by the install take effect. A failure
				// here is logged and the install still counts as successful.
				setupAnts();
				logger.debug("Fetching ANT build file completed");
			} catch (Exception ex) {
				logger.debug(new StringBuffer().append("Failed to use new ANT build files, reason: ").append(ex.getMessage()).toString());
			}
			

			try {
				logger.debug("New Patch Installation completed, now try to run ANT Startup Script");
				// A startup failure after a good install is only logged; the method still returns
				// true.
				startupAnt.startup();
				logger.debug("ANT Startup Script completed");
			} catch (Exception e) {
				logger.info(new StringBuffer().append("Failed to startup during installing patch (version:").append(newVersion).append(")").toString());
			}
			logger.info("Install completed");
			return true;
		} else {
			String productName = settings.getProduct().getName();
			logger.info(new StringBuffer().append("It is not clean to install ").append(productName).append(" during this session, now startup again").toString());
			// When the system is not clean, the product is started again with at most five
			// attempts. The loop ends on the first success or when count reaches 5 after the fifth
			// failure. Either way nothing is installed and false is returned.
			int count = 0;
			while (true) {
				try {
					startupAnt.startup();
					logger.debug("Startup successfully");
					break;
				} catch (Exception e) {
					count++;
					logger.debug(new StringBuffer().append("Failed to startup, retry no. ").append(count).toString());
				}
				if (count >= 5) break;
			}
			return false;
		}
	}
	
	/**
	 * Refer to index file and find a matched version to install.
	 * @return Boolean value if found or not.
	 */
	private final boolean findMatchedUpdate() throws FileNotFoundException {
		String indexFilename = settings.getDirectories().getIndexFileName();
		File updateDir = settings.getDirectories().getWorkDir();
		File indexFile = new File(updateDir, indexFilename);

		// Unlike loadIndexFile, this checks for the file first and throws with the file name and
		// directory in the message.
		if (!indexFile.exists()) {
			throw new FileNotFoundException(new StringBuffer().append("Index file ").append(indexFilename).append(" not found in ").append(updateDir.getAbsolutePath()).toString());
		} else {
			logger.debug(new StringBuffer().append("Extracting content from index file ").append(indexFilename).toString());
			this.indexParser.read(indexFile.getAbsolutePath());
			
			// Whether the index changed only affects the log; matching runs in both cases.
			if (this.indexParser.isChanged()) {
				logger.debug("Remote Index File is modified, checking new update");
			} else {
				logger.debug("Remote Index File is NOT modified, check if compatible version exist in local file");
			}
		
			ArrayList list = indexParser.getAutoUpdates();
			logger.debug(new StringBuffer().append("From this index file, checking each <AutoUpdate> tag (total: ").append(list.size()).append(")").toString());

			boolean found = false;
			HashMap matchedUpdates = new HashMap();
			
			
			logger.debug("Check if the current version is the latest in history");
			// Matching starts from history's latest version when the current one lags behind it,
			// so offered updates target the end of an unfinished chain.
			String latestVersion = settings.getCurrentVersion();
			if (!historyManager.isLatestVersion(settings.getCurrentVersion())) {
				latestVersion = historyManager.getLatestVersion();
			}
			
			logger.debug(new StringBuffer().append("Check from the index file for all matched update, total no. of update tag: ").append(String.valueOf(list.size())).toString());
			for (int i = 0; i < list.size(); i++) {	
				logger.debug(new StringBuffer().append("Get AutoUpdateInfo no. ").append(i).toString());
				AutoUpdateInfo updateInfo = (AutoUpdateInfo)list.get(i);
				// Each entry must match the product name, that version, the network channel and
				// the platform.
				if (updateInfo.matches(settings.getProduct().getName(), latestVersion, settings.getNetwork().getChannel(), settings.getPlatform())) {
					found = true;
					String version = updateInfo.getVersion(true);
					// Matches are keyed by version string, so two entries with the same version
					// leave only the later one.
					matchedUpdates.put(version, updateInfo);
				}
			}
			
			if (found) {
				logger.debug("Update is found, check for the latest update");
				Iterator iter = matchedUpdates.keySet().iterator();
				String latestMatchVersion = "";
				
				// The newest is found by comparing each key against the best so far with
				// isNewerThan, whatever the HashMap order. Example: keys A, B, C visited in that
				// order, with B newer than both: best becomes A, then B, and C does not replace
				// it.
				if (matchedUpdates.size() == 1) {
					latestMatchVersion = (String)iter.next();
				} else {
					latestMatchVersion = (String)iter.next();
					
					while (iter.hasNext()) {
						String version = (String)iter.next();
						
						Version latestMatch = new Version(latestMatchVersion);
						Version candidate = new Version(version);
						if (candidate.isNewerThan(latestMatch)) {
							latestMatchVersion = version;
						}
					}
				}
				
				latestUpdate = (AutoUpdateInfo)matchedUpdates.get(latestMatchVersion);

				logger.debug(new StringBuffer().append("Matched update patch is found, version: ").append(latestUpdate.getVersion(true)).append(" data URL: ").append(latestUpdate.getDataFile().getPath()).toString());
				// An update whose version is already in history is not offered again; latestUpdate
				// still points at it, but updateMatched stays false.
				if (this.historyManager.containsVersion(latestUpdate.getVersion(true))) {
					logger.debug(new StringBuffer().append("Version no. ").append(latestUpdate.getVersion(true)).append(" already exists in history, skip this update").toString());
					updateMatched = false;
				} else {
					updateMatched = true;
				}
			} else {    // if no update
				logger.debug("Update is not found");
				updateMatched = false;
			}
		}
		// The result is also kept in updateMatched for hasMatchedUpdate.
		return updateMatched;
	}
	
	/**
	 * Routine perform when a FileEngagedException is promoted.
	 * @param fex Exception that caused the file engaged situation.
	 */
	private final void recoverFromFileEngaged(Exception fex) throws RollbackException {
		logger.error(new StringBuffer().append("File Engaged Situation, reason: ").append(fex.getMessage()).toString());
		
		try {
			logger.error("Try to Rollback");
			
			// Runs the rollback script; the restore record is cleared only when the rollback
			// succeeds.
			rollbackAnt.rollback();
			clearRestoreFile();
			logger.info("Rollback completed");
		} catch (RollbackException e) {
			// If the rollback fails, a corrupted message is written for the client side and the
			// restore record stays on disk. A RollbackException then ends the method before
			// version.txt or startup are touched.
			try {
				dumpCorruptedMessage(e.getMessage());
			} catch (IOException e1) {
				logger.error("Unable to dump server corrupted message");
			}
			throw new RollbackException(new StringBuffer().append("Rollback job Failed! The AutoUpdateServer is now UnClean for update. Message: ").append(e).toString());
		}

		try {
			// version.txt is reset to restoreVersion, the version recorded before the failed
			// change, and settings are reloaded. An IOException here becomes RollbackException.
			exportVersionFile(this.restoreVersion);
			settings.refresh();
		} catch (IOException e) {
			logger.error(new StringBuffer().append("Unable to export current version ").append(this.restoreVersion).append(" to version file").toString());
			throw new RollbackException(new StringBuffer().append("Unable to export current version ").append(this.restoreVersion).append(" to version file").toString());
		}
		
		try {
			logger.error("Now try to Startup Again");
			// A startup failure after a completed rollback is only logged.
			startupAnt.startup();			
			logger.error("Startup Successfully");
		} catch (Exception e) {
			logger.error("Failed to Startup, reason:");
			logger.error(e.getMessage());
		}
	}
	
	public final boolean checkAuaUpdate(String version) {
		logger.debug(new StringBuffer().append("Check and Process update for AutoUpdateAgent, version ").append(version).toString());
		// Uses the index list already in indexParser; nothing here rereads the index file.
		if (this.findAuaUpdate(version)) {
			logger.info(new StringBuffer().append("Update Found for AutoUpdateAgent, version ").append(version).toString());
			// Network properties are refreshed first so the fetch uses current proxy and
			// credential settings.
			refreshProperties();
			String url = auaUpdate.getDataFile().getPath();
			String auaVersion = auaUpdate.getVersion(true);
			// The update runner fetches the patch for that version, then spawns a separate process
			// for it; true is returned once spawn returns.
			this.updateAnt.update(auaVersion, url, this.antProperties);
			logger.debug(new StringBuffer().append("Downloaded patch of version ").append(auaVersion).toString());
			
			this.updateAnt.spawn(auaVersion);
			logger.debug("Spawned process to handle");
			
			return true;
		} else {
			logger.info(new StringBuffer().append("Update Not Found for AutoUpdateAgent, version ").append(version).toString());
			return false;
		}
	}
	
	private final boolean findAuaUpdate(String version) {
		ArrayList list = indexParser.getAutoUpdates();
		boolean isFound = false;
		HashMap matchedUpdates = new HashMap();
		
		logger.debug(new StringBuffer().append("Check with ").append(list.size()).append(" tags in the index.xml for AutoUpdateAgent version ").append(version).toString());
		
		for (int i = 0; i < list.size(); i++) {
			AutoUpdateInfo info = (AutoUpdateInfo)list.get(i);
			// The agent is matched as aua plus the product name, for example product Foo gives
			// auaFoo, together with the given agent version rather than the product's version.
			String productName = new StringBuffer().append("aua").append(settings.getProduct().getName()).toString();
			String productVersion = version;
			String channel = settings.getNetwork().getChannel();
			String platform = settings.getPlatform();
			
			logger.debug(new StringBuffer().append("Checking with ").append(info.getVersionInfo().toString()).toString());
			
			if (info.matches(productName, productVersion, channel, platform)) {
				isFound = true;
				String updateVersion = info.getVersion(true);
				matchedUpdates.put(updateVersion, info);
			}
		}
		
		// The newest match is chosen as in findMatchedUpdate, but history is not consulted, so any
		// match counts.
		if (isFound) {
			logger.debug("Aua Update Found");
			
			Iterator iter = matchedUpdates.keySet().iterator();
			String latest = "";
			
			if (matchedUpdates.size() == 1) {
				latest = (String)iter.next();
			} else {
				latest = (String)iter.next();
				
				while (iter.hasNext()) {
					String current = (String)iter.next();
					Version latestMatch = new Version(latest);
					Version candidate = new Version(current);
					if (candidate.isNewerThan(latestMatch)) {
						latest = current;
					}
				}
			}
			
			this.auaUpdate = (AutoUpdateInfo)matchedUpdates.get(latest);
			logger.debug(new StringBuffer().append("Matched update patch is found, version: ").append(auaUpdate.getVersion(true)).append(" data URL: ").append(auaUpdate.getDataFile().getPath()).toString());
			
			return true;
		} else {
			logger.debug("Aua Update Not Found");
			return false;
		}
	}
	
	/**
	 * Upgrade to a version that is predefined in the History.<br><br>
	 * This will not allow upgrade to an unknown version. First of all, check if
	 * the supposed version is actually newer than current version and that the
	 * supposed version exist in the history list.
	 * After confirming these, certain steps are continued. First,
	 * export the version to a work directory as restore mechanism for potential
	 * error. And then, export the supposed version to version file. Then clean
	 * up is done and all process are ended.
	 * @param supposedVersion New Version
	 */
	public final synchronized boolean upgradeTo(String supposedVersion) throws RetryLimitException, UpgradeException, RollbackException {
		boolean success = false;
		logger.debug("Check if version is upgradable");
		
		
		try {
			// isUpgradable runs first; a version it rejects ends with false and nothing changed.
			if (isUpgradable(supposedVersion)) {
				String fromVersion = settings.getCurrentVersion();
				String toVersion = supposedVersion;
				logger.debug(new StringBuffer().append("Confirmed upgradable from ").append(fromVersion).append(" to ").append(toVersion).toString());

				// When the shutdown check fails, nothing is installed and false is returned.
				if (!this.isSystemClean()) {
					String productName = settings.getProduct().getName();
					logger.info(new StringBuffer().append("Unable to shutdown ").append(productName).toString());
				} else {
					// Steps run from the current to the supposed version, then version.txt is
					// rewritten and settings reloaded before the new version is logged.
					runUpgradeSteps(fromVersion, toVersion);
					exportVersionFile(toVersion);
					
					settings.refresh();
					logger.info(new StringBuffer().append("Upgrade Action finished successfully, current version is ").append(settings.getCurrentVersion()).toString());
					
					success = true;
				}
			} else {
				logger.info(new StringBuffer().append("From history file, it is NOT upgradable to ").append(supposedVersion).toString());
				success = false;
			}
			
		} catch (NullProjectException nex) {  
				// Unlike performUpdate, runner setup errors here are only logged and the method
				// returns false.
				logger.fatal(new StringBuffer().append("AntRunner Child has null project, detail: ").append(nex.getMessage()).toString());
				success = false;
				
			} catch (NullPropertyException nex) {  
				logger.fatal(new StringBuffer().append("AntRunner Child has null property, detail: ").append(nex.getMessage()).toString());
				success = false;
			
			} catch (FileEngagedException fex) {  
				// The rollback runs; its RollbackException leaves the method, and otherwise false
				// is returned.
				logger.error(new StringBuffer().append("File engaged: ").append(fex.getMessage()).toString());
				recoverFromFileEngaged(fex);
				
				success = false;
				
			} catch (IOException ioex) {
				// An IOException, such as a failed write of version.txt, becomes
				// RetryLimitException asking for the version to be set by hand.
				throw new RetryLimitException(new StringBuffer().append("Please set version no ").append(supposedVersion)
						                                    .append(" to version file ").append("version.txt").toString());
				
			} catch (Exception ex) {  
				logger.error(ex.getMessage());
				throw new UpgradeException(new StringBuffer().append("Failed upgrade, reason: ").append(ex.getMessage()).toString());
			}
		return success;
	}
	
	/**
	 * Check if the supposed version is upgradable. First of all, check if the
	 * current version is already the latest in the history. If yes,
	 * then not upgradable. Then check if the given version is already the 
	 * original version, since Original Version is definitely older.
	 * Next is to check whether the given version is a Update Version, if yes
	 * then check if it is a previous version or successive version. In case
	 * of successive version, then it is considered upgradable else not.
	 * If the supposed version is not found in History, then not upgradable.
	 * @param supposedVersion Given Version
	 * @return Boolean if the supposed version is upgradable.
	 */
	public final synchronized boolean isUpgradable(String supposedVersion) {
		String currentVersion = settings.getCurrentVersion();
		
		// Example with original 1.0, updates 1.1 and 1.2, and current 1.1: 1.2 is upgradable, 1.0
		// is rejected as the original, 1.1 as not newer and 1.3 as absent from history. With
		// current 1.2, the first check rejects everything.
		if (historyManager.isLatestVersion(currentVersion)) {
			logger.debug(new StringBuffer().append("Current Version: ").append(currentVersion).append(" is the latest version, hence not upgradable").toString());
			return false;
		} else {
			if (historyManager.isOriginalVersion(supposedVersion)) {
				logger.debug(new StringBuffer().append("Given Version: ").append(supposedVersion).append(" is the original version, hence not upgradable").toString());
				return false;
			} else {
				if (historyManager.isUpdateVersion(supposedVersion)) {
					logger.debug(new StringBuffer().append("Given Version: ").append(supposedVersion).append(" is in the update versions list").toString());
					// Only versions already found in the update list reach this comparison.
					Version currentObj = new Version(settings.getCurrentVersion());
					Version checkObj = new Version(supposedVersion);
					
					if (checkObj.isNewerThan(currentObj)) {
						logger.debug(new StringBuffer().append("Given Version: ").append(supposedVersion).append(" is a successive version of ").append(currentVersion).append(", hence upgradable").toString());
						return true;
					} else {
						logger.debug(new StringBuffer().append("Given Version: ").append(supposedVersion).append(" is a previous version of ").append(currentVersion).append(", hence NOT upgradable").toString());
						return false;
					}
				} else {
					logger.debug(new StringBuffer().append("Given Version: ").append(supposedVersion).append(" does not exist in update versions list").toString());
					return false;
				}
			}
		}
	}
	
	/**
	 * Start from current version, run each installation up to ward a wanted version.
	 * @param fromVersion Current Version.
	 * @param toVersion Supposed Version.
	 */
	private final synchronized void runUpgradeSteps(String fromVersion, String toVersion) throws FileEngagedException {
		// Records the start version first so a rollback restores it.
		this.restoreVersion = fromVersion;
		HashMap versionMap  = historyManager.getVersionMap();
		
		String currentVersion = fromVersion;
		String toUpgradeVersion = "";
		
		// Walks the history's next-version links one hop at a time, writing a restore record
		// before each install: from 1.0 to 1.2 via 1.0 to 1.1 to 1.2 runs two installs. The body
		// runs at least once and stops only on an exact string match with toVersion. So toVersion
		// must lie later on the chain, and every version on the way needs a map entry.
		do {
			toUpgradeVersion = ((HistoryEntry)versionMap.get(currentVersion)).getNextVersion();

			try {
				writeRestoreFile(currentVersion, toUpgradeVersion);
			} catch (IOException e) {
				logger.debug(new StringBuffer().append("Failed to create restore file for upgrade from ").append(currentVersion).
										                   		append(" to ").append(toUpgradeVersion).toString());
				throw new FileEngagedException(new StringBuffer().append("Error occurs during creating restore file: ").append(e.getMessage()).toString());
			}
			
			installAnt.install(currentVersion, toUpgradeVersion, antProperties);
			logger.debug(new StringBuffer().append("Upgraded from ").append(currentVersion).append(" to ").append(toUpgradeVersion).toString());
			currentVersion = toUpgradeVersion;
		} while (!currentVersion.equals(toVersion));
		logger.debug(new StringBuffer().append("Upgrade successfully from ").append(fromVersion).append(" to ").append(toVersion).toString());
		// The restore record is cleared only after the last hop.
		clearRestoreFile();
	}
	
	/**
	 * Downgrade to a version that is predefined in the History.<br><br>
	 * This will not allow downgrade to an unknown version. First of all, check if
	 * the supposed version is actually older than current version and that the
	 * supposed version exist in the history list.
	 * After confirming these, certain steps are continued. First,
	 * export the version to a work directory as restore mechanism for potential
	 * error. And then, export the supposed version to version file. Then clean
	 * up is done and all process are ended.
	 * @param supposedVersion New Version
	 */
	public final synchronized boolean downgradeTo(String supposedVersion) throws RetryLimitException, DowngradeException, RollbackException {
		boolean success = false;
		logger.debug("Check if version is downgradable");
		
		try {
			
			// isDowngradable decides first; a rejected version returns false with nothing changed.
			if (isDowngradable(supposedVersion)) {				
				String toVersion = supposedVersion;
				String fromVersion = settings.getCurrentVersion();
				logger.debug(new StringBuffer().append("Confirmed downgradable from ").append(fromVersion).append(" to ").append(toVersion).toString());
				
				// The steps, version file and settings reload run only when the shutdown check
				// passes; otherwise false is returned.
				if (this.isSystemClean()) {
					runDowngradeSteps(fromVersion, toVersion);
					
					exportVersionFile(supposedVersion);
					settings.refresh();
					
					logger.info(new StringBuffer().append("Downgrade Action finished successfully, current version is ").append(settings.getCurrentVersion()).toString());
					success = true;
				} else {
					String productName = settings.getProduct().getName();
					logger.info(new StringBuffer().append("Unable to shutdown ").append(productName).toString());
				}
			} else {
				logger.info(new StringBuffer().append("From history file, it is NOT downgradable to ").append(supposedVersion).toString());
			}
		} catch (NullProjectException nex) {  
				// Runner setup errors are only logged, leaving success false.
				logger.fatal(new StringBuffer().append("AntRunner Child has null project, detail: ").append(nex.getMessage()).toString());
			} catch (NullPropertyException nex) {  
				logger.fatal(new StringBuffer().append("AntRunner Child has null property, detail: ").append(nex.getMessage()).toString());
			} catch (FileEngagedException fex) {  
				logger.error(new StringBuffer().append("File engaged: ").append(fex.getMessage()).toString());			
				recoverFromFileEngaged(fex);
				
				success = false;
				
			} catch (IOException ioex) {
				// An IOException, such as a failed write of version.txt after the steps, is logged
				// and rethrown as RetryLimitException asking for the version to be set by hand.
				logger.warn(new StringBuffer().append("IOException raised when writing current version ").append(supposedVersion)
		                                       .append(" to version file ").append("version.txt").toString());
				throw new RetryLimitException(new StringBuffer().append("Please set version no ").append(supposedVersion)
						                                    .append(" to version file ").append("version.txt").toString());
				
			} catch (Exception ex) {  
				logger.error(ex.getMessage());
				throw new DowngradeException(new StringBuffer().append("Failed downgrade, reason: ").append(ex.getMessage()).toString());
			}
		
		return success;
	}
	
	
	
	/**
	 * Check if the supposed version is downgradable. First of all, check
	 * if current version is the original version in the history. If yes,
	 * then not downgradable. Then check if supposed version is original
	 * version, this is the end of the history hence cannot downgrade if
	 * current version is not original version.
	 * Next, check for the downgradeable version, if the given version is
	 * a previous version, then it is downgradeable version.
	 * @param supposedVersion
	 * @return Boolean if the given version is downgradable or not.
	 */
	public final synchronized boolean isDowngradable(String supposedVersion) {
		String currentVersion = settings.getCurrentVersion();
		
		// Example with original 1.0, updates 1.1 and 1.2, and current 1.2: 1.0 passes as the
		// original, 1.1 as older, 1.2 fails as not older and 1.3 as absent. With current 1.0,
		// nothing passes.
		if (historyManager.isOriginalVersion(currentVersion)) {
			logger.debug(new StringBuffer().append("Current Version: ").append(currentVersion).append(" is the original version, hence not downgradable").toString());
			return false;
		} else {
			// The original version is accepted without comparing versions, because the current
			// version was checked above not to be the original.
			if (historyManager.isOriginalVersion(supposedVersion)) {
				logger.debug(new StringBuffer().append("Given Version: ").append(supposedVersion).append(" is the original version").toString());
				return true;
			} else {
				if (historyManager.isUpdateVersion(supposedVersion)) {
					logger.debug(new StringBuffer().append("Given Version: ").append(supposedVersion).append(" is in the update versions list").toString());
					Version currentObj = new Version(currentVersion);
					Version checkObj = new Version(supposedVersion);
					
					if (checkObj.isOlderThan(currentObj)) {
						logger.debug(new StringBuffer().append("Given Version: ").append(supposedVersion).append(" is a previous version of ").append(currentVersion).append(", hence downgradable").toString());
						return true;
					} else {
						logger.debug(new StringBuffer().append("Given Version: ").append(supposedVersion).append(" is a successive version of ").append(currentVersion).append(", hence NOT downgradable").toString());
						return false;
					}
				} else {
					logger.debug(new StringBuffer().append("Given Version: ").append(supposedVersion).append(" does not exist in update versions list").toString());
					return false;
				}
			}
		}
	}
	
	/**
	 * Uninstall the current version to a wanted version.
	 * @param fromVersion Current Version.
	 * @param toVersion Supposed Version.
	 */
	private final synchronized void runDowngradeSteps(String fromVersion, String toVersion) throws FileEngagedException {
		// Records the start version first so a rollback restores it.
		this.restoreVersion = fromVersion;
		HashMap versionMap = historyManager.getVersionMap();
		
		String currentVersion = fromVersion;
		String destinatedVersion = currentVersion;
		
		// Walks previous-version links: from 1.2 to 1.0 uninstalls 1.2 to 1.1 and then 1.1 to 1.0,
		// writing a restore record before each hop. The same chain rules as runUpgradeSteps apply,
		// and the body runs at least once.
		do {
			destinatedVersion = ((HistoryEntry)versionMap.get(currentVersion)).getPreviousVersion();

			try {
				writeRestoreFile(currentVersion, destinatedVersion);
			} catch (IOException e) {
				logger.debug(new StringBuffer().append("Failed to create restore file for downgrade from ").append(currentVersion).
                                                append(" to ").append(destinatedVersion).toString());
				throw new FileEngagedException(new StringBuffer().append("Error occurs during creating restore file: ").append(e.getMessage()).toString());
			}
			
			uninstallAnt.uninstall(currentVersion, destinatedVersion, antProperties);
			logger.debug(new StringBuffer().append("Downgraded from ").append(currentVersion).append(" to ").append(destinatedVersion).toString());
			currentVersion = destinatedVersion;
		} while (!currentVersion.equals(toVersion));
		
		logger.debug(new StringBuffer().append("Downgrade successfully from ").append(fromVersion).append(" to ").append(toVersion).toString());
		// The restore record is cleared only after the last hop.
		clearRestoreFile();
	}
	
	public final void recoverCorruption(Version from, Version to) throws IOException {
		logger.debug("AntKeeper started corruption recovery job");
		
		File updateDir = settings.getDirectories().getWorkDir();
		File fromMainDir = new File(updateDir, from.getVersionString());
		File sourceDir;
		
		// The source directory lies under workDir/<from>. When to is newer than from, the
		// dir.downgrade name is used, otherwise dir.upgrade; for example, from 1.1 and to 1.2
		// gives workDir/1.1/downgrade. antProperties must already exist.
		if (to.isNewerThan(from)) { // downgrade recovery
			// relocate downgrade files
			sourceDir = new File(fromMainDir, (String)this.antProperties.get("dir.downgrade"));
		} else { // upgrade recovery
			// relocate upgrade files
			sourceDir = new File(fromMainDir, (String)this.antProperties.get("dir.upgrade"));
		}
		
		logger.debug(new StringBuffer().append("Recovery files source from ").append(sourceDir.getAbsolutePath()).toString());
		// The rollback runner is pointed at that directory before it runs.
		this.rollbackAnt.setSourceDir(sourceDir);
		this.rollbackAnt.rollback();
		logger.debug("File relocation finished");
		
		// reset version.txt
		exportVersionFile(from.getVersionString());
		// version.txt has just been reset to from; the restore record is cleared only after the
		// rollback returned.
		clearRestoreFile();
		
		settings.refresh();
		logger.debug("Recovery job finished");
	}
	
	/**
	 * Check if it is clean for working, by running shutdown ANT script, which
	 * will check for any routine is running.
	 * @return Flag of the state of the system.
	 */
	private final boolean isSystemClean() {
		logger.debug("Check if system is clean for install");
		
		try {
			// Before each run the runner is reset and given the current directory properties and
			// force flag; errors from setProperties are ignored.
			shutdownAnt.reset();
			try {
				shutdownAnt.setProperties(antProperties, true);
			} catch (Exception ex) {
				
			}
			
			shutdownAnt.setForce(forceUpdate);
			// Only RetryLimitException counts as not clean; an unchecked exception from execute
			// propagates to the caller.
			shutdownAnt.execute();
			
			logger.debug("System is checked clean for install");
			return true;
		} catch (RetryLimitException e) {
			logger.debug(new StringBuffer().append("AntShutdown throw Exception during shutdown: ").append(e).toString());
			logger.error(new StringBuffer().append("It is found NOT clean for update, reason: ").append(e).toString());
			return false;
		}
	}
	
	/**
	 * Load Current version into AutoUpdateAgent from current version file.
	 *
	 */
	private final synchronized void loadCurrentVersion() {		
		try {
			// Read errors are only logged; checkForUpdate carries on with whatever version the
			// settings hold.
			settings.loadVersion("version.txt");
			logger.debug(new StringBuffer().append("Current Version retrieved: ").append(settings.getCurrentVersion()).toString());
		} catch (java.io.FileNotFoundException fnfEx) {
			logger.error("version.txt does not exist");
		} catch (IOException e) {
			
			logger.error("Error occurs when reading version.txt");
		}
	}
	
	/**
	 * Create/Overwrite version file in last successful action.
	 * @param currentVersion Current or Latest Version.
	 */
	private final synchronized void exportVersionFile(String currentVersion) throws IOException {
		File parent = settings.getDirectories().getProductHome();
		
		// Overwrites productHome/version.txt with the bare version string, with no line end and in
		// the platform default encoding. The writer is closed even if the write fails.
		FileWriter fr = new FileWriter(new File(parent, "version.txt"));
		try {
			fr.write(currentVersion);
			logger.debug(new StringBuffer().append("Exported ").append(currentVersion).append(" to ").append("version.txt").toString());
		} finally {
			fr.close();
		}
	}
	
	private final synchronized void writeHistoryFile(String filepath) {
		File updateDir = settings.getDirectories().getWorkDir();
		
		// The entry takes latestUpdate's version and date plus a source name from LogNames, and is
		// added to the in-memory history before saving.
		HistoryEntry he = new HistoryEntry(this.latestUpdate.getVersion(true));
		he.setDate(this.latestUpdate.getDate());
		he.setSource(LogNames.getHistoryName());
		this.historyManager.add(he);
		
		File target = new File(updateDir, filepath);
		try {
			this.historyManager.save(target.getAbsolutePath());
		} catch (HistoryFileException hex) {
			// If saving fails, createHistory writes a file at the same path seeded with this
			// entry's version instead.
			HistoryManager.createHistory(settings.getProduct().getName(), he.getVersion(true), target.getAbsolutePath());
		}
	}
	
	private final synchronized void writeRestoreFile(String from, String to) throws IOException {
		// The detector in the work directory is given the from and to versions of the step about
		// to run and saves them. Callers write this before each change and clear it after success.
		CorruptionDetector cd = new CorruptionDetector(settings.getDirectories().getWorkDir());
		
		RestoreState rs = new RestoreState();
		rs.setFromVersion(from);
		rs.setToVersion(to);
		
		cd.setRestoreState(rs);
		cd.saveRestoreState();
	}
	
	private final synchronized void clearRestoreFile() {
		// Called after each successful step chain, install, rollback and recovery.
		CorruptionDetector cd = new CorruptionDetector(settings.getDirectories().getWorkDir());
		cd.clearRestoreState();
	}
	
	public final void dumpUpdateAvailableMessage() throws IOException {
		MessageDispatcher dispatcher = new MessageDispatcher(settings.getDirectories().getWorkDir());
		
		// Builds a trimmed copy of latestUpdate with its name, version, description, release date
		// and only its main data file, then dispatches it to the work directory. It needs a prior
		// match.
		AutoUpdateInfo au = new AutoUpdateInfo(latestUpdate.getName(), latestUpdate.getVersion(true));
		au.setDescription(latestUpdate.getDescription());
		au.setReleaseDate(latestUpdate.getReleaseDate());
		ArrayList list = new ArrayList();
		list.add(latestUpdate.getDataFile());
		au.setDataFiles(list);
				
		dispatcher.dispatchUpdateAvailable(au);
	}
	
	public final void dumpCorruptedMessage(String reason) throws IOException {
		MessageDispatcher dispatcher = new MessageDispatcher(settings.getDirectories().getWorkDir());
		dispatcher.dispatch(ResultMessages.createServerCorruptedMessage("AUA_MESSAGE_MSG_SERVER_CORRUPTED_HEADING", reason));
	}
	
	public final void dumpUpdateSuccessMessage() throws IOException {
		MessageDispatcher dispatcher = new MessageDispatcher(settings.getDirectories().getWorkDir());
		// Reports the settings' current version, so it must run after version.txt is rewritten and
		// settings reloaded, as performUpdate does after installPatch.
		dispatcher.dispatch(ResultMessages.createUpdateSuccessMessage("AUA_MESSAGE_MSG_UPDATE_SUCCESS_HEADING", settings.getCurrentVersion()));
	}
	
	public final boolean checkServerMessage() {
		MessageDispatcher dispatcher = new MessageDispatcher(settings.getDirectories().getWorkDir());
		// Returns the dispatcher's result for removing the pending message.
		return dispatcher.removeMessage();
	}
	
	/**
	 * Wait for any running Threads until they finished their job.
	 *
	 */
	private final void waitForManualThreads() {
		// Joins each manual thread in turn with no timeout. An interrupt while waiting on one is
		// logged, and the next is still checked.
		try {
			if (manualDownloadThread != null && manualDownloadThread.isAlive()) {
				manualDownloadThread.join();
			}
		} catch (InterruptedException iex) {
			logger.debug("Thread for ManualDownload is interrupted during releasing thread resource");
		}
		
		try {
			if (manualInstallThread != null && manualInstallThread.isAlive()) {
				manualInstallThread.join();
				
			}
		} catch (InterruptedException iex) {
			logger.debug("Thread for ManualInstall is interrupted during releasing thread resource");
		}
		
		try {
			if (manualUpgradeThread != null && manualUpgradeThread.isAlive()) {
				manualUpgradeThread.join();
			}
		} catch (InterruptedException iex) {
			logger.debug("Thread for ManualUpgrade is interrupted during releasing thread resource");
		}
		
		try {
			if (manualDowngradeThread != null && manualDowngradeThread.isAlive()) {
				manualDowngradeThread.join();
			}
		} catch (InterruptedException iex) {
			logger.debug("Thread for ManualDowngrade is interrupted during releasing thread resource");
		}
	}
	
	// Accessors used by the manual job tasks.
	
	static final boolean setJobRunning(UpdateManager manager, boolean jobRunning) {
		// Package-private hooks for the manual job tasks; each setter stores the value on the
		// given manager and returns it unchanged.
		manager.jobRunning = jobRunning;
		return jobRunning;
	}
	
	static final boolean setDownloadSucceeded(UpdateManager manager, boolean downloadSucceeded) {
		manager.downloadSucceeded = downloadSucceeded;
		return downloadSucceeded;
	}
	
	static final String setVersionText(UpdateManager manager, String versionText) {
		manager.versionText = versionText;
		return versionText;
	}
	
	/**
	 * Read hooks give the tasks the manager's logger, settings, latest update, download runner,
	 * install flag and history.
	 */
	static final Logger getLogger(UpdateManager manager) {
		return manager.logger;
	}
	
	static final Settings getSettings(UpdateManager manager) {
		return manager.settings;
	}
	
	static final AutoUpdateInfo getLatestUpdate(UpdateManager manager) {
		return manager.latestUpdate;
	}
	
	static final DownloadAnt getDownloadAnt(UpdateManager manager) {
		return manager.downloadAnt;
	}
	
	static final boolean setDownloadEnabled(UpdateManager manager, boolean downloadEnabled) {
		manager.downloadEnabled = downloadEnabled;
		return downloadEnabled;
	}
	
	static final boolean setInstallEnabled(UpdateManager manager, boolean installEnabled) {
		manager.installEnabled = installEnabled;
		return installEnabled;
	}
	
	static final boolean setInstallSucceeded(UpdateManager manager, boolean installSucceeded) {
		manager.installSucceeded = installSucceeded;
		return installSucceeded;
	}
	
	static final String setLastMessage(UpdateManager manager, String lastMessage) {
		manager.lastMessage = lastMessage;
		return lastMessage;
	}
	
	static final boolean installEnabledOf(UpdateManager manager) {
		return manager.installEnabled;
	}
	
	static final HistoryManager historyManagerOf(UpdateManager manager) {
		return manager.historyManager;
	}
	
	static final boolean setUpdateMatched(UpdateManager manager, boolean updateMatched) {
		manager.updateMatched = updateMatched;
		return updateMatched;
	}
	
	static final boolean setForceUpdate(UpdateManager manager, boolean forceUpdate) {
		manager.forceUpdate = forceUpdate;
		return forceUpdate;
	}
	
	static final void handleFileEngaged(UpdateManager manager, Exception e) throws RollbackException {
		// Lets a task run the same rollback and restart path that performUpdate uses on
		// FileEngagedException.
		manager.recoverFromFileEngaged(e);
	}
	
	static final boolean setUpgradeSucceeded(UpdateManager manager, boolean upgradeSucceeded) {
		manager.upgradeSucceeded = upgradeSucceeded;
		return upgradeSucceeded;
	}
	
	static final boolean setDowngradeSucceeded(UpdateManager manager, boolean downgradeSucceeded) {
		manager.downgradeSucceeded = downgradeSucceeded;
		return downgradeSucceeded;
	}
}
