package unnamed;

class LogEventHandler2 extends BackupEventAdapter {
    private final BackupController controller;


    LogEventHandler2(BackupController controller) {
        this.controller = controller;
    }


    public final void doLogInfo(LogMessage logmessage) {
        BackupController.getLog(controller).logInfo(logmessage.toString());
    }


    public final void doLogWarn(LogMessage logmessage) {
        BackupController.getLog(controller).logWarn(logmessage.toString());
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
        BackupController.getLog(controller).logError(s);

        BackupController.setStopStatus(controller, "BS_STOP_SUCCESS_WITH_ERROR");
    }


    /**
     * Re-raises the stop message at the level that matches its text: error, warning or info.
     */
    public final void onStopMessage(LogMessage logmessage) {
        String s = logmessage.toString();
        if (BackupController.getResources(controller).getString("BS_STOP_SUCCESS_WITH_ERROR").equals(s)) {
            BackupController.getLogEventSource(controller).fireLogErrorEvent(s);
        } else if (BackupController.getResources(controller).getString("BS_STOP_SUCCESS_WITH_WARNING").equals(s)) {
            BackupController.getLogEventSource(controller).fireLogWarnEvent(s);
        } else {
            BackupController.getLogEventSource(controller).fireLogInfoEvent(s);
        }
    }


    public final void onStopBySystemError(LogMessage logmessage) {
        BackupController.setStopped(controller, true);
        BackupController.setStopStatus(controller, "BS_STOP_BY_SYSTEM_ERROR");
    }


    public final void onStopByUser(LogMessage logmessage) {
        BackupController.setStopped(controller, true);
        BackupController.setStopStatus(controller, "BS_STOP_BY_USER");
    }

}
