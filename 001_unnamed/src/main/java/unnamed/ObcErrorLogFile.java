package unnamed;

public class ObcErrorLogFile
    extends BackupLogTask
{
    /**
     * Prefix fixed from Config.REQUEST_PREFIX when the class loads, not from the logDir argument.
     */
    private final static String logPrefix =
        new StringBuffer().append(Config.REQUEST_PREFIX).
        append("LogError.").append("obc").toString();

    public ObcErrorLogFile(String logDir,
                             String logOutputDir,
                             String name,
                             String logType,
                             String lang,
                             ResourceRegistry userInfo)
    {
        super(logDir, logOutputDir, name, logType, lang, userInfo);
    }

    public final String getFileName()
    {
        return new StringBuffer().append(logPrefix).append(getFileSuffix()).
            toString();
    }

}
