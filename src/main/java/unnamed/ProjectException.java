/*
 * Checked exception that carries only a message.
 */
package unnamed;

public class ProjectException extends Exception
{
	public ProjectException(String message)
	{
		super(message);
	}
}
