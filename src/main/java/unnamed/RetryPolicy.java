package unnamed;

/**
 * How often a request to the backup server is tried.
 */
public interface RetryPolicy
{
}
