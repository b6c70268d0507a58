package unnamed;

/**
 * Access to the local files of a session.
 */
public class FileSystemAccess
{
}
