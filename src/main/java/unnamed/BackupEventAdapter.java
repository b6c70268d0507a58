/*
 * Maps each BackupSetListener callback onto one or more named hook methods, which do nothing here,
 * so a subclass overrides only the hooks it needs. Several callbacks, such as the snapshot,
 * file-system and size ones, reach no hook at all.
 */
package unnamed;

/**
 * Listener of a backup set's events that ignores every event. The status, stop and report
 * handlers of its subclasses are called from the events they stand for.
 */
public class BackupEventAdapter implements BackupSetListener
{
	public void doLogInfo(LogMessage msg)
	{
		handleInfo(msg);
	}

	public void doLogWarn(LogMessage msg)
	{
		handleWarn(msg);
	}

	public void doLogError(LogMessage msg)
	{
		handleError(msg);
	}

	/**
	 * Server-side log events go to the email hooks, one for each level.
	 */
	public void doLogServerInfo(LogMessage msg)
	{
		sendInfoEmail(msg);
	}

	public void doLogServerWarn(LogMessage msg)
	{
		sendWarningEmail(msg);
	}

	public void doLogServerError(LogMessage msg)
	{
		sendErrorEmail(msg);
	}

	/**
	 * Each interruption, except one caused by a running job, calls a handle hook first and then an
	 * onStop hook.
	 */
	public void doInterruptedBySystem(LogMessage msg)
	{
		handleSystemError(msg);
		onStopBySystemError(msg);
	}

	public void doInterruptedByUser(LogMessage msg)
	{
		handleUserStop(msg);
		onStopByUser(msg);
	}

	/**
	 * An interruption caused by a run already in progress calls no hook.
	 */
	public void doInterruptedByRunning(LogMessage msg)
	{
	}

	public void doInterruptedByQuota(LogMessage msg)
	{
		handleQuotaExceeded(msg);
		onStopByQuota(msg);
	}

	public void doInterruptedByScheduler(LogMessage msg)
	{
		handleSchedulerStop(msg);
		onStopByScheduler(msg);
	}

	public void doNoMoreRequest(LogMessage msg)
	{
	}

	public void doQuotaExceeded(LogMessage msg)
	{
	}

	/**
	 * Completion calls four hooks in a fixed order: handleStopResult, onStopMessage, onClosed,
	 * then markCompleted. An override of a later hook therefore runs after all the earlier ones.
	 */
	public void doCompleted(LogMessage msg)
	{
		handleStopResult(msg);
		onStopMessage(msg);
		onClosed(msg);
		markCompleted(msg);
	}

	/**
	 * A main-window status goes to onMessage first and then to logMessage.
	 */
	public void doShowMainWindowStatus(LogMessage msg)
	{
		onMessage(msg);
		logMessage(msg);
	}

	/**
	 * Of the local statuses, the current message goes to onSubMessage and the percent goes to
	 * onProgress; the total status is dropped.
	 */
	public void doShowLocalCurrentStatus(LogMessage msg)
	{
		onSubMessage(msg);
	}

	public void doShowLocalTotalStatus(LogMessage msg)
	{
	}

	public void doShowLocalPercentStatus(LogMessage msg)
	{
		onProgress(msg);
	}

	public void doStartSnapShot(LogMessage msg)
	{
	}

	public void doFinishSnapShot(LogMessage msg)
	{
	}

	public void doDeleteSnapShot(LogMessage msg)
	{
	}

	public void doVolError(LogMessage msg)
	{
	}

	/**
	 * A completion with an error or a warning reaches only onStopWithError or onStopWithWarning,
	 * not the hooks of doCompleted.
	 */
	public void doLogCompleteError(LogMessage msg)
	{
		onStopWithError(msg);
	}

	public void doFSError(LogMessage msg)
	{
	}

	public void doRetrySnapShot(LogMessage msg)
	{
	}

	public void doSetTotalSize(LogMessage msg)
	{
	}

	public void doSetTotalUploadSize(LogMessage msg)
	{
	}

	public void doSetCurrentFilename(LogMessage msg)
	{
	}

	public void doStartBackup(LogMessage msg)
	{
	}

	public void doSetTotalNoProcess(LogMessage msg)
	{
	}

	public void doSetCurrentFileNo(LogMessage msg)
	{
	}

	public void doLogCompleteWarn(LogMessage msg)
	{
		onStopWithWarning(msg);
	}

	/**
	 * The hooks from here on are the points to override, and each one does nothing by default.
	 */
	public void handleInfo(LogMessage msg)
	{
	}

	public void handleWarn(LogMessage msg)
	{
	}

	public void handleError(LogMessage msg)
	{
	}

	public void sendInfoEmail(LogMessage msg)
	{
	}

	public void sendWarningEmail(LogMessage msg)
	{
	}

	public void sendErrorEmail(LogMessage msg)
	{
	}

	public void handleSystemError(LogMessage msg)
	{
	}

	public void onStopBySystemError(LogMessage msg)
	{
	}

	public void handleUserStop(LogMessage msg)
	{
	}

	public void onStopByUser(LogMessage msg)
	{
	}

	public void handleQuotaExceeded(LogMessage msg)
	{
	}

	public void onStopByQuota(LogMessage msg)
	{
	}

	public void handleSchedulerStop(LogMessage msg)
	{
	}

	public void onStopByScheduler(LogMessage msg)
	{
	}

	public void handleStopResult(LogMessage msg)
	{
	}

	public void onStopMessage(LogMessage msg)
	{
	}

	public void onClosed(LogMessage msg)
	{
	}

	public void markCompleted(LogMessage msg)
	{
	}

	public void onMessage(LogMessage msg)
	{
	}

	public void logMessage(LogMessage msg)
	{
	}

	public void onSubMessage(LogMessage msg)
	{
	}

	public void onProgress(LogMessage msg)
	{
	}

	public void onStopWithError(LogMessage msg)
	{
	}

	public void onStopWithWarning(LogMessage msg)
	{
	}
}
