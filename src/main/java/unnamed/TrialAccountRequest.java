package unnamed;

/**
 * Asks the backup server for a free-trial account: login name, first and last name, e-mail,
 * phone and country.
 */
public class TrialAccountRequest extends BackupLogTask
{
	private static final String name = Config.REQUEST_PREFIX + "FreeTrial." + "obc";

	public TrialAccountRequest(ResourceRegistry session, String loginName, String firstName, String lastName, String email, String phone, String country)
	{
		// The six values go to the base task in this fixed order, with the login name first.
		super(new String[] {loginName, firstName, lastName, email, phone, country}, session);
	}

	public final String getFileName()
	{
		// The file name is the fixed request name followed by the suffix from the base task.
		return name + getFileSuffix();
	}
}
