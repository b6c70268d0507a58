/*
 * Drives one agent upgrade from a config file. The constructor loads settings and prepares an
 * AutoUpdateAgentController with a build file and a directory map. startUpgrade then reads
 * version.xml, shuts the agent down, waits, applies the upgrade, records the new version and
 * restarts the agent. A FileEngagedException during the upgrade triggers a rollback before the
 * restart, while other upgrade errors are only logged, with no restart. versionFile is set by
 * readVersion and must be loaded before exportVersion or the version logging runs, and most
 * methods catch and log their own exceptions.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class AutoUpdateAgentSpawn
{
    /**
     * Relative path of the log4j properties file that the launcher configures before any logging
     * happens.
     */
    public static String loggerProperties = "logger.properties";
    private static final String CHANNEL_DIR;
    private static final String fileSeparator;
    private AutoUpdateConfig config;
    /**
     * Set by readVersion; startUpgrade and exportVersion read it, so readVersion has to succeed
     * first.
     */
    private VersionFile versionFile;
    private String canonicalPath;
    private String currentVersion;
    private AutoUpdateAgentController agent;
    /**
     * Directory placeholders handed to the controller's upgrade call.
     */
    private HashMap dirMap;
    private Logger logger;

    public AutoUpdateAgentSpawn(String configfile, Logger logger)
        throws IOException
    {
        canonicalPath = (new File(configfile)).getCanonicalPath();
        config = new AutoUpdateConfig();
        config.load(configfile);
        // Reads version.txt from the agent home dir, which config.load has just set; a missing
        // file throws FileNotFoundException and aborts construction.
        config.loadDefaultVersion();
        this.logger = logger;
        currentVersion = config.getProduct().getVersion();
        File home = config.getAgent().getHomeDir();
        File work = config.getAgent().getWorkDir();
        // Build files live under the builds folder of the work dir, made absolute so the path does
        // not depend on the current directory.
        File builddir = (new File(config.getAgent().getWorkDir(), "builds")).getAbsoluteFile();
        agent = new AutoUpdateAgentController(null);
        initDirectories(home, work, builddir);
        File buildFile = new File(builddir, "aua-core-update-spawn.xml");
        agent.init(buildFile.getAbsolutePath(), work.getAbsolutePath());
    }

    /**
     * fs is the platform separator and dir.current the home dir; bin, cache, upgrade and downgrade
     * are bare names rather than absolute paths.
     */
    private final void initDirectories(File home, File work, File builds)
    {
        String home_path = home.getAbsolutePath();
        String work_path = work.getAbsolutePath();
        String builds_path = builds.getAbsolutePath();
        dirMap = new HashMap();
        dirMap.put("fs", fileSeparator);
        dirMap.put("dir.current", home_path);
        dirMap.put("dir.work", work_path);
        dirMap.put("dir.build", builds_path);
        dirMap.put("dir.bin", "bin");
        dirMap.put("dir.cache", "cache");
        dirMap.put("dir.upgrade", "upgrade");
        dirMap.put("dir.downgrade", "downgrade");
    }

    /**
     * Returns false when loading fails for any reason other than a missing file, or when creating
     * or reloading the default file fails; true means versionFile holds a loaded version.
     */
    public final boolean readVersion()
    {
        boolean failed = false;
        try
        {
            versionFile = new VersionFile();
            // version.xml is resolved against the process working directory, not the agent home
            // dir that holds version.txt.
            versionFile.loadDefault();
        }
        catch(FileNotFoundException fne)
        {
            failed = true;
        }
        catch(Exception ex)
        {
            return false;
        }
        // A missing version file is created with the default version and read again
        if(failed)
            try
            {
                VersionFile.createDefaultVersionFile();
                versionFile.loadDefault();
            }
            catch(Exception ex)
            {
                return false;
            }
        return true;
    }

    /**
     * Appends a record from previous to current and makes current the new version. A save failure
     * is printed and thrown, so the upgrade does not count as done.
     */
    private final void exportVersion(String previous, String current)
        throws IOException
    {
        // Effect dates come from EffectDates; the record and new version are set in memory before
        // the save, so a failed save still leaves them in versionFile.
        String effectfrom = EffectDates.getEffectFrom();
        String effectto = EffectDates.getEffectTo();
        VersionRecord rec = new VersionRecord(effectfrom, effectto, previous, current);
        versionFile.addRecord(rec);
        versionFile.setVersion(current);
        try
        {
            versionFile.saveDefault();
        }
        catch(IOException ioex)
        {
            ioex.printStackTrace();
            throw ioex;
        }
    }

    /**
     * True only when agent.shutdown returns without throwing; otherwise the exception message is
     * logged and swallowed.
     */
    public final boolean shutdownAgent()
    {
        boolean done = false;
        try
        {
            logger.info("Try to shutdown AutoUpdateAgent");
            agent.shutdown();
            logger.info("Shutdown AutoUpdateAgent successfully");
            done = true;
        }
        catch(Exception ex)
        {
            logger.error((new StringBuffer()).append("Exception raised when shutdown AutoUpdateAgent, detail: ").append(ex.getMessage()).toString());
        }
        return done;
    }

    /**
     * Nothing follows the opening banner when readVersion fails; if shutdown fails the agent is
     * restarted on its old version without upgrading.
     */
    public final void startUpgrade(String version)
    {
        logger.info("XXXXXXXXXXXXXXXXXXXXXXXX Start Up XXXXXXXXXXXXXXXXXXXXXXXX");
        logger.info("Created AutoUpdateAgentSpawn Instance");
        logger.info("Read in current version of AutoUpdateAgent");
        if(readVersion())
        {
            logger.info((new StringBuffer()).append("Current version is ").append(versionFile.getVersion().getVersionString()).toString());
            logger.info("Try to shutdown AutoUpdateAgent");
            if(shutdownAgent())
            {
                logger.info("Now Sleep for 10 seconds for AutoUpdateAgent process to exit");
                try
                {
                    // Fixed ten-second pause for the old process to exit; an interrupt just ends
                    // the wait early.
                    Thread.sleep(10000L);
                }
                catch(InterruptedException iex) { }
                logger.info((new StringBuffer()).append("Startup Upgrade AutoUpdateAgent to version ").append(version).toString());
                try
                {
                    // Captured here because exportVersion replaces the in-memory current version
                    // afterwards.
                    String previous_version = versionFile.getVersion().getVersionString();
                    logger.info((new StringBuffer()).append("Try to install update patch ").append(version).append(" to current version ").append(previous_version).toString());
                    // Order matters: the new version is exported only after upgrade returns, and
                    // the agent restarts only after the export is saved.
                    agent.upgrade(previous_version, version, dirMap);
                    logger.info("Update patch installation complete, now export new version to version.xml");
                    exportVersion(previous_version, version);
                    logger.info((new StringBuffer()).append("Latest version of AutoUpdateAgent ").append(version).append(" is exported to file").toString());
                    logger.info("Now try to restart AutoUpdateAgent");
                    restartAgent();
                }
                catch(FileEngagedException fex)
                {
                    // Only this failure leads to a rollback and, if that succeeds, a restart.
                    logger.error((new StringBuffer()).append("AutoUpdateAgent File is engaged, detail: ").append(fex.getMessage()).toString());
                    logger.info((new StringBuffer()).append("Now try to roll back to current version ").append(versionFile.getVersion().getVersionString()).toString());
                    boolean succ = rollback();
                    if(succ)
                    {
                        logger.info("Rollback to current version complete successfully!");
                        logger.info("Now try to restart AutoUpdateAgent");
                        restartAgent();
                    } else
                    {
                        logger.fatal((new StringBuffer()).append("Failed to rollback to current version ").append(versionFile.getVersion().getVersionString()).toString());
                        logger.error("It is NOT clean to restart AutoUpdateAgent");
                        logger.error("Please copy cached files back to the AUA_HOME folder!");
                    }
                }
                catch(Exception ex)
                {
                    // Any other failure, including a failed save in exportVersion after the patch
                    // is applied, is logged without rollback or restart.
                    logger.error("AutoUpdateAgentSpawn Instance encounter unexpected exception during upgrade");
                    logger.error((new StringBuffer()).append("Detail: ").append(ex.getMessage()).toString());
                    logger.error("It is NOT clean to restart AutoUpdateAgent");
                    logger.error("Please copy cached files back to the AUA_HOME folder!");
                }
            } else
            {
                logger.error("Unable to shutdown AutoUpdateAgent, now try to restart AutoUpdateAgent");
                restartAgent();
            }
            logger.info("XXXXXXXXXXXXXXXXXXXXXXX THE END XXXXXXXXXXXXXXXXXXXXXXXXXX");
        }
    }

    /**
     * Logs and swallows any exception from agent.restart, so callers cannot tell whether the
     * restart worked.
     */
    public final void restartAgent()
    {
        try
        {
            agent.restart();
            logger.info("AutoUpdateAgent is restarted");
        }
        catch(Exception ex)
        {
            logger.error((new StringBuffer()).append("Exception raised when restarting AutoUpdateAgent, detail: ").append(ex.getMessage()).toString());
        }
    }

    /**
     * Calls the controller's rollback with a null argument; returns false and logs the message on
     * any exception.
     */
    public final boolean rollback()
    {
        try
        {
            agent.rollback(null);
            return true;
        }
        catch(Exception ex)
        {
            logger.error("Exception raised when trying to roll back AutoUpdateAgent");
            logger.error((new StringBuffer()).append("Detail: ").append(ex.getMessage()).toString());
        }
        return false;
    }

    static 
    {
        CHANNEL_DIR = (new StringBuffer()).append("ipc").append(File.separator).append("xmlchannel").toString();
        // Stored as the fs entry in dirMap.
        fileSeparator = System.getProperty("file.separator");
    }
}
