package com.android.util;

import com.android.cache.BoundedMap;

/**
 * A bounded memory cache of any keys and values, least recently used dropped first.
 */
public class BoundedCache extends BoundedMap<Object, Object> {
	/**
	 * Keeps BoundedMap's eviction rule, and Object types allow mixed keys and values.
	 */
	public BoundedCache(int capacity) {
		super(capacity);
	}
}
