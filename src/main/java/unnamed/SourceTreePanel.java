/*
 * Shows the selection's backup set as a root named after the profile, with one leaf per source of
 * the set found by source id. Setting a selection or calling refresh rebuilds the whole tree from
 * the current backup-set store.
 */
package unnamed;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The tree of a selected source: the backup set as its root and the set's source folders below.
 */
public class SourceTreePanel extends JPanel
{
	private Model model = new Model();
	private JTree tree = new JTree(model);

	public SourceTreePanel()
	{
		super(new BorderLayout());
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	public final Model getTreeModel()
	{
		return model;
	}

	public final void refresh()
	{
		model.load();
	}

	public static class Model extends DefaultTreeModel
	{
		private SourceSelection selection = new SourceSelection();

		Model()
		{
			super(new DefaultMutableTreeNode());
		}

		public final void setSelection(SourceSelection selection)
		{
			this.selection = selection;
			load();
		}

		final void load()
		{
			DefaultMutableTreeNode root = new DefaultMutableTreeNode(selection.profileName);
			// Looks the set up by the selection's source id. An unknown id, or the default empty
			// selection, gives a root with no children.
			BackupProfile set = Branding.getLicenseInfo().getBackupSetStore().findBackupSet(selection.sourceId);
			ArrayList sources = set == null ? new ArrayList() : set.getSources();
			for (int i = 0; i < sources.size(); i++)
				root.add(new DefaultMutableTreeNode(sources.get(i), false));
			// Replacing the root notifies the tree, which then redraws from scratch.
			setRoot(root);
		}
	}
}
