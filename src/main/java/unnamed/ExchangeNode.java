package unnamed;

import java.io.File;
import java.util.ArrayList;

import javax.swing.Icon;

/**
 * A node of a backup-source tree: a file, a folder or a named item, whose check box shows how the
 * panel's backup set selects its path.
 */
public class ExchangeNode extends TreeNodeItem
{
	protected BaseTreePanel panel;
	protected File file;
	protected Icon icon;
	protected boolean checkable;

	public ExchangeNode(BaseTreePanel panel, File file, Icon icon, String label, boolean allowsChildren, boolean checkable)
	{
		super(label, allowsChildren);
		this.panel = panel;
		this.file = file;
		this.icon = icon;
		this.checkable = checkable;
	}

	public final File getFile()
	{
		return file;
	}

	public final Icon getNodeIcon()
	{
		return icon;
	}

	public final boolean isCheckable()
	{
		return checkable;
	}

	public final boolean isDisabled()
	{
		// Disabled means inside an excluded folder, state 4.
		return getCheckState() == 4;
	}

	/**
	 * Needs panel to be a TreePanel; any other panel throws ClassCastException here.
	 */
	public void loadChildren()
	{
		((TreePanel) panel).loadChildren(this);
	}

	/**
	 * 0 not selected, 1 selected, 2 not selected but holding selected paths, 3 selected but
	 * holding excluded paths, 4 inside an excluded folder, where nothing can be selected.
	 */
	public final int getCheckState()
	{
		String path = file.getPath();
		// Read on every call, so the state follows the set's current exclusions.
		ArrayList excluded = panel.profile.getExcludedPaths();
		boolean holdsExcluded = false;
		for (int i = 0; i < excluded.size(); i++)
		{
			String e = (String) excluded.get(i);
			// Being inside an excluded folder outranks every other state, so the first such folder
			// ends the scan.
			if (isBelow(path, e))
				return 4;
			// An excluded path below this node does not end the loop, since a later entry may
			// still put the node itself inside an excluded folder.
			holdsExcluded = holdsExcluded || isBelow(e, path);
		}
		if (panel.profile.isPathSelected(path))
			return holdsExcluded ? 3 : 1;
		return panel.profile.isParentSelected(path) ? 2 : 0;
	}

	public final boolean isSelected()
	{
		int state = getCheckState();
		// State 3 counts as selected: the path itself is chosen even though parts below it are
		// excluded.
		return state == 1 || state == 3;
	}

	public final void setSelected(boolean selected)
	{
		// Nodes inside an excluded folder ignore the change.
		if (getCheckState() != 4)
			panel.profile.setPathSelected(file.getPath(), selected);
	}

	private static final boolean isBelow(String path, String folder)
	{
		// With '/' as separator, folder "/a" and "/a/" both give prefix "/a/".
		String prefix = StringUtil.stripTrailing(folder, File.separator) + File.separator;
		// "/a/b" is below "/a/"; "/a/" itself fails the length test and "/ab" fails the prefix
		// test.
		return path.length() > prefix.length() && path.startsWith(prefix);
	}
}
