/*
 * Caches a single ConfigList under a fixed tag, used both as the cache name and as the key.
 */
package com.velviria.soft.happy.util.web;

import com.velviria.soft.happy.bean.ConfigList;
import com.velviria.soft.happy.util.cache.BaseModelProxy;

public class ConfigListProxy extends BaseModelProxy<String,ConfigList>{

	/**
	 * 单个配置文件的标示
	 */
	private static final String TAG_CONFIGLIST_CACHE = "TAG_CONFIGLIST_CACHE";

	public ConfigListProxy() {
		super(TAG_CONFIGLIST_CACHE);
	}
 
	/**
	 * The arguments are ignored, so every lookup hits the same entry.
	 */
	@Override
	protected String getKey(String... p) {
		return TAG_CONFIGLIST_CACHE;
	}

}
