/*
 * Each method receives the LogMessage of one kind of restore event, from the start and stop of the
 * restore through per-file progress, skips and retries to status and console totals; an
 * implementer must define all sixteen.
 */
package unnamed;

import java.util.EventListener;

/**
 * Listener of the restore events of RestoreEventSource.
 */
public interface RestoreListener extends EventListener
{
	public void doStartRestore(LogMessage msg);
	public void doStopRestore(LogMessage msg);
	public void doFileDownloaded(LogMessage msg);
	public void doFileProgress(LogMessage msg);
	public void doFileComplete(LogMessage msg);
	public void doFileFailed(LogMessage msg);
	public void doSetCurrentFilename(LogMessage msg);
	public void doSetCurrentFileSize(LogMessage msg);
	public void doFileSkipped(LogMessage msg);
	public void doFileRetry(LogMessage msg);
	public void doSetSaveTo(LogMessage msg);
	public void doShowStatus(LogMessage msg);
	public void doStatusChanged(LogMessage msg);
	public void doStatusDetail(LogMessage msg);
	public void doSetConsoleTotalSize(LogMessage msg);
	public void doSetConsoleTotalFileNo(LogMessage msg);
}
