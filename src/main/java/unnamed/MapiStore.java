package unnamed;

import com.ixdaria.afc.microsoft.MAPINodes;

/**
 * A MAPI mailbox store as the client shows it.
 */
class MapiStore
{
	/**
	 * The last element of the node's folder path.
	 */
	static String getNodeName(MapiStore store, MAPINodes.MAPINode node)
	{
		String path = node.getPath();
		// Either slash counts as a separator. With none, the index is -1 and the whole path is
		// returned. For example, "Inbox\\Sub" gives "Sub".
		return path.substring(Math.max(path.lastIndexOf('\\'), path.lastIndexOf('/')) + 1);
	}
}
