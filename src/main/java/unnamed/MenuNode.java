/*
 * A menu tree node with a kind code fixed at construction, a name, a title, string properties and
 * ordered child nodes, exposed as an XmlElement. Children and properties start out as shared
 * static empty collections. addChild swaps in a private Vector on first use, so no node ever adds
 * into the shared one. The setters and addChild are package-level, so nodes are built inside this
 * package and only read elsewhere through the public getters.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MenuNode implements XmlElement {

    /*-----------------------------------------------------------------------*\
    |  Private Properties                                                     |
    \*-----------------------------------------------------------------------*/

    private int kind ;    

    private String name = null;

    private Hashtable properties = EMPTY_PROPERTIES;

    /**
     * Starts as the shared empty Vector, so it must be replaced before anything is added; addChild
     * takes care of this.
     */
    private Vector children = EMPTY_CHILDREN;
    
    private String title = null;    
    
    /*-----------------------------------------------------------------------*\
    |  Constructors                                                           |
    \*-----------------------------------------------------------------------*/

    MenuNode(int kind) {
        this.kind = kind;
    }
    
	/*-----------------------------------------------------------------------*\
	|  Private Constant                                                     |
	\*-----------------------------------------------------------------------*/       
    
	private static final Vector EMPTY_CHILDREN = new Vector();
	/**
	 * These are static, so they are set up when the class loads, before any instance field
	 * initializer reads them, even though they are declared below those fields.
	 */
	private static final Hashtable EMPTY_PROPERTIES = new Hashtable();

    /*-----------------------------------------------------------------------*\
    |  Package Methods                                                        |
    \*-----------------------------------------------------------------------*/

    final int getKind() { 
        return kind; 
    }        
    
    final void setName(String name) {
        this.name = name;
    }
    
    final void setTitle(String title) {
		this.title = title;        
    }

    /*-----------------------------------------------------------------------*\
    |  Public Methods                                                         |
    \*-----------------------------------------------------------------------*/

    public final String getName() { 
        return name; 
    }    
    
    public final String getTitle() {
        return title;        
    }

    public final boolean isLeaf() { 
        // True until the first addChild call, because only that call replaces the shared empty
        // Vector.
        return children.size() == 0; 
    }

    final void addChild(MenuNode c) {
        // Checks identity, not emptiness, so only the shared instance is replaced; a node's own
        // Vector is kept once created.
        if (children == EMPTY_CHILDREN) children = new Vector();
        children.addElement(c);
    }
    
    public final Enumeration children() { 
        return children.elements(); 
    }    

    final void setProperties(Hashtable ps) {
        // A null table maps to the shared empty one, so propertyNames and getProperty never run
        // against null.
        if (ps == null) properties = EMPTY_PROPERTIES;
        else properties = ps;
    }    

    public final Enumeration propertyNames() { 
        return properties.keys(); 
    }

    /**
     * The cast expects every property value to be a String; a missing name returns null.
     */
    public final String getProperty(String name) { 
        return (String)properties.get(name); 
    }
}
