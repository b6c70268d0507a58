/*
 * Block numbers come from a per-instance counter starting at 1, so a second handler on the same
 * folder starts again at 00000001 and overwrites the existing block files. addFile and
 * addDirectory both go through write, and a directory's block holds only its record. close() does
 * nothing, since each write opens and closes its own streams.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

import com.ixdaria.obc.core.ObcRes;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Writes a seed load: every entry becomes one block file <folder>/files/block/<number>, the
 * record (BackupFile.toString()) written with DataOutputStream.writeUTF and then the entry's
 * data, and a line in <folder>/files/catalog.txt.
 */
public class SessionHandler
{
	private File blockDir;
	private File catalog;
	private String backupSetId;
	private boolean mapiMode;
	private int blocks;

	public SessionHandler(String folder, String backupSetId)
	{
		File files = new File(folder, "files");
		this.blockDir = new File(files, "block");
		this.catalog = new File(files, "catalog.txt");
		this.backupSetId = backupSetId;
	}

	public final void setMapiMode(boolean mapiMode)
	{
		this.mapiMode = mapiMode;
	}

	public final void addFile(String version, String name, BackupFile record, OpenStream source, BackupSetEvent event, ObcRes res) throws IOException
	{
		write(record, source);
	}

	public final void addDirectory(String version, String name, BackupFile record, BackupSetEvent event, ObcRes res) throws IOException
	{
		write(record, null);
	}

	public final void close()
	{
	}

	private final void write(BackupFile record, InputStream data) throws IOException
	{
		blockDir.mkdirs();
		// Pre-increment makes the first block 00000001. The pattern pads to eight digits, and
		// numbers above 99999999 simply get longer names.
		File block = new File(blockDir, new DecimalFormat("00000000").format(++blocks));
		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(block)));
		try
		{
			// writeUTF limits the encoded record to 65535 bytes and throws UTFDataFormatException
			// beyond that.
			out.writeUTF(record.toString());
			if (data != null)
			{
				byte[] buf = new byte[8192];
				int n;
				// The source is read to its end but not closed here.
				while ((n = data.read(buf)) != -1)
					out.write(buf, 0, n);
			}
		}
		finally
		{
			out.close();
		}
		// The catalog line is appended only after the block has closed without error, so a failed
		// write leaves a block with no catalog line.
		FileWriter index = new FileWriter(catalog, true);
		try
		{
			index.write(block.getName() + "\t" + record + "\n");
		}
		finally
		{
			index.close();
		}
	}
}
