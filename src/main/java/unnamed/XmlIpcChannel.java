/*
 * Implements a file-based request and reply protocol in one shared directory. A server calls
 * setHandler and then start, which creates a service marker in its own folder and runs a daemon
 * thread that keeps the marker fresh and answers each .request file by calling a PollHandler
 * method through reflection. A client finds a folder whose name starts with "aua" and holds a
 * marker, drops a uniquely named request there and polls for the reply. The public query methods
 * each send one subject to that service and mostly reduce the reply to whether its result is
 * "true".
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A request/reply channel kept as files in one directory (an agent home's ipc/xmlchannel).
 * A service registers in its own folder NAME/ as the file "service", which it touches while it
 * serves, and answers the requests that clients leave there as CLIENT#N.request with CLIENT#N.reply. The agent home
 * serves one application, so a client's queries about its application go to the agent service
 * ("aua" + version) registered there.
 */
public class XmlIpcChannel {
	/**
	 * How long a client waits for a reply, in milliseconds, before giving up.
	 */
	private static final long WAIT_MILLIS = 15000;
	/**
	 * A marker touched within this many milliseconds counts as a live registration; the serve loop
	 * touches it about every 100 ms plus answering time.
	 */
	private static final long STALE_MILLIS = 10000;
	private String name;
	private File dir;
	private PollHandler handler;
	private Thread worker;
	/**
	 * Volatile because stop runs on another thread than the serve loop that reads it.
	 */
	private volatile boolean serving;
	/**
	 * Appended to request names so two requests from one client in the same millisecond still get
	 * distinct files.
	 */
	private int sequence;

	public XmlIpcChannel(String name, File dir) {
		this.name = name;
		this.dir = dir;
	}

	public final void setHandler(PollHandler handler) {
		this.handler = handler;
	}

	/**
	 * With a handler, registers this service and starts answering its requests.
	 */
	public final void start() {
		// Without a handler start does nothing, so open on a client only looks up an agent service
		// and never registers; a second start while serving is ignored.
		if (handler == null || serving) {
			return;
		}
		new File(dir, name).mkdirs();
		File reg = new File(dir, name + File.separator + "service");
		// Example: a marker last touched 4000 ms ago is under 10000 ms and is taken as another
		// live server, while one touched 12000 ms ago is reused.
		if (reg.exists() && System.currentTimeMillis() - reg.lastModified() < STALE_MILLIS) {
			throw new ServiceAlreadyRegisteredException(name + " is registered by another process");
		}
		try {
			reg.createNewFile();
		} catch (IOException e) {
			throw new ServiceAdapterException("Unable to register " + name + " in " + dir + ": " + e.getMessage());
		}
		// Refreshes the time even when the file already existed, so a reused marker looks live at
		// once.
		reg.setLastModified(System.currentTimeMillis());
		serving = true;
		worker = new Thread(new Runnable() {
			public void run() {
				serve();
			}
		});
		worker.setName("[XmlIpcChannel][" + name + "]");
		// A daemon thread, so a running serve loop does not keep the JVM alive.
		worker.setDaemon(true);
		worker.start();
	}

	public final void stop() {
		if (serving) {
			serving = false;
			// Removing the marker makes waiting clients stop early, since ask checks for it on
			// each poll.
			new File(dir, name + File.separator + "service").delete();
		}
	}

	/**
	 * A client opens the channel to the agent service of its application.
	 */
	public final void open() throws ServerUnavailableException {
		start();
		agentService();
	}

	public final void close() {
		stop();
	}

	private final void serve() {
		File reg = new File(dir, name + File.separator + "service");
		while (serving) {
			reg.setLastModified(System.currentTimeMillis());
			File[] files = new File(dir, name).listFiles();
			// Checking serving inside the loop lets stop end a pass between two requests.
			for (int i = 0; files != null && i < files.length && serving; i++) {
				if (files[i].getName().endsWith(".request")) {
					answer(files[i]);
				}
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}

	private final void answer(File request) {
		// A request named "ui#1700-3.request" gives base "ui#1700-3" and client "ui"; lastIndexOf
		// keeps a client name that itself contains '#'.
		String base = request.getName().substring(0, request.getName().length() - ".request".length());
		String client = base.substring(0, base.lastIndexOf('#'));
		IpcMessage reply;
		try {
			IpcMessage msg = IpcMessage.read(request);
			// Method "do" with subject "ManualUpgrade" calls requestManualUpgrade; any other
			// method with subject "UpdateStatus" calls pollUpdateStatus, each taking the client
			// name and the message.
			String prefix = "do".equals(msg.getMethod()) ? "request" : "poll";
			Method m = PollHandler.class.getMethod(prefix + msg.getSubject(), new Class[] {String.class, IpcMessage.class});
			reply = (IpcMessage)m.invoke(handler, new Object[] {client, msg});
		} catch (Exception e) {
			// Reflection wraps the handler's own exception in InvocationTargetException, so its
			// cause is unwrapped; a missing method or unreadable request is reported as it is.
			Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
			// Failures still produce a reply, with success false and result "false", so the
			// waiting client gets an answer instead of timing out.
			reply = new IpcMessage("poll", "error");
			reply.setSuccess(false);
			reply.setResult(String.valueOf(false));
			reply.setMessage(String.valueOf(cause));
		}
		try {
			reply.write(new File(request.getParentFile(), base + ".reply"));
		} catch (IOException e) {
		}
		// Deleted after every attempt, even when writing the reply failed, so it is not answered
		// again on the next pass.
		request.delete();
	}

	private final String agentService() throws ServerUnavailableException {
		String[] files = dir.list();
		for (int i = 0; files != null && i < files.length; i++) {
			// Only the marker's existence is checked, not its age, and the first matching entry
			// that File.list returns is used.
			if (files[i].startsWith("aua") && new File(dir, files[i] + File.separator + "service").exists()) {
				return files[i];
			}
		}
		throw new ServerUnavailableException("No AutoUpdateAgent server is running in " + dir);
	}

	/**
	 * Synchronized so the sequence counter and the wait for each reply are serialized per channel
	 * instance.
	 */
	private final synchronized IpcMessage ask(String service, String method, String subject, String content)
		throws ServerUnavailableException {
		File folder = new File(dir, service);
		File reg = new File(folder, "service");
		if (!reg.exists()) {
			throw new ServerUnavailableException(service + " is not running in " + dir);
		}
		// Example: channel "ui" at time 1700 with sequence 3 writes "ui#1700-3.request", from
		// which the server derives client "ui".
		String base = name + "#" + System.currentTimeMillis() + "-" + (++sequence);
		File reply = new File(folder, base + ".reply");
		IpcMessage request = new IpcMessage(method, subject);
		request.setContent(content);
		try {
			request.write(new File(folder, base + ".request"));
			long end = System.currentTimeMillis() + WAIT_MILLIS;
			// Polls every 50 ms and gives up after WAIT_MILLIS or once the service marker
			// disappears, first deleting its request so it is not answered later.
			while (!reply.exists()) {
				if (System.currentTimeMillis() > end || !reg.exists()) {
					new File(folder, base + ".request").delete();
					throw new ServerUnavailableException(service + " did not answer " + subject);
				}
				Thread.sleep(50);
			}
			IpcMessage answer = IpcMessage.read(reply);
			// The client removes the reply it has read, so only pending files stay in the folder.
			reply.delete();
			return answer;
		} catch (IOException e) {
			throw new ServerUnavailableException(e.getMessage());
		} catch (InterruptedException e) {
			throw new ServerUnavailableException("Interrupted while waiting for " + service);
		}
	}

	private final IpcMessage ask(String method, String subject, String content) throws ServerUnavailableException {
		return ask(agentService(), method, subject, content);
	}

	private final boolean isTrue(String method, String subject, String content) throws ServerUnavailableException {
		// Only an exact "true" counts; null, "false" or "TRUE" all give false.
		return "true".equals(ask(method, subject, content).getResult());
	}

	public final boolean requestShutdown(String service) throws ServerUnavailableException {
		// Sent to the named service rather than to the discovered agent service.
		return "true".equals(ask(service, "poll", "Shutdown", null).getResult());
	}

	public final boolean isUpdateAvailable(String app) throws ServerUnavailableException {
		return isTrue("poll", "UpdateAvailable", app);
	}

	public final boolean isVerified(String app) throws ServerUnavailableException {
		return isTrue("poll", "InstallResult", app);
	}

	public final boolean isUpdateReady(String app) throws ServerUnavailableException {
		return isTrue("poll", "DownloadRequired", app);
	}

	public final boolean isFileReady(String app) throws ServerUnavailableException {
		return isTrue("do", "ManualDownload", app);
	}

	public final boolean isDownloadDone(String app) throws ServerUnavailableException {
		// The negated DownloadProgress answer; an error reply carries result "false", which this
		// method reports as done.
		return !isTrue("poll", "DownloadProgress", app);
	}

	public final boolean isInstallable(String app) throws ServerUnavailableException {
		return isTrue("poll", "InstallRequired", app);
	}

	public final boolean isStarted(String app) throws ServerUnavailableException {
		return isTrue("do", "ManualInstall", app);
	}

	public final boolean isRunning(String app) throws ServerUnavailableException {
		return isTrue("poll", "InstallProgress", app);
	}

	public final boolean isCompleted(String app) throws ServerUnavailableException {
		return isTrue("poll", "MessageAck", app);
	}

	public final String getProgressMessage(String app) throws ServerUnavailableException {
		return ask("poll", "InstallResult", app).getMessage();
	}

	public final boolean isRollbackable(String app) throws ServerUnavailableException {
		// Two round trips: the OriginalVersion result becomes the content of the RollbackStatus
		// query.
		return isTrue("poll", "RollbackStatus", ask("poll", "OriginalVersion", app).getResult());
	}

	public final boolean canUpgradeTo(String app, String version) throws ServerUnavailableException {
		return isTrue("poll", "RemoveMessage", version);
	}

	public final boolean isManualUpgradeReady(String app) throws ServerUnavailableException {
		// Ready means the UpdateStatus query does not report an upgrade in progress.
		return !isUpgradeInProgress(app);
	}

	public final boolean startUpgrade(String app, String version) throws ServerUnavailableException {
		return isTrue("do", "ManualUpgrade", version);
	}

	public final boolean isUpgradeStarted(String app) throws ServerUnavailableException {
		return isUpgradeInProgress(app);
	}

	public final boolean isUpgradeInProgress(String app) throws ServerUnavailableException {
		return isTrue("poll", "UpdateStatus", app);
	}

	public final boolean isUpgradeSuccessful(String app) throws ServerUnavailableException {
		return isTrue("poll", "InstallStatus", app);
	}

	public final boolean isUpgradeChecked(String app) throws ServerUnavailableException {
		return isUpgradeSuccessful(app);
	}

	public final boolean canDowngradeTo(String app, String version) throws ServerUnavailableException {
		return isTrue("poll", "RollbackStatus", version);
	}

	public final boolean isManualDowngradeReady(String app) throws ServerUnavailableException {
		return !isDowngradeInProgress(app);
	}

	public final boolean startDowngrade(String app, String version) throws ServerUnavailableException {
		return isTrue("do", "ManualDowngrade", version);
	}

	public final boolean isDowngradeInProgress(String app) throws ServerUnavailableException {
		return isTrue("poll", "DowngradeStatus", app);
	}

	public final boolean isDowngradeSuccessful(String app) throws ServerUnavailableException {
		return isTrue("poll", "Acknowledge", app);
	}

	public final boolean isDowngradeChecked(String app) throws ServerUnavailableException {
		return isDowngradeSuccessful(app);
	}
}
