package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * The context of a scan: flagged is raised by a stop event of the scanned set.
 */
public class ScanContext
{
	/**
	 * Static, so one stop event raises it for every ScanContext in the process.
	 */
	static volatile boolean flagged = false;

	public ScanContext(BackupSetEvent event)
	{
		event.addListener(new ErrorFlagListener(this));
	}
}
