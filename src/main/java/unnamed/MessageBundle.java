package unnamed;

import java.util.ResourceBundle;

/**
 * Message bundle with the lookup names the client's panels and jobs use. A key without text
 * gives the key itself, except through getString.
 */
public class MessageBundle extends AppRes
{
	public MessageBundle()
	{
	}

	/**
	 * getString, which ResourceBundle keeps final, finds the texts of the named bundle through
	 * its parent.
	 */
	public MessageBundle(String bundleName)
	{
		super(bundleName);
		// Keys this bundle lacks are looked up in the named bundle.
		setParent(ResourceBundle.getBundle(bundleName));
	}

	protected static String getBundleId()
	{
		return nextKey();
	}

	public String getText(String key)
	{
		// Goes through formatMessage, so a key without text gives the key, unlike getString.
		return getMessage(key);
	}

	public String formatTwoArgMessage(String key, String arg1, String arg2)
	{
		return formatMessage(key, arg1, arg2);
	}

	public String format(String key, String arg)
	{
		return formatMessage(key, arg);
	}

	public String formatWithTwoArgs(String key, String arg1, String arg2)
	{
		return formatMessage(key, arg1, arg2);
	}

	public String formatString(String key, Object arg)
	{
		return formatMessage(key, arg);
	}

	public String formatString(String key, Object arg1, Object arg2)
	{
		return formatMessage(key, arg1, arg2);
	}

	public String formatText(String key, Object[] args)
	{
		return formatMessage(key, args);
	}

	public String getMessage(String key, Object... args)
	{
		return formatMessage(key, args);
	}
}
