/*
 * Callbacks for a backup set's events, one method per kind of event, each handed the LogMessage
 * that carries that event's details.
 */
package unnamed;

import java.util.EventListener;

/**
 * Listener of a backup set's events; BackupSetEvent calls one method per kind of event.
 */
public interface BackupSetListener extends EventListener
{
	public void doLogInfo(LogMessage msg);
	public void doLogWarn(LogMessage msg);
	public void doLogError(LogMessage msg);
	public void doLogServerInfo(LogMessage msg);
	public void doLogServerWarn(LogMessage msg);
	public void doLogServerError(LogMessage msg);
	/**
	 * Five doInterruptedBy methods tell apart what stopped the job; ChangeFileInterruptListener
	 * overrides four of them, every one but doInterruptedByRunning.
	 */
	public void doInterruptedBySystem(LogMessage msg);
	public void doInterruptedByUser(LogMessage msg);
	public void doInterruptedByRunning(LogMessage msg);
	public void doInterruptedByQuota(LogMessage msg);
	public void doInterruptedByScheduler(LogMessage msg);
	public void doNoMoreRequest(LogMessage msg);
	public void doQuotaExceeded(LogMessage msg);
	public void doCompleted(LogMessage msg);
	/**
	 * The doShow methods come as one callback each for the main window status and the local
	 * current, total and percent status.
	 */
	public void doShowMainWindowStatus(LogMessage msg);
	public void doShowLocalCurrentStatus(LogMessage msg);
	public void doShowLocalTotalStatus(LogMessage msg);
	public void doShowLocalPercentStatus(LogMessage msg);
	/**
	 * Snapshot start, finish and delete are separate callbacks here, and a retry of the snapshot
	 * arrives through doRetrySnapShot further down.
	 */
	public void doStartSnapShot(LogMessage msg);
	public void doFinishSnapShot(LogMessage msg);
	public void doDeleteSnapShot(LogMessage msg);
	public void doVolError(LogMessage msg);
	public void doLogCompleteError(LogMessage msg);
	public void doFSError(LogMessage msg);
	public void doRetrySnapShot(LogMessage msg);
	public void doSetTotalSize(LogMessage msg);
	public void doSetTotalUploadSize(LogMessage msg);
	public void doSetCurrentFilename(LogMessage msg);
	public void doStartBackup(LogMessage msg);
	public void doSetTotalNoProcess(LogMessage msg);
	public void doSetCurrentFileNo(LogMessage msg);
	public void doLogCompleteWarn(LogMessage msg);
}
