/*
 * 替身（stand-in）：ShareSDK 的一键分享界面，替代 cn.sharesdk.onekeyshare.OnekeyShare。
 * show(Context) 交给 Android 自带的分享面板：Intent.createChooser 一个 ACTION_SEND（text/plain），
 * 标题放在 EXTRA_SUBJECT，正文放在 EXTRA_TEXT（正文里还没有链接时在后面加上 setUrl 的链接）。
 * 只为某个平台用的字段（titleUrl、imageUrl、comment、site、siteUrl）分享面板没有地方放，不记。
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

	private String mTitle;
	private String mText;
	private String mUrl;

	/** 关闭 SSO 授权：分享面板没有授权这一步 */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setText(String text) {
		mText = text;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	/**
	 * Ignored here; the real OnekeyShare passes this value, and the image, comment and site values
	 * below, to the platforms that use them.
	 */
	public void setTitleUrl(String titleUrl) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void show(Context context) {
		String text = mText != null ? mText : "";
		if (mUrl != null && !text.contains(mUrl)) {
			text = text.isEmpty() ? mUrl : text + "  " + mUrl;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		send.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(send, mTitle));
	}
}
