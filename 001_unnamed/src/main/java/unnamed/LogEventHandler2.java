package unnamed;

class LogEventHandler2 extends BackupEventAdapter {
    private final BackupJob2 controller;


    LogEventHandler2(BackupJob2 controller) {
        this.controller = controller;
    }


    public final void doLogInfo(LogMessage logmessage) {
        BackupJob2.getLog(controller).logInfo(logmessage.toString());
    }


    public final void doLogWarn(LogMessage logmessage) {
        BackupJob2.getLog(controller).logWarn(logmessage.toString());
    }


    /**
     * The message of an attached exception is logged in preference to the message text. Any error
     * downgrades the final status to success with error.
     */
    public final void doLogError(LogMessage logmessage) {
        Object obj = logmessage.getValue();
        String s;
        if (obj instanceof Exception) {
            s = ((Exception) obj).getMessage();
        } else {
            s = logmessage.toString();
        }
        BackupJob2.getLog(controller).logError(s);

        BackupJob2.setStopStatus(controller, "BS_STOP_SUCCESS_WITH_ERROR");
    }


    /**
     * Re-raises the stop message at the level that matches its text: error, warning or info.
     */
    public final void onStopMessage(LogMessage logmessage) {
        String s = logmessage.toString();
        if (BackupJob2.getResources(controller).getString("BS_STOP_SUCCESS_WITH_ERROR").equals(s)) {
            BackupJob2.getLogEventSource(controller).fireLogErrorEvent(s);
        } else if (BackupJob2.getResources(controller).getString("BS_STOP_SUCCESS_WITH_WARNING").equals(s)) {
            BackupJob2.getLogEventSource(controller).fireLogWarnEvent(s);
        } else {
            BackupJob2.getLogEventSource(controller).fireLogInfoEvent(s);
        }
    }


    public final void onStopBySystemError(LogMessage logmessage) {
        BackupJob2.setStopped(controller, true);
        BackupJob2.setStopStatus(controller, "BS_STOP_BY_SYSTEM_ERROR");
    }


    public final void onStopByUser(LogMessage logmessage) {
        BackupJob2.setStopped(controller, true);
        BackupJob2.setStopStatus(controller, "BS_STOP_BY_USER");
    }

}
