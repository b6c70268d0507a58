/*
 * Shows the SQL Server connection settings of a backup profile read-only: server, login id and a
 * masked password. The constructor builds the labelled grid, places it in the base panel's content
 * area and then fills the values from the profile. refreshAfterChange fills them again after the
 * base class has handled the change.
 */
package unnamed;

import com.ixdaria.obm.ui.UIRes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class MSSQLInfoPanel extends InfoPanelBase
{
	TitledBorder serverBorder =
		new TitledBorder(
			BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
			"Microsoft SQL Server");

	JPanel mainPanel = new JPanel();
	BorderLayout outerLayout = new BorderLayout(5, 5);

	JPanel serverPanel = new JPanel();
	BorderLayout topLayout = new BorderLayout(5, 5);

	JLabel serverLabel = new JLabel();
	JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);

	JPanel labelPanel = new JPanel();
	JPanel fieldPanel = new JPanel();
	/**
	 * Zero rows with one column gives each added label its own row, so labels and values line up
	 * by adding order: login id, then password.
	 */
	GridLayout labelLayout = new GridLayout(0, 1, 0, 0);
	JLabel lidLabel = new JLabel();
	JLabel passwordLabel = new JLabel();

	GridLayout fieldLayout = new GridLayout(0, 1, 0, 2);
	JLabel serverValue = new JLabel("");
	JLabel lidValue = new JLabel("");
	JLabel passwordValue = new JLabel("");

	public MSSQLInfoPanel(BackupProfile backup)
	{
		super(backup);
		try
		{
			// A layout failure is printed and swallowed, so updateFields still runs and the panel
			// is created either way.
			buildLayout();
			finishLayout();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		updateFields();
	}

	private final void buildLayout()
	{
		// Build inner panels.
		mainPanel.setBorder(
			BorderFactory.createCompoundBorder(
				serverBorder,
				BorderFactory.createEmptyBorder(0, 5, 5, 5)));
		mainPanel.setLayout(outerLayout);

		serverPanel.setLayout(topLayout);
		serverLabel.setText("Server:");

		labelPanel.setLayout(labelLayout);
		lidLabel.setText(UIRes.bundle.getMessage("F_LID"));
		passwordLabel.setText(UIRes.bundle.getMessage("F_PASSWORD"));

		fieldPanel.setLayout(fieldLayout);

		serverPanel.add(serverLabel, BorderLayout.WEST);
		serverPanel.add(separator, BorderLayout.SOUTH);

		labelPanel.add(lidLabel);
		labelPanel.add(passwordLabel);

		mainPanel.add(labelPanel, BorderLayout.WEST);
		mainPanel.add(fieldPanel, BorderLayout.CENTER);

		fieldPanel.add(lidValue);
		fieldPanel.add(passwordValue);

		mainPanel.add(serverPanel, BorderLayout.NORTH);
		serverPanel.add(serverValue, BorderLayout.CENTER);
	}

	private final void finishLayout()
	{
		// Placed at the south of the base panel's contentPanel rather than added to this panel
		// directly.
		contentPanel.add(BorderLayout.SOUTH, mainPanel);
		PanelLayouts.applyStyle(this);
		serverBorder.setTitleFont(UiFonts.titleFont);
	}

	protected final void updateFields()
	{
		// Without a profile the value labels keep their empty text.
		if (profile == null) return;

		serverValue.setText(profile.getServer());
		lidValue.setText(profile.getUserName());
		// The real password is never shown: any non-empty value appears as six asterisks, and an
		// empty one as blank.
		if (!"".equals(profile.getPassword()))
		{
			passwordValue.setText("******");
		}
		else
		{
			passwordValue.setText("");
		}
	}

	protected void refreshAfterChange()
	{
		super.refreshAfterChange();
		updateFields();
	}

}
