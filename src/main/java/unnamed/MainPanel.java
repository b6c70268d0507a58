package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import com.ixdaria.obm.ui.UIRes;

/**
 * The source tree on a Mac: the Computer view (the volumes) or the Applications page, chosen
 * with the two labels above the tree.
 */
public class MainPanel extends TreePanel
{
	static final ImageIcon releasedIcon = new ImageIcon(MainPanel.class.getResource("/image/server.gif"));
	static final ImageIcon pressedIcon = new ImageIcon(MainPanel.class.getResource("/image/database.gif"));

	JLabel iconLabel = new JLabel(UIRes.bundle.getString("V_COMPUTER"), releasedIcon, JLabel.LEFT);
	private String page;

	public MainPanel(BackupProfile backupSet)
	{
		super(backupSet);
		JLabel applicationsLabel = new JLabel(UIRes.bundle.getString("V_APPLICATIONS"));
		iconLabel.addMouseListener(new IconMouseListener(this));
		applicationsLabel.addMouseListener(new IconMouseAdapter(this));
		JPanel views = new JPanel(new FlowLayout(FlowLayout.LEFT));
		views.add(iconLabel);
		views.add(applicationsLabel);
		add(views, BorderLayout.NORTH);
	}

	/**
	 * The page's folder under a hidden root, or the volumes when no page is shown.
	 */
	protected ExchangeNode buildRootNode()
	{
		// No page means the Computer view, which is the volumes that the superclass builds.
		if (page == null)
			return super.buildRootNode();
		// The root, with an empty file, is not shown; its one child is the page's folder at the
		// top of the file system. For example, page "Applications" gives "/Applications".
		ExchangeNode root = new ExchangeNode(this, new File(""), null, "", true, false);
		File folder = new File(File.separator + page);
		root.add(new ExchangeNode(this, folder, UIManager.getIcon("Tree.closedIcon"), folder.getPath(), true, true));
		return root;
	}

	final void showPage(String name)
	{
		page = name;
		refresh();
	}

	/**
	 * The name is not used; any view returns to the volumes.
	 */
	final void showView(String name)
	{
		page = null;
		refresh();
	}
}
