/*
 * Orders NamedEntry objects by name ignoring case and breaks ties by sort key in descending order;
 * a null on either side compares as equal.
 */
package unnamed;

import java.util.Comparator;

class EntryComparator implements Comparator {
    public final int compare(Object o1, Object o2) {
        if (o1 != null && o2 != null) {
            NamedEntry first = (NamedEntry) o1;
            NamedEntry second = (NamedEntry) o2;
            int i = first.getName().compareToIgnoreCase(second.getName());
            if (i != 0) {
                return i;
            } else {
                return second.getSortKey().compareTo(first.getSortKey());
            }
        } else {
            return 0;
        }
    }

}
