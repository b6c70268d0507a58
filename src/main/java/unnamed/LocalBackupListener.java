/*
 * Sets the owner's cancelled flag when the backup is interrupted by the system, the user, the
 * quota or the scheduler; nothing here ever clears it.
 */
package unnamed;

/**
 * Stops a tree build when the backup is interrupted.
 */
class LocalBackupListener extends BackupEventAdapter
{
	private FileTreeLocal owner;

	LocalBackupListener(FileTreeLocal owner)
	{
		this.owner = owner;
	}

	public void doInterruptedBySystem(LogMessage msg)
	{
		owner.cancelled = true;
	}

	public void doInterruptedByUser(LogMessage msg)
	{
		owner.cancelled = true;
	}

	public void doInterruptedByQuota(LogMessage msg)
	{
		owner.cancelled = true;
	}

	public void doInterruptedByScheduler(LogMessage msg)
	{
		owner.cancelled = true;
	}
}
