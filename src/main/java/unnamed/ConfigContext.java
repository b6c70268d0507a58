package unnamed;

/**
 * Gives a settings panel the backup set it edits.
 */
public interface ConfigContext
{
	BackupProfile getBackupSet();
}
