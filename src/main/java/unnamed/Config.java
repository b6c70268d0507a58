package unnamed;

/**
 * Client version, platform text and the path prefix of the request files sent to the backup
 * server.
 */
public class Config
{
	public static final String version = "6.0.0.0";
	/**
	 * Built once when the class loads, from the running JVM's system properties.
	 */
	public static final String PLATFORM_INFO = System.getProperty("os.name") + " " + System.getProperty("os.version")
		+ " (" + System.getProperty("os.arch") + "), Java " + System.getProperty("java.version");

	/**
	 * Every request file path starts with this prefix.
	 */
	public static final String REQUEST_PREFIX = "/";
}
