/*
 * Modal window, titled with the brand title, that holds one JOptionPane whose message type follows
 * the type argument. It is packed and placed relative to its owner before it is shown.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Modal message window; type 1 shows the message as an error, any other type as information.
 */
public class MessageDialog extends JDialog
{
	public MessageDialog(Frame owner, String message, int type)
	{
		super(owner, Branding.getTitle(), true);
		initLayout(message, type);
	}

	public MessageDialog(Dialog owner, String message, int type)
	{
		super(owner, Branding.getTitle(), true);
		initLayout(message, type);
	}

	private final void initLayout(String message, int type)
	{
		JOptionPane pane = new JOptionPane(message, type == 1 ? JOptionPane.ERROR_MESSAGE : JOptionPane.INFORMATION_MESSAGE);
		// The pane sets its value when its button is pressed, and that change closes the dialog.
		pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e)
			{
				dispose();
			}
		});
		setContentPane(pane);
		pack();
		setLocationRelativeTo(getOwner());
	}
}
