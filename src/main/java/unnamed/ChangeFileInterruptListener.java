/*
 * Sets the generator's cancelled flag when the job is interrupted by the system, the user, the
 * quota or the scheduler. doInterruptedByRunning is not overridden here.
 */
package unnamed;

/**
 * Stops the change-list generation when the backup is interrupted.
 */
class ChangeFileInterruptListener extends BackupEventAdapter
{
	private ChangeFileGenerator owner;

	ChangeFileInterruptListener(ChangeFileGenerator owner)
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
