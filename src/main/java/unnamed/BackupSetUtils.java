/*
 * Gathers the desktop client's static backup-set operations around the store from
 * Branding.getLicenseInfo() and the main frame. Sets are added to or deleted from that store and
 * mirrored in a shared tracker. Runs started here record their event under the set id in
 * runningEvents, which isRunning, getRunningCount, confirmStopBackup and updateButtons read to
 * decide what is running and which buttons are enabled. startBackupSet picks a start path by set
 * type, asks the user through a BackupTypeDialog, then starts a backup thread or a stop thread.
 * The remaining methods show dialogs and messages, save configuration and position file choosers.
 */
package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;
import com.ixdaria.obm.ui.UIRes;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.border.TitledBorder;

public class BackupSetUtils
{
    /**
     * Id of the set chosen in the user interface. Changing it through setSelectedId also refreshes
     * the start and stop buttons.
     */
    private static String selectedId = null;

    /**
     * Maps a set id to the BackupSetEvent of its run; a set counts as running exactly while its id
     * is a key here.
     */
    private static Hashtable runningEvents = new Hashtable();

    public final static BackupSetTracker backupSetTracker = new BackupSetTracker();

    /**
     * Both choosers are created on first request and reused afterwards, so settings such as a
     * title or current folder carry over between callers.
     */
    protected static JFileChooser fileChooser = null;

    protected static BackupFileChooser directoryChooser = null;

    /**
     * Does nothing for a null set or when there is no store. Otherwise it appends without checking
     * for an existing id and registers the id with the tracker.
     */
    public static final void addBackupSet(BackupProfile backupSet)
    {
        if (backupSet == null)
        {
            return;
        }

        BackupSetStore backupSetStore = Branding.getLicenseInfo().getBackupSetStore();
        if (backupSetStore == null)
        {
            return;
        }
        backupSetStore.getBackupSets().add(backupSet);
        backupSetTracker.register(backupSet.getId());
    }

    /**
     * The stop confirmation comes before the delete confirmation, so a running set gets an
     * interrupt even if the user then declines the deletion. The index found at the start is the
     * one removed.
     */
    public static final void deleteBackupSet(String backupSetId)
    {
        int index = indexOfBackupSet(backupSetId);
        if (index == -1)
        {
            return;
        }

        if (!confirmStopBackup(backupSetId))
        {
            return;
        }

        BackupSetStore backupSetStore = Branding.getLicenseInfo().getBackupSetStore();
        if (backupSetStore == null)
        {
            return;
        }
        ArrayList backupSets = backupSetStore.getBackupSets();
        BackupProfile backupSet = (BackupProfile)backupSets.get(index);
        int option = JOptionPane.showConfirmDialog(Branding.getInstance(),
        											UIRes.bundle.formatMessage("M_INF_CONFIRM_DEL", backupSet.getName()),
        											UIRes.bundle.formatMessage("T_CONFIRM_DEL", UIRes.bundle.getMessage("C_BSET")),
													JOptionPane.YES_NO_OPTION);

        if (option != JOptionPane.YES_OPTION)
        {
            return;
        }
        
        backupSets.remove(index);
        backupSetTracker.unregister(backupSetId);
    }
    
    public final static TitledBorder createTitledBorder(String title) 
    {
        TitledBorder border = new TitledBorder(title);
        border.setTitleFont(UiFonts.titleFont);
        return border;
    }
    
    public static final void refreshBackupSets()
    {
        // Refreshes the tracker with a null argument.
        backupSetTracker.refresh(null);
    }

    public static final int getRunningCount()
    {
        return runningEvents.size();
    }
    
    /**
     * Linear search that returns the first matching position, or -1 for a null id, a missing store
     * or no match.
     */
    public static final int indexOfBackupSet(String backupSetId)
    {
        int index = -1;
        if (backupSetId == null)
        {
            return index;
        }
        
        BackupSetStore backupSetStore = Branding.getLicenseInfo().getBackupSetStore();
        if (backupSetStore == null)
        {
            return index;
        }
        ArrayList backupSets = backupSetStore.getBackupSets();
        for (int i = 0; i < backupSets.size(); i++)
        {
            if (backupSetId.equals(((BackupProfile)backupSets.get(i)).getId()))
            {
                index = i;
                break;
            }
        }
       
        return index;
    }
    
    public final static String getSelectedId() 
    {
        return selectedId;
    }
    
    public final static void setSelectedId(String val) 
    {
        selectedId = val;
        updateButtons();
    }
    
    /**
     * A null id is never running; otherwise the answer is whether runningEvents holds the id.
     */
    public static final boolean isRunning(String backupSetId)
    {
        if (backupSetId == null)
        {
            return false;
        }
        
        return runningEvents.containsKey(backupSetId);
    }

    /**
     * Each show method sets cancel and modality before setVisible; for a modal dialog, setVisible
     * blocks until the dialog closes.
     */
    public final static void showBackupSetOptionsDialog(boolean allowCancel, boolean modal)
    {
        BackupSetOptionsDialog dialog = new BackupSetOptionsDialog(Branding.getInstance());
        dialog.setAllowCancel(allowCancel);
        dialog.setModal(modal);
        dialog.setVisible(true);
    }
    
    public final static void showRestoreOptionsDialog(boolean allowCancel, boolean modal)
    {
        RestoreOptionsDialog rstDlg = new RestoreOptionsDialog(Branding.getInstance());
        rstDlg.setAllowCancel(allowCancel);
        rstDlg.setModal(modal);
    	rstDlg.setVisible(true);
    }
    
    public final static void showScheduleDialog(boolean allowCancel, boolean modal)
    {
        ScheduleDialog dialog = new ScheduleDialog(Branding.getInstance());
        dialog.setAllowCancel(allowCancel);
        dialog.setModal(modal);
        dialog.setVisible(true);
    }
    
    public final static void showReportDialog(boolean allowCancel, boolean modal)
    {
        ReportDialog dialog = new ReportDialog(Branding.getInstance());
        dialog.setAllowCancel(allowCancel);
        dialog.setModal(modal);
        dialog.setVisible(true);
    }
    
    public final static void showUserDialog(boolean allowCancel, boolean modal)
    {
    	UserDialog dialog = new UserDialog(Branding.getInstance());
        dialog.setAllowCancel(allowCancel);
        dialog.setModal(modal);
        dialog.setVisible(true);
    }

    public final static void showVerifyDialog(boolean allowCancel, boolean modal) 
    {
        VerifyDialog dialog = new VerifyDialog(Branding.getInstance());
        dialog.setAllowCancel(allowCancel);
        dialog.setModal(modal);
        dialog.setVisible(true);
    }

    public final static void showOptionDialog(boolean allowCancel, boolean modal) 
    {
        OptionDialog dialog = new OptionDialog(Branding.getInstance());
    
        dialog.setAllowCancel(allowCancel);
        dialog.setModal(modal);
        dialog.setVisible(true);
    }
    
    /**
     * A dialog whose getResult is null right after construction is disposed without being shown.
     */
    public final static void showLotusNewBackupSetDialog(boolean allowCancel, boolean modal)
    {
        LotusNewBackupSetDialog panel = new LotusNewBackupSetDialog(Branding.getInstance());

        if (panel.getResult() == null)
        {
            panel.dispose();
        }
        else
        {
            panel.setAllowCancel(allowCancel);
            panel.setModal(modal);
            panel.setVisible(true);
        }
    }

    /**
     * With alwaysConfirm set, any answer but Yes skips saving; without it the save happens at
     * once.
     */
    public final static void saveBackupSets(boolean alwaysConfirm) throws IOException 
    {
        if (alwaysConfirm)
        {
            int option = showConfirmMessage(UIRes.bundle.getMessage("M_INF_SAVE"), Branding.getTitle());
            
            if (option != JOptionPane.YES_OPTION) 
            {
                return;
            }            
        }
        
        saveConfiguration();
    }
    
    /**
     * Saves the set store to its file and folder first, then writes the configuration writer when
     * there is one.
     */
    public final static void saveConfiguration() throws IOException
    {
        ResourceRegistry context = Branding.getLicenseInfo();
        
        BackupSetSaver saver = new BackupSetSaver(context, context.getBackupSetStore().getFile(), context.getBackupSetStore().getDirectory());
        saver.save();

        ConfigWriter configWriter = context.getConfigWriter();
        if (configWriter != null)
        {
            configWriter.write();
        }
    }

    public static final void showMessage(Component parent, String message)
    {
        showMessageWithType(parent, message, 0);
    }

    /**
     * A null parent means the main frame. A parent that is neither a Frame nor a Dialog shows
     * nothing.
     */
    public static final void showMessageWithType(Component parent, String message, int type)
    {
        if (parent == null)
        {
            parent = Branding.getInstance();
        }

        if (parent instanceof Frame)
        {
            new MessageDialog((Frame)parent, message, type).setVisible(true);
        }
        else if (parent instanceof Dialog)
        {
            new MessageDialog((Dialog)parent, message, type).setVisible(true);
        }
    }

    public static final void showErrorMessage(String message)
    {
        showMessage(Branding.getInstance(), message);
    }

    public static final void showInfoDialog(Component parent, String message)
    {
        JOptionPane.showMessageDialog(parent, message, UIRes.bundle.getMessage("V_INFO"), JOptionPane.INFORMATION_MESSAGE);        
    }
    
    public static final void showInfo(String message)
    {
        showInfoDialog(Branding.getInstance(), message);
    }
    
    /**
     * Returns the JOptionPane answer, such as YES_OPTION or NO_OPTION, or CLOSED_OPTION if the
     * window is closed.
     */
    public static final int showConfirm(Component parent, String message, String title)
    {
        return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION);
    }

    public static final int showConfirmMessage(String message, String title)
    {
        return showConfirm(Branding.getInstance(), message, title);
    }
    
    /**
     * Returns null to cancel a start: for a null set, a "FILE" set, a type with no case below, or
     * a dialog that yields null. "System State" gets an empty string, which is not null and lets
     * the start go on. "Lotus Notes" and "MySQL" get "DATABASE" without asking, and the other
     * listed types take the choice made in their dialog.
     */
    protected static final String selectDatabaseType(BackupProfile backupSet) 
    {
    	if (backupSet == null) 
        {
    		return null;
    	}

        String type = backupSet.getType();
        if ("FILE".equals(type)) {
            return null;
        }
        if ("System State".equals(type))
        {
            return "";
        }
        
        DatabaseDialog dialog = null;
    	String result = null;

        if ("Lotus Domino".equals(type)) {
            dialog = new DominoDialog(Branding.getInstance(), backupSet);
        } else if ("Lotus Notes".equals(type)) {
            result = "DATABASE";
        } else if ("Microsoft Exchange Server".equals(type)) {
            dialog = new ExchangeDialog(Branding.getInstance(), backupSet);
        } else if ("Microsoft SQL Server".equals(type)) {
            dialog = new DatabaseBackupTypePanel(Branding.getInstance(), backupSet);
        } else if ("MySQL".equals(type)) {
            result = "DATABASE";
        } else if ("Oracle Database Server".equals(type)) {
            dialog = new OracleDialog(Branding.getInstance(), backupSet);
        }

    	if (dialog != null) 
        {
    		dialog.setVisible(true);
    		result = dialog.getSelectedType();
    		dialog.dispose();
    	}

    	return result;
    }

    /**
     * Routes by type. The seven database and system types go through startBackupWithDialog, the
     * two Exchange mail types have their own paths, and any other type, such as "FILE", uses the
     * default backup thread. A null id, log writer, store or set ends the call silently.
     */
    public final static void startBackupSet(String backupSetId, LogWriter logWriter)
    {
        if (backupSetId == null || logWriter == null)
        {
            return;
        }

        BackupSetStore backupSetStore = Branding.getLicenseInfo().getBackupSetStore();
        if (backupSetStore == null)
        {
            return;
        }
        
        BackupProfile backupSet = backupSetStore.findBackupSet(backupSetId);
        if (backupSet == null)
        {
            return;
        }
        
        String backupSetType = backupSet.getType();
        if (	"Lotus Domino".equals(backupSetType) || 
        		"Lotus Notes".equals(backupSetType) || 
                "Microsoft Exchange Server".equals(backupSetType) || 
                "Microsoft SQL Server".equals(backupSetType) || 
                "MySQL".equals(backupSetType) || 
                "Oracle Database Server".equals(backupSetType) ||
                "System State".equals(backupSetType)) 
        {
        	startBackupWithDialog(backupSet, logWriter);
        } else if ("Microsoft Exchange Mail".equals(backupSetType)) {
            startExchangeMailBackup(backupSet, logWriter);
        } else if ("Microsoft Exchange Mail (MAPI)".equals(backupSetType)) {
            startExchangeMapiBackup(backupSet, logWriter);
        } else {
        	startDefaultBackup(backupSet, logWriter);
        }
    }

    /**
     * Choice 2 starts a stop thread with an empty database type, choice 1 starts the mail backup
     * thread with the selected schedule name, and any other choice does nothing.
     */
    protected final static void startExchangeMapiBackup(BackupProfile backupSet, LogWriter logWriter)
    {
    	BackupTypeDialog dialog = new BackupTypeDialog(Branding.getInstance(), backupSet);
		dialog.setVisible(true);
		int type = dialog.getChoice();
    	String scheduleType = dialog.getSelectedName();
    	dialog.dispose();

    	if (type == 2)
    	{
    		startBackupStop(backupSet, "");
    	}
    	else if (type == 1)
    	{
            Thread thread =
                    new ExchangeMailBackupThread(backupSet, logWriter, scheduleType);
            thread.start();
    	}
    }
    
    /**
     * The runner is built before saving and registering, so a constructor failure is shown as an
     * error and leaves runningEvents and the tracker untouched. A null timestamp ends the call
     * before any of this.
     */
    public final static void startDominoBackup(BackupProfile backupSet, LogWriter logWriter, String backupType)
    {
        String backupSetId = backupSet.getId();

        BackupSetEvent backupEvent = new BackupSetEvent();
        backupEvent.addListener(new ProgressLogger(backupSetId, logWriter));

        String timestamp = BackupJob.timestampString();
        if (timestamp == null)
        {
            return;
        }

        try
        {
            ResourceRegistry context = Branding.getLicenseInfo();
            DominoBackupRunner runner =
                    new DominoBackupRunner(context, backupSetId, timestamp, backupEvent);

            saveConfiguration();

            runningEvents.put(backupSetId, backupEvent);
            updateButtons();

            // The set is registered as running before its thread starts, so updateButtons already
            // shows it as running.
            Thread runnerThread = new Thread(runner);
            runnerThread.start();

            backupSetTracker.markRunning(backupSetId);
        }
        catch(Exception e)
        {
            showErrorMessage(e.getMessage());
        }
    }

    /**
     * Same choice handling as the MAPI path.
     */
    protected final static void startExchangeMailBackup(BackupProfile backupSet, LogWriter logWriter)
    {
    	BackupTypeDialog dialog = new BackupTypeDialog(Branding.getInstance(), backupSet);
		dialog.setVisible(true);
		int type = dialog.getChoice();
    	String scheduleType = dialog.getSelectedName();
    	dialog.dispose();

    	if (type == 2)
    	{
    		startBackupStop(backupSet, "");
    	}
    	else if (type == 1)
    	{
            Thread thread =
                    new ExchangeMailBackupThread(backupSet, logWriter, scheduleType);
            thread.start();
    	}
    }

    /**
     * Follows the same steps as startDominoBackup, with an SQL runner.
     */
    public final static void startSqlBackup(BackupProfile backupSet, LogWriter logWriter, String backupType)
    {
        String backupSetId = backupSet.getId();

        BackupSetEvent backupEvent = new BackupSetEvent();
        backupEvent.addListener(new ProgressLogger(backupSetId, logWriter));

        String timestamp = BackupJob.timestampString();
        if (timestamp == null)
        {
            return;
        }

        try
        {
            ResourceRegistry context = Branding.getLicenseInfo();
            SqlBackupRunner runner =
                    new SqlBackupRunner(context, backupSetId, timestamp, backupEvent);

            saveConfiguration();

            runningEvents.put(backupSetId, backupEvent);
            updateButtons();

            Thread runnerThread = new Thread(runner);
            runnerThread.start();

            
            backupSetTracker.markRunning(backupSetId);
        }
        catch(Exception e)
        {
            showErrorMessage(e.getMessage());
        }
    }

    /**
     * Same choice handling, with the default backup thread.
     */
    protected final static void startDefaultBackup(BackupProfile backupSet, LogWriter logWriter)
    {
    	BackupTypeDialog dialog = new BackupTypeDialog(Branding.getInstance(), backupSet);
		dialog.setVisible(true);
		int type = dialog.getChoice();
    	String scheduleType = dialog.getSelectedName();
    	dialog.dispose();

    	if (type == 2)
    	{
    		startBackupStop(backupSet, "");
    	}
    	else if (type == 1)
    	{
            Thread thread =
                    new DefaultBackupThread(backupSet, logWriter, scheduleType);
            thread.start();
    	}
    }
    
    public final static void startBackupStop(BackupProfile backupSet, String databaseType)
    {
    	Thread thread = new StopBackupThread(backupSet, databaseType);
    	thread.start();
    }

    /**
     * The runner is constructed outside the try, so an exception from it reaches the caller
     * instead of the error message.
     */
    public final static void startRestore(BackupProfile backupSet, LogWriter logWriter, String filter)
    {
        String backupSetId = backupSet.getId();
        
        BackupSetEvent event = new BackupSetEvent();
        event.addListener(new ProgressLogger(backupSetId, logWriter));
        
        RestoreRunner runner = new RestoreRunner(Branding.getLicenseInfo(), backupSetId, event, filter);
        try
        {
            saveConfiguration();
            
            runningEvents.put(backupSetId, event);
            updateButtons();
            Thread runnerThread = new Thread(runner);
            runnerThread.start();

            backupSetTracker.markRunning(backupSetId);
        }
        catch(Exception e)
        {
            showErrorMessage(e.getMessage());
        }
        
    }

    /**
     * A null database type ends the call before the backup type dialog appears. The chosen type
     * then goes either to a stop thread or, after a timestamp check, to startBackupThread with a
     * new event that logs progress.
     */
    protected final static void startBackupWithDialog(BackupProfile backupSet, LogWriter logWriter) 
    {
    	// check database mode
    	String databaseType = selectDatabaseType(backupSet);
    	if (databaseType == null) 
        {
    		return;
    	}

    	// check user action
    	BackupTypeDialog dialog = new BackupTypeDialog(Branding.getInstance(), backupSet);
		dialog.setVisible(true);
		int type = dialog.getChoice();
    	String scheduleType = dialog.getSelectedName();
    	dialog.dispose();

    	if (type == 2)
    	{
    		startBackupStop(backupSet, databaseType);
    	}
    	else if (type == 1)
    	{
            if (BackupJob.timestampString() == null)
            {
                return;
            }

            BackupSetEvent backupEvent = new BackupSetEvent();
            backupEvent.addListener(new ProgressLogger(backupSet.getId(), logWriter));
            startBackupThread(backupSet, logWriter, databaseType, backupEvent, scheduleType);
    	}
    }
    
    /**
     * Starts the backup thread and a second thread running a BackupWatcher over it. Unlike the
     * Domino, SQL and restore paths, it does not add the set to runningEvents. The working path is
     * the set's base folder plus a subfolder named by its id.
     */
    protected final static void startBackupThread(BackupProfile backupSet, LogWriter logWriter, String databaseType, BackupSetEvent backupEvent, String scheduleType) 
    {
        String backupId = backupSet.getId();

        String timestamp = BackupJob.timestampString();
        if (timestamp == null)
        {
            return;
        }
        
        try
        {
            ResourceRegistry context = Branding.getLicenseInfo();
            Thread thread = new BackupThread(backupSet, context, backupId, timestamp, databaseType, backupEvent, new File(backupSet.getBaseDir(), backupId).getPath());
            Thread watcher = new Thread(new BackupWatcher(backupSet, backupEvent, thread));
            thread.start();
            watcher.start();
        }
        catch(Exception e)
        {
            showErrorMessage(e.getMessage());
        }
    }

    protected final static void showStatus(String status)
    {
        Branding.getInstance().setStatusText(status);
    }

    /**
     * Asks about each running set in turn and returns false at the first refusal; sets confirmed
     * before that have already been sent an interrupt. For three running sets with a refusal on
     * the second, the first is interrupted and the third is never asked.
     */
    public static final boolean stopAllBackups()
    {
        if (runningEvents == null)
        {
            return true;
        }
        Enumeration keys = runningEvents.keys();
        while (keys.hasMoreElements())
        {
            Object backupId = keys.nextElement();
            if (!confirmStopBackup(backupId.toString()))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns true without asking when the set is not running. The OK/Cancel answer is compared
     * with YES_OPTION, which has the same value 0 as OK_OPTION in Swing, so OK confirms. The label
     * falls back to the id when the set is not in the store.
     */
    public static final boolean confirmStopBackup(String backupSetId)
    {
        if (backupSetId != null && isRunning(backupSetId))
        {
            String backupSetLabel = backupSetId;

            BackupSetStore backupSetStore = Branding.getLicenseInfo().getBackupSetStore();
            if (backupSetStore != null)
            {
                BackupProfile backupSet = backupSetStore.findBackupSet(backupSetId);
                if (backupSet != null)
                {
                    backupSetLabel = backupSet.getName();
                }
            }

            int option = JOptionPane.showConfirmDialog(Branding.getInstance(), 
            							UIRes.bundle.formatMessage("M_INF_CONFIRM_STOP", backupSetLabel), 
            							UIRes.bundle.getMessage("T_CONFIRM_STOP"), JOptionPane.OK_CANCEL_OPTION);

            if (option != JOptionPane.YES_OPTION)
            {
                return false;
            }
            
            BackupSetEvent event = (BackupSetEvent)runningEvents.get(backupSetId);
            if (event != null)
            {
                event.fireInterruptedByUserEvent("User Interrupted!");
            }
        }

        return true;
    }
    
    public final static void updateButtons()
    {
        MainFrame frame = Branding.getInstance();
        if (frame == null)
        {
            return;
        }

        BackupSetStore backupSetStore = Branding.getLicenseInfo().getBackupSetStore();
        if (backupSetStore == null)
        {
            return;
        }
        
        // Three button states: no valid selection disables both buttons, a running selection
        // enables only stop, and an idle selection enables only start.
        if (selectedId == null || backupSetStore.findBackupSet(selectedId) == null) 
        {
            frame.startButton.setEnabled(false);
            frame.stopButton.setEnabled(false);
        } else if (isRunning(selectedId)) {
            frame.startButton.setEnabled(false);
            frame.stopButton.setEnabled(true);
        } else {
            frame.startButton.setEnabled(true);
            frame.stopButton.setEnabled(false);
        }

    }

    /**
     * The chooser is built once, with the first defaultDir given, and later calls use defaultDir
     * only as a fallback. The folder walks up to its nearest existing directory; for example, a
     * missing "/a/b/c" under an existing "/a" becomes "/a".
     */
    public final static JFileChooser getDirectoryChooser(File dir, File defaultDir)
    {
        if (directoryChooser == null)
        {
            directoryChooser = new BackupFileChooser(defaultDir);
        }
        
        while (!dir.exists() || !dir.isDirectory()) 
        {
            dir = dir.getParentFile();
            if (dir == null) 
            {
                break;
            }
        }
        
        // Falls back to defaultDir when no ancestor exists or the chooser rejects the folder.
        if (dir == null || (directoryChooser.isValidDirectory(dir.getPath()) == false))
        {
            dir = defaultDir;
        }

        directoryChooser.setCurrentDirectory(dir);
        
        return directoryChooser;
    }
        
    protected final static JFileChooser getDefaultChooser() 
    {
        if (fileChooser == null)
        {
            fileChooser = new BackupFileChooser();
        }
        
        return fileChooser;
    }
    
    public final static JFileChooser getChooserForDirectory(File dir) 
    {
        JFileChooser chooser = getDefaultChooser(); 
        
    	while (!dir.exists() || !dir.isDirectory()) 
        {
    		dir = dir.getParentFile();
    		if (dir == null) 
            {
    			break;
    		}
    	}
    	
    	// With no existing ancestor, the user's home folder is used, walked up the same way; the
    	// result can still be null.
    	if (dir == null) 
        {
    		dir = new File(System.getProperty("user.home"));
    		while (!dir.exists() || !dir.isDirectory()) 
            {
    			dir = dir.getParentFile();
    			if (dir == null) 
                {
    				break;
    			}
    		}
    	}
    	
    	chooser.setCurrentDirectory(dir);
       return chooser;
    }
    
    public final static JFileChooser getChooserForPath(String path) 
    {
    	File fPath = new File(path);
    	return getChooserForDirectory(fPath);
    }

	/**
	 * The title is set on the shared chooser, so it stays for later users of getDefaultChooser
	 * until replaced.
	 */
	public final static JFileChooser getChooserWithTitle(String path, String title) 
    {
		JFileChooser chooser = getChooserForPath(path);
		chooser.setDialogTitle(title);
		
		return chooser;
	}

    /**
     * Returns the live table, not a copy, so changes by callers affect isRunning and the buttons.
     */
    static final Hashtable getRunningEvents()
    {
        return runningEvents;
    }
}
