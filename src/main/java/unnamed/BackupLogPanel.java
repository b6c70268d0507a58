/*
 * A settings panel with one check box that mirrors the set's log flag: it starts from the
 * profile's current value and writes every change straight back to the profile, with no separate
 * save step.
 */
package unnamed;

import com.ixdaria.obm.ui.UIRes;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Whether the backups of a set write their log.
 */
public class BackupLogPanel extends JPanel
{
	private BackupProfile profile;
	JCheckBox logCheckBox = new JCheckBox();

	public BackupLogPanel(BackupProfile profile)
	{
		super(new BorderLayout());
		this.profile = profile;
		logCheckBox.setText(UIRes.bundle.getString("MSG_ENABLE_LOG"));
		logCheckBox.setSelected(profile.isLogEnabled());
		logCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e)
			{
				// Only a SELECTED change turns logging on; a DESELECTED change turns it off.
				BackupLogPanel.this.profile.setLogEnabled(e.getStateChange() == ItemEvent.SELECTED);
			}
		});
		add(logCheckBox, BorderLayout.NORTH);
		PanelLayouts.applyStyle(this);
	}
}
