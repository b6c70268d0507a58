/*
 * Names a request file by joining a fixed prefix, made of Config.REQUEST_PREFIX followed by
 * GetFileList.obc, with the suffix supplied by the base class. Both constructors only pass their
 * arguments to BackupLogTask.
 */
package unnamed;

public class GetFileListFile extends BackupLogTask {
    private static final String namePrefix = Config.REQUEST_PREFIX + "GetFileList." + "obc";

    public GetFileListFile(String path, String password, String algorithm,
                           String keystr, String keyalgo, ResourceRegistry rr) {
        super(path, password, algorithm, keystr, keyalgo, rr);
    }

	public GetFileListFile( String lastDir, String remotePath, String backupSetId,
							 String channelId, int count, ResourceRegistry registry )
	{
		super( lastDir, remotePath, backupSetId, channelId, count, registry );
	}

    /**
     * The prefix and suffix are joined with nothing between them, so any separator must come from
     * getFileSuffix.
     */
    public final String getFileName() {
        StringBuffer name = new StringBuffer();
        name.append(namePrefix);

        name.append(getFileSuffix());

        return name.toString();
    }
}
