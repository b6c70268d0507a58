package unnamed;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * Base of the keyed message bundles: keys come from newKey(), and the text of a key is looked
 * up in the bundle of the subclass for the current locale.
 */
public class AppRes extends BaseResources
{
	public AppRes()
	{
	}

	public AppRes(Locale locale)
	{
		super(locale);
	}

	public AppRes(String bundleName)
	{
		super(bundleName);
	}

	protected static String newKey()
	{
		return nextKey();
	}

	/**
	 * The text of the key with {0}, {1}, ... replaced by the arguments.
	 */
	public String formatMessage(String key, Object... args)
	{
		// Standard MessageFormat rules apply, so a literal apostrophe in the text must be written
		// twice (it''s).
		return MessageFormat.format(getMessage(key), args);
	}
}
