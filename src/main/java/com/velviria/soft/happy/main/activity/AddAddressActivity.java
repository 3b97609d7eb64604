/*
 * Collects a new delivery address and posts it to the server. Name, phone and detail come from
 * edit fields, each with its own clear icon. Province, city and district are filled together from
 * a picker dialog that any of the three region fields can open. The default-address flag follows
 * the toggle. Saving sends every value in one request and closes the page once the server returns
 * data.
 */
package com.velviria.soft.happy.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.velviria.soft.happy.bean.DlgAddressBean;
import com.velviria.soft.happy.bean.UserInfo;
import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.jni.BaseSwipeBackActivity;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.activity.fragment.CommonHeaderFragment;
import com.velviria.soft.happy.main.activity.fragment.ShowSelectPriviceDlg;
import com.velviria.soft.happy.util.MyLog;
import com.velviria.soft.happy.util.StringUtil;
import com.velviria.soft.happy.util.ToastHelper;
import com.velviria.soft.happy.util.cache.UserInfoProxy;
import com.velviria.soft.happy.util.web.DataResponseListener;
import com.velviria.soft.happy.util.web.SendHttpUtil;
import com.velviria.soft.happy.widget.tooglebutton.ToggleButton;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述: 新增收货地址页面
 *
 */
public class AddAddressActivity extends BaseSwipeBackActivity implements View.OnClickListener,ToggleButton.OnToggleChanged{
	
	private CommonHeaderFragment mHeadFrg;
	
	private ToggleButton mToggleBtn;
	/**
	 * Starts false and changes only through onToggle; the request sends it as "1" or "0".
	 */
	private boolean mIsDefaultAddress;
	
	private EditText mEtName;
	private EditText mEtPhone;
	private EditText mEtDetail;
	
	/**
	 * These three views are written by the picker callback and read back when saving, so they hold
	 * the chosen region rather than typed text.
	 */
	private TextView mTvSheng;
	private TextView mTvCheng;
	private TextView mTvDi;
	
	
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_add_address);
		mHeadFrg = (CommonHeaderFragment)getSupportFragmentManager().findFragmentById(R.id.frg_common_header);
		// The title is set in a posted runnable, so it runs on a later turn of the UI thread's
		// message queue instead of during creation.
		mHeadFrg.getView().post(new Runnable() {
			@Override
			public void run() {
				mHeadFrg.setTitleInfo("新增收货地址");
			}
		});
		findViewById(R.id.btn_my_address_save).setOnClickListener(this);
		
		
		mTvSheng = (TextView) findViewById(R.id.tv_address_sheng);
		mTvCheng = (TextView) findViewById(R.id.tv_address_cheng);
		mTvDi = (TextView) findViewById(R.id.tv_address_di);
		mEtName = (EditText) findViewById(R.id.et_address_people);
		mEtPhone = (EditText) findViewById(R.id.et_address_phone);
		mEtDetail = (EditText) findViewById(R.id.et_address_detail);
		
		mToggleBtn = (ToggleButton) findViewById(R.id.tb_show_default);
		mToggleBtn.setOnToggleChanged(this);
		
		mTvSheng.setOnClickListener(this);
		mTvCheng.setOnClickListener(this);
		mTvDi.setOnClickListener(this);
		
		// Each of these icons empties the matching edit field.
		findViewById(R.id.iv_address_people).setOnClickListener(this);
		findViewById(R.id.iv_address_phone).setOnClickListener(this);
		findViewById(R.id.iv_address_detail).setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_address_people:
			mEtName.setText("");
			break;
			
		case R.id.iv_address_phone:
			mEtPhone.setText("");
			break;
			
		// All three region views open the same dialog, and a pick replaces all three values, so
		// the region cannot be set one level at a time.
		case R.id.tv_address_sheng:
		case R.id.tv_address_cheng:
		case R.id.tv_address_di:
			
			ShowSelectPriviceDlg.showDlg(getSupportFragmentManager(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The picked address arrives as the clicked view's tag. A null tag leaves the
					// current texts unchanged.
					DlgAddressBean bean = (DlgAddressBean) v.getTag();
					if (bean != null) {
						mTvSheng.setText(bean.province);
						mTvCheng.setText(bean.city);
						mTvDi.setText(bean.district);
					}
				}
			});
			
			break;
			
		case R.id.iv_address_detail:
			mEtDetail.setText("");
			break;
			
		case R.id.btn_my_address_save:
			addAddressList();
			break;

		default:
			break;
		}
	}

	@Override
	public void onToggle(boolean on) {
		mIsDefaultAddress = on;
		MyLog.i("appdebug", "mIsDefaultAddress = " + mIsDefaultAddress);
	}

	//新增收货地址 
	private void addAddressList() {
		super.showProgressInfo("");
		// The base address and the endpoint path are joined into one URL.
		String url = String.format("%1s%2s", "https://api.user.example", "/User/AddPostAddress");
		Map<String,String> param = new HashMap<String, String>();
		
		UserInfo info = UserInfoProxy.getInstance().getLoginInfo();
		// AccountID is added only for a logged-in user. Otherwise the request goes out without it.
		if (info != null && info.isLoginSuccess()) {
			param.put("AccountID", info.accountID);
		}
		// Each field is sent as its current text, including empty strings, because nothing here
		// checks the values first.
		param.put("Name", mEtName.getText().toString());
		param.put("Phone", mEtPhone.getText().toString());
		param.put("IsDefault", mIsDefaultAddress ? "1" : "0");
		param.put("Province", mTvSheng.getText().toString());
		param.put("City", mTvCheng.getText().toString());
		param.put("Area", mTvDi.getText().toString());
		param.put("Address", mEtDetail.getText().toString());
		
		
		SendHttpUtil utils = new SendHttpUtil();
		StringRequest request = utils.getCommonRequest(url, param, new DataResponseListener() {
			@Override
			public void onSuccess(String result, String status, String msg, String data) {
				MyLog.i("appdebug", "Api_User_AddPostAddress result=" + result);
				AddAddressActivity.this.dismissProgress();
				// The page closes only when data is non-empty. Otherwise the progress indicator is
				// dismissed and the entered values stay, with no message shown.
				if(StringUtil.isNotEmpty(data)) {
					finish();
				}
			}
			
			@Override
			public void onFailure(String error) {
				AddAddressActivity.this.dismissProgress();
				ToastHelper.toast(error);
			}
		});
		// The request is tagged with its endpoint path, and the base activity registers the same
		// tag.
		request.setTag("/User/AddPostAddress");
		this.registerRequestTag("/User/AddPostAddress");
		VelviriaApp.getInstance().getRequestQueue().add(request);
	}
	
	
}
