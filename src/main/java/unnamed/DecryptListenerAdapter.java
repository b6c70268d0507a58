/*
 * Implements every DecryptListener callback as an empty method. A subclass therefore overrides
 * only the steps it reacts to, and the other steps are dropped. The class holds no state.
 */
package unnamed;

/**
 * Decrypt listener that ignores every event; subclasses take the ones they need.
 */
public class DecryptListenerAdapter implements DecryptListener
{
	public void doStartDecrypt(LogMessage msg)
	{
	}

	public void doStopDecrypt(LogMessage msg)
	{
	}

	public void doFileDecrypted(LogMessage msg)
	{
	}

	public void doFileStarted(LogMessage msg)
	{
	}

	public void doSetCurrentFilename(LogMessage msg)
	{
	}

	public void doSetCurrentFileSize(LogMessage msg)
	{
	}

	public void doProgress(LogMessage msg)
	{
	}

	public void doSetSaveTo(LogMessage msg)
	{
	}

	public void doShowStatus(LogMessage msg)
	{
	}

	public void doUserInterrupted(LogMessage msg)
	{
	}
}
