/*
 * Configuration exception whose no-argument form reads its message from the USER_NOT_EXIST
 * resource.
 */
package unnamed;

public class UserNotExistException extends ConfigException
{	
	public UserNotExistException()
	{
		this(ConfigException.getResources().getMessage("USER_NOT_EXIST"));
	}
	
	public UserNotExistException(String message)
	{
		super(message);
	}
}
