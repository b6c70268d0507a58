package unnamed;

/**
 * Creates the name of the logwarn file.
 */
public class LogWarnFileName extends BackupLogTask {

    /**
     * The prefix is fixed at class load from Config.REQUEST_PREFIX.
     */
    private static final String namePrefix = Config.REQUEST_PREFIX + "LogWarn." + "obc";

    public LogWarnFileName(String host, String port, String backupSetName, String jobName, String message, ResourceRegistry registry) {
        super(host, port, backupSetName, jobName, message, registry);
    }

    public final String getFileName() {
        return namePrefix + getFileSuffix();
    }
}
