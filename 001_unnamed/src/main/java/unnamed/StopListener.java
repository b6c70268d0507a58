package unnamed;

/**
 * Marks the seed-load job stopped, with the status of the stop, when the backup is interrupted.
 */
class StopListener extends BackupEventAdapter
{
	private final BackupSetRunner runner;

	StopListener(BackupSetRunner runner)
	{
		this.runner = runner;
	}

	public final void onStopByUser(LogMessage msg)
	{
		BackupSetRunner.setFinalStatusKey(runner, "BS_STOP_BY_USER");
		BackupSetRunner.setStopped(runner, true);
	}

	public final void onStopByScheduler(LogMessage msg)
	{
		BackupSetRunner.setFinalStatusKey(runner, "BS_STOP_BY_SCHEDULER");
		BackupSetRunner.setStopped(runner, true);
	}

	public final void onStopBySystemError(LogMessage msg)
	{
		BackupSetRunner.setFinalStatusKey(runner, "BS_STOP_BY_SYSTEM_ERROR");
		BackupSetRunner.setStopped(runner, true);
	}
}
