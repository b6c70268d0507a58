/*
 * Records a stop in whichever runner it was built with, storing the stop cause as a status key and
 * setting the runner's stopped flag.
 */
package unnamed;

/**
 * Marks the seed-load job stopped, with the status of the stop, when the backup is interrupted.
 */
class StopListener extends BackupEventAdapter
{
	private BackupSetRunner runner;
	private OracleBackupSetRunner runner2;

	StopListener(BackupSetRunner runner)
	{
		this.runner = runner;
	}

	StopListener(OracleBackupSetRunner runner)
	{
		this.runner2 = runner;
	}

	public final void onStopByUser(LogMessage msg)
	{
		stop("BS_STOP_BY_USER");
	}

	public final void onStopByScheduler(LogMessage msg)
	{
		stop("BS_STOP_BY_SCHEDULER");
	}

	public final void onStopBySystemError(LogMessage msg)
	{
		stop("BS_STOP_BY_SYSTEM_ERROR");
	}

	/**
	 * Each constructor sets only one runner. When no BackupSetRunner is set, the Oracle runner is
	 * used.
	 */
	private final void stop(String status)
	{
		if (runner != null)
		{
			BackupSetRunner.setFinalStatusKey(runner, status);
			BackupSetRunner.setStopped(runner, true);
		}
		else
		{
			OracleBackupSetRunner.setStopStatus(runner2, status);
			OracleBackupSetRunner.setStopped(runner2, true);
		}
	}
}
