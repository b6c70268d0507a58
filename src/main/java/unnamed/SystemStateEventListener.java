/*
 * Marks the System State backup cancelled on any of the three stop events: by the user, by the
 * scheduler or by a system error.
 */
package unnamed;

/**
 * Cancels the System State backup when it is interrupted.
 */
class SystemStateEventListener extends BackupEventAdapter
{
	private final SystemStateBackup backup;

	SystemStateEventListener(SystemStateBackup backup)
	{
		this.backup = backup;
	}

	public final void onStopByUser(LogMessage msg)
	{
		SystemStateBackup.setCancelled(backup, true);
	}

	public final void onStopByScheduler(LogMessage msg)
	{
		SystemStateBackup.setCancelled(backup, true);
	}

	public final void onStopBySystemError(LogMessage msg)
	{
		SystemStateBackup.setCancelled(backup, true);
	}
}
