/*
 * Lays out the labels and bar in one column above a read-only log, with the button below. The
 * button's listener reads the finished flag: before setFinished(true) it disables itself and runs
 * the caller's stop action, and afterwards it disposes the window. setFinished also re-enables the
 * button, so it can be pressed again after a stop.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.ixdaria.obm.ui.UIRes;

/**
 * The progress window of a running job: message, sub-message, bar, status and log. Its button
 * stops the job while it runs, and closes the window once it is finished.
 */
public class ProgressDialog extends JDialog
{
	JLabel statusLabel = new JLabel(" ");
	JLabel messageLabel = new JLabel(" ");
	JLabel subMessageLabel = new JLabel(" ");
	/**
	 * Range 0 to 100, so callers set the value as a percentage.
	 */
	JProgressBar progressBar = new JProgressBar(0, 100);
	JButton stopButton = new JButton(UIRes.bundle.getString("B_STOP"));
	private JTextArea logArea = new JTextArea(12, 60);
	private boolean finished = false;

	public ProgressDialog(Dialog owner, String title, final ActionListener stopAction)
	{
		// Not modal, so the owner still takes input while the job runs.
		super(owner, title, false);
		JPanel labels = new JPanel(new GridLayout(0, 1));
		labels.add(messageLabel);
		labels.add(subMessageLabel);
		labels.add(progressBar);
		labels.add(statusLabel);
		labels.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		logArea.setEditable(false);
		stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				if (finished)
				{
					dispose();
					return;
				}
				// Disabled first so a second click cannot run the stop action again before
				// setFinished.
				stopButton.setEnabled(false);
				stopAction.actionPerformed(e);
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(stopButton);
		getContentPane().add(labels, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(logArea), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	public final void appendLog(String text)
	{
		// Each call adds one line; the text needs no line break of its own.
		logArea.append(text + "\n");
	}

	public final void setFinished(boolean finished)
	{
		this.finished = finished;
		stopButton.setText(UIRes.bundle.getString(finished ? "B_CLOSE" : "B_STOP"));
		stopButton.setEnabled(true);
	}
}
