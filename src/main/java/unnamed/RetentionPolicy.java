/*
 * Holds a retention policy as a name and a count, plus lists of ranges and details; the
 * no-argument constructor gives DAYS with a count of 7.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Comparator;

public class RetentionPolicy
{
    // Assigned Comparator
    private Comparator comparator = new NameComparator(this);
    
    private String name;
    
    private int count;
    
    private ArrayList ranges;
    
    private ArrayList details;
    
    public RetentionPolicy()
    {
        this("DAYS", 7);
    }
    
    public RetentionPolicy(String name, int count)
    {
        this(name, count, new ArrayList(1), new ArrayList(1));
    }
 
    public RetentionPolicy(String name, int count, ArrayList ranges, ArrayList details)
    {
        this.name = name;
        this.count = count;
        this.ranges = ranges;
        this.details = details;
    }
    
    public final void setName(String name) {
        this.name = name;
    }
    
    public final String getName() {
        return name;
    }
    
    public final void setCount(int count) {
        this.count = count;
    }
    
    public final int getCount() {
        return count;
    }
    
    public final boolean equals(Object o)
    {
        if (o != null && o instanceof RetentionPolicy) {
            RetentionPolicy r = (RetentionPolicy) o;
            // Equality compares only name and count, so ranges and details are ignored; a null
            // name in this object makes the comparison throw.
            return this.name.equals(r.getName()) && this.count == r.getCount();
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Returns the fixed text Retention whatever the fields hold.
     */
    public final String toString()
    {
        return "Retention";
    }

    public final void setDetails(ArrayList details) {
        this.details = details;
	}

    public final ArrayList getDetails() {
		return details;
	}
}
