/*
 * Callback interface with one method per decrypt step: start and stop, per-file start, name, size,
 * progress and completion, the save target, status text and user interruption. Each method
 * receives the step's LogMessage.
 */
package unnamed;

import java.util.EventListener;

/**
 * Listener of the decrypt and restore steps of DecryptEventDispatcher.
 */
public interface DecryptListener extends EventListener
{
	public void doStartDecrypt(LogMessage msg);
	public void doStopDecrypt(LogMessage msg);
	public void doFileDecrypted(LogMessage msg);
	public void doFileStarted(LogMessage msg);
	public void doSetCurrentFilename(LogMessage msg);
	public void doSetCurrentFileSize(LogMessage msg);
	public void doProgress(LogMessage msg);
	public void doSetSaveTo(LogMessage msg);
	public void doShowStatus(LogMessage msg);
	public void doUserInterrupted(LogMessage msg);
}
