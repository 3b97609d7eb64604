/*
 * Registers a phone-number account in two steps: the user asks for an SMS code, then submits
 * phone, code, password and nickname. initViews wires the fields and click handling, and onClick
 * sends each tap to the code request, the registration request or the agreement toggle. Both
 * requests are Volley StringRequests built by SendHttpUtil and added to the application's request
 * queue, and their listeners call back into this activity. A successful code request starts a
 * 60-second countdown that relabels the resend button. A successful registration returns the phone
 * and password to the caller through setResult and then finishes.
 */
package com.velviria.soft.happy.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.jni.BaseSwipeBackActivity;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.activity.fragment.CommonHeaderFragment;
import com.velviria.soft.happy.util.MyLog;
import com.velviria.soft.happy.util.StringUtil;
import com.velviria.soft.happy.util.ToastHelper;
import com.velviria.soft.happy.util.web.DataResponseListener;
import com.velviria.soft.happy.util.web.SendHttpUtil;

import java.util.HashMap;
import java.util.Map;

public class RegisterInfoActivity extends
		BaseSwipeBackActivity implements
		View.OnClickListener {

	public static int sTagRegister_Info = 0x117;
	public static final int TAG_TOTAL_COUNT_SECONDS_REGET = 60; // 60秒
	private static final String TAG_TIME_OK = "重新获取";

	private EditText mEtPhoneNumber;
	private EditText mEtPhoneCode;
	private EditText mEtPwd;
	private EditText mEtNickName;
	private CommonHeaderFragment mHeadFrg;
	private TextView mTvShowAgreen;
	private boolean mIsAgree;
	private Button mBtnRegetCode;// 倒计时的Button

	/**
	 * Read in onBaseCreate and sent as TerminalID on registration; it stays null if no bundle
	 * supplies it.
	 */
	private String mTerminalID;// 机器码

	/** 倒计时 */
	private CountDownTimer mCountDownTimer = new CountDownTimer(
			TAG_TOTAL_COUNT_SECONDS_REGET * 1000, 1000/* 触发onTick 的时间间隔 */) {

		/** 每隔countDownInterval的间隔回调一次此方法 */
		public void onTick(long millisUntilFinished) {
			if (mBtnRegetCode != null) {
				// Whole seconds are rounded down: with 59,800 ms left this gives 59 and the label
				// becomes "(59)重新获取". onClick does not accept that label, so taps are ignored
				// until onFinish restores the plain text.
				long time = millisUntilFinished / 1000;
				mBtnRegetCode.setText(String.format("(%d)" + TAG_TIME_OK, time));
			}
		}

		/** 倒计时结束的时候回调此方法 */
		public void onFinish() {
			// Restoring exactly TAG_TIME_OK is what makes the button usable again, because onClick
			// compares the label against this text.
			if (mBtnRegetCode != null)
				mBtnRegetCode.setText(TAG_TIME_OK);
		}
	};

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register_info);
		// Intent extras take precedence over saved state, so the terminal id comes from the
		// launching intent under Bundle_KEY_Str whenever that intent carries extras.
		if (getIntent().getExtras() != null)
			savedInstanceState = getIntent().getExtras();
		if (savedInstanceState != null) {
			mTerminalID = savedInstanceState
					.getString("Bundle_KEY_Str");
			MyLog.i("xiaocai", " receive id = " + mTerminalID);
		}
	}

	@Override
	protected void initViews() {
		mHeadFrg = (CommonHeaderFragment) getSupportFragmentManager()
				.findFragmentById(R.id.frg_common_header);
		// The title is set in a posted runnable, so it runs on a later pass of the UI thread's
		// queue rather than during initViews.
		mHeadFrg.getView().post(new Runnable() {

			@Override
			public void run() {
				mHeadFrg.setTitleInfo("注  册");
			}
		});
		findViewById(R.id.btn_register_user).setOnClickListener(this);
		mBtnRegetCode = (Button) findViewById(R.id.btn_register_getcode);
		mEtPhoneNumber = (EditText) findViewById(R.id.et_register_phonenumber);
		mEtPhoneCode = (EditText) findViewById(R.id.et_register_phonecode);
		mEtPwd = (EditText) findViewById(R.id.et_register_password);
		mEtNickName = (EditText) findViewById(R.id.et_register_nickname);
		mTvShowAgreen = (TextView) findViewById(R.id.tv_register_agreen);
		// The agreement starts ticked, so registration passes the agreement check unless the user
		// taps the text to untick it.
		showAgreeText();
		showAgreeState(true);

		mTvShowAgreen.setOnClickListener(this);
		mBtnRegetCode.setOnClickListener(this);

	}

	private void showAgreeText() {
		StringBuffer mAppend = new StringBuffer();
		mAppend.append("我同意 ");
		// The offsets bracket the quoted terms: "我同意 " is 4 characters and the quoted phrase adds
		// 6, so the blue span covers indices 4 to 10 and the leading words keep the default color.
		int mLen = mAppend.length();
		mAppend.append("“服务条款”");
		int mLen2 = mAppend.length();
		SpannableString ss = new SpannableString(mAppend.toString());
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.register_blue_color)), mLen, mLen2,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTvShowAgreen.setText(ss);
	}

	private void showAgreeState(boolean isAgree) {
		if (isAgree) {
			mTvShowAgreen.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_register_k2, 0, 0, 0);
		} else {
			mTvShowAgreen.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_register_k1, 0, 0, 0);
		}
		// mIsAgree always matches the drawable, ic_register_k2 when agreed and ic_register_k1
		// otherwise, and clickBtnRegister reads this flag.
		mIsAgree = isAgree;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register_getcode:
			String mTip = mBtnRegetCode.getText().toString();
			// The button acts only when its label is the initial text or the restored text, which
			// blocks new code requests while the countdown shows "(n)重新获取".
			boolean mTipEq = "获取验证码".equals(mTip);
			mTipEq |= "重新获取".equals(mTip);
			if (mTipEq)
				clickBtnGetValiCode();
			break;
		case R.id.btn_register_user:
			clickBtnRegister();
			break;
		case R.id.tv_register_agreen:
			showAgreeState(!mIsAgree);
			break;
		default:
			break;
		}
	}

	private void clickBtnRegister() {
		// The checks run in field order and stop at the first empty field with one toast; the
		// values are sent as typed, without trimming.
		final String registerPhone = mEtPhoneNumber.getText().toString();
		if (StringUtil.isEmptyOrNull(registerPhone)) {
			ToastHelper.toast("请输入手机号");
			return;
		}
		String registerValiCode = mEtPhoneCode.getText().toString();
		if (StringUtil.isEmptyOrNull(registerValiCode)) {
			ToastHelper.toast("请输入验证码");
			return;
		}

		final String registerPwd = mEtPwd.getText().toString();
		if (StringUtil.isEmptyOrNull(registerPwd)) {
			ToastHelper.toast("请输入密码");
			return;
		}

		String registerUserName = mEtNickName.getText().toString();
		if (StringUtil.isEmptyOrNull(registerUserName)) {
			ToastHelper.toast("请输入用户昵称");
			return;
		}
		if (!mIsAgree) {
			ToastHelper.toast("请同意 “服务条款”");
			return;
		}

		String ApiName = "/Account/Register";
		String url = String.format("%1s%2s", "https://api.user.service.example", ApiName);
		Map<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("ProjectCode", "XunHuiWang");
		requestMap.put("UserName", registerPhone);
		requestMap.put("NickName", registerUserName);
		requestMap.put("Password", registerPwd);
		requestMap.put("ValidateCode", registerValiCode);
		requestMap.put("TerminalID", mTerminalID);
		SendHttpUtil instance = new SendHttpUtil();
		StringRequest request = instance.getCommonRequest(url, requestMap,
				new DataResponseListener() {

					@Override
					public void onSuccess(String result, String status,
							String msg, String data) {
						MyLog.i("xiaocai", "Api_Account_Register result="
								+ result);
						MyLog.i("xiaocai", "Api_Account_Register data=" + data);
						dismissProgress();// 网络请求完成

						// Status "1" means success; any other status shows the server's msg and
						// leaves the form filled in for another try.
						if ("1".equals(status)) {
							ToastHelper.toast("注册成功");
							Intent mReturn = new Intent();
							Bundle mBundle = new Bundle();
							// The caller reads the new credentials from the result intent under
							// these two keys.
							mBundle.putString(
									"Bundle_KEY_USERNAME",
									registerPhone);
							mBundle.putString("Bundle_KEY_USERPWD",
									registerPwd);
							mReturn.putExtras(mBundle);
							setResult(RESULT_OK, mReturn);
							finish();
						} else {
							ToastHelper.toast(msg);// 注册失败，错误提示
						}

					}

					@Override
					public void onFailure(String error) {
						dismissProgress();
						ToastHelper.toast(error);// 请求失败，错误提示
					}
				});

		// The tag is the API path, the same value passed to registerRequestTag, so the request can
		// be found by that path.
		request.setTag(ApiName);

		registerRequestTag(ApiName);// 注册Api请求地址

		VelviriaApp.getInstance().getRequestQueue().add(request);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling keeps pending ticks from updating the button after the activity is destroyed.
		mCountDownTimer.cancel();
	}

	private void clickBtnGetValiCode() {
		String registerPhone = mEtPhoneNumber.getText().toString();
		if (StringUtil.isEmptyOrNull(registerPhone)) {
			ToastHelper.toast("请输入手机号");
			return;
		}
		// The progress indicator is shown before the request is queued, and both listener
		// callbacks dismiss it.
		showProgressInfo("");

		String ApiName = "/Account/SendMsgValiCode";
		String url = String.format("%1s%2s", "https://api.user.service.example", ApiName);
		Map<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("ProjectCode", "XunHuiWang");
		requestMap.put("Action", "Register");
		requestMap.put("Number", registerPhone);

		SendHttpUtil instance = new SendHttpUtil();
		StringRequest request = instance.getCommonRequest(url, requestMap,
				new DataResponseListener() {

					@Override
					public void onSuccess(String result, String status,
							String msg, String data) {
						MyLog.i("xiaocai",
								"Api_Account_SendMsgValiCode result=" + result);
						MyLog.i("xiaocai",
								"Api_Account_SendMsgValiCode data=" + data);
						dismissProgress();// 网络请求完成

						// Only a confirmed send starts the countdown; on failure the label stays
						// unchanged, so the user can tap again at once.
						if ("1".equals(status)) {
							startCountDownTimer();
						} else {
							ToastHelper.toast(msg);// 获取验证码失败，错误提示
						}

					}

					@Override
					public void onFailure(String error) {

						dismissProgress();
						ToastHelper.toast(error);// 请求失败，错误提示
					}
				});

		request.setTag(ApiName);

		registerRequestTag(ApiName);// 注册Api请求地址

		VelviriaApp.getInstance().getRequestQueue().add(request);
	}

	/** 启动定时器 */
	private void startCountDownTimer() {
		// Button发送倒计时获得验证码
		mCountDownTimer.cancel();
		// Because the timer was cancelled just before, each start counts down from the full 60
		// seconds, and no second countdown runs alongside it.
		mCountDownTimer.start();
	}

}
