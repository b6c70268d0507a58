/*
 * Contract for objects that supply a description text and an integer priority.
 */
package unnamed;

public interface Describable
{
	public abstract String getDescription();
	public abstract int getPriority();
}
