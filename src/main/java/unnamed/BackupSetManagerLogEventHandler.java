/*
 * Routes log callbacks from a backup run to one BackupSetManager, reaching its logger, event
 * object, session and flags through static accessors that take the manager. Info goes only to the
 * logger, while warnings and errors are also fired as server log events. The send methods each
 * build a log task from the session's server host and port, the backup set name, the job name and
 * the message text, then send it through the manager's event. Cancel, abort, skip and stop only
 * mark the manager interrupted.
 */
package unnamed;

class BackupSetManagerLogEventHandler extends BackupEventAdapter {
    private final BackupSetManager backupManager;

    BackupSetManagerLogEventHandler(BackupSetManager bmanager) {
        backupManager = bmanager;
    }

    /**
     * Logs the message's toString form at info level; no event is fired.
     */
    public final void doLogInfo(LogMessage lMsg) {
        BackupSetManager.getLogger(backupManager).logInfo(lMsg.toString());
    }

    /**
     * Logs locally first, then fires the same text as a server warning event; no alert is written
     * on this path.
     */
    public final void doLogWarn(LogMessage lMsg) {
        BackupSetManager.getLogger(backupManager).logWarn(lMsg.toString());
        BackupSetManager.getEvent(backupManager).fireLogServerWarnEvent(lMsg.
            toString());
    }

    public final void doLogError(LogMessage lMsg) {
        // When the message value is an Exception, its getMessage text (possibly null) replaces the
        // message's toString form for both the log and the event.
        Object obj = lMsg.getValue();
        String err = (obj instanceof Exception)? ( (Exception) obj).getMessage():
            lMsg.toString();
        BackupSetManager.getLogger(backupManager).logError(err);
        BackupSetManager.getEvent(backupManager).fireLogServerErrorEvent(err);
        // After logging and firing the server error event, an alert tagged "error" is written to
        // the manager's alert path.
        backupManager.writeAlert(BackupSetManager.getAlertPath(backupManager), "error");
    }

    /**
     * Builds an ObcErrorLogFile from the current server host and port, set name, job name and
     * message, and sends it through the manager's event; unlike the warning sender, it writes no
     * alert.
     */
    public final void sendErrorEmail(LogMessage lMsg) {
    	
        ServerSettings profile = BackupSetManager.getSession(backupManager).getServerSettings();
        String host = profile.getHost();
        String port = profile.getPort();
        ObcErrorLogFile ems = new ObcErrorLogFile(host, port,
            BackupSetManager.getBackupSet(backupManager).getBackupSetName(),
            BackupSetManager.getJobName(backupManager), lMsg.toString(),
            BackupSetManager.getSession(backupManager));
        ems.send(BackupSetManager.getEvent(backupManager));
    }

    public final void sendWarningEmail(LogMessage lMsg) {
        ServerSettings profile = BackupSetManager.getSession(backupManager).getServerSettings();
        String host = profile.getHost();
        String port = profile.getPort();
        LogWarnFileName ems = new LogWarnFileName(host, port,
            BackupSetManager.getBackupSet(backupManager).getBackupSetName(),
            BackupSetManager.getJobName(backupManager), lMsg.toString(),
            BackupSetManager.getSession(backupManager));
        ems.send(BackupSetManager.getEvent(backupManager));
        // The warning sender is the only one of the three senders that writes an alert, tagged
        // "warning", after sending.
        backupManager.writeAlert(BackupSetManager.getAlertPath(backupManager), "warning");
    }

    public final void sendInfoEmail(LogMessage lMsg) {
        ServerSettings profile = BackupSetManager.getSession(backupManager).getServerSettings();
        String host = profile.getHost();
        String port = profile.getPort();
        InfoLogFile ems = new InfoLogFile(host, port,
            BackupSetManager.getBackupSet(backupManager).getBackupSetName(),
            BackupSetManager.getJobName(backupManager),
            lMsg.toString(),
            BackupSetManager.getSession(backupManager));
        ems.send(BackupSetManager.getEvent(backupManager));
    }

    /**
     * Cancel, abort, skip and stop are treated alike: each ignores the message and only sets the
     * manager's interrupted flag.
     */
    public final void onCancel(LogMessage lMsg) {
        BackupSetManager.setInterrupted(backupManager, true);
    }

    public final void onAbort(LogMessage lMsg) {
        BackupSetManager.setInterrupted(backupManager, true);
    }

    public final void onSkip(LogMessage lMsg) {
        BackupSetManager.setInterrupted(backupManager, true);
    }

    public final void onStop(LogMessage lMsg) {
        BackupSetManager.setInterrupted(backupManager, true);
    }

    /**
     * Same effect as doLogInfo: an info-level log line and no event.
     */
    public final void logMessage(LogMessage lMsg) {
        BackupSetManager.getLogger(backupManager).logInfo(lMsg.toString());
        return;
    }
}
