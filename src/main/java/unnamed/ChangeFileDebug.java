package unnamed;

/**
 * Debug switch of the change-list and tree building, the system property
 * unnamed.ChangeFileGenerator.debug=true.
 */
public interface ChangeFileDebug
{
	/**
	 * Read once at class load, so later property changes are ignored.
	 */
	public static final boolean debug = "true".equalsIgnoreCase(System.getProperty("unnamed.ChangeFileGenerator.debug"));
}
