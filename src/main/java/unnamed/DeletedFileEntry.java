package unnamed;

public class DeletedFileEntry extends BackupLogTask {
    
    private static final String fileName = Config.REQUEST_PREFIX + "DeletedFile." + "obc";

    public DeletedFileEntry(String localPath, String fileName, String fileSize, String fileModified, int filePerms, ResourceRegistry res) {
        super(localPath, fileName, fileSize, fileModified, filePerms, res);
    }
    
    /**
     * Appends getFileSuffix() to the fixed base name, giving a distinct name per call.
     */
    public final String getFileName() {
        return fileName + getFileSuffix();
    }   
}
