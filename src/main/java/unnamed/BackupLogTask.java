package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Random;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * A request to the backup server. It is sent as an HTTP POST of the request name (the Config
 * prefix, the kind, ".obc" and the suffix) with the login and the request's values added to the
 * query as user, password and arg1..arg6, and the request's data, if any, as the body. The server
 * host, port, user and password come from the client's settings unless given. The reply body
 * starts with a line such as "<Reply><OK/></Reply>".
 */
public abstract class BackupLogTask
{
	private static final Random random = new Random();

	private String[] args;
	private String host;
	private String port;
	private String user;
	private String password;
	private InputStream data;
	private HttpURLConnection connection;

	public BackupLogTask(String arg1, String arg2, String arg3, String arg4, int arg5, ResourceRegistry registry)
	{
		this(new String[] {arg1, arg2, arg3, arg4, String.valueOf(arg5)}, registry);
	}

	public BackupLogTask(String arg1, String arg2, String arg3, String arg4, String arg5, ResourceRegistry registry)
	{
		this(new String[] {arg1, arg2, arg3, arg4, arg5}, registry);
	}

	public BackupLogTask(String arg1, String arg2, String arg3, String arg4, int arg5, String arg6, ResourceRegistry registry)
	{
		this(new String[] {arg1, arg2, arg3, arg4, String.valueOf(arg5), arg6}, registry);
	}

	public BackupLogTask(String arg1, String arg2, String arg3, String arg4, int arg5, String host, String port)
	{
		this(new String[] {arg1, arg2, arg3, arg4, String.valueOf(arg5)}, host, port);
	}

	protected BackupLogTask(String[] args, String host, String port)
	{
		this.args = args;
		this.host = host;
		this.port = port;
	}

	protected BackupLogTask(String[] args, ResourceRegistry registry)
	{
		this.args = args;
		if (registry != null)
		{
			// A key missing from the store leaves its field null. A null user or password is then
			// left out of the query, and a null port makes sendRequest throw.
			HashMap entries = registry.getBackupSetStore().getEntries();
			host = (String) entries.get("host");
			port = (String) entries.get("port");
			user = (String) entries.get("user");
			password = (String) entries.get("password");
		}
	}

	/**
	 * The request name, from the root of the server.
	 */
	public abstract String getFileName();

	/**
	 * A new query for every call, so that no two requests share a name.
	 */
	public String getFileSuffix()
	{
		// The mask clears the sign bit, so the hex never starts with '-'; for example, -1 &
		// Long.MAX_VALUE gives "7fffffffffffffff".
		return "?id=" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	public void setInputStream(InputStream in)
	{
		this.data = in;
	}

	public void setLogin(String user, String password, String backupSetName, String domain)
	{
		this.user = user;
		this.password = password;
	}

	/**
	 * Sends the request and returns the reply body.
	 */
	public InputStream sendRequest() throws IOException
	{
		// The pairs go in the order user, password, arg1..argN. If the name already holds a '?',
		// as one ending in getFileSuffix() does, every pair is joined with '&'.
		StringBuffer name = new StringBuffer(getFileName());
		append(name, "user", user);
		append(name, "password", password);
		for (int i = 0; i < args.length; i++)
		{
			append(name, "arg" + (i + 1), args[i]);
		}
		// Drops the connection of an earlier send on this object, so at most one is held.
		release();
		// A port that is not a number throws NumberFormatException, which is not an IOException,
		// so send() does not catch it.
		connection = (HttpURLConnection) new URL("http", host, Integer.parseInt(port.trim()), name.toString()).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		if (data != null)
		{
			try
			{
				byte[] buf = new byte[32768];
				int n;
				while ((n = data.read(buf)) > 0)
				{
					out.write(buf, 0, n);
				}
			}
			finally
			{
				// The body stream is closed here even when writing fails. Setting it with
				// setInputStream hands it over to this task.
				data.close();
			}
		}
		// Closing the output sends the POST; without data its body is empty.
		out.close();
		// Any status other than 200 becomes an IOException such as "500 Internal Server Error".
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
		{
			throw new IOException(connection.getResponseCode() + " " + connection.getResponseMessage());
		}
		return connection.getInputStream();
	}

	/**
	 * Sends the request and returns normally only when the reply is OK; else the IOException
	 * carries the server's message.
	 */
	protected final void checkReply() throws IOException
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(sendRequest(), "UTF-8"));
		try
		{
			String reply = in.readLine();
			// Only an exact match of the first line counts as OK; later lines are never read.
			if (!"<Reply><OK/></Reply>".equals(reply))
			{
				// With no reply line the message is "null". When no error message can be parsed,
				// the raw line is used instead.
				String message = reply == null ? null : Reply.parseErrorMessage(reply);
				throw new IOException(message == null ? String.valueOf(reply) : message);
			}
		}
		finally
		{
			in.close();
			// Runs after the reader is closed, and also when the reply is not OK.
			release();
		}
	}

	/**
	 * Sends the request; a failure or a reply other than OK becomes an info event of the job and
	 * false.
	 */
	public final boolean send(BackupSetEvent event)
	{
		try
		{
			checkReply();
			return true;
		}
		catch (IOException e)
		{
			// The message is prefixed with the task's class name, so the log shows which request
			// failed.
			event.fireLogInfoEvent(getClass().getName() + ": " + e.getMessage());
			return false;
		}
	}

	public void release()
	{
		if (connection != null)
		{
			connection.disconnect();
			connection = null;
		}
	}

	private static void append(StringBuffer query, String key, String value) throws IOException
	{
		if (value != null)
		{
			// Values are URL-encoded as UTF-8; "a b&c" becomes "a+b%26c".
			query.append(query.indexOf("?") < 0 ? '?' : '&').append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
	}
}
