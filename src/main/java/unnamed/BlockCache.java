package unnamed;

import java.util.Map;
import java.util.Set;

/**
 * Pages of a BufferedRandomAccessFile kept in memory, keyed by the hex page offset.
 */
public interface BlockCache
{
	public void clear();

	/**
	 * Stores the page; returns the page it had to evict to make room, or null.
	 */
	public Map.Entry put(String key, DataBlock block);

	/**
	 * loadBlock treats null as a miss and casts a hit to DataBlock.
	 */
	public Object get(String key);

	/**
	 * The cached pages as CacheEntry objects.
	 */
	public Set entrySet();
}
