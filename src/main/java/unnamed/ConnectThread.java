package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.net.Socket;

import javax.crypto.CipherOutputStream;

/**
 * Opens the sender's connection to the replication receiver named by its session. What it writes
 * goes through the link's StreamCipher; the receiver's replies come back plain.
 */
public class ConnectThread extends Thread
{
	private SendHandler handler;
	private StringBuffer errors;

	public ConnectThread(SendHandler handler, StringBuffer errors)
	{
		this.handler = handler;
		this.errors = errors;
	}

	public void run()
	{
		SendHandler.setConnected(handler, false);
		try
		{
			BackupSession session = SendHandler.configOf(handler);
			Socket socket = new Socket(session.getHost(), Integer.parseInt(session.getPort()));
			socket.setTcpNoDelay(true);
			SendHandler.setSocket(handler, socket);
			SendHandler.setInputStream(handler, new BufferedInputStream(socket.getInputStream(), 32 * 1024));
			SendHandler.setOutputStream(handler, new CipherOutputStream(new BufferedOutputStream(socket.getOutputStream(), 32 * 1024),
					SendHandler.writeKeysOf(handler).newCipher()));
			SendHandler.setConnected(handler, true);
		}
		catch (Exception e)
		{
			errors.append(e.toString());
		}
	}
}
