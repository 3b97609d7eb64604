/*
 * Declares a swipe-back personal details screen whose creation and view setup hooks are both
 * empty.
 */
package com.velviria.soft.happy.util.imry.activity;

import android.os.Bundle;

import com.velviria.soft.happy.jni.BaseSwipeBackActivity;

/**
 * 个人资料页面
 */
public class PersonalDetailActivity extends BaseSwipeBackActivity {

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {

	}

	@Override
	protected void initViews() {
	}

}
