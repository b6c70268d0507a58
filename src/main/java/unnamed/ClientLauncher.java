package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * Starts the backup client on a client home (default: the working directory): loads its backup
 * sets and shows the main window.
 */
public class ClientLauncher
{
	public static void main(String[] args)
	{
		// The first argument, when given, is the client home; otherwise the working directory is
		// used.
		File home = new File(args.length > 0 ? args[0] : System.getProperty("user.dir"));
		ResourceRegistry context = new ResourceRegistry(home);
		try
		{
			context.getBackupSetStore().load();
		}
		catch (IOException e)
		{
			System.err.println(e.getMessage());
			// A load failure prints only its message and exits with status 1 before any window
			// exists.
			System.exit(1);
		}
		// Branding.licenseInfo is assigned before MainFrame is created and before the buttons are
		// updated.
		Branding.licenseInfo = context;
		Branding.instance = new MainFrame();
		BackupSetUtils.updateButtons();
		Branding.instance.setVisible(true);
	}
}
