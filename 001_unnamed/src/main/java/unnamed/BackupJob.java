package unnamed;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * The steps every backup job shares: its time stamp, its temp folder and the pre- and
 * post-commands of the backup set, whose output goes to the job's log events.
 */
public abstract class BackupJob implements Runnable
{
	private BackupSetEvent jobEvent;

	protected BackupJob()
	{
	}

	protected BackupJob(BackupSetEvent event)
	{
		this.jobEvent = event;
	}

	/**
	 * The current time as yyyy-MM-dd-HH-mm-ss.
	 */
	public static String timestampString()
	{
		return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
	}

	public static String createTimestamp()
	{
		return timestampString();
	}

	public static String getCurrent()
	{
		return timestampString();
	}

	protected final void prepareBackupSet(BackupProfile profile)
	{
		profile.getTempDir().mkdirs();
	}

	protected final void validateProfile(BackupProfile profile)
	{
		prepareBackupSet(profile);
	}

	protected final void initBackupSet(BackupProfile profile)
	{
		prepareBackupSet(profile);
	}

	/**
	 * The job's file in the set's temp folder.
	 */
	protected final File getBackupFile(ResourceRegistry context, BackupProfile profile, String jobId)
	{
		return new File(profile.getTempDir(), jobId);
	}

	/**
	 * Copies the file src to dst, the version of this job in the set's working folder.
	 */
	protected final void backupFile(BackupProfile profile, String src, String dst, ResourceRegistry context)
	{
		try
		{
			new File(dst).getParentFile().mkdirs();
			FileUtil.copyFile(src, dst);
			jobEvent.fireLogInfoEvent(dst);
		}
		catch (IOException e)
		{
			jobEvent.fireLogErrorEvent(e.getMessage());
		}
	}

	protected final File createTempDir(ResourceRegistry context, BackupProfile profile, String timestamp)
	{
		File dir = new File(profile.getTempDir(), timestamp);
		dir.mkdirs();
		return dir;
	}

	protected final void runPreCommand(String command) throws IOException
	{
		runCommand(command, "BS_PRECMD_START", "BS_PRECMD_STOP");
	}

	protected final void runPostCommand(String command) throws IOException
	{
		runCommand(command, "BS_POSTCMD_START", "BS_POSTCMD_STOP");
	}

	protected final void runPreCommands(String command)
	{
		try
		{
			runPreCommand(command);
		}
		catch (IOException e)
		{
			jobEvent.fireLogErrorEvent(e.getMessage());
		}
	}

	protected final void runPostCommands(String command)
	{
		try
		{
			runPostCommand(command);
		}
		catch (IOException e)
		{
			jobEvent.fireLogErrorEvent(e.getMessage());
		}
	}

	/**
	 * Runs the command through the system shell and waits for it; each line it prints is a log
	 * event. An empty command does nothing.
	 */
	private final void runCommand(String command, String startKey, String stopKey) throws IOException
	{
		if (command == null || command.trim().length() == 0)
			return;
		jobEvent.fireLogInfoEvent(ResourceRegistry.getResources().nId(startKey));
		String[] shell = AppConfig.IS_WINDOWS ? new String[] { "cmd", "/c", command } : new String[] { "/bin/sh", "-c", command };
		ProcessBuilder builder = new ProcessBuilder(shell);
		builder.redirectErrorStream(true);
		Process process = builder.start();
		Thread reader = new Thread(new ProcessOutputReader(process, new ProcessOutputListener() {
			public void onOutput(String line)
			{
				jobEvent.fireLogInfoEvent(line);
			}

			public void onExit(Integer exitCode)
			{
			}
		}, false));
		reader.start();
		try
		{
			int exitCode = process.waitFor();
			reader.join();
			if (exitCode != 0)
				jobEvent.fireLogWarnEvent(ResourceRegistry.getResources().formatMessage("BS_CMD_EXIT_CODE", command, Integer.toString(exitCode)));
		}
		catch (InterruptedException e)
		{
			process.destroy();
			throw new IOException(e.getMessage());
		}
		jobEvent.fireLogInfoEvent(ResourceRegistry.getResources().nId(stopKey));
	}
}
