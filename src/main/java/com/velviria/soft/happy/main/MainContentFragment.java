/*
 * Shows a bottom row of five tab buttons and swaps the matching tab fragment into the content area
 * when one is picked. A click maps the button id to a position, and initDataSelectPosition ignores
 * the position already shown. Otherwise initFrgsAndShow creates a new fragment for that position
 * through the child fragment manager, and resetSelectBtnBg then restyles every button. Each switch
 * builds a fresh fragment, so a tab's earlier fragment instance is not reused.
 */
package com.velviria.soft.happy.main;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;

import com.velviria.soft.happy.jni.BaseFragment;

public class MainContentFragment extends BaseFragment implements
		OnClickListener {
	private static final int TAB_FRAGMENT_SIZE = 5;
	/**
	 * The inflated root, which stays null until onCreateView runs. The layout-params accessors
	 * below do nothing or return null in that case.
	 */
	public View mAreaContent;
	private boolean isShowExitTip = false;
	private TabBaseFragment mCurrentShowFrg;
	/**
	 * -1 means nothing is shown yet, so the first call to initDataSelectPosition always proceeds.
	 */
	private int mSelectPosition = -1;
	private TextView[] mBtnView;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mAreaContent = inflater.inflate(
				R.layout.activity_main_tab_content_frg, null);
		initViews(mAreaContent, container, savedInstanceState);
		return mAreaContent;
	}

	protected void initViews(View view, ViewGroup container,
			Bundle savedInstanceState) {

		// Reset before selecting tab 0, so a recreated view gets its fragment and button styling
		// again even if tab 0 was already selected.
		mSelectPosition = -1;
		mBtnView = new TextView[TAB_FRAGMENT_SIZE];
		for (int i = 0; i < mBtnView.length; i++) {
			// Reaches all five buttons only if their generated ids run consecutively from tv_btn1.
			mBtnView[i] = (TextView) view.findViewById(R.id.tv_btn1 + i);
			mBtnView[i].setOnClickListener(this);
		}
		initDataSelectPosition(0);

	}

	public void initDataSelectPosition(int position) {
		// Picking the tab already shown neither rebuilds its fragment nor restyles the buttons.
		if (mSelectPosition != position) {
			mSelectPosition = position;
			initFrgsAndShow();
			resetSelectBtnBg();
		}
	}

	private void initFrgsAndShow() {
		if (mSelectPosition < 0 || mSelectPosition > TAB_FRAGMENT_SIZE) {
			throw new IllegalStateException("position error");
		}

		switch (mSelectPosition) {
		case 0:
			mCurrentShowFrg = new TabIndexFragment();
			break;
		case 1:
			mCurrentShowFrg = new TabBuyFragment();
			break;
		case 2:
			mCurrentShowFrg = new TabGoodFoodFragment();
			break;
		case 3:
			mCurrentShowFrg = new TabNewHouseFragment();
			break;
		case 4:
			mCurrentShowFrg = new TabRentHouseFragment();
			break;
		default:
			mCurrentShowFrg = new TabIndexFragment();
			break;
		}
		FragmentTransaction mTransaction = getChildFragmentManager()
				.beginTransaction();
		// replace removes whatever fragment is in the content area before adding the new one, so
		// only one tab fragment is attached at a time.
		mTransaction.replace(R.id.area_show_content, mCurrentShowFrg);
		mTransaction.commit();
	}

	private void resetSelectBtnBg() {
		for (int i = 0; i < mBtnView.length; i++) {
			// The selected button gets the select color and its pressed drawable. Every other
			// button gets the default color and its selector drawable, so all five buttons are set
			// on each call.
			if (mSelectPosition == i) {
				mBtnView[i].setTextColor(getResources().getColor(
						R.color.tab_color_select));
				switch (i) {
				case 0:
					mBtnView[i].setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.ic_home_main_first_press, 0, 0);
					break;
				case 1:
					mBtnView[i].setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.ic_home_main_buy_press, 0, 0);
					break;
				case 2:
					mBtnView[i]
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									R.drawable.ic_home_main_goodfood_press,
									0, 0);
					break;
				case 3:
					mBtnView[i]
							.setCompoundDrawablesWithIntrinsicBounds(0,
									R.drawable.ic_home_main_newhouse_press,
									0, 0);
					break;
				case 4:
					mBtnView[i].setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.ic_home_main_renthouse_press, 0, 0);
					break;
				}
			} else {
				mBtnView[i].setTextColor(getResources().getColor(
						R.color.tab_color_default));
				switch (i) {
				case 0:
					mBtnView[i]
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									R.drawable.main_center_first_selector,
									0, 0);
					break;
				case 1:
					mBtnView[i]
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									R.drawable.main_center_buy_selector, 0,
									0);
					break;
				case 2:
					mBtnView[i]
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									R.drawable.main_center_goodfood_selector,
									0, 0);
					break;
				case 3:
					mBtnView[i]
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									R.drawable.main_center_newhouse_selector,
									0, 0);
					break;
				case 4:
					mBtnView[i]
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									R.drawable.main_center_renthouse_selector,
									0, 0);
					break;
				}
			}
		}
	}

	/**
	 * 设置当前显示界面的位置参数
	 * 
	 * @param layoutParams
	 */
	public final void setCurrentViewParams(LayoutParams layoutParams) {
		if (mAreaContent != null) {
			mAreaContent.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 获取当前显示界面的位置参数
	 */
	public final LayoutParams getCurrentViewParams() {
		if (mAreaContent != null) {
			// The cast assumes the root sits in a parent that gives it FrameLayout layout params.
			return (LayoutParams) mAreaContent.getLayoutParams();
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each button id maps to its index in mBtnView, which matches the order in which initViews
		// looked the buttons up.
		case R.id.tv_btn1:
			initDataSelectPosition(0);
			break;
		case R.id.tv_btn2:
			initDataSelectPosition(1);
			break;
		case R.id.tv_btn3:
			initDataSelectPosition(2);
			break;
		case R.id.tv_btn4:
			initDataSelectPosition(3);
			break;
		case R.id.tv_btn5:
			initDataSelectPosition(4);
			break;
		default:
			break;
		}
	}

}
