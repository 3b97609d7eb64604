/*
 * Declares a swipe-back screen whose creation and view setup hooks are both empty.
 */
package com.velviria.soft.happy.util.imry.activity;

import android.os.Bundle;

import com.velviria.soft.happy.jni.BaseSwipeBackActivity;

public class NewFriendListActivity extends BaseSwipeBackActivity {

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {

	}

	@Override
	protected void initViews() {
	}

}
