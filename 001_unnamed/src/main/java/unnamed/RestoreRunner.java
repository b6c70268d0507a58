package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Restores the files of a backup set's last seed load whose names start with the filter into
 * <client home>/restore/<id>, with their times.
 */
public class RestoreRunner implements Runnable
{
	private ResourceRegistry context;
	private String backupSetId;
	private BackupSetEvent event;
	private String filter;

	public RestoreRunner(ResourceRegistry context, String backupSetId, BackupSetEvent event, String filter)
	{
		this.context = context;
		this.backupSetId = backupSetId;
		this.event = event;
		this.filter = filter == null ? "" : filter;
	}

	public final void run()
	{
		BackupProfile set = context.getBackupSetStore().findBackupSet(backupSetId);
		File target = new File(context.getHomeDir(), "restore" + File.separator + backupSetId);
		File[] blocks = new File(DefaultBackupThread.getSeedDir(context, set), "files" + File.separator + "block").listFiles();
		if (blocks != null)
		{
			Arrays.sort(blocks);
			for (int i = 0; i < blocks.length; i++)
			{
				try
				{
					restore(blocks[i], target);
				}
				catch (IOException e)
				{
					event.fireLogErrorEvent(blocks[i] + ": " + e.getMessage());
				}
			}
		}
		event.fireCompletedEvent(ResourceRegistry.getResources().nId("BS_STOP_SUCCESS"));
	}

	private final void restore(File block, File target) throws IOException
	{
		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(block)));
		try
		{
			String[] header = StringUtil.split(in.readUTF(), "\t");
			String name = header[2];
			if (!"F".equals(header[0]) || !name.startsWith(filter))
				return;
			File file = new File(target, name);
			file.getParentFile().mkdirs();
			OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
			try
			{
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1)
					out.write(buf, 0, n);
			}
			finally
			{
				out.close();
			}
			file.setLastModified(Long.parseLong(header[3]));
			event.fireLogInfoEvent(file.getPath());
		}
		finally
		{
			in.close();
		}
	}
}
