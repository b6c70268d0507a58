package unnamed;

/**
 * A {@link BackupLogTask} whose log file is "LogStartBackup.obc" in the
 * primary log folder.
 */
public class ObcStartBackupLogA extends BackupLogTask
{
    
    /**
     * Built once when the class loads, so later changes to the primary log folder are not picked
     * up.
     */
    private static final String logPrefix =
    	new StringBuffer().append(Config.REQUEST_PREFIX)
        .append("LogStartBackup.").append("obc").toString();

    public ObcStartBackupLogA(String host, String port,
    		String backupSetId, String jobId, int sequence, ResourceRegistry resourceRegistry)
    {
        super(host, port, backupSetId, jobId, sequence, resourceRegistry);

    }// end ObcStartBackupLogA Constructor
    
    /**
     * Returns the name of the log file that this BackupLogTask is supposed to write to.
     *  
     * @return the String name of the log file.
     */
    public final String getFileName()
    {
        // Each task's suffix is appended to the shared prefix, so tasks of one backup set can
        // write separate files.
        return new StringBuffer()
            .append(logPrefix)
            .append(getFileSuffix())
            .toString();

    }// end getLogFileName

}// end class ObcStartBackupLogA
