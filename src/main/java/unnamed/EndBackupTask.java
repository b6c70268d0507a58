/*
 * Backup log task whose request file name is the shared request prefix plus "EndBackup.obc",
 * followed by the suffix from getFileSuffix; all other behaviour comes from BackupLogTask.
 */
package unnamed;

public class EndBackupTask extends BackupLogTask {
    private static final String endBackupPrefix = Config.REQUEST_PREFIX + "EndBackup." + "obc";

    public EndBackupTask(String backupSetId, String backupSetName, String backupSetDir, String nextTaskName, int index,
            String taskName, ResourceRegistry context) {
        super(backupSetId, backupSetName, backupSetDir, nextTaskName, index, taskName, context);
    }

    public final String getFileName() {
        return endBackupPrefix + getFileSuffix();
    }
}
