package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * HTTP/HTTPS get file utility task.
 */
public class GetFile extends Task {

	/**
	 * Used both for the buffered input and output streams and for the copy buffer.
	 */
	private final int BUFFER_SIZE = 8192;
	private String protocol  = "";
	private String host      = "";
	private String path      = "";
	private File dest;
	private boolean ignoreErrors = false;
	private String username  = null;
	private String password  = null;
	private String proxyType = "";
	private String proxyHost = "";
	private String proxyPort = "";
	private String proxyUsername  = "";
	private String proxyPassword  = "";
	/**
	 * Built only in execute; calling doGet directly logs and reports an empty URL.
	 */
	private String url       = "";

	/**
	 * Does the work.
	 *
	 * @exception BuildException Thrown in unrecoverable error.
	 */
	public final void execute() {
		url = protocol + "://" + host + path;

		try {
			doGet();
		} catch (IOException ioe) {
			log("Error getting " + url + " to " + dest);
			// Only IOExceptions are covered; the BuildExceptions from doGet's attribute checks
			// always fail the build.
			if (!ignoreErrors) {
				throw new BuildException(ioe, getLocation());
			}
		}
	}

	/**
	 * Returns false only when no stream could be opened and ignoreErrors is set; other failures
	 * throw.
	 */
	public final boolean doGet() throws IOException {
		if ("".equals(host)) {
			throw new BuildException("host attribute is required", getLocation());
		}
		if ("".equals(path)) {
			throw new BuildException("path attribute is required", getLocation());
		}
		if (dest == null) {
			throw new BuildException("dest attribute is required", getLocation());
		}
		if (dest.exists() && dest.isDirectory()) {
			throw new BuildException("The specified dest is a directory", getLocation());
		}
		if (dest.exists() && !dest.canWrite()) {
			throw new BuildException("Can't write to " + dest.getAbsolutePath(), getLocation());
		}

		log("Getting: " + url, Project.MSG_INFO);
		log("To: " + dest.getAbsolutePath(), Project.MSG_INFO);

		int bytes = 0;
		InputStream is = openInputStream();
		if (is == null) {
			log("Unable to create input stream from " + url + " to " + dest, Project.MSG_INFO);
			if (!ignoreErrors) {
				throw new BuildException("Unable to create input stream from " + url + " to " + dest, getLocation());
			} else {
				return false;
			}
		}
		is = new CheckedInputStream(new BufferedInputStream(is, BUFFER_SIZE), new CRC32());
		boolean completed = false;
		File parentDir = dest.getParentFile();
		// Creates any missing parent directories so that the FileOutputStream can create dest.
		if (parentDir != null && !parentDir.exists()) {
			parentDir.mkdirs();
		}
		try {
			final BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(dest), BUFFER_SIZE);
			try {
				final byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while ((count = is.read(buffer)) != -1) {
					bytes += count;
					os.write(buffer, 0, count);
				}
				// Set only after the read loop hits end of stream; if a read or write throws, the
				// finally block deletes the partial dest before the exception propagates.
				completed = true;
			} finally {
				os.close();
				if (!completed) {
					dest.delete();
				}
			}
		} finally {
			is.close();
		}
		if (!completed) {
			throw new BuildException("Incomplete download from " + url + " to " + dest, getLocation());
		}
		return true;
	}

	/**
	 * The URL to get from.
	 */
	public final void setProtocol(String protocol) {
		this.protocol  = protocol;
	}

	/**
	 * The URL to get from.
	 */
	public final void setHost(String host) {
		this.host = host;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final void setDest(File dest) {
		this.dest = dest;
	}

	/**
	 * Do not fail the build if the download fails.
	 */
	public final void setIgnoreErrors(boolean ignoreErrors) {
		this.ignoreErrors = ignoreErrors;
	}

	public final void setUsername(String username) {
		this.username = username;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final void setProxyType(String proxyType) {
		// Lowercased so the comparisons in openInputStream match "sock5", "sock4", "https" or
		// "http" in any case.
		this.proxyType = proxyType.toLowerCase();
	}

	public final void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public final void setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
	}

	public final void setProxyUsername(String proxyUsername) {
		this.proxyUsername  = proxyUsername;
	}

	public final void setProxyPassword(String proxyPassword) {
		this.proxyPassword  = proxyPassword;
	}

	/**
	 * Builds and returns InputStream for connection to server.
	 */
	private final InputStream openInputStream() throws IOException {

		HttpClient connection;
		String port = null;
		// For https, "sock5" uses Socks5AuthProxy, "sock4" uses HttpsConnector and "https" uses
		// HttpsProxy. For other protocols, "sock5", "sock4" and "http" pick the plain-socket proxy
		// classes. Any other proxy type means a direct HttpClient, with default port 443 or 80.
		if (protocol.equals("https")) {
			port = "443";
			if (proxyType.equals("sock5")) {
				connection = new Socks5AuthProxy(proxyHost, proxyPort, proxyUsername, proxyPassword);
			} else if (proxyType.equals("sock4")) {
				connection = new HttpsConnector(proxyHost, proxyPort);
			} else if (proxyType.equals("https")) {
				connection = new HttpsProxy(proxyHost, proxyPort, proxyUsername, proxyPassword);
			} else {
				connection = new HttpClient();
			}
		} else {
			port = "80";
			if (proxyType.equals("sock5")) {
				connection = new Socks5ProxyConnection(proxyHost, proxyPort, proxyUsername, proxyPassword);
			} else if (proxyType.equals("sock4")) {
				connection = new Socks4ProxyConnection(proxyHost, proxyPort);
			} else if (proxyType.equals("http")) {
				connection = new SocketConnection(proxyHost, proxyPort, proxyUsername, proxyPassword);
			} else {
				connection = new HttpClient();
			}
		}
		int pos;
		// A port in the host overrides the default: "h:8080" gives port "8080" and host "h". The
		// field itself is rewritten.
		if ((pos = host.indexOf(":"))  != -1) {
			port = host.substring(pos+1);
			host = host.substring(0, pos);
		}
		log("Create InputStream on : " + protocol + "://" + host + ":" + port + path, Project.MSG_INFO);
		InputStream is = null;
		int iter = 0;
		IOException ioe = null;
		// The test passes for iter 0 to 3, so there are at most four attempts; the last
		// IOException is rethrown if all of them fail.
		while (iter++ <= 3) {
			try {
				is =  connection.get(host, port, path, null);
				ioe = null;
			} catch (IOException e) {
				ioe = e;
			}
			if (ioe == null) break;
		}
		if (ioe != null) {
			throw ioe;
		}
		return is;
	}
}
