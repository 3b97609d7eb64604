/*
 * Edits the user's province, city, district and detail address. The three region labels all open
 * one picker dialog whose choice fills all three together, while the detail line is typed freely.
 * Saving sends all four values with the account ID. On success the cached UserInfo receives them
 * and the activity finishes with RESULT_OK; on failure the error is toasted and the screen stays
 * open.
 */
package com.velviria.soft.happy.main.userinfo;

import android.content.Intent;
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
import com.velviria.soft.happy.util.ToastHelper;
import com.velviria.soft.happy.util.cache.UserInfoProxy;
import com.velviria.soft.happy.util.web.DataResponseListener;
import com.velviria.soft.happy.util.web.SendHttpUtil;

import java.util.HashMap;
import java.util.Map;

public class ModifyUserAddressActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    public static int sTagModifyAddress = 0x112;
    public static String TagBundleKeyAddress = "Tag_BundleKey_Address";

    private CommonHeaderFragment mHeadFrg;

    /**
     * Province, city and district labels, filled from login data or from the picker dialog.
     */
    private TextView mTvSheng;
    private TextView mTvCheng;
    private TextView mTvDi;
    private EditText mEtDetail;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_userinfo_modify_address);
    }

    @Override
    protected void initViews() {
        mHeadFrg = (CommonHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.frg_common_header);
        mHeadFrg.getView().post(new Runnable() {

            @Override
            public void run() {
                mHeadFrg.setTitleInfo("修改地址");
            }
        });
        findViewById(R.id.btn_my_address_save).setOnClickListener(this);

        mTvSheng = (TextView) findViewById(R.id.tv_address_sheng);
        mTvCheng = (TextView) findViewById(R.id.tv_address_cheng);
        mTvDi = (TextView) findViewById(R.id.tv_address_di);
        mEtDetail = (EditText) findViewById(R.id.et_address_detail);
        mTvSheng.setOnClickListener(this);
        mTvCheng.setOnClickListener(this);
        mTvDi.setOnClickListener(this);
        UserInfo mLoginInfo = UserInfoProxy.getInstance().getLoginInfo();
        if (mLoginInfo != null && mLoginInfo.isLoginSuccess()) {
            // Each field is set from the cache on its own; a null value leaves that view empty.
            mTvSheng.setText(mLoginInfo.province);
            mTvCheng.setText(mLoginInfo.city);
            mTvDi.setText(mLoginInfo.district);
            mEtDetail.setText(mLoginInfo.address);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_address_sheng:
            case R.id.tv_address_cheng:
            case R.id.tv_address_di:
                // Whichever label is tapped, the same dialog opens and all three labels are
                // overwritten from its choice, so they always change as a set. The detail field is
                // untouched.
                ShowSelectPriviceDlg.showDlg(getSupportFragmentManager(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog passes the chosen region as the clicked view's tag. A null
                        // tag leaves all three labels as they were.
                        DlgAddressBean dlgBean = (DlgAddressBean) v.getTag();
                        if (dlgBean != null) {
                            mTvSheng.setText(dlgBean.province);
                            mTvCheng.setText(dlgBean.city);
                            mTvDi.setText(dlgBean.district);
                        }
                    }
                });
                break;
            case R.id.btn_my_address_save:
                updateAddress();
                break;
        }
    }

    /**
     * The result carries an empty bundle. The new values are stored only in the cached UserInfo,
     * which onSuccess updates before calling this.
     */
    private void updateSuccess() {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        intent.putExtras(b);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 修改地址
     */
    private void updateAddress() {
        // The progress dialog is shown before the fields are read. There is no empty check here,
        // so blank fields are sent as empty strings.
        showProgressInfo("正在修改地址...");
        // Values are captured in final locals, so the callback stores exactly what was sent even
        // if the user edits the fields while the request is pending.
        final String province = mTvSheng.getText().toString();
        final String cheng = mTvCheng.getText().toString();
        final String di = mTvDi.getText().toString();
        final String address = mEtDetail.getText().toString();

        // The widths in the format only pad strings shorter than one or two characters, so the
        // base and the path are joined as they are.
        String url = String.format("%1s%2s", "https://api.user.example", "/User/UpdateUserInfo");
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("ProjectCode", "YOUR_PROJECT_CODE");
        final UserInfo mLoginInfo = UserInfoProxy.getInstance().getLoginInfo();
        // AccountID is sent only for a successful login; otherwise the request still goes out
        // without it.
        if (mLoginInfo != null && mLoginInfo.isLoginSuccess()) {
            paramMap.put("AccountID", mLoginInfo.accountID);
        }
        paramMap.put("Province", province);
        paramMap.put("City", cheng);
        paramMap.put("District", di);
        paramMap.put("Address", address);
        SendHttpUtil utils = new SendHttpUtil();
        StringRequest myReq = utils.getCommonRequest(url, paramMap, new DataResponseListener() {

            @Override
            public void onSuccess(String result, String state_code, String msg, String data) {
                MyLog.i("devlog", "Api_User_UpdateUserInfo result=" + result);
                dismissProgress();
                // All four cached fields are replaced together to match the four parameters sent,
                // then written back to the proxy.
                if (mLoginInfo != null) {
                    mLoginInfo.province = province;
                    mLoginInfo.city = cheng;
                    mLoginInfo.district = di;
                    mLoginInfo.address = address;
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
        // Cancels every pending request with this tag on the shared queue, including those started
        // by the other user-info screens.
        VelviriaApp.getInstance().getRequestQueue().cancelAll("/User/UpdateUserInfo");
    }
}
