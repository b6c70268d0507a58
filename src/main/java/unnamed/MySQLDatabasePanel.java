/*
 * Database panel for MySQL backups. The constructor runs buildPanel, which adds a localized title
 * and the base class's standard fields, and the reported backup type is always DATABASE.
 */
package unnamed;

import com.ixdaria.obm.ui.UIRes;

import javax.swing.JLabel;

public class MySQLDatabasePanel extends DatabasePanelBase
{
	JLabel titleLabel = new JLabel();

	protected final void buildPanel()
	{
		titleLabel.setText(UIRes.bundle.getMessage("TYPE_BACKUP_MYSQL_DB"));

		addTitle(titleLabel);
		addStandardFields();
	}

	public MySQLDatabasePanel(ConfigContext context)
	{
		super(context);
		buildPanel();
	}

	public final String getBackupType()
	{
		return "DATABASE";
	}

	public final void setBackupSource(String aSource)
	{} /* The backup source is not used by this panel. */
}
