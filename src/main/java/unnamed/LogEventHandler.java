/*
 * Reacts to backup events for a BackupJob, reaching the job's report log, status, notifier and
 * watchers through static accessors on BackupJob. Log handlers write to the report log, and
 * warnings and errors also go to the server event log and update the shared status result. Copy,
 * delete and move requests each build a one-off log-file worker from the job's instance, backup
 * set id and log location. Each stop handler stops both watchers, marks the status stopped when
 * one exists and sets the job's stopped flag.
 */
package unnamed;

class LogEventHandler extends BackupEventAdapter {
    private final BackupJob host;

    LogEventHandler(BackupJob backupper) {
        host = backupper;
    }

    /**
     * Handles info message.
     */
    public final void doLogInfo(LogMessage e) {
        // Every doLog and request handler returns early when the job has logging turned off;
        // recordError and recordWarning below do not check this.
        if (!BackupJob.isLoggingEnabled(host)) {
            return;
        }

        BackupJob.getReportLog(host).logInfo(e.toString());
    }

    /**
     * Handles warning message.
     */
    public final void doLogWarn(LogMessage e) {
        if (!BackupJob.isLoggingEnabled(host)) {
            return;
        }

        BackupJob.getReportLog(host).logWarn(e.toString());

        // A warning never replaces an error result: after an error, a later warning keeps
        // BS_STOP_SUCCESS_WITH_ERROR, while any other earlier result becomes the warning result.
        if (!BackupJob.getBackupStatus(host).result.equals("BS_STOP_SUCCESS_WITH_ERROR")) {
            BackupJob.getBackupStatus(host).result = "BS_STOP_SUCCESS_WITH_WARNING";
        }

        // log to event logger
        BackupJob.getEventNotifier(host).fireLogServerWarnEvent(e.toString());
    }

    /**
     * Handles error message.
     */
    public final void doLogError(LogMessage e) {
        if (!BackupJob.isLoggingEnabled(host)) {
            return;
        }

        Object error = e.getValue();
        // For an Exception value, the exception's own message is logged; any other value falls
        // back to the message's toString.
        String msg = (error instanceof Exception) ?
                ((Exception) error).getMessage() : e.toString();

        // The message goes to the report log first, then to the server event log, and the status
        // is set to the error result last, overriding any earlier warning.
        BackupJob.getReportLog(host).logError(msg);

        // log to event logger
        BackupJob.getEventNotifier(host).fireLogServerErrorEvent(msg);

        // error encountered, change status to fail with error
        BackupJob.getBackupStatus(host).result = "BS_STOP_SUCCESS_WITH_ERROR";
    }

    /**
     * Handles copy request from task.
     */
    public final void onCopyRequest(LogMessage e) {
        if (!BackupJob.isLoggingEnabled(host)) {
            return;
        }

        InstanceInfo instance = BackupJob.getContext(host).getInstance();
        String instanceName = instance.getInstanceName();
        String profPath = instance.getProfilePath();
        // The request message's text is used as the backup set name passed to the copier.
        String bsName = e.toString();
        // The copier is built for this one call and dropped; it reports through the job's event
        // notifier.
        new AlfLogCopier(
                instanceName, profPath, BackupJob.getBackupSetInfo(host).getBackupSetId(),
                BackupJob.getLogLocation(host), bsName, BackupJob.getContext(host)).copy(BackupJob.getEventNotifier(host));
    }

    /**
     * Handles delete request from task.
     */
    public final void onDeleteRequest(LogMessage e) {
        if (!BackupJob.isLoggingEnabled(host)) {
            return;
        }

        InstanceInfo instance = BackupJob.getContext(host).getInstance();
        String instanceName = instance.getInstanceName();
        String profPath = instance.getProfilePath();
        // As with copying, the message text names the backup set whose log files the deleter
        // handles.
        String bsName = e.toString();
        new AlfLogDeleter(
                instanceName, profPath, BackupJob.getBackupSetInfo(host).getBackupSetId(),
                BackupJob.getLogLocation(host), bsName, BackupJob.getContext(host)).delete(BackupJob.getEventNotifier(host));
    }

    /**
     * Handles move request from task.
     */
    public final void onMoveRequest(LogMessage e) {
        if (!BackupJob.isLoggingEnabled(host)) {
            return;
        }

        InstanceInfo instance = BackupJob.getContext(host).getInstance();
        String instanceName = instance.getInstanceName();
        String profPath = instance.getProfilePath();
        // The move request uses the same inputs as copy and delete, differing only in the worker
        // class and the call made on it.
        String bsName = e.toString();
        new AlfLogMover(
                instanceName, profPath, BackupJob.getBackupSetInfo(host).getBackupSetId(),
                BackupJob.getLogLocation(host), bsName, BackupJob.getContext(host)).move(BackupJob.getEventNotifier(host));
    }

    /**
     * Handles error message during backup.
     */
    public final void handleSystemError(LogMessage e) {
        // stop watchers
        BackupJob.getInterruptWatcher(host).stopWatching();
        // Both watchers are stopped before the status is touched, so neither can raise another
        // stop while this one is being recorded.
        BackupJob.getCapacityWatcher(host).stopWatching();

        // When the status is null, marking is skipped, but the watchers are still stopped and the
        // stopped flag is still set.
        if (BackupJob.getBackupStatus(host) != null) {
            // This is the only stop handler that marks the status with a resource message
            // formatted from the event text; the user, quota and scheduler handlers pass a fixed
            // key string directly.
            BackupJob.getBackupStatus(host).markStopped(BackupJob.getResources(host).formatMessage("BS_STOP_BY_SYSTEM_ERROR", e.toString()));
        }
        // Setting the stopped flag comes last, after the watchers are stopped and the status is
        // marked.
        BackupJob.setStopped(host, true);
    }

    /**
     * Handles user stop during backup.
     */
    public final void handleUserStop(LogMessage e) {
        // stop watchers
        BackupJob.getInterruptWatcher(host).stopWatching();
        // Same sequence as the system error case, but the status gets the BS_STOP_BY_USER key and
        // the event text is not used.
        BackupJob.getCapacityWatcher(host).stopWatching();

        if (BackupJob.getBackupStatus(host) != null) {
            BackupJob.getBackupStatus(host).markStopped("BS_STOP_BY_USER");
        }
        BackupJob.setStopped(host, true);
    }

    /**
     * Handles quota exceeded during backup.
     */
    public final void handleQuotaExceeded(LogMessage e) {
        // stop watchers
        BackupJob.getInterruptWatcher(host).stopWatching();
        // The quota case follows the same order with the BS_STOP_BY_QUOTA_EXCEEDED key.
        BackupJob.getCapacityWatcher(host).stopWatching();

        if (BackupJob.getBackupStatus(host) != null) {
            BackupJob.getBackupStatus(host).markStopped("BS_STOP_BY_QUOTA_EXCEEDED");
        }
        BackupJob.setStopped(host, true);
    }

    /**
     * Handles scheduler stop during backup.
     */
    public final void handleSchedulerStop(LogMessage e) {
        // stop watchers
        BackupJob.getInterruptWatcher(host).stopWatching();
        // The scheduler case likewise ignores the event text and marks BS_STOP_BY_SCHEDULER.
        BackupJob.getCapacityWatcher(host).stopWatching();

        if (BackupJob.getBackupStatus(host) != null) {
            BackupJob.getBackupStatus(host).markStopped("BS_STOP_BY_SCHEDULER");
        }
        BackupJob.setStopped(host, true);
    }

    /**
     * Handles stop result.
     */
    public final void handleStopResult(LogMessage e) {
        final String s = e.toString();
        // The event text is compared with the resource messages, not with their keys: the error
        // message fires a complete-with-error event, the plain success message an info event, and
        // any other text a complete-with-warning event.
        if (BackupJob.getResources(host).getMessage("BS_STOP_SUCCESS_WITH_ERROR").equals(s)) {
            BackupJob.getEventNotifier(host).fireLogCompleteErrorEvent(s);
        }

        // log to event logger
        else if (BackupJob.getResources(host).getMessage("BS_STOP_SUCCESS").equals(s)) {
            BackupJob.getEventNotifier(host).fireLogInfoEvent(s);
        }

        // otherwise report completion with warning
        else {
            BackupJob.getEventNotifier(host).fireLogCompleteWarnEvent(s);
        }
    }

    /**
     * Handles error message from task during backup.
     */
    public final void recordError(LogMessage e) {
        // Unlike doLogError, this writes only to the report log, does not check whether logging is
        // enabled and leaves the status result unchanged.
        final Object error = e.getValue();
        String msg = (error instanceof Exception) ?
                ((Exception) error).getMessage() : e.toString();

        BackupJob.getReportLog(host).logError(msg);
    }

    /**
     * Handles warn message from task during backup.
     */
    public final void recordWarning(LogMessage e) {
        // Mirrors recordError for warnings; unlike doLogWarn, it neither alters the status result
        // nor notifies the server event log.
        final Object warn = e.getValue();
        String msg = (warn instanceof Exception) ?
                ((Exception) warn).getMessage() : e.toString();

        BackupJob.getReportLog(host).logWarn(msg);
    }
}
