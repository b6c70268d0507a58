/*
 * A backup log task whose file name is a fixed deleted-file prefix followed by the suffix from
 * getFileSuffix.
 */
package unnamed;

public class DeletedFileEntry2 extends BackupLogTask
{
    /**
     * Built once for the class from Config.REQUEST_PREFIX, DeletedFile. and obc, so every instance
     * shares it.
     */
    private static final String deletedFilePrefix = new StringBuffer()
        .append(Config.REQUEST_PREFIX)
        .append("DeletedFile.")
        .append("obc").toString();


    public DeletedFileEntry2(String a_oid, String a_afid,
                            String a_message, String a_version, int a_type,
                            ResourceRegistry resReg) {
        super(a_oid, a_afid, a_message, a_version, a_type, resReg);
    }


    public final String getFileName() {
        return new StringBuffer()
            .append(deletedFilePrefix)
            .append(getFileSuffix()).toString();
    }


}
