/*
 * Logs a user in with a name and password, and stores the parsed user record before closing.
 * Registering takes two steps. First the device is registered as a terminal, then the returned
 * terminal ID is passed to a registration page started for a result. When that page returns
 * credentials, onActivityResult feeds them into the same login request, so a new user is logged in
 * without retyping.
 */
package com.velviria.soft.happy.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.toolbox.StringRequest;
import com.velviria.soft.happy.bean.TerminalBean;
import com.velviria.soft.happy.bean.UserInfo;
import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.jni.BaseSwipeBackActivity;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.activity.fragment.CommonHeaderFragment;
import com.velviria.soft.happy.util.DeviceUtil;
import com.velviria.soft.happy.util.MyLog;
import com.velviria.soft.happy.util.StringUtil;
import com.velviria.soft.happy.util.ToastHelper;
import com.velviria.soft.happy.util.cache.UserInfoProxy;
import com.velviria.soft.happy.util.web.DataResponseListener;
import com.velviria.soft.happy.util.web.SendHttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述: 登陆页面     
 *
 */
public class LoginActivity extends BaseSwipeBackActivity implements View.OnClickListener{
	
	private CommonHeaderFragment mHeadFrg;
	private EditText mEtUserName;
	private EditText mEtPassWord;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_login);
		
	}

	@Override
	protected void initViews() {
		// The sharing SDK is initialised with this activity before the views are wired.
		ShareSDK.initSDK(this);
		
		mEtUserName = (EditText)findViewById(R.id.et_login_username);
		mEtPassWord = (EditText)findViewById(R.id.et_login_password);
		findViewById(R.id.btn_login_login).setOnClickListener(this);
		findViewById(R.id.btn_login_register).setOnClickListener(this);
		findViewById(R.id.btn_login_findpwd).setOnClickListener(this);
		
		mHeadFrg = (CommonHeaderFragment)getSupportFragmentManager().findFragmentById(R.id.frg_common_header);
		mHeadFrg.getView().post(new Runnable() {
			@Override
			public void run() {
				mHeadFrg.setTitleInfo("登  录");
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_register:
			clickBtnRegister();
			
			break;
			
		case R.id.btn_login_login:
			String userName = mEtUserName.getText().toString();
			String pwd = mEtPassWord.getText().toString();
			// The name is checked before the password, so at most one prompt appears per tap and
			// no request is sent until both are non-empty.
			if (StringUtil.isEmptyOrNull(userName)) 
			{
				ToastHelper.toast("请输入用户名");
				
			} 
			else if (StringUtil.isEmptyOrNull(pwd)) 
			{
				ToastHelper.toast("请输入密码");
				
			} 
			else 
			{
				clickBtnLogin(userName, pwd);
			}
			break;

		case R.id.btn_login_findpwd:
			clickBtnFindPwd();
			
			break;
			
		default:
			break;
		}
	}

	
	/**
	 * Sends the login request. On success it parses data into a UserInfo and caches it through
	 * UserInfoProxy. It is also called from onActivityResult with the credentials that
	 * registration returns.
	 */
	private void clickBtnLogin(String userName,String pwd) {
		super.showProgressInfo("正在登陆...");
		String url = String.format("%1s%2s", "https://api.user.example", "/Account/Login");
		Map<String,String> param = new HashMap<String, String>();
		param.put("ProjectCode", "XunHuiWang");
		param.put("UserName", userName);
		param.put("Password", pwd);
		
		SendHttpUtil utils = new SendHttpUtil();
		StringRequest request = utils.getCommonRequest(url, param, new DataResponseListener() {
			@Override
			public void onSuccess(String result, String status, String msg, String data) {
				MyLog.i("appdebug", "Api_AccountLogin result=" + result);
				LoginActivity.this.dismissProgress();
				// Empty data produces no message. Only the progress indicator is dismissed.
				if(StringUtil.isNotEmpty(data))
				{
					// A parse exception is caught and printed, which leaves bean null, so
					// malformed data falls through to the server's message toast.
					UserInfo bean = null;
					try {
						TypeToken<UserInfo> type = new TypeToken<UserInfo>(){};
						bean = new Gson().fromJson(data, type.getType());
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A non-empty userId marks success. isLoginAuto is set before the record is
					// handed to the proxy, so the stored copy carries it.
					if(bean != null && StringUtil.isNotEmpty(bean.userId))
					{
						bean.isLoginAuto = true;
						UserInfoProxy.getInstance().setLoginUserInfo(bean);
						finish();
					}
					else
					{
						ToastHelper.toast(msg);
					}
				}
			}
			
			@Override
			public void onFailure(String error) {
				LoginActivity.this.dismissProgress();
				ToastHelper.toast(error);
			}
		});
		request.setTag("/Account/Login");
		this.registerRequestTag("/Account/Login");
		VelviriaApp.getInstance().getRequestQueue().add(request);
	}
	
	private void clickBtnFindPwd() {
		
	}
	
	/**
	 * Registration always goes through terminal registration first. The registration page opens
	 * only after a terminal ID comes back.
	 */
	private void clickBtnRegister() {
		clickBtnGetTerminal();
		
	}
	
	/**
	 * 注册终端，成功后进入注册页面
	 */
	private void clickBtnGetTerminal() {
		super.showProgressInfo("获取终端信息...");
		String url = String.format("%1s%2s", "https://api.user.example", "/Terminal/Register");
		Map<String,String> param = new HashMap<String, String>();
		param.put("ProjectCode", "XunHuiWang");
		param.put("Type", "2");//2：android
		// These device details identify this phone to the terminal registration endpoint.
		param.put("Identification", DeviceUtil.getDeviceId());
		param.put("BrandModel", DeviceUtil.getBrand());
		param.put("System", DeviceUtil.getSystemVersion());
		param.put("Info", DeviceUtil.getDevice());
		
		SendHttpUtil utils = new SendHttpUtil();
		StringRequest request = utils.getCommonRequest(url, param, new DataResponseListener() {
			@Override
			public void onSuccess(String result, String status, String msg, String data) {
				MyLog.i("appdebug", "Api_AccountLogin result=" + result);
				MyLog.i("appdebug", "Api_AccountLogin data=" + data);
				LoginActivity.this.dismissProgress();
				if(StringUtil.isNotEmpty(data))
				{
					TerminalBean bean = null;
					try {
						TypeToken<TerminalBean> type = new TypeToken<TerminalBean>(){};
						bean = new Gson().fromJson(data, type.getType());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Without a terminal ID the server's msg is toasted and registration does not
					// open.
					if(bean != null && StringUtil.isNotEmpty(bean.terminalID))
					{
						goRegisterInfoActivity(bean);
					}
					else
					{
						ToastHelper.toast(msg);
					}
				}
			}
			
			@Override
			public void onFailure(String error) {
				LoginActivity.this.dismissProgress();
				ToastHelper.toast(error);
			}
		});
		request.setTag("/Terminal/Register");
		this.registerRequestTag("/Terminal/Register");
		VelviriaApp.getInstance().getRequestQueue().add(request);
	}
	
	
	
	/**获取到终端信息后进行注册，然后返回到loginActivity**/
	private void goRegisterInfoActivity(TerminalBean bean) {
		// The terminal ID travels under "Bundle_KEY_Str". The request code is what lets
		// onActivityResult recognise the reply.
		Intent intent = new Intent(getApplication(), RegisterInfoActivity.class);
		Bundle data = new Bundle();
		data.putString("Bundle_KEY_Str", bean.terminalID);
		intent.putExtras(data);
		startActivityForResult(intent, RegisterInfoActivity.sTagRegister_Info);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result is used only when all three hold: RESULT_OK, the registration request code, and
        // a non-null intent. Any other result is ignored.
        if (resultCode == RESULT_OK && requestCode == RegisterInfoActivity.sTagRegister_Info 
        	&& null != data) 
        {
        	MyLog.i("appdebug", "requestCode data1 ");
            Bundle bundle = data.getExtras();
            if (bundle != null) 
            {
            	MyLog.i("appdebug", "requestCode data2 ");
            	//注册成功，进行登陆
            	String userName = bundle.getString("Bundle_KEY_USERNAME");
            	String pwd = bundle.getString("Bundle_KEY_USERPWD");
            	// The returned name and password go straight into a login request. If it succeeds,
            	// this page finishes too.
            	clickBtnLogin(userName, pwd);
            }
        }
		
	}
	
}
