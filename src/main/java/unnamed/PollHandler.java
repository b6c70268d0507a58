/*
 * Callback set of an agent service's message channel. An implementation must supply all 24
 * methods. Each method receives the sender's name and its IpcMessage, and the IpcMessage it
 * returns is the reply to that client.
 */
package unnamed;

/**
 * What an agent service answers on its channel: each method takes the asking client's name and
 * its message and returns the reply.
 */
public interface PollHandler {
	/**
	 * The poll methods below share the same signature, so a dispatcher can route any message by
	 * its kind alone.
	 */
	IpcMessage pollShutdown(String clientName, IpcMessage message);
	IpcMessage pollUpdateAvailable(String clientName, IpcMessage message);
	IpcMessage pollCriticalUpdate(String clientName, IpcMessage message);
	IpcMessage pollDownloadRequired(String clientName, IpcMessage message);
	IpcMessage pollInstallRequired(String clientName, IpcMessage message);
	IpcMessage pollOriginalVersion(String clientName, IpcMessage message);
	IpcMessage pollCurrentVersion(String clientName, IpcMessage message);
	IpcMessage pollDownloadProgress(String clientName, IpcMessage message);
	IpcMessage pollInstallProgress(String clientName, IpcMessage message);
	IpcMessage pollDownloadResult(String clientName, IpcMessage message);
	IpcMessage pollInstallResult(String clientName, IpcMessage message);
	IpcMessage pollMessageAck(String clientName, IpcMessage message);
	IpcMessage pollConfigUpdated(String clientName, IpcMessage message);
	IpcMessage pollVersionList(String clientName, IpcMessage message);
	IpcMessage pollRemoveMessage(String clientName, IpcMessage message);
	IpcMessage pollUpdateStatus(String clientName, IpcMessage message);
	IpcMessage pollInstallStatus(String clientName, IpcMessage message);
	IpcMessage pollRollbackStatus(String clientName, IpcMessage message);
	IpcMessage pollDowngradeStatus(String clientName, IpcMessage message);
	IpcMessage pollAcknowledge(String clientName, IpcMessage message);
	/**
	 * The request methods take and return the same types as the poll methods.
	 */
	IpcMessage requestManualDownload(String clientName, IpcMessage message);
	IpcMessage requestManualInstall(String clientName, IpcMessage message);
	IpcMessage requestManualUpgrade(String clientName, IpcMessage message);
	IpcMessage requestManualDowngrade(String clientName, IpcMessage message);
}
