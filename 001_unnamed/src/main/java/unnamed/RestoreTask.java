package unnamed;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Restores the backup version chosen in the decrypt dialog from the folder named there under
 * savePath, or, when savePath is empty, back where it came from: the file set's sources (the
 * entries' own paths) or an application set's folder <working dir>/<id>. The key must be the login
 * password the client keeps.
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
		String key = (String) context.getBackupSetStore().getEntries().get("password");
		if (!password.equals(key == null ? "" : key))
			throw new DecryptionException(ResourceRegistry.getResources().nId("DECRYPT_WRONG_KEY"));
		decryptSetting = dialog.getSourceDir();
		File target = null;
		if (!"".equals(savePath))
			target = new File(savePath);
		else if (!"FILE".equals(backupSet.getType()))
			target = new File(backupSet.getWorkingDir(), backupSet.getId());
		ResourceRegistry.setInterrupted(false);
		dispatcher.addListener(listener);
		try
		{
			if (target != null)
				dispatcher.fireSetSaveTo(target.getPath());
			new DecryptionTask(DecryptionTask.listBlocks(decryptSetting), dialog.getVersion(), decryptSetting, target, dispatcher, dialog).decryptFiles();
			if (!ResourceRegistry.isInterrupted())
				dispatcher.fireShowStatus(ResourceRegistry.getResources().formatMessage("DECRYPT_DONE", getDecryptSetPath()));
		}
		finally
		{
			dispatcher.removeListener(listener);
		}
	}
}
