package unnamed;

/**
 * Switches the client's debug output on with the system property debug=true.
 */
public class DebugFlags
{
	public static final boolean enabled = "true".equalsIgnoreCase(System.getProperty("debug"));
}
