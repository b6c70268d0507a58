/*
 * Listener notified when a backup item is added or removed.
 */
package unnamed;

import java.util.EventListener;

public interface StatusListener
	extends EventListener
{
	public abstract void itemAdded(BackupItem backupitem);

	public abstract void itemRemoved(BackupItem backupitem);
}
