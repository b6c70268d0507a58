/*
 * Builds a read-only text of a backup set's settings, with one localized label and value line per
 * setting and one line per item of each list setting. refresh() rebuilds the whole text from the
 * profile's current values.
 */
package unnamed;

import com.ixdaria.obm.ui.UIRes;

import java.util.ArrayList;

import javax.swing.JTextArea;

/**
 * The settings of a new backup set, as the last page of the wizard shows them.
 */
public class BackupSetSummaryPanel extends JTextArea
{
	private BackupProfile profile;

	public BackupSetSummaryPanel(BackupProfile profile)
	{
		this.profile = profile;
		setEditable(false);
		refresh();
	}

	public final void refresh()
	{
		StringBuffer sb = new StringBuffer();
		addLine(sb, "F_BSET_NAME", profile.getName());
		addLine(sb, "F_BSET_TYPE", profile.getType());
		addLine(sb, "F_TMPDIR", profile.getTempDir().getPath());
		addLines(sb, "F_SOURCE", profile.getSources());
		addLines(sb, "F_EXCLUDED", profile.getExcludedPaths());
		addLines(sb, "F_DATADIR", profile.getDataDirs());
		// Domino and Notes schedules share the N_SCHEDULES label, so their lines carry the same
		// heading and the two lists run on one after the other.
		addLines(sb, "N_SCHEDULES", profile.getDominoSchedules());
		addLines(sb, "N_SCHEDULES", profile.getNotesSchedules());
		addLine(sb, "F_LOG", UIRes.bundle.getString(profile.isLogEnabled() ? "V_YES" : "V_NO"));
		setText(sb.toString());
	}

	private static final void addLine(StringBuffer sb, String key, String value)
	{
		// The label passes through the P_COLON pattern and is followed by a space, the value and a
		// newline, so every line ends with a newline, including the last.
		sb.append(UIRes.bundle.formatString("P_COLON", UIRes.bundle.getString(key))).append(' ').append(value).append('\n');
	}

	private static final void addLines(StringBuffer sb, String key, ArrayList values)
	{
		// An empty list adds no line, so that setting is left out of the summary.
		for (int i = 0; i < values.size(); i++)
			addLine(sb, key, values.get(i).toString());
	}
}
