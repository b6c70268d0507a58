package unnamed;

/**
 * <font face="Arial" size="2">
 *  Exception occurs during backup.
 * </font>
 */
public class BackupException
    extends Exception
{

    /**
     * <font face="Arial" size="2">
     *  Constructs an <code>BackupException</code>.
     * </font>
     */
    public BackupException() {
        super();
    }


    /**
     * <font face="Arial" size="2">
     *  Constructs an <code>BackupException</code> with a specified
     *  information.
     * </font>
     * @param message a <code>String</code> containing the information of
     *                this exception.
     */
    public BackupException(String message) {
        super(message);
    }

}
