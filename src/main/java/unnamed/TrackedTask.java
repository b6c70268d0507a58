package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * A task whose end is known from its events: completed is set once the completed event comes.
 */
public class TrackedTask
{
	/**
	 * Volatile, so a write from the listening thread is visible to other readers.
	 */
	volatile boolean completed = false;

	public TrackedTask(BackupSetEvent event)
	{
		event.addListener(new CompletionFlagAdapter(this));
	}
}
