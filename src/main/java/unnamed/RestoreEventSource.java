/*
 * Callers register listeners, then call the fire method that matches a restore stage: start and
 * stop, per-file download, progress, completion, failure, skip and retry, current name and size,
 * save target, status, and console totals. Each call runs the matching callback of every listener
 * on the caller's thread before returning. addListener accepts any EventListener, but every fire
 * method casts to RestoreListener, so registered listeners must implement it.
 */
package unnamed;

import java.util.EventListener;
import java.util.Vector;

/**
 * Sends restore progress to listeners in registration order. Each fire method builds one
 * LogMessage with this source and the data, shared by every listener. An exception from a
 * listener stops delivery to the listeners after it.
 */
public class RestoreEventSource implements EventSource {

	/**
	 * Starts with room for five listeners and grows by five at a time.
	 */
	private Vector listeners = new Vector(5, 5);

	public final void fireStartRestore(Object data) {
		LogMessage evt = new LogMessage(this, data);
		// size() is read again on each pass, so a listener added during delivery at the end also
		// receives this event.
		for (int i = 0; i < listeners.size(); i++) {
			((RestoreListener) listeners.elementAt(i)).doStartRestore(evt);

		}
	}

	public final void fireStopRestore(Object data) {
		LogMessage evt = new LogMessage(this, data);
		for (int i = 0; i < listeners.size(); i++) {
			((RestoreListener) listeners.elementAt(i)).doStopRestore(evt);
		}
	}

	public final void fireFileDownloaded(Object data) {
		LogMessage evt = new LogMessage(this, data);
		for (int i = 0; i < listeners.size(); i++) {
			((RestoreListener) listeners.elementAt(i)).doFileDownloaded(evt);
		}
	}

	public final void fireFileProgress(Object data) {
		LogMessage evt = new LogMessage(this, data);
		for (int i = 0; i < listeners.size(); i++) {
			((RestoreListener) listeners.elementAt(i)).doFileProgress(evt);
		}
	}

	public final void fireFileComplete(Object data) {
		LogMessage evt = new LogMessage(this, data);
		for (int i = 0; i < listeners.size(); i++) {
			((RestoreListener) listeners.elementAt(i)).doFileComplete(evt);
		}
	}

	public final void fireFileFailed(Object data) {
		LogMessage evt = new LogMessage(this, data);
		for (int i = 0; i < listeners.size(); i++) {
			((RestoreListener) listeners.elementAt(i)).doFileFailed(evt);
		}
	}

	/**
	 * Maps to the listener's doSetCurrentFilename callback, in the same way that
	 * fireCurrentFileSize and fireSaveTo map to their doSet callbacks.
	 */
	public final void fireCurrentFilename(Object data) {
		LogMessage evt = new LogMessage(this, data);
		for (int i = 0; i < listeners.size(); i++) {
			((RestoreListener) listeners.elementAt(i)).doSetCurrentFilename(
					evt);
		}
	}

	public final void fireCurrentFileSize(Object data) {
		LogMessage evt = new LogMessage(this, data);
		for (int i = 0; i < listeners.size(); i++) {
			((RestoreListener) listeners.elementAt(i)).doSetCurrentFileSize(
					evt);
		}
	}

	public final void fireFileSkipped(Object data) {
		LogMessage evt = new LogMessage(this, data);
		for (int i = 0; i < listeners.size(); i++) {
			((RestoreListener) listeners.elementAt(i)).doFileSkipped(evt);
		}
	}

	public final void fireFileRetry(Object data) {
		LogMessage evt = new LogMessage(this, data);
		for (int i = 0; i < listeners.size(); i++) {
			((RestoreListener) listeners.elementAt(i)).doFileRetry(evt);
		}
	}

	public final void fireSaveTo(Object data) {
		LogMessage evt = new LogMessage(this, data);
		for (int i = 0; i < listeners.size(); i++) {
			((RestoreListener) listeners.elementAt(i)).doSetSaveTo(evt);
		}
	}

	/**
	 * fireShowStatus, fireStatusChanged and fireStatusDetail carry different callbacks; the data
	 * is passed on unchanged for the listener to interpret.
	 */
	public final void fireShowStatus(Object data) {
		LogMessage evt = new LogMessage(this, data);
		for (int i = 0; i < listeners.size(); i++) {
			((RestoreListener) listeners.elementAt(i)).doShowStatus(evt);
		}
	}

	public final void fireStatusChanged(Object data) {
		LogMessage evt = new LogMessage(this, data);
		for (int i = 0; i < listeners.size(); i++) {
			((RestoreListener) listeners.elementAt(i)).doStatusChanged(evt);
		}
	}

	public final void fireStatusDetail(Object data) {
		LogMessage evt = new LogMessage(this, data);
		for (int i = 0; i < listeners.size(); i++) {
			((RestoreListener) listeners.elementAt(i)).doStatusDetail(evt);
		}
	}

	/**
	 * The console totals are sent through their own doSetConsole callbacks, separate from the
	 * per-file progress callbacks.
	 */
	public final void fireConsoleTotalSize(Object data) {
		LogMessage evt = new LogMessage(this, data);
		for (int i = 0; i < listeners.size(); i++) {
			((RestoreListener) listeners.elementAt(i)).doSetConsoleTotalSize(
					evt);
		}
	}

	public final void fireConsoleTotalFileNo(Object data) {
		LogMessage evt = new LogMessage(this, data);
		for (int i = 0; i < listeners.size(); i++) {
			((RestoreListener) listeners.elementAt(i)).doSetConsoleTotalFileNo(
					evt);
		}
	}

	/**
	 * Duplicates are not rejected, so a listener added twice receives each event twice.
	 */
	public final void addListener(EventListener listener) {
		listeners.addElement(listener);
	}

	/**
	 * removeElement drops only the first match found by equals, so a listener added twice stays
	 * registered once.
	 */
	public final void removeListener(EventListener Listener) {
		listeners.removeElement(Listener);
	}
}
