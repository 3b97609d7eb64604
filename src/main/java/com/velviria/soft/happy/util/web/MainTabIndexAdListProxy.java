/*
 * Caches a TabIndexAdList per tab position. The tag with the position appended names both the
 * cache and the key, so position 2 uses "TAG_CONFIG_TAB_INDEX_AD_CACHE2".
 */
package com.velviria.soft.happy.util.web;

import com.velviria.soft.happy.bean.TabIndexAdList;
import com.velviria.soft.happy.util.cache.BaseModelProxy;

public class MainTabIndexAdListProxy extends BaseModelProxy<String,TabIndexAdList>{

	/**
	 * 单个配置文件的标示
	 */
	private static final String TAG_CONFIG_TAB_INDEX_AD_CACHE = "TAG_CONFIG_TAB_INDEX_AD_CACHE";
	
	private int mPosition;

	public MainTabIndexAdListProxy(int position) {
		super(new StringBuffer(TAG_CONFIG_TAB_INDEX_AD_CACHE).append(position).toString());
		this.mPosition = position;
	}
 
	/**
	 * Arguments are ignored; the key depends only on the constructor position.
	 */
	@Override
	protected String getKey(String... p) {
		return new StringBuffer(TAG_CONFIG_TAB_INDEX_AD_CACHE).append(this.mPosition).toString();
	}

}
