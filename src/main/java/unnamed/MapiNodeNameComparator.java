/*
 * Sorts MAPI nodes by the names that MapiStore.getNodeName gives for them through the owning
 * store, and ignores case.
 */
package unnamed;

import com.ixdaria.afc.microsoft.MAPINodes;

import java.util.Comparator;

class MapiNodeNameComparator implements Comparator
{
    private final MapiStore owner;
    
    MapiNodeNameComparator(MapiStore owner)
    {
        this.owner = owner;
        
    }// end MapiNodeNameComparator Constructor
    
    public final int compare(Object a, Object b)
    {
        if(a instanceof MAPINodes.MAPINode && b instanceof MAPINodes.MAPINode)
        {
            return (MapiStore.getNodeName(owner, (MAPINodes.MAPINode)a)).compareToIgnoreCase(MapiStore.getNodeName(owner, (MAPINodes.MAPINode)b));
            
        }
        
        // If either object is not a MAPINodes.MAPINode, the pair counts as equal, so such objects
        // get no set place among the nodes.
        return 0;
        
    }// end compare
    
}// end class MapiNodeNameComparator
