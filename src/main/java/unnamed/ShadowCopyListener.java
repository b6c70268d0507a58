/*
 * Forwards shadow-copy listing messages to the owner's event as info, warn or error log entries.
 */
package unnamed;

/**
 * Passes the messages of the native listing to the backup's event.
 */
class ShadowCopyListener implements ShadowEventListener
{
	private FileTreeLocal owner;

	ShadowCopyListener(FileTreeLocal owner)
	{
		this.owner = owner;
	}

	public void onInfo(LogMessage msg)
	{
		owner.event.fireLogInfoEvent(msg.getValue());
	}

	public void onWarn(LogMessage msg)
	{
		owner.event.fireLogWarnEvent(msg.getValue());
	}

	public void onError(LogMessage msg)
	{
		owner.event.fireLogErrorEvent(msg.getValue());
	}

	public void onFileError(String filePath, String previousFilePath)
	{
		// A file error is logged as a warning: the quoted path, then the previous path in
		// parentheses.
		owner.event.fireLogWarnEvent("\"" + filePath + "\" (" + previousFilePath + ")");
	}
}
