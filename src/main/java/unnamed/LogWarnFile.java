/*
 * Builds a request file name from Config.REQUEST_PREFIX, then LogWarn.obc, then the base class's
 * suffix; the constructor only forwards its arguments.
 */
package unnamed;

public class LogWarnFile extends BackupLogTask {
    private static final String namePrefix = Config.REQUEST_PREFIX + "LogWarn." + "obc";

    public LogWarnFile(String newPath, String newPassword, String newAlgorithm,
                       String newKeyStr, String newKeyAlgo, ResourceRegistry newRR) {
        super(newPath, newPassword, newAlgorithm, newKeyStr, newKeyAlgo, newRR);
    }

    public final String getFileName() {
        StringBuffer name = new StringBuffer();
        name.append(namePrefix);

        name.append(getFileSuffix());
        return name.toString();
    }
}
