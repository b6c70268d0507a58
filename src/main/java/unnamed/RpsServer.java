/*
 * Runs an accept loop on a loopback-bound server socket and gives each accepted connection a
 * RequestHandler, run on its own thread in one shared thread group. Every accept scans the
 * handlers list: closed handlers are dropped, and the first closed one that needs a resume
 * receives the new socket instead of a fresh handler being built. All handlers share one account
 * and one RedoManager. main builds or loads the account list, then runs the loop on the calling
 * thread until close() shuts the socket.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.Vector;

/**
 * The replication receiver: accepts senders on a loopback port into one account's folder
 * (&lt;folder&gt;/files), one RequestHandler a connection. The connection that follows a
 * sender's reconnect request goes to the handler that was left waiting to resume.
 */
public class RpsServer implements Runnable
{
	private ServerContext account;
	private Logger logger;
	private RedoManager redoManager;
	private ServerSocket serverSocket;
	private ThreadGroup group = new ThreadGroup("RPS");
	private Vector handlers = new Vector();

	public RpsServer(ServerContext account, Logger logger, int port) throws IOException
	{
		this.account = account;
		this.logger = logger;
		this.redoManager = new RedoManager(account, logger);
		// The backlog is 50, and binding to the loopback address lets only senders on this host
		// connect.
		this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public int getPort()
	{
		// This matters when port 0 was passed, since the system then picks a free port.
		return serverSocket.getLocalPort();
	}

	public void run()
	{
		while (!serverSocket.isClosed())
		{
			try
			{
				Socket socket = serverSocket.accept();
				RequestHandler handler = null;
				// The walk covers the whole list even after a resumable handler is found, so every
				// closed handler is removed, but only the first resumable one is reused.
				for (Iterator it = handlers.iterator(); it.hasNext();)
				{
					RequestHandler h = (RequestHandler) it.next();
					if (h.isClosed())
					{
						it.remove();
						if (h.isResumeNeeded() && handler == null)
							handler = h;
					}
				}
				if (handler != null)
					handler.reconnect(socket);
				else
					handler = new RequestHandler(account, socket, group, logger, redoManager, socket.getInetAddress().getHostAddress(), socket.getPort());
				// A reused handler was removed above, so it is added back here and gets a new
				// thread for the new socket.
				handlers.add(handler);
				new Thread(group, handler, "RPS-" + socket.getPort()).start();
			}
			catch (IOException e)
			{
				// close() makes accept throw; that error is not logged, and the loop condition
				// then ends run().
				if (!serverSocket.isClosed())
					logger.error(e);
			}
		}
	}

	public void close() throws IOException
	{
		serverSocket.close();
	}

	public static void main(String[] args) throws IOException
	{
		if (args.length != 2 && args.length != 4)
		{
			System.err.println("usage: RpsServer FOLDER PORT [USER PASSWORD]");
			System.exit(2);
		}
		XmlListFile accounts = new XmlListFile(new File(args[0], "accounts.xml"), null);
		// With a user and password, a new account is added and saved instead of reading the file;
		// otherwise the existing accounts.xml is loaded.
		if (args.length == 4)
		{
			accounts.addEntry(new ServerContext("receiver", args[2], args[3], args[0]));
			accounts.save();
		}
		else
		{
			accounts.load();
		}
		// Only the first account in the list is served.
		ServerContext account = (ServerContext) accounts.getEntries().iterator().next();
		Logger logger = new Logger(System.out);
		RpsServer server = new RpsServer(account, logger, Integer.parseInt(args[1]));
		logger.info("Receiving into " + new File(account.getBaseDir(), "files") + " on 127.0.0.1:" + server.getPort());
		server.run();
	}
}
