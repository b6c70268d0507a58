package unnamed;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Modal window in which the user picks the kind of database backup to run.
 */
public abstract class DatabaseDialog extends JDialog
{
	protected DatabaseDialog(Frame owner)
	{
		// Modal and titled from Branding, so showing it blocks the caller until it is hidden.
		super(owner, Branding.getTitle(), true);
	}

	/**
	 * The chosen kind (DATABASE, DIFFERENTIAL, LOG), or null when the window was cancelled.
	 */
	public abstract String getSelectedType();
}
