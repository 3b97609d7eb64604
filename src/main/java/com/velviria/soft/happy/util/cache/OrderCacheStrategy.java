/*
 * Works on the list BaseModelProxy builds, memory first and preferences second; doPut and doRemove
 * return the first non-null old value met in list order.
 */
package com.velviria.soft.happy.util.cache;

import java.util.List;

/**
 * 按顺序使用缓存：get 取第一个有值的缓存，并补到它前面的缓存中；
 * put、remove、clear 作用于所有缓存
 */
public class OrderCacheStrategy<K, V> implements ICacheStrategy<K, V> {

	@Override
	public V doGet(List<ICache<K, V>> iCaches, K k) {
		for (int i = 0; i < iCaches.size(); i++) {
			V v = iCaches.get(i).get(k);
			if (v != null) {
				// Example: memory misses and preferences hit, so the value is copied into memory
				// and the next read stops at index 0.
				for (int j = 0; j < i; j++) {
					iCaches.get(j).put(k, v);
				}
				return v;
			}
		}
		return null;
	}

	@Override
	public V doRemove(List<ICache<K, V>> iCaches, K k) {
		V ret = null;
		for (ICache<K, V> cache : iCaches) {
			V v = cache.remove(k);
			if (ret == null) {
				ret = v;
			}
		}
		return ret;
	}

	@Override
	public V doPut(List<ICache<K, V>> iCaches, K k, V v) {
		V ret = null;
		for (ICache<K, V> cache : iCaches) {
			V old = cache.put(k, v);
			if (ret == null) {
				ret = old;
			}
		}
		return ret;
	}

	@Override
	public void doClear(List<ICache<K, V>> iCaches) {
		for (ICache<K, V> cache : iCaches) {
			cache.clear();
		}
	}
}
