package unnamed;

import java.util.Comparator;

class EntryComparator implements Comparator {
    /**
     * Orders entries by name ignoring case, then by sort key in descending order. If either
     * argument is null the two are treated as equal.
     */
    public final int compare(Object arg0, Object arg1) {
        if (arg0 != null && arg1 != null) {
            NamedEntry namedentry = (NamedEntry) arg0;
            NamedEntry namedentry2 = (NamedEntry) arg1;
            int i = namedentry.getName().compareToIgnoreCase(namedentry2.getName());
            if (i != 0) {
                return i;
            } else {
                return namedentry2.getSortKey().compareTo(namedentry.getSortKey());
            }
        } else {
            return 0;
        }
    }

}
