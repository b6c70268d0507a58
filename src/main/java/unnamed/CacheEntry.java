package unnamed;

import java.util.AbstractMap;

/**
 * One page of a BlockCache with its key.
 */
public class CacheEntry extends AbstractMap.SimpleImmutableEntry
{
	/**
	 * Key and value are fixed, so setValue throws UnsupportedOperationException.
	 */
	public CacheEntry(String key, Object value)
	{
		super(key, value);
	}
}
