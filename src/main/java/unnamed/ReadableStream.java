package unnamed;

/**
 * A stream of a file's data read through a FileSystemAccess.
 */
public interface ReadableStream
{
}
