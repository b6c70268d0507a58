/*
 * Adapts StatusListener callbacks to a Target, forwarding each add or remove as a bare
 * notification and discarding the BackupItem argument.
 */
package unnamed;

class ForwardingListener implements StatusListener
{
    private final Target  target;

    ForwardingListener(Target target)
    {
        this.target = target;
    }

    public final void itemAdded(BackupItem backupItem)
    {
        target.notifyAdded();
    }

    public final void itemRemoved(BackupItem backupItem)
    {
        target.notifyRemoved();
    }
}
