/*
 * Lets the user pick male or female with two checkable labels and saves the choice. isGirl is the
 * one piece of state shared by the click handler, resetDataShow, updateSex and updateSuccess. The
 * labels only change it and redraw, while the save button sends it encoded as "0" for female and
 * "1" for male. On success the cache and the result intent receive the same code and the screen
 * closes.
 */
package com.velviria.soft.happy.main.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.velviria.soft.happy.bean.UserInfo;
import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.jni.BaseSwipeBackActivity;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.activity.fragment.CommonHeaderFragment;
import com.velviria.soft.happy.util.MyLog;
import com.velviria.soft.happy.util.ToastHelper;
import com.velviria.soft.happy.util.cache.UserInfoProxy;
import com.velviria.soft.happy.util.web.DataResponseListener;
import com.velviria.soft.happy.util.web.SendHttpUtil;

import java.util.HashMap;
import java.util.Map;

public class ModifySexActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    public static int sTagModifySex = 0x111;
    public static String TagBundleKeySex = "Tag_BundleKey_Sex";

    private CommonHeaderFragment mHeadFrg;

    private TextView mTvBoy;
    private TextView mTvGirl;
    /**
     * True when female is selected. It defaults to false, so without a successful login the male
     * option starts checked.
     */
    private boolean isGirl;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_userinfo_modify_sex);
    }

    @Override
    protected void initViews() {
        mHeadFrg = (CommonHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.frg_common_header);
        mHeadFrg.getView().post(new Runnable() {

            @Override
            public void run() {
                mHeadFrg.setTitleInfo("修改性别");
            }
        });
        findViewById(R.id.btn_my_sex_save).setOnClickListener(this);

        mTvBoy = (TextView) findViewById(R.id.tv_userinfo_sex_boy);
        mTvGirl = (TextView) findViewById(R.id.tv_userinfo_sex_girl);
        mTvBoy.setOnClickListener(this);
        mTvGirl.setOnClickListener(this);
        UserInfo mLoginInfo = UserInfoProxy.getInstance().getLoginInfo();
        if (mLoginInfo != null && mLoginInfo.isLoginSuccess()) {
            // Only the exact string "0" selects female; "1", null or any other value leaves male
            // selected. For example, sex "2" shows male, and saving without a change would send
            // "1".
            isGirl = "0".equals(mLoginInfo.sex) ? true : false;
        }
        // Runs even without a login, so one of the two checks is drawn from the start.
        resetDataShow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_my_sex_save:
                updateSex();
                break;
            case R.id.tv_userinfo_sex_boy:
                isGirl = false;
                resetDataShow();
                break;
            case R.id.tv_userinfo_sex_girl:
                isGirl = true;
                resetDataShow();
                break;
        }
    }

    /**
     * Sets the right-hand compound drawable of both labels so exactly one shows the checked icon.
     * The third argument of setCompoundDrawablesWithIntrinsicBounds is the right side.
     */
    private void resetDataShow() {
        if (isGirl) {
            mTvBoy.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_false, 0);
            mTvGirl.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_true, 0);
        } else {
            mTvBoy.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_true, 0);
            mTvGirl.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_false, 0);
        }
    }

    private void updateSuccess() {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        // Uses the same "0"/"1" encoding as the request, read from isGirl when the request
        // succeeds.
        b.putString(TagBundleKeySex, isGirl ? "0" : "1");
        intent.putExtras(b);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 修改性别
     */
    private void updateSex() {
        // There is no input check, because isGirl always holds one of the two choices.
        showProgressInfo("正在修改性别...");
        String url = String.format("%1s%2s", "https://api.user.example", "/User/UpdateUserInfo");
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("ProjectCode", "YOUR_PROJECT_CODE");
        final UserInfo mLoginInfo = UserInfoProxy.getInstance().getLoginInfo();
        if (mLoginInfo != null && mLoginInfo.isLoginSuccess()) {
            paramMap.put("AccountID", mLoginInfo.accountID);
        }
        // flag is fixed before sending, so the cache stores the code that was sent even if the
        // selection changes while the request is pending.
        final String flag = isGirl ? "0" : "1";
        paramMap.put("Sex", flag);
        SendHttpUtil utils = new SendHttpUtil();
        StringRequest myReq = utils.getCommonRequest(url, paramMap, new DataResponseListener() {

            @Override
            public void onSuccess(String result, String state_code, String msg, String data) {
                MyLog.i("devlog", "Api_User_UpdateUserInfo result=" + result);
                dismissProgress();
                // The cached login object gets the new code and is written back. A null login
                // skips the cache but still closes with success.
                if (mLoginInfo != null) {
                    mLoginInfo.sex = flag;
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
        // Cancels every request with this shared tag on the app queue, not only this screen's.
        VelviriaApp.getInstance().getRequestQueue().cancelAll("/User/UpdateUserInfo");
    }
}
