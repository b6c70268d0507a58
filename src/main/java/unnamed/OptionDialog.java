/*
 * Modal dialog frame that subclasses fill through contentPanel and check through onOk. OK first
 * asks onOk and closes only on true, setting the confirmed flag; Cancel closes without setting it.
 * Because the dialog is modal, setVisible(true) blocks until it is disposed, so a caller reads
 * isConfirmed() right after showing it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import com.ixdaria.obm.ui.UIRes;

/**
 * A settings window of the main window: its content panel and OK / Cancel; Cancel is offered
 * only when setAllowCancel(true) was called. isConfirmed() tells whether OK closed it.
 */
public class OptionDialog extends JDialog
{
	protected JPanel contentPanel = new JPanel(new BorderLayout());
	private JButton cancelButton = new JButton(UIRes.bundle.getString("B_CANCEL"));
	private boolean confirmed = false;

	public OptionDialog(MainFrame owner)
	{
		this(owner, Branding.getTitle());
	}

	protected OptionDialog(MainFrame owner, String title)
	{
		// The true makes the dialog modal.
		super(owner, title, true);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton(UIRes.bundle.getString("B_OK"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// A false from onOk keeps the dialog open and leaves confirmed false.
				if (onOk())
				{
					confirmed = true;
					dispose();
				}
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// Closing by Cancel leaves confirmed false, so isConfirmed() reports false.
				dispose();
			}
		});
		buttons.add(okButton);
		buttons.add(cancelButton);
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	public final void setAllowCancel(boolean allowCancel)
	{
		cancelButton.setVisible(allowCancel);
	}

	/**
	 * Takes the values of the window; false keeps it open.
	 */
	protected boolean onOk()
	{
		return true;
	}

	public final boolean isConfirmed()
	{
		return confirmed;
	}

	public void setVisible(boolean visible)
	{
		if (visible)
		{
			// The dialog is sized before it is centred, so centring uses its real size.
			pack();
			setLocationRelativeTo(getOwner());
			Rectangle screen = getGraphicsConfiguration().getBounds();
			Insets insets = getToolkit().getScreenInsets(getGraphicsConfiguration());
			// Keeps the top-left corner inside the usable screen area. For example, a tall dialog
			// centred to y = -40 is moved down to screen.y plus the top inset, so its title bar
			// stays reachable.
			setLocation(Math.max(getX(), screen.x + insets.left), Math.max(getY(), screen.y + insets.top));
		}
		super.setVisible(visible);
	}
}
