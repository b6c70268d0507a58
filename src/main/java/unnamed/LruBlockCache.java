/*
 * Keeps at most capacity blocks in an access-ordered map, so both reads and writes count as use.
 * With capacity 2: put A, put B, get A, then put C evicts B.
 */
package unnamed;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Page cache of a fixed number of pages that evicts the least recently used one.
 */
public class LruBlockCache implements BlockCache
{
	private int capacity;
	private LinkedHashMap blocks = new LinkedHashMap(16, 0.75f, true);

	public LruBlockCache(int capacity)
	{
		this.capacity = capacity;
	}

	public void clear()
	{
		blocks.clear();
	}

	public Map.Entry put(String key, DataBlock block)
	{
		blocks.put(key, block);
		if (blocks.size() <= capacity)
			return null;
		Iterator it = blocks.entrySet().iterator();
		Map.Entry eldest = (Map.Entry) it.next();
		// A put adds at most one entry, so removing the single oldest entry brings the size back
		// to capacity; the removed block is returned to the caller.
		CacheEntry evicted = new CacheEntry((String) eldest.getKey(), eldest.getValue());
		it.remove();
		return evicted;
	}

	public Object get(String key)
	{
		return blocks.get(key);
	}

	public Set entrySet()
	{
		// The copy is unordered and detached from the cache, so changing it does not touch the
		// cache.
		HashSet entries = new HashSet();
		Iterator it = blocks.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry e = (Map.Entry) it.next();
			entries.add(new CacheEntry((String) e.getKey(), e.getValue()));
		}
		return entries;
	}
}
