/*
 * Maps each of the three stop events onto a RequestGenerator: it records a status key naming the
 * cause (scheduler, user or system error) and then marks the generator stopped; the log message
 * itself is not read.
 */
package unnamed;

class StopEventHandler extends BackupEventAdapter {
    private final RequestGenerator handler;


    StopEventHandler(RequestGenerator handler) {
        this.handler = handler;
    }


    public final void onStopByScheduler(LogMessage logmessage) {
        RequestGenerator.accessSetStatus(handler, "BS_STOP_BY_SCHEDULER");
        RequestGenerator.accessSetStopped(handler, true);
    }


    public final void onStopByUser(LogMessage logmessage) {
        RequestGenerator.accessSetStatus(handler, "BS_STOP_BY_USER");
        RequestGenerator.accessSetStopped(handler, true);
    }


    public final void onStopBySystemError(LogMessage logmessage) {
        RequestGenerator.accessSetStatus(handler, "BS_STOP_BY_SYSTEM_ERROR");
        RequestGenerator.accessSetStopped(handler, true);
    }

}
