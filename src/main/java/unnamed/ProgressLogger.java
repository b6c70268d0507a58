package unnamed;

/**
 * Writes backup log events of one backup set to a LogWriter and shows them
 * in the status bar.
 */
class ProgressLogger extends BackupEventAdapter
{
    private final String name;
    private final LogWriter sink;


    /**
     * @param name the name of the current backup set
     * @param sink the LogWriter sink to write these events to
     */
    ProgressLogger(String name, LogWriter sink)
    {
        this.name = name;
        this.sink = sink;

    }// end Constructor

    /**
     * Removes the current backup set from the set of running backups
     * and updates the buttons.
     * 
     * @param e an optional argument for the log closure event
     */
    public final void onClosed(LogMessage e)
    {
        // Clearing the running entry before updating the buttons lets the buttons show the set as
        // no longer running.
        BackupSetUtils.getRunningEvents().remove(name);

        BackupSetUtils.updateButtons();

        BackupSetUtils.backupSetTracker.remove(name);

    }// end onClosed

    /**
     * Writes the information given by the log message.
     * Also shows it in the status bar.
     * 
     * @param e message data about the state of the backup
     */
    public final void doLogInfo(LogMessage e)
    {
        // The message is also shown in the status bar, so it reaches both the log file and the
        // user.
        String log = e.toString();
        sink.write(LogLevel.INFO, log, LogUtil.getLogPrefix());
        BackupSetUtils.showStatus(log);
        
    }// end doLogInfo

    /**
     * Writes the warning contained in the given message.
     * Also shows the given information in the status bar.
     * 
     * @param e message data about the state of the backup
     */
    public final void doLogWarn(LogMessage e)
    {
        String log = e.toString();
        sink.write(LogLevel.WARN, log, LogUtil.getLogPrefix());
        BackupSetUtils.showStatus(log);

    }// end doLogWarn
    
    /**
     * Writes the error contained in the given message.
     * Also shows the given information in the status bar.
     * 
     * @param e message data about the state of the backup
     */
    public final void doLogError(LogMessage e)
    {
        String log = e.toString();
        sink.write(LogLevel.ERROR, log, LogUtil.getLogPrefix());
        BackupSetUtils.showStatus(log);
        
    }// end doLogError

    /**
     * Writes the warning contained in the given message.
     * Also shows the given information in the status bar.
     * 
     * @param e message data about the state of the backup
     */
    public final void logWarning(LogMessage e)
    {
        String log = e.toString();
        sink.write(LogLevel.WARN, log, LogUtil.getLogPrefix());
        BackupSetUtils.showStatus(log);

    }// end logWarning

    /**
     * Writes the error contained in the given message.
     * Also shows the given information in the status bar.
     * 
     * @param e message data about the state of the backup
     */
    public final void logError(LogMessage e)
    {
        String log = e.toString();
        sink.write(LogLevel.ERROR, log, LogUtil.getLogPrefix());
        BackupSetUtils.showStatus(log);

    }// end logError
    
    /**
     * Shows the given message in the status bar.
     * 
     * @param e message data about the state of the backup
     */
    public final void logMessage(LogMessage e)
    {
        BackupSetUtils.showStatus(e.toString());
        
    }// end logMessage


    /**
     * Shows in the status bar that the user stopped the run.
     * 
     * @param e the stop read from the set's stop file
     */
    public final void onStopByUser(LogMessage e)
    {
        BackupSetUtils.showStatus(ResourceRegistry.getResources().getMessage("BS_STOP_BY_USER"));

    }// end onStopByUser

    public final void logStatus(String status)
    {
        BackupSetUtils.showStatus(status);
    }
}// end class ProgressLogger
