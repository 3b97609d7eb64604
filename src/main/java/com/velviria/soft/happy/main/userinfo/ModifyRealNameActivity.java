/*
 * Edits the signed-in user's real name using the nickname screen's flow. It prefills from cached
 * login info, rejects empty input, and sends the update on the shared queue. On success it stores
 * the name in the cache and returns it as an OK result. On failure it toasts the error and stays
 * open.
 */
package com.velviria.soft.happy.main.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.toolbox.StringRequest;
import com.velviria.soft.happy.bean.UserInfo;
import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.jni.BaseSwipeBackActivity;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.activity.fragment.CommonHeaderFragment;
import com.velviria.soft.happy.util.MyLog;
import com.velviria.soft.happy.util.StringUtil;
import com.velviria.soft.happy.util.ToastHelper;
import com.velviria.soft.happy.util.cache.UserInfoProxy;
import com.velviria.soft.happy.util.web.DataResponseListener;
import com.velviria.soft.happy.util.web.SendHttpUtil;

import java.util.HashMap;
import java.util.Map;

public class ModifyRealNameActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    public static int sTagModifyRealName = 0x110;
    /**
     * Bundle key under which updateSuccess returns the saved real name.
     */
    public static String TagBundleKeyRealName = "Tag_BundleKey_RealName";

    private CommonHeaderFragment mHeadFrg;
    private EditText mEtRealName;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // Reuses the nickname layout, so the view IDs below are that layout's nickname IDs and
        // only the title and hint differ.
        setContentView(R.layout.activity_userinfo_modify_nickname);
    }

    @Override
    protected void initViews() {
        mHeadFrg = (CommonHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.frg_common_header);
        mHeadFrg.getView().post(new Runnable() {

            @Override
            public void run() {
                mHeadFrg.setTitleInfo("修改真实姓名");
            }
        });
        mEtRealName = (EditText) findViewById(R.id.et_clear_nickname);
        // The hint is set in code because the layout is shared with the nickname screen.
        mEtRealName.setHint("请输入真实姓名");
        findViewById(R.id.iv_clear_nickname).setOnClickListener(this);
        findViewById(R.id.btn_my_nickname_save).setOnClickListener(this);

        UserInfo mLoginInfo = UserInfoProxy.getInstance().getLoginInfo();
        if (mLoginInfo != null && mLoginInfo.isLoginSuccess()) {
            mEtRealName.setText(mLoginInfo.realName);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_clear_nickname:
                mEtRealName.setText("");
                break;
            case R.id.btn_my_nickname_save:
                updateRealName();
                break;
        }
    }

    /**
     * The returned name is read from the field when the request succeeds, not captured when it was
     * sent.
     */
    private void updateSuccess() {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putString(TagBundleKeyRealName, mEtRealName.getText().toString());
        intent.putExtras(b);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 修改真实姓名
     */
    private void updateRealName() {
        final String realName = mEtRealName.getText().toString();
        // Blank input stops here with a toast, before the progress dialog is shown.
        if (StringUtil.isEmptyOrNull(realName)) {
            ToastHelper.toast("请输入真实姓名");
            return;
        }
        showProgressInfo("正在修改真实姓名...");
        // The width specifiers pad only very short strings, so this joins the base and the path
        // unchanged.
        String url = String.format("%1s%2s", "https://api.user.example", "/User/UpdateUserInfo");
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("ProjectCode", "YOUR_PROJECT_CODE");
        final UserInfo mLoginInfo = UserInfoProxy.getInstance().getLoginInfo();
        // AccountID is added only for a successful login; otherwise the request goes out without
        // it.
        if (mLoginInfo != null && mLoginInfo.isLoginSuccess()) {
            paramMap.put("AccountID", mLoginInfo.accountID);
        }
        // RealName is the only profile field in the map, so the request carries no other user
        // data.
        paramMap.put("RealName", realName);
        SendHttpUtil utils = new SendHttpUtil();
        StringRequest myReq = utils.getCommonRequest(url, paramMap, new DataResponseListener() {

            @Override
            public void onSuccess(String result, String state_code, String msg, String data) {
                MyLog.i("devlog", "Api_User_UpdateUserInfo result=" + result);
                dismissProgress();
                // Updates the cached object in place and stores it back, so later reads of the
                // login info see the new name. A null login skips this but still finishes.
                if (mLoginInfo != null) {
                    mLoginInfo.realName = realName;
                    UserInfoProxy.getInstance().setLoginUserInfo(mLoginInfo);
                }
                updateSuccess();
            }

            @Override
            public void onFailure(String error) {
                dismissProgress();
                ToastHelper.toast(error);
            }
        });
        myReq.setTag("/User/UpdateUserInfo");
        VelviriaApp.getInstance().getRequestQueue().add(myReq);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels all requests tagged with this path on the shared queue, including pending ones
        // from the other user-info screens.
        VelviriaApp.getInstance().getRequestQueue().cancelAll("/User/UpdateUserInfo");
    }
}
