/*
 * Minimal key-value cache contract: lookup, insert, remove by key, clear everything.
 */
package com.velviria.soft.happy.util.cache;

public interface ICache<K, V> {
	V get(K k);

	V put(K k, V v);

	V remove(K k);

	void clear();
}
