/*
 * Backup log task whose request file is named from the shared request prefix, "DeletedFile.obc"
 * and the suffix the base class supplies.
 */
package unnamed;

public class DeletedFileItem extends BackupLogTask
{
	private static final String fileNamePrefix = Config.REQUEST_PREFIX + "DeletedFile." + "obc";

	public DeletedFileItem(String arg1
		, String arg2
		, String backupSetId
		, String path
		, int arg5
		, ResourceRegistry registry)
	{
		super(arg1
			, arg2
			, backupSetId
			, path
			, arg5
			, registry);
	}

	public final String getFileName()
	{
		return fileNamePrefix + getFileSuffix();
	}
}
