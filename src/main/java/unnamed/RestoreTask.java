package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Vector;

/**
 * Restores the backup version chosen in the decrypt dialog from the folder named there under
 * savePath, or, when savePath is empty, back where it came from: the file set's sources (the
 * entries' own paths) or an application set's folder <working dir>/<id>. The key must be the login
 * password the client keeps. A restore from the backup server first fetches the set's files as
 * blocks into a copy in the set's temp folder.
 */
public class RestoreTask extends DecryptSetTask
{
	private BackupProfile backupSet;
	private String password;
	private String savePath;
	private DecryptEventDispatcher dispatcher;
	private DecryptDialog dialog;

	public RestoreTask(ResourceRegistry session, BackupProfile backupSet, String password, String savePath, DecryptEventDispatcher dispatcher, DecryptDialog dialog)
	{
		super(session, new UserInterruptHandler(session));
		this.backupSet = backupSet;
		this.password = password;
		this.savePath = savePath;
		this.dispatcher = dispatcher;
		this.dialog = dialog;
	}

	public final void execute() throws IOException, GeneralSecurityException, DecryptionException, BackupDataException
	{
		// A missing password entry counts as empty, so then only an empty input passes.
		String key = (String) context.getBackupSetStore().getEntries().get("password");
		if (!password.equals(key == null ? "" : key))
			throw new DecryptionException(ResourceRegistry.getResources().getMessage("DECRYPT_WRONG_KEY"));
		// From the server, the source is a temp copy deleted in finally; otherwise the folder
		// picked in the dialog is read in place.
		sourceDir = dialog.serverButton.isSelected() ? backupSet.getWorkFile("restore") : dialog.getSourceDir();
		File target = null;
		// Target stays null for a file set with no save path, meaning the set's own source paths.
		if (!"".equals(savePath))
			target = new File(savePath);
		else if (!"FILE".equals(backupSet.getType()))
			target = new File(backupSet.getWorkingDir(), backupSet.getId());
		// Cleared before the run, so a stop left over from an earlier restore does not end this
		// one at once.
		ResourceRegistry.setInterrupted(false);
		dispatcher.addListener(listener);
		try
		{
			if (target != null)
				dispatcher.fireSetSaveTo(target.getPath());
			if (dialog.serverButton.isSelected())
				fetch();
			DecryptionTask task = new DecryptionTask(DecryptionTask.listBlocks(sourceDir), dialog.getVersion(), sourceDir, target, dispatcher, dialog);
			// The flag is read after fetching, so a stop during the fetch carries over into
			// decryption.
			task.interrupted = ResourceRegistry.isInterrupted();
			task.decryptFiles();
			// No done message after a stop.
			if (!ResourceRegistry.isInterrupted())
				dispatcher.fireShowStatus(ResourceRegistry.getResources().formatMessage("DECRYPT_DONE", dialog.serverButton.isSelected()
					? context.getServerSettings().getHost() + ":" + context.getServerSettings().getPort() : getDecryptSetPath()));
		}
		finally
		{
			dispatcher.removeListener(listener);
			// The fetched copy is removed even when fetching or decrypting throws.
			if (dialog.serverButton.isSelected())
				FileUtil.deleteTree(sourceDir);
		}
	}

	/**
	 * Lists the set's files and folders on the backup server of the settings and fetches each one
	 * into sourceDir/files/block.
	 */
	private void fetch() throws IOException
	{
		HashMap entries = context.getBackupSetStore().getEntries();
		ServerSettings server = context.getServerSettings();
		String user = (String) entries.get("user");
		String key = (String) entries.get("password");
		File blocks = new File(sourceDir, "files" + File.separator + "block");
		// Clears any copy left by an earlier run before the block folder is made.
		FileUtil.deleteTree(sourceDir);
		blocks.mkdirs();
		ScanMonitor list = new ScanMonitor();
		InputStream in = new RemoteInputStream(new GetRemoteListCommand(user, key, backupSet.getId(), "", 0, server.getHost(), server.getPort()).sendRequest());
		try
		{
			list.load(in);
		}
		finally
		{
			in.close();
		}
		// Folders come before files, and index i + 1 names the blocks 00000001, 00000002 and so
		// on.
		Vector names = new Vector(list.folders);
		names.addAll(list.files);
		// A stop ends fetching between files; blocks already copied stay until finally deletes the
		// copy.
		for (int i = 0; i < names.size() && !ResourceRegistry.isInterrupted(); i++)
		{
			dispatcher.fireSetCurrentFilename(names.get(i));
			in = new RemoteInputStream(new GetFileCommand(user, key, backupSet.getId(), (String) names.get(i), i + 1, server.getHost(), server.getPort()).sendRequest());
			try
			{
				// Files.copy fails if the block already exists, which the clearing above prevents.
				Files.copy(in, new File(blocks, new DecimalFormat("00000000").format(i + 1)).toPath());
			}
			finally
			{
				in.close();
			}
		}
	}
}
