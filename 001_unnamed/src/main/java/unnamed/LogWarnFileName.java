package unnamed;

/**
 * Creates the name of the logwarn file.
 */
public class LogWarnFileName extends BackupLogTask {

    /**
     * The prefix is fixed at class load from Config.REQUEST_PREFIX.
     */
    private static final String namePrefix = Config.REQUEST_PREFIX + "LogWarn." + "obc";

    public LogWarnFileName(String path, String baseName, String backupSetId, String jobId, String version, ResourceRegistry resourceRegistry) {
        super(path, baseName, backupSetId, jobId, version, resourceRegistry);
    }

    public final String getFileName() {
        return namePrefix + getFileSuffix();
    }
}
