/*
 * Screen that lists the user's purchase orders in five tabs. The pages sit in a ViewPager fed by a
 * FragmentStatePagerAdapter, and a PagerSlidingTabTitle indicator is bound to that pager.
 * onBaseCreate sets the layout, and initViews finds the header fragment, the pager and the
 * indicator inside it. Each page is a ShowBuyOrderFragment built from its tab index and the
 * logged-in user's id, or from null when no login has succeeded.
 */
package com.velviria.soft.happy.main.buy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velviria.soft.happy.jni.BaseSwipeBackActivity;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.activity.fragment.CommonHeaderFragment;
import com.velviria.soft.happy.util.cache.UserInfoProxy;
import com.velviria.soft.happy.widget.PagerSlidingTabTitle;

/**
 * 显示我的购买记录列表的详情
 */
public class ShowBuyOrderActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    private CommonHeaderFragment mHeadFrg;
    private PagerSlidingTabTitle mPstsIndicator;
    private ViewPager mVpTabShow;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_show_buy_order);
    }

    @Override
    protected void initViews() {
        mHeadFrg = (CommonHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.frg_common_header);
        // Posting the title call queues it on the header view, so it runs after the current layout
        // pass; getView() must already be non-null, which requires the header fragment declared in
        // the layout to have created its view.
        mHeadFrg.getView().post(new Runnable() {
            @Override
            public void run() {
                mHeadFrg.setTitleInfo("我的订单");
            }
        });
        mVpTabShow = (ViewPager) findViewById(R.id.vp_show_tab_buy_order);
        mPstsIndicator = (PagerSlidingTabTitle) findViewById(R.id.psts_tab_buy_order_indicator);

        mVpTabShow.setAdapter(new MyBuyFragmentDataAdapter(getSupportFragmentManager()));
        // Bound after setAdapter, so the pager already carries its adapter when the indicator is
        // attached.
        mPstsIndicator.setViewPager(mVpTabShow);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * 该中心页面的FragmentAdapter
     */
    private class MyBuyFragmentDataAdapter extends FragmentStatePagerAdapter {
        /**
         * Tab order fixes the position passed to each fragment: 0 is all orders, 1 awaiting
         * payment, 2 awaiting receipt, 3 awaiting delivery, 4 completed.
         */
        private final String[] mTitles = {"全部", "待支付", "待收货", "待配送", "已完成"};

        public MyBuyFragmentDataAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * 该方法中只做传参数据
         */
        @Override
        public Fragment getItem(int position) {
            // The login state is read each time a page fragment is created, so a fragment that
            // FragmentStatePagerAdapter recreates later picks up the user id current at that
            // moment.
            String userId = null;
            if (UserInfoProxy.getInstance().isLoginSuccess()) {
                userId = UserInfoProxy.getInstance().getLoginInfo().userId;
            }
            return ShowBuyOrderFragment.getInstance(userId, position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public int getCount() {
            // Returns the length of mTitles, which is 5, so the pager shows exactly one page per
            // title.
            return mTitles != null ? mTitles.length : 0;
        }
    }
}
