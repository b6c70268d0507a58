/*
 * Option panel for choosing a backup type. For Lotus Domino it shows two grouped radio buttons
 * whose action commands, DATABASE and LOG, are the values getBackupType returns and setBackupType
 * accepts. For Lotus Notes it shows only a label and always reports DATABASE. Any other
 * application type gets no controls and an empty type.
 */
package unnamed;

import com.ixdaria.obm.ui.UIRes;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class BackupTypePanel extends OptionPanel
{

	/**
	 * The constructor assigns this after super(p) and only then calls initControls, which reads
	 * it.
	 */
	protected String applicationType = "";

	JLabel databaseLabel = new JLabel();

	JRadioButton databaseRadio = new JRadioButton();

	JRadioButton logRadio = new JRadioButton();

	ButtonGroup buttonGroup = new ButtonGroup();

	//Method initControls
	protected final void initControls()
	{
		if ("Lotus Domino".equals(applicationType))
		{
			this.databaseRadio.setText(UIRes.messages.getText("V_BACKUPTYPE_DB_LOTUS"));
			this.databaseRadio.setActionCommand("DATABASE");
			this.addControl(this.databaseRadio);
			this.logRadio.setText(UIRes.messages.getText("V_BACKUPTYPE_TL_LOTUS"));
			this.logRadio.setActionCommand("LOG");
			this.addControl(this.logRadio);
			this.buttonGroup.add(this.databaseRadio);
			this.buttonGroup.add(this.logRadio);
			// Selecting one button up front means the group always has a selection, which
			// getBackupType relies on.
			this.databaseRadio.setSelected(true);
		}
		else if ("Lotus Notes".equals(applicationType))
		{
			this.databaseLabel.setText(UIRes.messages.getText("V_BACKUPTYPE_DB_LOTUS"));
			this.addControl(this.databaseLabel);
		}
		this.layoutControls();
	}

	public BackupTypePanel(OptionPanelOwner p, String applicationType)
	{
		super(p);
		this.applicationType = applicationType;
		this.initControls();
	}

	public final String getBackupType()
	{
		String type = "";
		if ("Lotus Domino".equals(applicationType))
		{
			type = this.buttonGroup.getSelection().getActionCommand();
		}
		else if ("Lotus Notes".equals(applicationType))
		{
			type = "DATABASE";
		}
		return type;
	}

	/**
	 * Method setBackupType.
	 * @param type
	 */
	public final void setBackupType(String type)
	{
		if (!"Lotus Domino".equals(applicationType))
		{
			// Only Domino has radio buttons, so the call is ignored for other types; on Domino, a
			// type other than DATABASE or LOG changes nothing either.
			return;
		}
		if ("DATABASE".equals(type))
		{
			this.databaseRadio.setSelected(true);
		}
		else if ("LOG".equals(type))
		{
			this.logRadio.setSelected(true);
		}
	}

}
