package unnamed;

/**
 * Sets the static ScanContext.flagged on stop events; the flag is shared by all instances, not
 * tied to owner.
 */
class ErrorFlagListener extends BackupEventAdapter
{
	private final ScanContext owner;

	/**
	 * Creates a listener that raises the shared flag of ScanContext on stop events.
	 */
	ErrorFlagListener(ScanContext aContext)
	{
		owner = aContext;
	}

	public final void onStopBySystemError(LogMessage aMessage)
	{
		ScanContext.flagged = true;
	}

	public final void onStopByUser(LogMessage aMessage)
	{
		ScanContext.flagged = true;
	}

	public final void onStopSignal(LogMessage aMessage)
	{
		ScanContext.flagged = true;
	}

	public final void onStopByScheduler(LogMessage aMessage)
	{
		ScanContext.flagged = true;
	}

}
