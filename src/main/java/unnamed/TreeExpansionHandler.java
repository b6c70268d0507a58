/*
 * Loads a tree node's children the first time it is expanded, wrapping the load in the owner's
 * busy state and reloading the model from that node so the new children appear.
 */
package unnamed;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class TreeExpansionHandler implements TreeExpansionListener
{
    private final TreePanel owner;

    TreeExpansionHandler(TreePanel owner) {this.owner = owner;}

    public final void treeCollapsed(TreeExpansionEvent e) {
    }

    public final void treeExpanded(TreeExpansionEvent e) {
        TreePath path = e.getPath();
        if (path == null) return;
        TreeNodeItem node = (TreeNodeItem) path.getLastPathComponent();
        // Nodes that are already loaded return here, so later expansions do no work.
        if (!node.needsLoading()) return;
        owner.beginBusy();
        node.loadChildren();
        DefaultTreeModel tmodel = (DefaultTreeModel) owner.tree.getModel();
        tmodel.reload(node);
        owner.endBusy();
    }
}
