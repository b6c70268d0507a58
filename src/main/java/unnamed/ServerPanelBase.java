package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A panel that edits the database server login of a backup set; save() takes the typed values
 * into the set.
 */
public abstract class ServerPanelBase extends JPanel
{
	protected BackupProfile profile;

	public ServerPanelBase(BackupProfile profile)
	{
		super(new BorderLayout());
		this.profile = profile;
	}

	protected abstract void saveValues();

	/**
	 * Final, so every panel saves through this one entry; subclasses supply saveValues.
	 */
	public final void save()
	{
		saveValues();
	}
}
