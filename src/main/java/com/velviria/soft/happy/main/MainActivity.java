/*
 * Hosts a sliding pane with a left menu fragment and a content fragment, and scales and fades the
 * menu as the pane slides. initInfo builds this layout and starts a location request. The first
 * successful fix is stored and exposed through getmLatitude and getmLongitude, which return 0.0
 * until then. The back key closes an open pane first; otherwise it needs two presses within 2
 * seconds to finish the activity. setViewPager lets other code register a view pager for later
 * retrieval.
 */
package com.velviria.soft.happy.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v4.widget.SlidingPaneLayout.PanelSlideListener;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import com.velviria.soft.happy.jni.BaseActivity;
import com.velviria.soft.happy.util.MyLog;
import com.velviria.soft.happy.util.ToastHelper;
import com.velviria.soft.happy.widget.PagerEnabledSlidingPaneLayout;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

/**
 * 主 界面
 * 
 * 
 */
public class MainActivity extends BaseActivity implements TencentLocationListener {
	private PagerEnabledSlidingPaneLayout mSlidingPaneLayout;
	private MainLeftMenuFrg mLeftMenuFrg;
	private MainContentFragment mContentFragment;
	private DisplayMetrics mDisplayMetrics = new DisplayMetrics();
	/**
	 * A tenth of the screen height, set in initInfo and used as the margin the menu shrinks by on
	 * each side.
	 */
	private int mMaxMargin = 0;
	/**
	 * True during the 2-second window after the first back press. A second press inside that
	 * window finishes the activity.
	 */
	private boolean isShowExitTip = false;
	private ViewPager mVpShow;
	private TencentLocationManager mLocationManager;// 腾讯位置定位管理者
	private double mLatitude,mLongitude;
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		initInfo();
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Re-running initInfo replaces both fragments with fresh instances and issues a new
		// location request.
		initInfo();
	}

	private void initInfo() {
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

		mSlidingPaneLayout = (PagerEnabledSlidingPaneLayout) findViewById(R.id.slidingpanellayout);
		mSlidingPaneLayout.setCoveredFadeColor(getResources().getColor(
				R.color.transparent));
		mSlidingPaneLayout.setSliderFadeColor(getResources().getColor(
				R.color.transparent));

		mLeftMenuFrg = new MainLeftMenuFrg();
		mContentFragment = new MainContentFragment();

		FragmentTransaction mTransaction = getSupportFragmentManager()
				.beginTransaction();
		mTransaction.replace(R.id.slidingpane_menu, mLeftMenuFrg);
		mTransaction.replace(R.id.slidingpane_content, mContentFragment);
		mTransaction.commit();

		mMaxMargin = mDisplayMetrics.heightPixels / 10;

		mSlidingPaneLayout.setPanelSlideListener(new PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				// The scale, pivot and alpha setters need API 11, so on older devices the menu
				// slides without the effect.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					// Scales the menu from about 0.8 when closed to 1 when open. With a 1920 px
					// height, mMaxMargin is 192, so offset 0 gives 1 - 384/1920 = 0.8 and offset
					// 0.5 gives 0.9.
					float scale = 1 - (1 - slideOffset) * (mMaxMargin * 2)
							/ mDisplayMetrics.heightPixels;
					mLeftMenuFrg.getCurrentView().setScaleX(scale);
					mLeftMenuFrg.getCurrentView().setScaleY(scale);
					// The pivot at the left edge and vertical middle keeps the shrinking menu
					// anchored beside the content.
					mLeftMenuFrg.getCurrentView().setPivotX(0);
					mLeftMenuFrg.getCurrentView().setPivotY(
							mDisplayMetrics.heightPixels / 2);
					// Alpha follows the offset, so the menu is fully transparent when the pane is
					// closed.
					mLeftMenuFrg.getCurrentView().setAlpha(slideOffset);
				}
			}

			@Override
			public void onPanelOpened(View panel) {

			}

			@Override
			public void onPanelClosed(View panel) {

			}
		});

		mLocationManager = TencentLocationManager.getInstance(this);
		mLocationManager.removeUpdates(null);

		// 设置坐标系类型
		mLocationManager
				.setCoordinateType(0);
		// 创建定位请求
		TencentLocationRequest mRequest = TencentLocationRequest.create();
		// Asks for a fix every 3000 ms. onLocationChanged stops updates after the first successful
		// fix, onDestroy when none has come.
		mRequest.setInterval(3000);
		mLocationManager.requestLocationUpdates(mRequest, this);
	}

	public void openLeftMenu() {
		if (mSlidingPaneLayout != null && !mSlidingPaneLayout.isOpen()) {
			mSlidingPaneLayout.openPane();
		}
	}

	public void setViewPager(ViewPager vp) {
		mVpShow = vp;
	}

	public ViewPager getIndexViewPager() {
		return mVpShow;
	}

	public SlidingPaneLayout getSlidingPaneLayout() {
		return mSlidingPaneLayout;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// An open menu takes priority: back closes it and leaves the exit tip untouched.
			if (mSlidingPaneLayout != null && mSlidingPaneLayout.isOpen()) {
				mSlidingPaneLayout.closePane();
				return true;
			} else {
				if (!isShowExitTip) {
					isShowExitTip = true;
					ToastHelper.toast(this, R.string.app_exit_tip);
					// Clears the flag after 2000 ms, so a later press starts the two-step exit
					// again.
					mSlidingPaneLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							isShowExitTip = false;
						}
					}, 2000);
					return true;
				} else {
					finish();
					return true;
				}
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onLocationChanged(TencentLocation location, int error, String reason) {
		if(TencentLocation.ERROR_OK == error) {
			// Failed fixes are ignored and updates keep coming. Only a successful fix stops them
			// and replaces the stored coordinates.
			mLocationManager.removeUpdates(this);
			// 定位成功
			mLatitude=location.getLatitude();//纬度
			mLongitude=location.getLongitude();//经度
			MyLog.i("applog","TencentLocation position mLatitude= "+mLatitude +", mLongitude = "+mLongitude);
		}
	}

	@Override
	protected void onDestroy() {
		mLocationManager.removeUpdates(this);
		super.onDestroy();
	}
	

	@Override
	public void onStatusUpdate(String name, int status, String desc) {
		
		
	}

	public double getmLatitude() {
		return mLatitude;
	}
	

	public double getmLongitude() {
		return mLongitude;
	}
	
}
