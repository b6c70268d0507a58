/*
 * Names an error log task's file as the request prefix from Config, then LogError.obc, then the
 * suffix from BackupLogTask; construction passes the host, port, set and job names, message and
 * registry straight to the base class.
 */
package unnamed;

public class ObcErrorLogFile
    extends BackupLogTask
{
    /**
     * Prefix fixed from Config.REQUEST_PREFIX when the class loads.
     */
    private final static String logPrefix =
        new StringBuffer().append(Config.REQUEST_PREFIX).
        append("LogError.").append("obc").toString();

    public ObcErrorLogFile(String host,
                             String port,
                             String backupSetName,
                             String jobName,
                             String message,
                             ResourceRegistry registry)
    {
        super(host, port, backupSetName, jobName, message, registry);
    }

    public final String getFileName()
    {
        return new StringBuffer().append(logPrefix).append(getFileSuffix()).
            toString();
    }

}
