package unnamed;

import java.util.EventListener;

/**
 * Listener notified when processing of a backup item starts and ends.
 */
public interface BackupProgressListener extends EventListener
{
    /**
     * Called when processing of the item starts.
     *
     * @param item BackupItem
     */
    public void onStart(BackupItem item);

    /**
     * Called when processing of the item ends.
     *
     * @param item BackupItem
     */
    public void onEnd(BackupItem item);
}
