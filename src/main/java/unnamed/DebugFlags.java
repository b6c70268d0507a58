package unnamed;

/**
 * Switches the client's debug output on with the system property debug=true.
 */
public interface DebugFlags
{
	/**
	 * Read once when the interface is initialised; an absent property or any value but "true", in
	 * any case, means off.
	 */
	boolean enabled = "true".equalsIgnoreCase(System.getProperty("debug"));
	boolean DEBUG = enabled;
}
