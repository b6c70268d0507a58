package unnamed;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * The options of one backup set: its schedule list and, by application type, the Lotus
 * notes.ini and backup type, the MySQL settings or the MS SQL login. save() takes the typed
 * values into the set and writes the client's settings.
 */
public class OptionPanelOwner extends JPanel implements ConfigContext
{
	private BackupProfile backupSet;
	private DatabasePanelBase databasePanel;
	private ServerPanelBase serverPanel;
	private InfoPanelBase infoPanel;
	DialogLauncherPanel scheduleList;

	public OptionPanelOwner(BackupProfile backupSet)
	{
		super(new BorderLayout(5, 5));
		this.backupSet = backupSet;
		scheduleList = new DialogLauncherPanel(backupSet);
		add(scheduleList, BorderLayout.CENTER);
		JPanel typePanel = new JPanel();
		typePanel.setLayout(new BoxLayout(typePanel, BoxLayout.Y_AXIS));
		String type = backupSet.getType();
		// For any type not listed here the type panel stays empty, and save only writes the set.
		if ("Lotus Domino".equals(type) || "Lotus Notes".equals(type))
		{
			typePanel.add(new LotusNotesPanel(backupSet));
			typePanel.add(new BackupTypePanel(this, type));
		}
		else if ("MySQL".equals(type))
			typePanel.add(databasePanel = new MySQLDatabasePanel(this));
		else if ("Microsoft SQL Server".equals(type))
		{
			typePanel.add(infoPanel = new MSSQLInfoPanel(backupSet));
			typePanel.add(serverPanel = new MSSQLLoginPanel(backupSet));
		}
		add(typePanel, BorderLayout.SOUTH);
	}

	public BackupProfile getBackupSet()
	{
		return backupSet;
	}

	public final void save() throws IOException
	{
		// Panels this type does not build stay null and are skipped.
		if (databasePanel != null)
			databasePanel.save();
		if (serverPanel != null)
		{
			serverPanel.save();
			// infoPanel is built together with serverPanel, so it is set whenever serverPanel is.
			infoPanel.refreshAfterChange();
		}
		// The typed values go into the set first, so the written settings include them.
		new BackupSetModel(backupSet).save();
	}
}
