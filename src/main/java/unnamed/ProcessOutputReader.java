/*
 * Runnable that reads a process's standard output line by line and passes each line to a listener,
 * then reports the exit code if asked. A read error is passed on as an output line unless
 * AppConfig.suppressErrors is set.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class ProcessOutputReader implements Runnable
{

	private final Process process;

	private final ProcessOutputListener listener;

	private final boolean reportExit;

	ProcessOutputReader(Process process, ProcessOutputListener listener, boolean reportExit)
	{
		this.process = process;
		this.listener = listener;
		this.reportExit = reportExit;
	}

	public final void run()
	{
		InputStream in = this.process.getInputStream();
		if (in == null)
		{
			return;
		}

		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String line = null;
		try
		{
			while ((line = br.readLine()) != null)
			{
				if (listener != null)
				{
					listener.onOutput(line);
				}
			}
		}
		catch (Exception e)
		{
			if (AppConfig.suppressErrors)
			{
				// Returning here still runs the finally block, so the exit report and the close
				// happen even when errors are suppressed.
				return;
			}
			else
			{
				if (listener != null)
				{
					listener.onOutput("[" + e.toString() + "] " +
							e.getMessage());
				}
			}
		}
		finally
		{
			int exitCode = -1;
			try
			{
				// exitValue throws while the process is still running, which leaves -1; the output
				// ending does not mean the process has exited.
				exitCode = this.process.exitValue();
			}
			catch (Exception e)
			{
			}

			// the exit code is passed on only when reportExit is true
			if (this.reportExit && listener != null)
			{
				listener.onExit(new Integer(exitCode));
			}

			try
			{
				br.close();
			}
			catch (IOException e)
			{
				if (listener != null)
				{
					listener.onOutput("[" + e.toString() + "] " +
							e.getMessage());
				}
			}
		}
	}

}
