package unnamed;

/**
 * Debug trace of the file walkers, printed only when DebugFlags.enabled is set.
 */
public class Log
{
	public static void debug(String tag, String message)
	{
		if (DebugFlags.enabled)
			System.out.println(LogUtil.getLogPrefix() + "[" + tag + "] " + message);
	}

	/**
	 * The detail is joined to the message with one space.
	 */
	public static void debug(String tag, String message, String detail)
	{
		debug(tag, message + " " + detail);
	}
}
