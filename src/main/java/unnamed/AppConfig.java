package unnamed;

/**
 * Product name and the platform switches of the client, read once from the JVM's system
 * properties. Several callers name the same switch differently; each name is kept here.
 */
public class AppConfig
{
	public static final String PRODUCT_NAME = "Backup Client";
	public static final String appName = PRODUCT_NAME;
	public static final String productName = PRODUCT_NAME;

	/**
	 * Lowercased so the prefix checks below match whatever case the property uses.
	 */
	private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase();
	public static final String OS_VERSION = System.getProperty("os.version", "");
	public static final String javaVersion = System.getProperty("java.version", "");

	public static final boolean IS_WINDOWS = OS_NAME.startsWith("windows");
	public static final boolean IS_MAC = OS_NAME.startsWith("mac");
	public static final boolean isNetWare = OS_NAME.startsWith("netware");
	/**
	 * Any OS not matched as Windows, Mac or NetWare counts as Unix, and that includes an empty
	 * os.name.
	 */
	public static final boolean isUnix = !IS_WINDOWS && !IS_MAC && !isNetWare;
	/**
	 * Either the data-model property being "64" or an os.arch containing "64" marks the JVM as
	 * 64-bit.
	 */
	public static final boolean IS_64BIT_JVM = "64".equals(System.getProperty("sun.arch.data.model"))
		|| System.getProperty("os.arch", "").indexOf("64") != -1;

	public static final boolean isWindows = IS_WINDOWS;
	/** Windows family: volume serials, drive and UNC roots. */
	public static final boolean isWindowsFamily = IS_WINDOWS;
	public static final boolean isMacOSX = IS_MAC;
	public static final boolean HAS_SECURITY_DESCRIPTOR = IS_WINDOWS;
	public static final boolean COMPARE_PERMISSION_LENGTH = IS_WINDOWS;
	public static final boolean CASE_INSENSITIVE_PATHS = IS_WINDOWS || isNetWare;
	public static final boolean isCaseInsensitivePath = CASE_INSENSITIVE_PATHS;
	public static final boolean USES_DRIVE_ROOTS = IS_WINDOWS;

	/** The Windows native library may be loaded. */
	public static final boolean LOAD_WINDOWS_NATIVE = IS_WINDOWS;
	/** Native Windows listing. */
	public static final boolean NATIVE_WINDOWS_LISTING = IS_WINDOWS;
	/** Shadow copies can be used. */
	public static final boolean SHADOW_COPY_SUPPORTED = IS_WINDOWS;
	/**
	 * These are prefix matches, so an os.version of "10.20" also sets IS_MAC_10_2.
	 */
	public static final boolean IS_MAC_10_2 = IS_MAC && OS_VERSION.startsWith("10.2");
	public static final boolean IS_MAC_10_3 = IS_MAC && OS_VERSION.startsWith("10.3");
	public static final boolean IS_MAC_10_4 = IS_MAC && OS_VERSION.startsWith("10.4");

	public static final boolean PRELOAD_APP_DIR = false;
	public static final boolean isRestricted = false;
	public static final boolean suppressErrors = false;

	public static String getVersion()
	{
		return Config.version;
	}
}
