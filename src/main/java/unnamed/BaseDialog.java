/*
 * Modal dialog skeleton. The constructor puts OK and Cancel at the bottom, and a subclass then
 * hands its form to setContentPanel, which sizes and centres the window. OK runs onSave and leaves
 * closing to the subclass, while Cancel disposes of the window at once.
 */
package unnamed;

import com.ixdaria.obm.ui.UIRes;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A modal dialog with a content panel, OK and Cancel; OK calls onSave.
 */
public abstract class BaseDialog extends JDialog
{
	public BaseDialog(Frame owner)
	{
		super(owner, true);
		init();
	}

	public BaseDialog(Dialog owner)
	{
		super(owner, true);
		init();
	}

	private final void init()
	{
		JButton okButton = new JButton(UIRes.bundle.getString("B_OK"));
		JButton cancelButton = new JButton(UIRes.bundle.getString("B_CANCEL"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// The dialog stays open after OK; onSave has to call closeDialog itself once the
				// input is accepted.
				onSave();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				closeDialog();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	public final void setContentPanel(JPanel panel)
	{
		// No bottom padding, since the button row sits directly below the panel.
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		getContentPane().add(panel, BorderLayout.CENTER);
		// pack runs after the panel is added, so the size includes both form and buttons, and the
		// centring uses that size.
		pack();
		setLocationRelativeTo(getOwner());
	}

	public final void closeDialog()
	{
		dispose();
	}

	protected abstract void onSave();
}
