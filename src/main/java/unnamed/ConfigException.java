/*
 * Checked exception with a message; getResources hands out ConfigManager's resources.
 */
package unnamed;

import com.ixdaria.obc.core.ObcRes;

public class ConfigException extends Exception
{
	public ConfigException(String message)
	{
		super(message);
	}

	public static ObcRes getResources()
	{
		return ConfigManager.getResources();
	}
}
