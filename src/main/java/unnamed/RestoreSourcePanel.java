/*
 * Shows the source tree of the backup profile chosen for restore, with a toolbar refresh button.
 * setSource retitles the panel, picks an icon by source type and hands a new selection to the tree
 * model. getSourceIcon maps source types to images, loading each type-specific icon once into a
 * static field and reusing it after that.
 */
package unnamed;

import com.ixdaria.obm.ui.UIRes;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

public class RestoreSourcePanel extends SourcePanelBase
{
	/**
	 * Id of the source last shown; it starts empty, so the first profile with a different id is
	 * applied.
	 */
	String currentSourceId = "";

	IconButton refreshButton = null;

	SourceTreePanel sourcePanel = null;

	public RestoreSourcePanel()
	{
		refreshButton = new IconButton(reloadIcon);
		refreshButton.setToolTipText(UIRes.bundle.getMessage("C_REFRESH"));
		refreshButton.addActionListener(new RefreshListener(this));
		ButtonBar tb = new ButtonBar(SwingConstants.HORIZONTAL);
		tb.add(refreshButton);
		setToolBar(tb);

		sourcePanel = new SourceTreePanel();
		add(sourcePanel);
	}

	public final SourceTreePanel getSourcePanel()
	{
		return sourcePanel;
	}

	public final void setSource(BackupProfile profile)
	{
		if (profile == null) return;

		String sourceId = profile.getSourceId();
		// Selecting the same source again returns early, leaving the icon, title and tree
		// selection untouched.
		if (currentSourceId.equals(sourceId)) return;

		currentSourceId = sourceId;
		setIcon(getSourceIcon(profile));
		setTitle(UIRes.bundle.getMessage("T_RESTORE_SOURCE") + " (" + profile.getProfileName() + ")");

		// The selection is built from the profile name, an empty second value, the source id and
		// the source type.
		sourcePanel.getTreeModel().setSelection(new SourceSelection(profile.getProfileName(), "", sourceId, profile.getSourceType()));
	}

	public static final ImageIcon getSourceIcon(BackupProfile profile)
	{
		ImageIcon icon = null;
		String sourceType = profile.getSourceType();
		if ("Microsoft SQL Server".equals(sourceType))
		{
			// Each icon is created on first request and cached; SQL Server and MySQL load the same
			// image into separate fields.
			if (mssqlIcon == null)
			{
				mssqlIcon = new ImageIcon(RestoreSourcePanel.class.getResource("/image/nodeDBSource.gif"));
			}
			icon = mssqlIcon;
		}
		else if ("MySQL".equals(sourceType))
		{
			if (mysqlIcon == null)
			{
				mysqlIcon = new ImageIcon(RestoreSourcePanel.class.getResource("/image/nodeDBSource.gif"));
			}
			icon = mysqlIcon;
		}
		else if ("Microsoft Exchange Server".equals(sourceType))
		{
			if (exchangeIcon == null)
			{
				exchangeIcon = new ImageIcon(RestoreSourcePanel.class.getResource("/image/nodeSource-MSExchange.gif"));
			}
			icon = exchangeIcon;
		}
		else if ("Oracle Database Server".equals(sourceType))
		{
			if (oracleIcon == null)
			{
				oracleIcon = new ImageIcon(RestoreSourcePanel.class.getResource("/image/tablespace.gif"));
			}
			icon = oracleIcon;
		}
		else if ("Lotus Domino".equals(sourceType) || "Lotus Notes".equals(sourceType))
		{
			if (lotusIcon == null)
			{
				lotusIcon = new ImageIcon(RestoreSourcePanel.class.getResource("/image/nodeSource-Lotus.gif"));
			}
			icon = lotusIcon;
		}
		else if ("System State".equals(sourceType))
		{
			if (systemStateIcon == null)
			{
				systemStateIcon = new ImageIcon(RestoreSourcePanel.class.getResource("/image/node_ex_ss.gif"));
			}
			icon = systemStateIcon;
		}
		else
		{
			// Any other type, and a null type, gets the generic source icon.
			icon = sourceIcon;
		}
		return icon;
	}

	/********************************************************
	 Event Handlers
	 *********************************************************/

	final void onRefreshClicked(ActionEvent event)
	{
		sourcePanel.refresh();
	}

	/********************************************************
	 Static Data
	 *********************************************************/

	static final ImageIcon reloadIcon = new ImageIcon(RestoreSourcePanel.class.getResource("/image/cmdReload.gif")),

	sourceIcon = new ImageIcon(RestoreSourcePanel.class.getResource("/image/nodeSource.gif"));

	protected static ImageIcon exchangeIcon = null,

	mssqlIcon = null,

	mysqlIcon = null,

	oracleIcon = null,

	lotusIcon = null,

	systemStateIcon = null;

}
