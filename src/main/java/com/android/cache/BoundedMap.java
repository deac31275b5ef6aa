package com.android.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps at most capacity entries, dropping the least recently used one past it.
 */
public class BoundedMap<K, V> extends LinkedHashMap<K, V> {
	private final int capacity;

	public BoundedMap(int capacity) {
		// Access order (true) means reads also count as use when picking the entry to evict.
		super(16, 0.75f, true);
		this.capacity = capacity;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > capacity;
	}
}
