package unnamed;

/**
 * The result of a backup job: a BS_STOP_* key, success until a warning, an error or a stop.
 */
public class BackupStatus
{
	String result = "BS_STOP_SUCCESS";

	/**
	 * The reason replaces any earlier result, so the last call wins.
	 */
	public final void markStopped(String reason)
	{
		result = reason;
	}
}
