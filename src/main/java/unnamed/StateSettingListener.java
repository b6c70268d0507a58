/*
 * Backup event listener that sets LogEventMonitor's static log-updated flag for info, error,
 * warning and debug messages, whatever each message contains.
 */
package unnamed;

class StateSettingListener extends BackupEventAdapter
{

	private final LogEventMonitor owner;

	StateSettingListener(LogEventMonitor owner)
	{
		this.owner = owner;
	}

	public final void handleInfo(LogMessage msg)
	{
		LogEventMonitor.setLogUpdated(true);
	}

	public final void handleError(LogMessage msg)
	{
		LogEventMonitor.setLogUpdated(true);
	}

	public final void handleWarn(LogMessage msg)
	{
		LogEventMonitor.setLogUpdated(true);
	}

	public final void handleDebug(LogMessage msg)
	{
		LogEventMonitor.setLogUpdated(true);
	}

}
