package unnamed;

import java.util.EventListener;

/**
 * Listener receiving the result of a backup item.
 */
public interface BackupResultListener extends EventListener
{
    /**
     * Action on onResult
     *
     * @param event BackupItem whose result is reported
     */
    public void onResult(BackupItem event);
}
