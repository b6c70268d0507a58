/*
 * Maps backup events onto the status string and stop flag of one BackupSetTask. Error status
 * outranks warning status, so once an error is recorded a later warning stop leaves it in place.
 * Every stop event other than the warning and error ones also sets stopRequested and calls finish
 * on the task's runner.
 */
package unnamed;

class JobStatusListener extends BackupEventAdapter
{
	private final BackupSetTask owner;

	/**
	 * Creates a listener that updates the status of the given backup task.
	 */
	JobStatusListener(BackupSetTask aTask)
	{
		owner = aTask;
	}

	/**
	 * Single warnings leave the status unchanged; only onStopWithWarning records the warning
	 * status.
	 */
	public final void doLogWarn(LogMessage aMessage)
	{
	}

	public final void doLogError(LogMessage aMessage)
	{
		owner.status = "BS_STOP_SUCCESS_WITH_ERROR";
	}

	public final void onStopWithWarning(LogMessage aMessage)
	{
		// Keeps an error recorded earlier, for example by doLogError, from being downgraded to a
		// warning.
		if ("BS_STOP_SUCCESS_WITH_ERROR".equals(owner.status)) return;
		owner.status = "BS_STOP_SUCCESS_WITH_WARNING";
	}

	public final void onStopWithError(LogMessage aMessage)
	{
		owner.status = "BS_STOP_SUCCESS_WITH_ERROR";
	}

	public final void onStopByScheduler(LogMessage aMessage)
	{
		owner.status = "BS_STOP_BY_SCHEDULER";
		owner.stopRequested = true;
		owner.runner.finish();
	}

	public final void onStopByUser(LogMessage aMessage)
	{
		owner.status = "BS_STOP_BY_USER";
		owner.stopRequested = true;
		// The progress logger is cleared only when one is set, since the field may be null.
		if (owner.progressLogger != null)
		{
			owner.progressLogger.logStatus("");
		}
		owner.runner.finish();
	}

	public final void onStopBySystemError(LogMessage aMessage)
	{
		owner.status =
			BackupSetTask.resources.formatMessage("BS_STOP_BY_SYSTEM_ERROR", aMessage.toString());
		owner.stopRequested = true;
		owner.runner.finish();
	}

	public final void onStopWithReason(LogMessage aMessage)
	{
		owner.status = aMessage.toString();
		owner.stopRequested = true;
		owner.runner.finish();
	}

	public final void onStopByQuota(LogMessage aMessage)
	{
		owner.status = "BS_STOP_BY_QUOTA_EXCEEDED";
		owner.stopRequested = true;
		owner.runner.finish();
	}
}
