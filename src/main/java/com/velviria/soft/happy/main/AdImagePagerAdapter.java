/*
 * Feeds advertisement items to a paging view and cycles through the list when infinite looping is
 * on. In that mode getCount reports Integer.MAX_VALUE, and getPosition folds each adapter position
 * back into the list with a modulo. getView binds the image, the title and click handling for each
 * item. It stores the item as the image view's tag, so onClick can read it back and open a web
 * view screen for that ad's ID.
 */
package com.velviria.soft.happy.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.soft.happy.bean.TabIndexAdItem;
import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.main.activity.ShowWebViewInfoActivity;
import com.velviria.soft.happy.util.MyLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdImagePagerAdapter extends BaseAdapter implements
		OnClickListener {
	private Activity mActivity;
	private List<TabIndexAdItem> mAdData;
	/**
	 * Read by both getCount and getPosition. The constructor sets it to true, so a finite list has
	 * to be requested through setInfiniteLoop.
	 */
	private boolean isInfiniteLoop = true;
	private DisplayImageOptions options;

	public AdImagePagerAdapter(Activity activity, List<TabIndexAdItem> arrays) {
		options = VelviriaApp.getInstance().getDefaultImgeOptions();
		this.mAdData = arrays;
		this.mActivity = activity;
		isInfiniteLoop = true;
	}

	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : mAdData != null ? mAdData
				.size() : 0;
	}

	/**
	 * get really position
	 * 
	 * @param position
	 * @return
	 */
	private int getPosition(int position) {
		int number = mAdData != null ? mAdData.size() : 0;
		if (number > 0) {
			// With 3 items and looping on, position 7 maps to 7 % 3 = 1. An empty or null list
			// maps every position to 0.
			return isInfiniteLoop ? position % number : position;
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the ad item, so callers that need the item must read it
		// from mAdData.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderAd holder;
		// Recycled views carry their holder in their tag, so the lookups by id run only when a row
		// is first inflated.
		if (convertView == null) {
			holder = new ViewHolderAd();

			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.activity_main_tab_index_item_frg_ad_item, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_ad_pic);
			holder.mTvInfo = (TextView) convertView
					.findViewById(R.id.tv_ad_info);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolderAd) convertView.getTag();
		}
		// An empty or null list still yields index 0 here. The resulting failure from get is
		// caught, which leaves the row unbound.
		try {
			TabIndexAdItem itemdata = mAdData.get(getPosition(position));
			if (itemdata != null) {
				String imageUrl = String.format("%1s%2s",
						"http://file.info.example", itemdata.aDImageUrl);
				ImageLoader.getInstance().displayImage(imageUrl,
						holder.imageView, options);
				holder.mTvInfo.setText(itemdata.title);
				// This tag is the data item and is separate from the holder stored on convertView.
				// onClick depends on it.
				holder.imageView.setTag(itemdata);
				holder.imageView.setOnClickListener(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_ad_pic: {
			// Relies on getView having tagged this view. The page link is built from the item's
			// ID, and the item's title is passed along as an extra.
			TabIndexAdItem itemdata = (TabIndexAdItem) v.getTag();
			Intent mIntent = new Intent(mActivity, ShowWebViewInfoActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("Bundle_KEY_Title", itemdata.title);
			StringBuffer mSb = new StringBuffer();
			mSb.append("https://api.info.example").append("/InfoView/ViewPageAD?ID=")
					.append(itemdata.iD);
			MyLog.i("applog", "url=" + mSb.toString());
			mBundle.putString("Bundle_KEY_Url", mSb.toString());
			mIntent.putExtras(mBundle);
			mActivity.startActivity(mIntent);
		}
			break;

		default:
			break;
		}
	}

	/**
	 * Returns this for chaining. getCount reads the flag, so set it before the list is shown or
	 * refresh the adapter afterwards.
	 */
	public AdImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	private class ViewHolderAd {
		ImageView imageView;
		TextView mTvInfo;
	}
}
