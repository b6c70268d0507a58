package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A panel that shows values of a backup set in its content panel.
 */
public class InfoPanelBase extends JPanel
{
	protected BackupProfile profile;
	protected JPanel contentPanel = new JPanel(new BorderLayout());

	public InfoPanelBase(BackupProfile profile)
	{
		super(new BorderLayout());
		this.profile = profile;
		// The content sits at NORTH, so it keeps its preferred height rather than filling the
		// panel.
		add(contentPanel, BorderLayout.NORTH);
	}

	/**
	 * Shows the set's values again.
	 */
	protected void refreshAfterChange()
	{
	}
}
