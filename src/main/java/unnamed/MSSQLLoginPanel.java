/*
 * Edits the SQL Server login of a backup profile through an editable server combo, a login id
 * field and a password field. The constructor builds the layout and copies the profile's login
 * into the fields. It then fills the combo with the local server name and the instance names found
 * with that login, and selects the profile's server. saveValues writes the edited values back into
 * the profile.
 */
package unnamed;

import com.ixdaria.afc.microsoft.SQLServerMgr.SQLInstance;
import com.ixdaria.obm.ui.UIRes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class MSSQLLoginPanel extends ServerPanelBase
{
	TitledBorder serverBorder =
		new TitledBorder(
			BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
			"Microsoft SQL Server");

	JPanel mainPanel = new JPanel();
	BorderLayout outerLayout = new BorderLayout(5, 5);

	JPanel loginPanel = new JPanel();
	JPanel fieldPanel = new JPanel();
	GridLayout labelLayout = new GridLayout(0, 1, 0, 0);

	GridLayout fieldLayout = new GridLayout(0, 1, 0, 2);
	JLabel lidLabel = new JLabel();
	JLabel passwordLabel = new JLabel();
	JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
	JPanel serverPanel = new JPanel();
	BorderLayout serverLayout = new BorderLayout(5, 5);

	JLabel serverLabel = new JLabel();
	JTextField lidField = new JTextField("");
	JPasswordField passwordField = new JPasswordField("");

	JComboBox serverCombo = new JComboBox();

	public MSSQLLoginPanel(BackupProfile back)
	{
		super(back);
		try
		{
			buildLayout();
			finishLayout();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		lidField.setText(back.getUserName());

		String pass = back.getPassword();
		// An empty stored password leaves the field at its initial empty text.
		if (!"".equals(pass))
		{
			passwordField.setText(pass);
		}

		// Server discovery is optional: if getLocalServerName or findInstances throws, no item is
		// added and the panel still opens with the login fields filled.
		try
		{
			SQLServerFinder finder = new SQLServerFinder();
			String server = finder.getLocalServerName();
			ArrayList list = finder.findInstances(back.getUserName(), back.getPassword());

			// The local server name comes first, ahead of the discovered instances in list order.
			serverCombo.addItem(server);
			if (list != null)
			{
				for (int i = 0; i < list.size(); i++)
				{
					SQLInstance instance = (SQLInstance) list.get(i);
					serverCombo.addItem(instance.getInstanceName());
				}
			}
		}
		catch (Exception ex)
		{
		}

		// Because the combo is editable, a server that discovery did not return can still be
		// selected and shown.
		serverCombo.setSelectedItem(back.getServer());
	}

	private final void buildLayout()
	{
		mainPanel.setLayout(outerLayout);
		loginPanel.setLayout(labelLayout);
		fieldPanel.setLayout(fieldLayout);
		lidLabel.setText(UIRes.bundle.getMessage("F_LID"));
		passwordLabel.setText(UIRes.bundle.getMessage("F_PASSWORD"));

		serverPanel.setLayout(serverLayout);
		serverLabel.setText("Server:");

		mainPanel.setBorder(
			BorderFactory.createCompoundBorder(
				serverBorder,
				BorderFactory.createEmptyBorder(0, 5, 5, 5)));
		// Lets the user type a server that discovery did not find.
		serverCombo.setEditable(true);

		add(mainPanel, BorderLayout.NORTH);
		mainPanel.add(loginPanel, BorderLayout.WEST);
		loginPanel.add(lidLabel);
		loginPanel.add(passwordLabel);
		mainPanel.add(fieldPanel, BorderLayout.CENTER);
		fieldPanel.add(lidField);
		fieldPanel.add(passwordField);
		mainPanel.add(serverPanel, BorderLayout.NORTH);
		serverPanel.add(serverLabel, BorderLayout.WEST);
		serverPanel.add(separator, BorderLayout.SOUTH);
		serverPanel.add(serverCombo, BorderLayout.CENTER);
	}

	private final void finishLayout()
	{
		PanelLayouts.applyStyle(this);
		serverBorder.setTitleFont(UiFonts.titleFont);
	}

	/********************************************************
	 Control Methods
	 *********************************************************/

	protected final boolean isServerEditable()
	{
		// Always true here, since the server is chosen or typed in serverCombo.
		return true;
	}

	protected final void saveValues()
	{
		if (profile == null) return;

		String serverStr = serverCombo.getSelectedItem().toString();
		// resetServer is called only when the chosen server differs from the saved one, and before
		// the new name is stored; an unchanged server skips both calls.
		if (!serverStr.equals(profile.getServer()))
		{
			profile.resetServer();
			profile.setServer(serverStr);
		}
		profile.setUserName(lidField.getText());
		profile.setPassword(new String(passwordField.getPassword()));
	}

}
