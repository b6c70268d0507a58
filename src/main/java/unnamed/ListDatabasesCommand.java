/*
 * Runs the MySQL command-line clients against a backup set's server and returns their output
 * lines. run builds the command from the set's host and port and the stored login, and passes the
 * password in the environment. It collects the output through a temporary file. getDatabases uses
 * run to list the database names.
 */
package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists the databases of the MySQL server of a backup set through the mysql client, and runs the
 * other MySQL clients against that server with the same login.
 */
public class ListDatabasesCommand
{
	private String loginName;
	private String password;
	private BackupProfile profile;

	public ListDatabasesCommand(String loginName, String password, String domain, String key, long time, BackupProfile profile, BackupSetEvent event)
	{
		this.loginName = loginName;
		this.password = password;
		this.profile = profile;
	}

	public final ArrayList getDatabases() throws IOException
	{
		// Batch mode without column names prints one bare name per line, so each returned line is
		// one database.
		return run("mysql", new String[] { "--batch", "--skip-column-names", "--execute=SHOW DATABASES" });
	}

	/**
	 * The output lines of the client; a client that fails gives its error text.
	 */
	final ArrayList run(String program, String[] args) throws IOException
	{
		ArrayList command = new ArrayList();
		command.add(program);
		// An empty host leaves the client on its default connection, while a host forces TCP. For
		// host db1, port 3306 and user backup this gives mysql --protocol=TCP --host=db1
		// --port=3306 --user=backup, followed by the extra arguments.
		if (profile.getHost().length() > 0)
		{
			command.add("--protocol=TCP");
			command.add("--host=" + profile.getHost());
		}
		if (profile.getPort().length() > 0)
			command.add("--port=" + profile.getPort());
		command.add("--user=" + loginName);
		for (int i = 0; i < args.length; i++)
			command.add(args[i]);
		ProcessBuilder builder = new ProcessBuilder(command);
		// MYSQL_PWD keeps the password off the command line.
		builder.environment().put("MYSQL_PWD", password);
		builder.redirectErrorStream(true);
		File output = File.createTempFile("mysql", ".out");
		// Output goes to a file rather than a pipe, so a long listing cannot stall the client
		// while this thread waits for it to end.
		builder.redirectOutput(output);
		ArrayList lines = new ArrayList();
		try
		{
			Process process = builder.start();
			try
			{
				int exit = process.waitFor();
				BufferedReader in = new BufferedReader(new FileReader(output));
				try
				{
					for (String line = in.readLine(); line != null; line = in.readLine())
						lines.add(line);
				}
				finally
				{
					in.close();
				}
				// On a non-zero exit, all output lines joined with spaces become the error text,
				// together with host:port.
				if (exit != 0)
				{
					StringBuffer text = new StringBuffer();
					for (int i = 0; i < lines.size(); i++)
						text.append(i > 0 ? " " : "").append(lines.get(i));
					throw new IOException(ResourceRegistry.getResources().formatMessage("BS_MYSQL_ERROR", profile.getHost() + ":" + profile.getPort(), text.toString()));
				}
			}
			catch (InterruptedException e)
			{
				// On interrupt, the client process is killed and the thread's interrupt flag is
				// restored before the method fails.
				process.destroy();
				Thread.currentThread().interrupt();
				throw new IOException(e.getMessage());
			}
		}
		finally
		{
			// The temporary file is deleted on every path, including failures.
			output.delete();
		}
		return lines;
	}
}
