/*
 * Holds an index, a count and a millisecond timestamp for a storage context; the count is read
 * through an instance getter and the timestamp through a static accessor.
 */
package unnamed;

class CountEntry {
    private final StorageContext s;
    private int index;
    private int count;
    private long timestamp;

    public CountEntry(StorageContext c, int ndx, int n, long millis) {
        s = c;
        index = ndx;
        count = n;
        timestamp = millis;
    }

    public final int getCount() {
        return count;
    }

    static final long getTimestamp(CountEntry e) {
        return e.timestamp;
    }
}
