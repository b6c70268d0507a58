package unnamed;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

/**
 * TreeMouseListener handles mouse clicks on the tree table of a TreePanel.
 * It acts in the following way: (1) It expands or collapses the selected row
 * of the name column. (2) It pops up a menu for an actionable item on a right
 * click. (3) It opens an actionable item when its icon is clicked.
 */
class TreeMouseListener extends MouseAdapter
{

	private final ExchangeTreePanel treePanel;

	/**
	 * Constructor of TreeMouseListener.
	 */
	TreeMouseListener( final ExchangeTreePanel pBrowseWindow )
	{
		treePanel = pBrowseWindow;
	}

	/**
	 * A plain left click in the name column toggles the clicked row's expansion. Any click on an
	 * actionable node then either shows a menu (right click) or opens the node (click on its
	 * icon).
	 */
	public final void mouseClicked( final MouseEvent pEvent )
	{
		// ********************************************************
		// * To act on a selected item in the name column by      *
		// * expanding or collapsing the item.                    *
		// ********************************************************
		if( treePanel.treeTable.getSelectedColumn() == 0
			&& pEvent.getModifiers() == MouseEvent.BUTTON1_MASK
			&& treePanel.treeTable.getSelectedRow() > -1 )
		{
			final TreePath aSelectedPath
				= treePanel.treeTable.getTree().getPathForRow( treePanel.treeTable.getSelectedRow() );
			final Rectangle aBounds = treePanel.treeTable.getTree().getPathBounds( aSelectedPath );
			// Only the band from 16 to 8 pixels left of the row's label counts as a toggle hit.
			// For a label at x=40 that is x 24..32. A double click anywhere in the row also
			// toggles it.
			final double aLeftBound = aBounds.getX() - 16.0;
			final double aRightBound = aBounds.getX() - 8.0;

			// ***************************************
			// * Determine if we need to do a re-draw of the tree *
			// ***************************************
			if( ( pEvent.getX() >= aLeftBound && pEvent.getX() <= aRightBound ) || pEvent.getClickCount() == 2 )
			{
				if( treePanel.treeTable.getTree().isExpanded( aSelectedPath ) )
				{
					treePanel.treeTable.getTree().collapsePath( aSelectedPath );
				}
				else
				{
					treePanel.treeTable.getTree().expandPath( aSelectedPath );
				}
				// ********************************************************
				// * Just notify the listeners that the model has changed *
				// * so that they will have to re-query the data *
				// ********************************************************
				( (TreeTableModel)treePanel.treeTable.getModel() ).fireTableDataChanged();
			}
		}

		// ******************************************************
		// * The path for the event is being found out. If the *
		// * coordinates of the mouse pointer are not on an *
		// * actionable item, just return. *
		// ******************************************************
		final TreePath aPath = treePanel.treeTable.getTree().getPathForLocation( pEvent.getX(), pEvent.getY() );
		// A click outside every row yields a null path. The rest of the method needs a node, so it
		// stops here.
		if( aPath == null ) { return; }

		// The cast assumes every node in this tree is an ExchangeNode.
		final ExchangeTreeNode aNode = (ExchangeTreeNode)aPath.getLastPathComponent();
		if( !aNode.isActionable() ) { return; }

		// ********************************
		// * To pop up a menu for an actionable item *
		// ********************************
		if( pEvent.getModifiers() == MouseEvent.BUTTON3_MASK )
		{
			if( aNode.isInfoNode() )
			{
				BackupSetUtils.showInfoDialog( treePanel.getTopLevelAncestor(), treePanel.getUnsupportedMessage() );
			}
			else if( aNode.isMailbox() )
			{
				final int aType = aNode.getType();
				// Menu items are enabled per click from the node's type. Type 1 cannot be renamed,
				// only type 3 can have items added, and type 0 cannot be removed.
				if( aType == 1 )
				{
					treePanel.renameItem.setEnabled( false );
				}
				else
				{
					treePanel.renameItem.setEnabled( true );
				}
				if( aType == 3 )
				{
					treePanel.addItem.setEnabled( true );
				}
				else
				{
					treePanel.addItem.setEnabled( false );
				}
				if( aType == 0 )
				{
					treePanel.removeItem.setEnabled( false );
				}
				else
				{
					treePanel.removeItem.setEnabled( true );
				}
				// The node is set before the menu is shown, so its actions act on the clicked
				// node.
				treePanel.nodeMenu.setNode( aNode );
				treePanel.nodeMenu.show( pEvent.getComponent(), pEvent.getX(), pEvent.getY() );
			}
			else
			{
				final int aType = aNode.getType();
				// Show is offered only for type 0 and hide only for type 1. Any other type leaves
				// both disabled.
				if( aType == 0 )
				{
					treePanel.showItem.setEnabled( true );
				}
				else
				{
					treePanel.showItem.setEnabled( false );
				}
				if( aType == 1 )
				{
					treePanel.hideItem.setEnabled( true );
				}
				else
				{
					treePanel.hideItem.setEnabled( false );
				}
				treePanel.folderMenu.setNode( aNode );
				treePanel.folderMenu.show( pEvent.getComponent(), pEvent.getX(), pEvent.getY() );
			}
		}
		// **********************************************
		// * To open the node when its icon is clicked *
		// **********************************************
		else
		{
			// Only the first 16 pixels of the label bounds, where the icon is drawn, open the
			// node.
			if( pEvent.getX() < treePanel.treeTable.getTree().getPathBounds( aPath ).x + 16 )
			{
				if( aNode.isInfoNode() )
				{
					BackupSetUtils.showInfoDialog( treePanel.getTopLevelAncestor(), treePanel.getUnsupportedMessage() );
				}
				else
				{
					treePanel.openNode( aNode );
				}
			}
		}
	}
}
