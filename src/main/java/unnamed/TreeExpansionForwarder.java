/*
 * Forwards tree expansion events to the owning ExpandableTreePanel's onTreeExpanded and ignores
 * collapse events, so the owner hears only about nodes being opened.
 */
package unnamed;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

class TreeExpansionForwarder implements TreeExpansionListener {
    private ExpandableTreePanel owner;

    TreeExpansionForwarder(ExpandableTreePanel owner) {
        this.owner = owner;
    }

    public final void treeExpanded(TreeExpansionEvent event) {
        owner.onTreeExpanded(event);
    }

    public final void treeCollapsed(TreeExpansionEvent event) {
        // do nothing...
    }
}
