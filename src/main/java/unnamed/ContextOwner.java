package unnamed;

/**
 * An owner of a ContextHolder.
 */
public interface ContextOwner
{
}
