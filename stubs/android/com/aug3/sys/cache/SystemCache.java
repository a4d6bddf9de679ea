// Stand-in for aug3's SystemCache: a process-wide in-memory cache whose entries expire after the seconds given to put.
package com.aug3.sys.cache;

import android.os.SystemClock;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Expiry is measured on elapsedRealtime, and an expired entry leaves the shared map only when get
 * or containsKey looks it up.
 */
public class SystemCache {

	private static final ConcurrentHashMap<String, Item> ITEMS = new ConcurrentHashMap<String, Item>();

	private static class Item {
		final Object value;
		final long expiresAt;

		Item(Object value, long expiresAt) {
			this.value = value;
			this.expiresAt = expiresAt;
		}
	}

	public void put(String key, Object value, long seconds) {
		ITEMS.put(key, new Item(value, SystemClock.elapsedRealtime() + seconds * 1000L));
	}

	public boolean containsKey(String key) {
		return live(key) != null;
	}

	public Object get(String key) {
		Item item = live(key);
		return item == null ? null : item.value;
	}

	public Object remove(String key) {
		Item item = ITEMS.remove(key);
		return item == null || expired(item) ? null : item.value;
	}

	private Item live(String key) {
		Item item = ITEMS.get(key);
		if (item != null && expired(item)) {
			ITEMS.remove(key, item);
			return null;
		}
		return item;
	}

	private static boolean expired(Item item) {
		return SystemClock.elapsedRealtime() >= item.expiresAt;
	}
}
