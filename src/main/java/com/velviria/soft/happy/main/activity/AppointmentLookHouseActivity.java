/*
 * Shows the appointment screen and sets its header title. It has no input handling beyond an empty
 * click switch.
 */
package com.velviria.soft.happy.main.activity;

import android.os.Bundle;
import android.view.View;

import com.velviria.soft.happy.jni.BaseSwipeBackActivity;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.activity.fragment.CommonHeaderFragment;

public class AppointmentLookHouseActivity extends BaseSwipeBackActivity implements View.OnClickListener{

	private CommonHeaderFragment mHeadFrg;
	
	
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_appointment);
	}

	@Override
	protected void initViews() {
		mHeadFrg = (CommonHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.frg_common_header);
		// The header fragment is found once the views are initialised. Its title is set from a
		// posted runnable on the UI thread.
		mHeadFrg.getView().post(new Runnable() {
			@Override
			public void run() {
				mHeadFrg.setTitleInfo("预约看房");
			}
		});
		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:break;
		}
	}
	
}
