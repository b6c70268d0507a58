package unnamed;

/**
 * The running client's context and main window, set by ClientLauncher.
 */
public class Branding
{
	/**
	 * Package-private so they can be set within the package; null until set.
	 */
	static ResourceRegistry licenseInfo;
	static MainFrame instance;

	public static ResourceRegistry getLicenseInfo()
	{
		return licenseInfo;
	}

	public static MainFrame getInstance()
	{
		return instance;
	}

	public static String getTitle()
	{
		return AppConfig.PRODUCT_NAME + " " + Config.version;
	}
}
