package unnamed;

/**
 * A file that is still in use and cannot be replaced.
 */
public class FileEngagedException extends Exception
{
    /**
     * The message is the only detail; no cause is attached.
     */
    public FileEngagedException(String s)
    {
        super(s);
    }
}
