package unnamed;

/**
 * An item of a backup that the item listeners are told about.
 */
public interface BackupItem
{
}
