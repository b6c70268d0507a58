/*
 * Base panel for a backup set's database settings. Subclasses build the panel, name its backup
 * type and take a backup source. This class supplies a title at the top and, in the center, a grid
 * of labelled host, port, login and password fields. addStandardFields fills the fields from the
 * set the context holds at that moment. save writes them back to that set, trimming the three text
 * fields but keeping the password exactly as typed.
 */
package unnamed;

import com.ixdaria.obm.ui.UIRes;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The database settings of a backup set: a title and the standard fields host, port, login id
 * and password; save() takes them into the set.
 */
public abstract class DatabasePanelBase extends JPanel
{
	protected ConfigContext context;
	/**
	 * Zero rows and two columns make the grid grow one row per label and field pair, so each
	 * addField call adds one line.
	 */
	private JPanel fields = new JPanel(new GridLayout(0, 2, 5, 2));
	JTextField hostField = new JTextField(20);
	JTextField portField = new JTextField(6);
	JTextField loginField = new JTextField(20);
	JPasswordField passwordField = new JPasswordField(20);

	public DatabasePanelBase(ConfigContext context)
	{
		super(new BorderLayout(5, 5));
		this.context = context;
	}

	protected abstract void buildPanel();

	public abstract String getBackupType();

	public abstract void setBackupSource(String source);

	public final void addTitle(JLabel title)
	{
		title.setFont(UiFonts.titleFont);
		add(title, BorderLayout.NORTH);
	}

	public final void addStandardFields()
	{
		// The set is fetched at call time, so the context must already hold the set being edited.
		BackupProfile set = context.getBackupSet();
		addField("F_HOST", hostField, set.getHost());
		addField("F_PORT", portField, set.getPort());
		addField("F_LID", loginField, set.getUserName());
		addField("F_PASSWORD", passwordField, set.getPassword());
		add(fields, BorderLayout.CENTER);
	}

	private final void addField(String key, JTextField field, String value)
	{
		// Each label is the localised field name formatted through the P_COLON pattern.
		fields.add(new JLabel(UIRes.resources.formatString("P_COLON", UIRes.bundle.getMessage(key))));
		field.setText(value);
		fields.add(field);
	}

	public final void save()
	{
		BackupProfile set = context.getBackupSet();
		set.setHost(hostField.getText().trim());
		set.setPort(portField.getText().trim());
		set.setUserName(loginField.getText().trim());
		set.setPassword(new String(passwordField.getPassword()));
	}
}
