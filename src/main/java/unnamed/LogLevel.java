package unnamed;

/**
 * The level of a line of a backup set's log.
 */
public class LogLevel
{
	public static final LogLevel INFO = new LogLevel("info");
	public static final LogLevel WARN = new LogLevel("warn");
	public static final LogLevel ERROR = new LogLevel("error");

	private String name;

	/**
	 * Private, so only the three constants exist and levels can be compared by identity.
	 */
	private LogLevel(String name)
	{
		this.name = name;
	}

	public String toString()
	{
		return name;
	}
}
