/*
 * Callbacks that each receive a LogMessage: four by log level, and the rest mark the steps of file
 * refresh, synced and unsynced replication, before and after replication, listing and deletion.
 */
package unnamed;

import java.util.EventListener;

/**
 * Listener of the file events of a replication.
 */
public interface FileEventHandler extends EventListener
{
	void doInfo(LogMessage msg);

	void doWarn(LogMessage msg);

	void doError(LogMessage msg);

	void doDebug(LogMessage msg);

	void doStartRefreshFile(LogMessage msg);

	void doEndRefreshFile(LogMessage msg);

	void doStartReplicateFileUnsync(LogMessage msg);

	void doEndReplicateFileUnsync(LogMessage msg);

	void doStartReplicateFile(LogMessage msg);

	void doEndReplicateFile(LogMessage msg);

	void doPreReplicateFile(LogMessage msg);

	void doPostReplicateFile(LogMessage msg);

	void doListFile(LogMessage msg);

	void doDeleteFile(LogMessage msg);
}
