/*
 * Turns the backup events of one seed load into entries in that job's log and updates to its stop
 * state. Info and warning messages go straight to the job's log. An error logs the exception's
 * message or the message text, and sets the stop status to success with error. Stop messages are
 * fired again at the level that matches their resource text. A system-error stop or a user stop
 * marks the job stopped with the matching status key.
 */
package unnamed;

class SeedLoadLogEventHandler extends BackupEventAdapter {
    private final SeedLoadJob controller;


    SeedLoadLogEventHandler(SeedLoadJob controller) {
        this.controller = controller;
    }


    public final void doLogInfo(LogMessage logmessage) {
        SeedLoadJob.getLog(controller).logInfo(logmessage.toString());
    }


    public final void doLogWarn(LogMessage logmessage) {
        SeedLoadJob.getLog(controller).logWarn(logmessage.toString());
    }


    public final void doLogError(LogMessage logmessage) {
        Object obj = logmessage.getValue();
        String s;
        if (obj instanceof Exception) {
            // For an Exception value only getMessage() is logged, which may be null when the
            // exception has no message.
            s = ((Exception) obj).getMessage();
        } else {
            s = logmessage.toString();
        }
        SeedLoadJob.getLog(controller).logError(s);

        SeedLoadJob.setStopStatus(controller, "BS_STOP_SUCCESS_WITH_ERROR");
    }


    public final void onStopMessage(LogMessage logmessage) {
        String s = logmessage.toString();
        // The comparison is against the localized texts, so a stop message matches only when it
        // equals the resource string exactly; anything else is fired again as info.
        if (SeedLoadJob.getResources(controller).getString("BS_STOP_SUCCESS_WITH_ERROR").equals(s)) {
            SeedLoadJob.getLogEventSource(controller).fireLogErrorEvent(s);
        } else if (SeedLoadJob.getResources(controller).getString("BS_STOP_SUCCESS_WITH_WARNING").equals(s)) {
            SeedLoadJob.getLogEventSource(controller).fireLogWarnEvent(s);
        } else {
            SeedLoadJob.getLogEventSource(controller).fireLogInfoEvent(s);
        }
    }


    public final void onStopBySystemError(LogMessage logmessage) {
        SeedLoadJob.setStopped(controller, true);
        SeedLoadJob.setStopStatus(controller, "BS_STOP_BY_SYSTEM_ERROR");
    }


    public final void onStopByUser(LogMessage logmessage) {
        SeedLoadJob.setStopped(controller, true);
        SeedLoadJob.setStopStatus(controller, "BS_STOP_BY_USER");
    }

}
