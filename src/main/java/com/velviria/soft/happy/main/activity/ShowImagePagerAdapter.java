/*
 * Backs an image carousel as a BaseAdapter over an array of relative image paths, each shown with
 * a file host prefix. The constructor turns the loop flag on, so getCount reports
 * Integer.MAX_VALUE and getView maps each position back into the array by modulo, letting
 * scrolling continue past the last image. Views are recycled through a holder stored in each
 * view's tag.
 */
package com.velviria.soft.happy.main.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShowImagePagerAdapter extends BaseAdapter {

    private Activity mActivity;
    private String[] mImgArray;
    private boolean isInfiniteLoop = true;

    private DisplayImageOptions options = VelviriaApp.getInstance().getDefaultImgeOptions();

    public ShowImagePagerAdapter(Activity context, String[] array) {
        this.mImgArray = array;
        mActivity = context;
        isInfiniteLoop = true;
    }

    @Override
    public int getCount() {
        // Infinite loop
        int size = mImgArray != null ? mImgArray.length : 0;
        // With 3 images and looping on, the count is Integer.MAX_VALUE; with looping off it is 3.
        // A null or empty array gives 0 either way.
        return isInfiniteLoop && size > 0 ? Integer.MAX_VALUE : size;
    }

    /**
     * get really position
     * 
     * @param position
     * @return
     */
    private int getPosition(int position) {
        int size = 0;
        if (mImgArray != null) {
            size = mImgArray.length;
        } else {
            size = 0;
        }
        // Example: with 3 images, position 7 and looping on, the result is 7 % 3 = 1. With looping
        // off the position is returned unchanged, and with no images it is 0.
        return size > 0 ? (isInfiniteLoop ? position % size : position) : 0;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return the raw position, not the image path at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {

        ViewHolderAd holder;
        if (view == null) {
            holder = new ViewHolderAd();
            view = LayoutInflater.from(mActivity)
                    .inflate(R.layout.activity_main_tab_index_item_frg_ad_item, null);
            holder.imageView = (ImageView) view.findViewById(R.id.iv_ad_pic);
            holder.mTvInfo = (TextView)view.findViewById(R.id.tv_ad_info);
            view.setTag(holder);
        } else {
            holder = (ViewHolderAd) view.getTag();
        }

        // Errors while binding, such as an index outside the array when looping is off, are caught
        // and printed, and the view is still returned.
        try {

            String picUrl = mImgArray[getPosition(position)];
            ImageLoader.getInstance().displayImage(
                    String.format("%1s%2s", "http://file.shop.example", picUrl), holder.imageView, options);

            // The caption is cleared and made transparent on every bind, so a recycled view
            // carries no earlier text or background into this item.
            holder.mTvInfo.setText("");
            holder.mTvInfo.setBackgroundResource(R.color.transparent);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Returns this so the call can be chained after the constructor; getCount and getPosition read
     * the flag on each call.
     */
    public ShowImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    private class ViewHolderAd {
        ImageView imageView;
        TextView mTvInfo;
    }
}
