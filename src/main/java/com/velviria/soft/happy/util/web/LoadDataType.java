package com.velviria.soft.happy.util.web;

public enum LoadDataType { 
	/**第一次加载*/
	FirstLoad,
	/**更多加载*/
	MoreLoad,
	/**刷新加载*/
	RefreshLoad; 
}
