/*
 * Runs as a Runnable that logs a start message, then tries in a loop to fetch the remote file list
 * and load it into the job's file list. Each attempt builds a GetFileListFile request from the
 * session's remote location and wraps the response in a RemoteInputStream. On success it logs a
 * finish message and returns. If every attempt fails without an interrupt, it fires an
 * interrupted-by-system event.
 */
package unnamed;

import java.io.InputStream;

/**
 * Loads the remote file list, retrying up to 72 times with 5-minute waits, about 6 hours in all.
 */
class RemoteFileDownloader implements Runnable {

	private final Job owner;

	RemoteFileDownloader(Job owner) {
		this.owner = owner;
	}

	public final void run() {
		Job.getEventDispatcher(owner).fireLogInfoEvent(Job.getBundle(owner).getMessage("BS_START_DOWNLOAD_REMOTE_FILES"));
		long timeout = 3600L * 1000L / 12L; // 5 minutes between attempts
		for (int i=0; i<72; i++) {
			if (Job.isInterrupted(owner)) {
				return;
			}
			try {
				RemoteLocation knownPath = Job.getSession(owner).getRemoteLocation();
				String lastDir = knownPath.getLastDir();
				String remotePath = knownPath.getRemotePath();
				InputStream inputStream = new GetFileListFile(lastDir, remotePath, Job.getBackupSet(owner).getId(), Job.getChannelId(owner), Job.getSettings(owner).getCount(), Job.getSession(owner)).sendRequest();
				inputStream = new RemoteInputStream(inputStream);
				try {
					Job.getFileList(owner).load(inputStream);
				} finally {
					// Closes the stream whether or not the load throws, so a failed attempt
					// releases it before the wait.
					inputStream.close();
				}
				Job.getEventDispatcher(owner).fireLogInfoEvent(Job.getBundle(owner).getMessage("BS_FINISH_DOWNLOAD_REMOTE_FILES"));
				return;
			} catch (Exception e) {
				// If the job was interrupted during the attempt, there is no log and no wait, and
				// the check at the top of the loop returns.
				if (!Job.isInterrupted(owner)) {
					// The exception message is used as a resource-bundle key, not printed as is.
					Job.getEventDispatcher(owner).fireLogInfoEvent(Job.getBundle(owner).getMessage(e.getMessage()));
					Job.getTimer(owner).waitFor(timeout);
				}
			}
		}
		// Reached only after all 72 attempts have failed.
		if (!Job.isInterrupted(owner)) {
			Job.getEventDispatcher(owner).fireInterruptedBySystemEvent("Cannot get remote file list");
		}
	}
}
