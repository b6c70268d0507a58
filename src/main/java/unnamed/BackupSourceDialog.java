/*
 * Modal window with the set's tree panel in the centre and a single OK button. OK only disposes of
 * the window, and nothing is saved here.
 */
package unnamed;

import com.ixdaria.obm.ui.UIRes;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The source tree of a backup set in a modal window; the tree marks the chosen sources in the set.
 */
public class BackupSourceDialog extends JDialog
{
	public BackupSourceDialog(Frame owner, BackupProfile source, String type)
	{
		// The type string becomes the window title, and true makes the window modal.
		super(owner, type, true);
		init(source);
	}

	public BackupSourceDialog(Dialog owner, BackupProfile source, String type)
	{
		super(owner, type, true);
		init(source);
	}

	public BackupSourceDialog(Frame owner, BackupProfile source, String type, Schedule root)
	{
		this(owner, source, type);
	}

	public BackupSourceDialog(Dialog owner, BackupProfile source, String type, Schedule root)
	{
		this(owner, source, type);
	}

	private final void init(BackupProfile source)
	{
		JButton okButton = new JButton(UIRes.bundle.getString("B_OK"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		getContentPane().add(new TreePanel(source), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// pack comes before setLocationRelativeTo, so the window is centred at its final size.
		pack();
		setLocationRelativeTo(getOwner());
	}
}
