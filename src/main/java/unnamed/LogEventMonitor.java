package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Tells whether any log event came since the flag was last cleared.
 */
public class LogEventMonitor
{
	/**
	 * Static and volatile: every monitor shares one flag, and a write is seen at once by other
	 * threads.
	 */
	private static volatile boolean logUpdated = false;

	/**
	 * The listener gets this monitor, but the flag it works with is static and shared.
	 */
	public LogEventMonitor(BackupSetEvent event)
	{
		event.addListener(new StateSettingListener(this));
	}

	static final void setLogUpdated(boolean value)
	{
		logUpdated = value;
	}

	public static final boolean isLogUpdated()
	{
		return logUpdated;
	}
}
