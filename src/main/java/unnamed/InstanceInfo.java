package unnamed;

/**
 * The database instance of a set: its name and the folder of its profile, where it keeps its
 * log*.alf files.
 */
public class InstanceInfo
{
	private String instanceName;
	private String profilePath;

	/**
	 * Both values are stored exactly as given, null included.
	 */
	public InstanceInfo(String instanceName, String profilePath)
	{
		this.instanceName = instanceName;
		this.profilePath = profilePath;
	}

	public final String getInstanceName()
	{
		return instanceName;
	}

	public final String getProfilePath()
	{
		return profilePath;
	}
}
