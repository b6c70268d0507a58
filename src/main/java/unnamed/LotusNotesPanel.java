/*
 * Info panel that adds a titled row showing the notes.ini path of the given profile, and refreshes
 * that value whenever the base panel refreshes.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class LotusNotesPanel extends InfoPanelBase
{
	// TitledBorders
	TitledBorder lotusBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "Lotus");

	JPanel panel = new JPanel();
	FlowLayout layout = new FlowLayout();

	JLabel iniLabel = new JLabel("notes.ini:");
	JLabel valueLabel = new JLabel();

	public LotusNotesPanel(BackupProfile p)
	{
		super(p);
		// Layout errors are printed and swallowed, so the panel is still built and its value still
		// loaded.
		try
		{
			buildPanel();
			finishInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		refreshValue();
	}

	private final void buildPanel()
	{
		panel.setLayout(layout);
		panel.setBorder(BorderFactory.createCompoundBorder(lotusBorder,
			BorderFactory.createEmptyBorder(0, 0, 5, 0)));

		layout.setAlignment(FlowLayout.LEFT);
		layout.setVgap(0);

		panel.add(iniLabel);
		panel.add(valueLabel);
	}

	private final void finishInit()
	{
		// The row occupies the SOUTH region of the inherited content panel.
		contentPanel.add(BorderLayout.SOUTH, panel);
		PanelLayouts.applyStyle(this);
		lotusBorder.setTitleFont(UiFonts.titleFont);
	}

	protected final void refreshAfterChange()
	{
		super.refreshAfterChange();
		refreshValue();
	}

	protected final void refreshValue()
	{
		// With no profile the label keeps its previous text, which is empty at first.
		if (profile != null)
		{
			valueLabel.setText(profile.getNotesIniPath());
		}
	}
}
