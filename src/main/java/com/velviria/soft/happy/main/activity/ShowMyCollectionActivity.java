/*
 * Shows the user's saved items as four swipeable tabs (products, food, new houses, rentals) under
 * a common header. onBaseCreate sets the layout, and initViews looks up views from that layout, so
 * it needs setContentView to have run first. initViews titles the header, binds a
 * FragmentStatePagerAdapter to the ViewPager and then binds the tab strip to that pager.
 */
package com.velviria.soft.happy.main.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velviria.soft.happy.jni.BaseSwipeBackActivity;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.activity.fragment.CommonHeaderFragment;
import com.velviria.soft.happy.main.activity.fragment.ShowCollectBuyProductFragment;
import com.velviria.soft.happy.main.activity.fragment.ShowCollectGoodFoodFragment;
import com.velviria.soft.happy.main.activity.fragment.ShowCollectNewHouseFragment;
import com.velviria.soft.happy.main.activity.fragment.ShowCollectRentHouseFragment;
import com.velviria.soft.happy.widget.PagerSlidingTabTitle;

/**
 * 显示我的收藏
 * @Package com.velviria.soft.happy.main.activity
 */
public class ShowMyCollectionActivity extends BaseSwipeBackActivity implements View.OnClickListener{
	
    private CommonHeaderFragment mHeadFrg;
	
    private ViewPager mVpTabShow;
	private PagerSlidingTabTitle mPstsIndicator; 
	

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_show_buy_order);
	}

	@Override
	protected void initViews() {
	    mHeadFrg = (CommonHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.frg_common_header);
        // The title is set inside post so it runs once the header's view is attached. getView() is
        // non-null only if the fragment is declared in the layout and already created.
        mHeadFrg.getView().post(new Runnable() {
            @Override
            public void run() {
                mHeadFrg.setTitleInfo("我的收藏");
            }
        });
         
        mVpTabShow = (ViewPager) findViewById(R.id.vp_show_tab_buy_order);
        mPstsIndicator = (PagerSlidingTabTitle) findViewById(R.id.psts_tab_buy_order_indicator);
		
        mVpTabShow.setAdapter(new MyBuyFragmentDataAdapter(getSupportFragmentManager()));   
        mPstsIndicator.setViewPager(mVpTabShow);

	}
	
	@Override
	public void onClick(View v) {
		v.getId();
	}
	 
  
	/**
	 * Maps tab positions to fragments. Both the count and the titles come from mTitles, so adding
	 * a tab means adding a title and a branch in getItem.
	 */
	private class MyBuyFragmentDataAdapter extends FragmentStatePagerAdapter {
	      private final String[] mTitles = { "商品", "美食", "新房", "租售" };
	   
	        public MyBuyFragmentDataAdapter(FragmentManager fm) {
	            super(fm);
	        }
	           
	        @Override
	        public Fragment getItem(int position) {
	            // Positions 0 to 3 map to the product, food, new-house and rent fragments, and any
	            // other position falls back to products. getCount keeps positions within 0 to 3.
	            // FragmentStatePagerAdapter calls this only when a page has no live fragment.
	            return position == 0 ? ShowCollectBuyProductFragment.getInstance() 
	            		: position == 1 ? ShowCollectGoodFoodFragment.getInstance()
	            		: position == 2 ? ShowCollectNewHouseFragment.getInstance()
	            		: position == 3 ? ShowCollectRentHouseFragment.getInstance()
	            		: ShowCollectBuyProductFragment.getInstance() ;
	        }
	   
	        @Override
	        public CharSequence getPageTitle(int position) {
	            // A position outside 0 to 3 throws ArrayIndexOutOfBoundsException.
	            return mTitles[position];
	        }
	        
	        @Override
	        public int getCount() {
	            // mTitles is final and initialised, so this always yields 4.
	            return mTitles != null ? mTitles.length : 0;
	        }
	    }
 
}
