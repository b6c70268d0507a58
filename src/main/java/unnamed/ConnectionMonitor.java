package unnamed;

/**
 * Watches one receiving connection: one that waits for data longer than the account's socket
 * timeout is closed. It stops once the connection is closed or is ready for a reconnect.
 */
public class ConnectionMonitor implements Runnable
{
	private RequestHandler handler;
	private boolean ready = false;
	private Sleeper sleeper = new Sleeper();

	public ConnectionMonitor(RequestHandler handler)
	{
		this.handler = handler;
	}

	public void run()
	{
		long timeout = RequestHandler.getServerOf(handler).getSocketTimeout();
		while (!ready && !RequestHandler.isClosedOf(handler))
		{
			if (handler.isWaitingForPacket() && System.currentTimeMillis() - handler.getLastActivityTime() > timeout)
			{
				RequestHandler.getLoggerOf(handler).error("[ConnectionMonitor] No data from " + handler.getRemoteIp() + " for " + timeout + " ms, closing");
				handler.closeConnection();
				break;
			}
			sleeper.sleep(1000);
		}
	}

	public void notifyReady()
	{
		ready = true;
		sleeper.wake();
	}
}
