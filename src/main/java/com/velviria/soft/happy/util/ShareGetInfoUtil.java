package com.velviria.soft.happy.util;

import com.velviria.soft.happy.bean.ConfigItem;
import com.velviria.soft.happy.bean.ConfigList;
import com.velviria.soft.happy.bean.ShareInfoBean;
import com.velviria.soft.happy.util.web.ConfigListProxy;

/**
 * 读取终端配置 (cached by TabIndexFragment from /Terminal/GetConfigs) and the share texts kept there.
 */
public class ShareGetInfoUtil {

	/**
	 * The value of the cached config with this key, or null when there is none.
	 */
	public static String getConfigByKeyValue(String key) {
		ConfigList data = new ConfigListProxy().hitLocal();
		if (data != null && data.list != null) {
			for (ConfigItem item : data.list) {
				if (item != null && key.equals(item.key)) {
					return item.value;
				}
			}
		}
		return null;
	}

	/**
	 * 分享信息 from the configs ShareTitle, ShareContent, ShareUrl and ShareImageUrl. The image keeps
	 * ShareInfoBean's default when ShareImageUrl is missing.
	 */
	public static ShareInfoBean getShareInfo() {
		ShareInfoBean bean = new ShareInfoBean();
		bean.shareTitle = getConfigByKeyValue("ShareTitle");
		bean.shareContent = getConfigByKeyValue("ShareContent");
		bean.shareUrl = getConfigByKeyValue("ShareUrl");
		String img = getConfigByKeyValue("ShareImageUrl");
		if (StringUtil.isNotEmpty(img)) {
			bean.shareImgUrl = img;
		}
		return bean;
	}
}
