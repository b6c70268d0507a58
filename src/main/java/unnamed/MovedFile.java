/*
 * Builds a request file name from Config.REQUEST_PREFIX, then MovedFile.obc, then the inherited
 * suffix; the constructor only forwards its arguments.
 */
package unnamed;

public class MovedFile extends BackupLogTask {
    private static final String namePrefix = Config.REQUEST_PREFIX + "MovedFile." + "obc";

    public MovedFile(String newDate, String newTime, String newPassword, String newAlgorithm,
                     int newNumOfFile, ResourceRegistry newRR) {
        super(newDate, newTime, newPassword, newAlgorithm, newNumOfFile, newRR);
    }

    public final String getFileName() {
        StringBuffer name = new StringBuffer();
        name.append(namePrefix);

        name.append(getFileSuffix());
        return name.toString();
    }
}
