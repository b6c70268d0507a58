/*
 * Empty file-event callbacks, so a subclass overrides only the events it cares about. The start
 * and end replicate-file callbacks are final, so every subclass ignores those two events.
 */
package unnamed;

public abstract class FileEventAdapter implements FileEventHandler
{

	public void doInfo(LogMessage msg)
	{
	}

	public void doWarn(LogMessage msg)
	{
	}

	public void doError(LogMessage msg)
	{
	}

	public void doDebug(LogMessage msg)
	{
	}

	public void doStartRefreshFile(LogMessage msg)
	{
	}

	public void doEndRefreshFile(LogMessage msg)
	{
	}

	public void doStartReplicateFileUnsync(LogMessage msg)
	{
	}

	public void doEndReplicateFileUnsync(LogMessage msg)
	{
	}

	public final void doStartReplicateFile(LogMessage msg)
	{
	}

	public final void doEndReplicateFile(LogMessage msg)
	{
	}

	public void doPreReplicateFile(LogMessage msg)
	{
	}

	public void doPostReplicateFile(LogMessage msg)
	{
	}

	public void doListFile(LogMessage msg)
	{
	}

	public void doDeleteFile(LogMessage msg)
	{
	}

}
