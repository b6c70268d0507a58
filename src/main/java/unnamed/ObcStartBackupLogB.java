package unnamed;

/**
 * A {@link BackupLogTask} whose log file is "LogStartBackup.obc" in the
 * secondary log folder.
 */
public class ObcStartBackupLogB extends BackupLogTask
{
    /**
     * Built once when the class loads, so later changes to the secondary log folder are not picked
     * up.
     */
    private static final String logPrefix =
    	new StringBuffer().append(Config.REQUEST_PREFIX)
        .append("LogStartBackup.").append("obc").toString();

    public ObcStartBackupLogB(String host, String port,
    		String backupSetId, String jobId, int sequence, ResourceRegistry resourceRegistry)
    {
        super(host, port, backupSetId, jobId, sequence, resourceRegistry);

    }// end ObcStartBackupLogB Constructor

    /**
     * Returns the name of the log file that this BackupLogTask is supposed to write to.
     * 
     * @return the String name of the log file.
     */
    public final String getFileName()
    {
        return new StringBuffer()
            .append(logPrefix)
            .append(getFileSuffix())
            .toString();

    }// end getLogFileName
    
}// end class ObcStartBackupLogB
