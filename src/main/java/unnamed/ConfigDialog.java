/*
 * Wraps the widget a subclass builds in a modal dialog with OK and Cancel. All four constructors
 * end in init, which builds the widget from a WidgetContext of the model and the optional
 * settings, lays it out above the buttons and places the dialog over its owner. OK is handled by
 * an ActionDelegate on this dialog; Cancel only disposes, leaving the model unchanged.
 */
package unnamed;

import com.ixdaria.obm.ui.UIRes;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A modal settings dialog of a backup set: the widget the subclass creates, with OK and Cancel.
 * OK takes the widget's values into the set and saves the client's settings.
 */
public abstract class ConfigDialog extends JDialog
{
	protected BackupSetModel model;
	protected Widget widget;

	public ConfigDialog(Frame owner, BackupSetModel model, String title)
	{
		this(owner, model, title, null);
	}

	public ConfigDialog(Dialog owner, BackupSetModel model, String title)
	{
		this(owner, model, title, null);
	}

	public ConfigDialog(Frame owner, BackupSetModel model, String title, DialogSettings settings)
	{
		super(owner, title, true);
		init(model, settings);
	}

	public ConfigDialog(Dialog owner, BackupSetModel model, String title, DialogSettings settings)
	{
		super(owner, title, true);
		init(model, settings);
	}

	private final void init(BackupSetModel model, DialogSettings settings)
	{
		this.model = model;
		// createWidget runs from the superclass constructor, before a subclass's own field
		// initializers, so implementations cannot rely on their instance fields.
		widget = createWidget(new WidgetContext(model, settings));
		widget.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		JButton okButton = new JButton(UIRes.bundle.getString("B_OK"));
		JButton cancelButton = new JButton(UIRes.bundle.getString("B_CANCEL"));
		okButton.addActionListener(new ActionDelegate(this));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		getContentPane().add(widget, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(getOwner());
	}

	protected abstract Widget createWidget(WidgetContext context);

	/**
	 * The dialog closes only if the widget accepts its values and the model saves; a refusing
	 * widget shows nothing from here, and on an IOException the error is shown and the dialog
	 * stays open for another try.
	 */
	public final void performAction()
	{
		if (!widget.save())
			return;
		try
		{
			model.save();
			dispose();
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
		}
	}
}
