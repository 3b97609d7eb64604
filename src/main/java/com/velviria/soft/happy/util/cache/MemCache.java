/*
 * In-memory ICache over LruCache; without a sizeOf override the 1024*1024 limit counts entries,
 * and clear() evicts all.
 */
package com.velviria.soft.happy.util.cache;

import android.support.v4.util.LruCache;

/**
 * 内存缓存
 */
public class MemCache<K, V> extends LruCache<K, V> implements ICache<K, V> {
	private static final int DEFAULT_MEM_SIZE = 1024 * 1024;// 1M

	public MemCache() {
		super(DEFAULT_MEM_SIZE);
	}

	@Override
	public void clear() {
		super.evictAll();
	}

}
