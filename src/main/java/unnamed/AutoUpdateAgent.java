/*
 * Client agent that loads its settings, takes a run lock, opens an XML IPC channel and then
 * carries out one action chosen by name. The constructor reads the settings file and fixes the
 * application name and directories. It then locks, loads the optional custom and system
 * configurations, and creates the channel adapter. A caller may set the target version, then calls
 * runAction, which dispatches on the action string. The update branch reads pending messages
 * through a MessageDispatcher and shows a dialog or frame. Most branches end in cleanUpAndExit,
 * which closes the channel, releases the lock and ends the JVM. The query methods forward to the
 * adapter, keyed by the application name.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Client side of the AutoUpdateAgent system. Loads the agent settings, opens the IPC channel
 * and runs the requested action (update, upgrade, downgrade or config).
 */
public class AutoUpdateAgent
{
	
	/** location of channel relative to application home dir */
	private static final String IPC_SUBPATH;
	/**
	 * Joins the two names with the platform separator, giving ipc/xmlchannel on Unix-like systems
	 * and ipc\xmlchannel on Windows.
	 */
	static
	{
		IPC_SUBPATH = new StringBuffer()
			.append("ipc").append(File.separator)
			.append("xmlchannel")
			.toString();
	}
	/** agent settings */
	private Settings context;
	/** adaptor to communication channel */
	private XmlIpcChannel adapter;
	
    private boolean active = true;
 /**
  * false while a manual downgrade is running
  */
    private boolean notDowngrading = true;
 /**
  * set when a stop was requested; the pending dialog is shown instead of exiting
  */   
   private boolean stopRequested=false;
	
	/** application parameters */
	private String appName;
	/**
	 * Required by the upgrade and downgrade actions: if it is still null, upgrade or downgrade
	 * throws NullPointerException, the generic handler in runAction catches it and the process
	 * exits with -1.
	 */
	private String targetVersion;
	/**
	 * Compared case-sensitively in runAction against update, upgrade, downgrade and config; any
	 * other value only prints a message.
	 */
	private String action;
	
	// Additional internal settings
	private File homeDir; // ${user.home}/.<appName>
	/**
	 * Taken from the context config; custom.xml is looked up here.
	 */
	private File configDir;
	private File appDir; // ${application.home}
	private File ipcDir; // ${application.home}/ipc
	
	/** shared locking facility for the running status of this agent */
	private RunLock runLock;

	/** system-wide settings */
	private SystemConfig sysConfig;
	/** custom settings */
	private CustomConfig customConfig;
	
	/**
	 * Created only by the update branch of runAction, so getMessageDispatcher returns null before
	 * that branch runs or when another action ran.
	 */
	private MessageDispatcher messageDispatcher; // using Xml channel
	
    /**
     * Loads the settings, locks the running flag and opens the channel adapter; exits on failure.
     */
    public AutoUpdateAgent(String settingsFile, String action)
    {
		// Assigned before the try block, so the action is recorded even when loading fails.
		this.action = action;

		// load context setting
		this.context = new Settings();
	    
		try
		{
			context.load(settingsFile);
			this.appName = context.getProduct().getName();
			// ipcDir is built from this absolute home path and must be set before lockRunning and
			// initAdapter, because both build their paths under it.
			this.appDir = context.getContextConfig().getHomeDir().getAbsoluteFile();
			this.configDir = context.getContextConfig().getConfigDir();
			this.ipcDir = new File(appDir, "ipc");
			
			// If locking throws IOException, lockRunning only prints the trace and construction
			// goes on without holding the lock.
			lockRunning();
			
			// load user settings
			File file = new File(configDir, "custom.xml");
			// A missing custom.xml is not an error: the object is still created but load is
			// skipped; system config below follows the same rule.
			this.customConfig = new CustomConfig(file);
			if(file.exists())
			{
				customConfig.load();
			}
			// end load user settings
			
			String userHomeDir = new StringBuffer()
				.append(System.getProperty("user.home"))
				.append(File.separator).append(".")
				.append(appName)
				.toString();
			this.homeDir = new File(userHomeDir);
			File confDir = new File(homeDir, "config");
			// retrieve settings
			File sysConfigFile = new File(confDir, "config.sys");
			this.sysConfig = new SystemConfig(sysConfigFile);
			if(sysConfigFile.exists())
			{
				sysConfig.load();
			}
			// end load configurations
			
			initAdapter();
		}
		catch(Exception ex)
		{
			// Releasing here undoes a lock taken before the failure; releaseLock checks for null
			// and for a held lock, so it also copes with failures that happened before lockRunning
			// ran.
			releaseLock();
			System.out.println("Failed to Initialize AutoUpdateAgent Client");
			ex.printStackTrace();
			System.out.println("Exit AutoUpdateAgent NOW");
			// Any failure while loading settings or opening the channel ends the process with
			// status -1 instead of leaving a half-built agent.
			System.exit(-1);
		}
    }
    
	/**
	 * The mkdirs result is ignored; an existing directory is fine. The channel name is the prefix
	 * auac plus the application name, for example auacFoo.
	 */
	private final void initAdapter()
	{
		// channel directory under ipc
		File adapterHome = new File(ipcDir, "xmlchannel");
		adapterHome.mkdirs();
				
        	adapter = new XmlIpcChannel("auac" + appName, adapterHome);
	}
    
    /**
     * The lock file auac-running sits directly in the ipc directory, next to the channel
     * directory.
     */
    private final void lockRunning()
    {
    		try
    		{
    			File lockFile = new File(ipcDir, "auac-running");
    			runLock = new RunLock(lockFile);
    			runLock.lock();
    		}
    		catch(IOException ex)
    		{
    			ex.printStackTrace();
    		}
    }
    
    /**
     * Unlocks only a lock this instance created and still holds; IOException from unlocking is
     * printed, not thrown, so cleanup continues.
     */
    private final void releaseLock()
    {
    		try
    		{
    			if (runLock != null && runLock.isLocked())
    			{
    				runLock.unlock();
    			}
    		}
    		catch(IOException ex)
    		{
    			ex.printStackTrace();
    		}
    }
    
    public final void setTargetVersion(String version)
    {
    		this.targetVersion = version;
    }
    
    public final Settings getContext()
    {
    		return context;
    }
    
    public final SystemConfig getSysConfig()
    {
    		return sysConfig;
    }
    
    public final MessageDispatcher getMessageDispatcher()
    {
    		return messageDispatcher;
    }
    
    /**
     * Only the update branch of runAction reads this flag: with it set, a pending dialog is shown
     * instead of exiting quietly.
     */
    public final void requestStop()
    {
    		stopRequested = true;
    }
    
    /**
     * This and each status or control method down to isDowngradeSuccessful pass the application
     * name to the channel adapter and return its answer unchanged, letting
     * ServerUnavailableException through to the caller.
     */
    public final boolean isUpdateAvailable() throws ServerUnavailableException
    {
    		return adapter.isUpdateAvailable(appName);
    }
    
    public final boolean isUpdateReady() throws ServerUnavailableException
    {
    		return adapter.isUpdateReady(appName);
    }
    
    public final boolean isFileReady() throws ServerUnavailableException
    {
    		return adapter.isFileReady(appName);
    }
    
    public final boolean isDownloadDone() throws ServerUnavailableException
    {
    		return adapter.isDownloadDone(appName);
    }
    
    public final boolean isInstallable() throws ServerUnavailableException
    {
    		return adapter.isInstallable(appName);
    }
    
    public final boolean isRollbackable() throws ServerUnavailableException
    {
    		return adapter.isRollbackable(appName);
    }
    
    public final boolean isUpgradeStarted() throws ServerUnavailableException
    {
    		return adapter.isUpgradeStarted(appName);
    }
    
    public final boolean isUpgradeChecked() throws ServerUnavailableException
    {
    		return adapter.isUpgradeChecked(appName);
    }
    
    public final boolean isDowngradeChecked() throws ServerUnavailableException
    {
    		return adapter.isDowngradeChecked(appName);
    }
    
    public final boolean isStarted() throws ServerUnavailableException
    {
    		return adapter.isStarted(appName);
    }
    
    public final boolean isRunning() throws ServerUnavailableException
    {
    		return adapter.isRunning(appName);
    }
    
    public final String getProgressMessage() throws ServerUnavailableException
    {
    		return adapter.getProgressMessage(appName);
    }
    
    public final boolean isCompleted() throws ServerUnavailableException
    {
    		return adapter.isCompleted(appName);
    }
    
    public final boolean isVerified() throws ServerUnavailableException
    {
    		return adapter.isVerified(appName);
    }
    
    public final boolean canUpgradeTo(String version)
    	throws ServerUnavailableException
    {
    		return adapter.canUpgradeTo(appName, version);
    }
    
    public final boolean isManualUpgradeReady() throws ServerUnavailableException
    {
    		return adapter.isManualUpgradeReady(appName);
    }
    
    public final boolean startUpgrade(String version)
    	throws ServerUnavailableException
    {
    		return adapter.startUpgrade(appName, version);
    }
    
    public final boolean isUpgradeInProgress() throws ServerUnavailableException
    {
    		return adapter.isUpgradeInProgress(appName);
    }
    
    public final boolean isUpgradeSuccessful() throws ServerUnavailableException
    {
    		return adapter.isUpgradeSuccessful(appName);
    }
    
    public final boolean canDowngradeTo(String version)
    	throws ServerUnavailableException
    {
    		return adapter.canDowngradeTo(appName, version);
    }
    
    public final boolean isManualDowngradeReady() throws ServerUnavailableException
    {
    		return adapter.isManualDowngradeReady(appName);
    }
    
    public final boolean startDowngrade(String version)
    	throws ServerUnavailableException
    {
    		return adapter.startDowngrade(appName, version);
    }
    
    public final boolean isDowngradeInProgress() throws ServerUnavailableException
    {
    		return adapter.isDowngradeInProgress(appName);
    }
    
    public final boolean isDowngradeSuccessful() throws ServerUnavailableException
    {
    		return adapter.isDowngradeSuccessful(appName);
    }
    
    /**
     * Dispatches on action. Upgrade, downgrade and config open the channel, do their work and then
     * call cleanUpAndExit. Update acts on pending dispatcher content. Any exception other than
     * FileNotFoundException is printed and ends the process with status -1.
     */
    public final void runAction()
    {
    		try
    		{
    			if(action.equals("update"))
		    {
		        messageDispatcher = new MessageDispatcher(context.getContextConfig().getHomeDir());
		        File libDir = new File(context.getContextConfig().getHomeDir(), "lib");
		        // Icon files are checked in the order gif, jpeg, jpg, png, and the first that
		        // exists is used; if none exists, icon stays null and is passed on as null.
		        File iconGif = new File(libDir, "aua-icon.gif");
		        File iconJpeg = new File(libDir, "aua-icon.jpeg");
		        File iconJpg = new File(libDir, "aua-icon.jpg");
		        File iconPng = new File(libDir, "aua-icon.png");
		        File icon = null;
		        if(iconGif.exists())
		        {
		        		icon = iconGif;
		        }
		        else if(iconJpeg.exists())
		        {
		        		icon = iconJpeg;
		        }
		        else if(iconJpg.exists())
		        {
		        		icon = iconJpg;
		        }
		        else if(iconPng.exists())
		        {
		        		icon = iconPng;
		        }
		        // poll is called only when something is pending; afterwards either an update
		        // batch, a server message or neither is present.
		        if (messageDispatcher.hasPending())
		        {
		            messageDispatcher.poll();
		            if (messageDispatcher.getUpdateBatch() != null)
		            {
		            	System.out.println(
		            			new StringBuffer()
		            			.append("AutoUpdateAgentClient is processing new update")
		            			.toString()
		            			);
		            	ContextConfig cc = context.getContextConfig();
		            	// Only the first item of the batch decides whether the update is forced.
		            	UpdateItem ui = (UpdateItem)messageDispatcher.getUpdateBatch().getItems().get(0);
		                String newv = messageDispatcher.getUpdateBatch().getVersion();
		                String loc = messageDispatcher.getUpdateBatch().getLocation(true);
		                String chk = messageDispatcher.getUpdateBatch().getChecksum();
		                boolean forced = ui.isForced();
		                // The dialog is told to activate only when the context is not interactive.
		                boolean activate = !context.getContextConfig().isInteractive();
		                
		                // A silent, non-forced update with no stop request ends here. adapter is
		                // nulled first so that cleanUpAndExit does not close a channel this branch
		                // never opened. Because cleanUpAndExit calls System.exit, the dialog code
		                // below is not reached in this case.
		                if (cc.isSilent() && !stopRequested && !forced) 
		                {
		                   adapter = null;
		                	cleanUpAndExit();
		                }
		                UpdateDialog dialog = new UpdateDialog(this);
		                dialog.setIcon(icon);
		                dialog.showUpdate(newv, loc, chk, forced,activate);
		                // The channel is opened only after showUpdate has been called.
		                adapter.open();
		                
		            }
		            else
		            {
		            		if(messageDispatcher.getServerMessage() != null)
		            		{
		            			System.out.println(
		            			new StringBuffer()
                							.append("AutoUpdateAgentClient is processing server message")
                							.toString()
                							);
		            			MessageFrame frame = new MessageFrame(this);
		            			frame.setIcon(icon);
													String status = messageDispatcher.getServerMessage().getStatus();
													String code = messageDispatcher.getServerMessage().getCode();
													String detail = messageDispatcher.getServerMessage().getDetail();
													// Only the statuses update-success and
													// server-corrupted show something; any other status
													// shows nothing, but the channel is still opened.
													if(status.equals("update-success"))
													{
														frame.showSuccess(detail);
													}
													else if(status.equals("server-corrupted"))
													{
														frame.showCorrupted(detail);													
													}
	                					adapter.open();
		            		}
		            		else if(stopRequested)
		            		{
		            			UpdateDialog dialog = new UpdateDialog(this);
		            			dialog.setIcon(icon);
		            			dialog.showPending();
		            			adapter.open();
		            		}
		            		else
		            		{
		            			// nothing to do
		        			adapter = null;
		        			cleanUpAndExit();
		            		}
		            }
		          }
		        else
		        {
		        		// With nothing pending, the channel is opened before the pending dialog is
		        		// shown, the reverse of the order used above. Without a stop request the
		        		// method returns normally, keeping the lock and the process alive.
		        		if(stopRequested)
		        		{
		        			adapter.open();
		            		UpdateDialog dialog = new UpdateDialog(this);
		            		dialog.setIcon(icon);
		            		dialog.showPending();
		        		}
		        		else
		        		{
		        			return;
		        		}
		        }
		      	// end handle messages
		    }
		    else if(action.equals("upgrade"))
		    {
		        adapter.open();
		            
		            System.out.println(
		            		new StringBuffer()
		            		.append("AutoUpdateAgentClient is processing upgrade request to version ")
		            		.append(targetVersion).toString()
		            		);
		            // upgrade reports its result only on standard output; cleanUpAndExit runs
		            // whether or not the upgrade succeeded.
		            upgrade(targetVersion);
		            
		            cleanUpAndExit();
		
		    }
		    else if(action.equals("downgrade"))
		    {
		        adapter.open();
		            System.out.println(
		            		new StringBuffer()
		            		.append("AutoUpdateAgentClient is processing downgrade request to version ")
		            		.append(targetVersion).toString()
		            		);
		            downgrade(targetVersion);
		            
		            cleanUpAndExit();
		
		    }
		    else if(action.equals("config"))
		    {
		    	adapter.open();
		    	System.out.println("AutoUpdateAgentClient is processing request for updating configuration file");
		    	ConfigWindow configWindow = new ConfigWindow(this);
		    	// wait must be called while holding the window's monitor; the thread blocks until
		    	// something notifies the window. Both a normal wakeup and an interrupt end in
		    	// cleanUpAndExit, and an interrupt disposes the window first.
		    	synchronized(configWindow)
		    	{
		    		try
		    		{
		    			configWindow.wait();
		    			cleanUpAndExit();
		    		}
		    		catch (InterruptedException ex)
		    		{
		    			configWindow.dispose();
		    			cleanUpAndExit();
		    		}
		    	}
		    }
		    
		    else
		    {
		        // not acceptable
		        System.out.println(new StringBuffer()
		        	.append("Action name ")
		        	.append(action)
		        	.append(" not found")
		        	.toString()
		        );
		    }
	    }
    	catch(FileNotFoundException ex)
    	{
    		MessageFrame f = new MessageFrame(this);
    		String title = "Auto Update Agent Message";
    		String message = "Auto generated message by Auto Update Agent Client";
    		String detail = "Auto Update Agent Server message file <auas-message.xml> is deleted.";
    	}
    	catch(Exception ex)
    	{
    		// Any other exception, including the NullPointerException from a missing target
    		// version, ends the process with status -1.
    		ex.printStackTrace();
    		System.out.println("Exit NOW");
    		System.exit(-1);
    	}
    }
    
    /**
     * Runs the chain canUpgradeTo, then isManualUpgradeReady, then startUpgrade, and stops at the
     * first false answer with a printed message. The null check sits outside the try, so it
     * reaches the caller as NullPointerException. Channel errors inside the try are printed and
     * swallowed, and the method returns no result.
     */
    public final void upgrade(String targetVersion)
    {
        if(targetVersion == null)
        {
            throw new NullPointerException("Target Version No cannot be null for upgrade");
        }
        
        boolean manualUpgradeStarted = false; 
        boolean manualUpgradeFinished = false;
        
        try
        {            
                System.out.println("Check upgradable");
                
                // then, check upgradable
                boolean upgradable = canUpgradeTo(targetVersion);
                if(upgradable)
                {
                    System.out.println("Find Upgradable to " + targetVersion);
                    boolean manualReady = isManualUpgradeReady();
                    if(manualReady)
                    {
                        System.out.println("Manual Upgrade is ready, now try to start");
                        manualUpgradeStarted = startUpgrade(targetVersion);
                        if(manualUpgradeStarted)
                        {
                            System.out.println("Manual Upgrade started");
                            // Queries the channel back to back until it no longer reports an
                            // upgrade in progress, then asks once whether the upgrade succeeded.
                            while(isUpgradeInProgress())
                            {
                                System.out.println("Manual Upgrade in progress");
                            }
                            if(isUpgradeSuccessful())
                            {
                                System.out.println("Manual Upgrade success");
                            }
                            else
                            {
                                System.out.println("Manual Upgrade failed to complete");
                            }
                            manualUpgradeFinished = true;
                        }
                        else
                        {
                            System.out.println("Manual Upgrade failed to start"); 
                        }
                    }
                    else
                    {
                        System.out.println("Manual Upgrade not ready");
                    }
                }
                else
                {
                    System.out.println("Find NOT upgradable to " + targetVersion);
                }
                
                if(!notDowngrading)
                {
                    if(isUpgradeSuccessful())
                    {
                        System.out.println("Manual Upgrade success");
                    }
                    else
                    {
                        System.out.println("Manual Upgrade failed to complete");
                    }
                    manualUpgradeFinished = true;                    
                }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * Same chain as upgrade, using the downgrade queries. notDowngrading is false only between a
     * successful startDowngrade and the end of the wait loop. Results are only printed.
     */
    public final void downgrade(String targetVersion)
    {
        if(targetVersion == null)
        {
            throw new NullPointerException("Target Version No cannot be null for downgrade");
        }
        
        boolean manualDowngradeStarted = false; 
        
        try
        {
                System.out.println("Check downgradable");
                
                // then, check downgradable
                boolean downgradable = canDowngradeTo(targetVersion);
                if(downgradable)
                {
                    System.out.println("Find downgradable to "+ targetVersion);
                    boolean manualReady = isManualDowngradeReady();
                    if(manualReady)
                    {
                        System.out.println("Manual Downgrade is ready, now try to start");
                        manualDowngradeStarted = startDowngrade(targetVersion);
                        if(manualDowngradeStarted==true)
                        {
                            // Cleared here and set back to true once the progress loop and the
                            // success check are done.
                            notDowngrading = false;
                            System.out.println("Manual Downgrade started");
                            while(isDowngradeInProgress())
                            {
                                System.out.println("Manual Downgrade in progress");
                            }
                            if(isDowngradeSuccessful())
                            {
                                System.out.println("Manual Downgrade success");
                            }
                            else
                            {
                                System.out.println("Manual Downgrade failed to complete");
                            }
                            notDowngrading = true;
                        }
                        else
                        {
                            System.out.println("Manual Downgrade failed to start"); 
                        }
                    }
                    else
                    {
                        System.out.println("Manual Downgrade not ready");
                    }
                }
                else
                {
                    System.out.println("Find NOT downgradable to " + targetVersion);
                }
                
                if(!notDowngrading)
                {
                    // if we have requested downgrade to...
                    if(isDowngradeSuccessful())
                    {
                        System.out.println("Manual Downgrade success");
                    }
                    else
                    {
                        System.out.println("Manual Downgrade failed to complete");
                    }
                    notDowngrading = true;
                }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * Closes the channel if one is set and nulls it, then releases the lock, then calls
     * System.exit(0), so the method does not return normally. Callers that set adapter to null
     * beforehand skip the close step.
     */
    public final void cleanUpAndExit()
    {       
        // close adapter
        System.out.println("Clean up AutoUpdateService Adapter");
        if(adapter != null)
        {
        		adapter.close();
            adapter = null;	
        }
        releaseLock();
       
        System.out.println("AutoUpdateService Adapter is down");
        
        // immediately exit
        System.out.println("AutoUpdateAgent Client will exit");
        System.exit(0);
    }
}
