/*
 * Shows the logged-in user's profile on a settings screen and lets the user edit fields, change
 * the head image, or log in and out. initViews wires the clickable rows to onClick and paints
 * cached data through showUserInfo. onResume then refetches the profile from the server, stores it
 * in UserInfoProxy and paints it again. Field edits are handed to other activities started for a
 * result, and onActivityResult patches the shown text from their returned extras. A new head image
 * is picked from the gallery (request 0) or taken with the camera (request 1, path kept in
 * mUploadPicPath), uploaded as a multipart post, and the returned url is then saved to the profile
 * by updateUserInfo.
 */
package com.velviria.soft.happy.main.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.velviria.soft.happy.bean.UserInfo;
import com.velviria.soft.happy.bean.UserPic;
import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.jni.BaseSwipeBackActivity;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.activity.fragment.CommonHeaderFragment;
import com.velviria.soft.happy.main.activity.fragment.ShowConfirmDlg;
import com.velviria.soft.happy.main.activity.fragment.ShowGetPicTypeDlg;
import com.velviria.soft.happy.main.activity.fragment.ShowProgressDlgHelper;
import com.velviria.soft.happy.main.userinfo.ModifyNickNameActivity;
import com.velviria.soft.happy.main.userinfo.ModifyRealNameActivity;
import com.velviria.soft.happy.main.userinfo.ModifySexActivity;
import com.velviria.soft.happy.main.userinfo.ModifyUserAddressActivity;
import com.velviria.soft.happy.util.ImageUtils;
import com.velviria.soft.happy.util.MyLog;
import com.velviria.soft.happy.util.StringUtil;
import com.velviria.soft.happy.util.ToastHelper;
import com.velviria.soft.happy.util.cache.UserInfoProxy;
import com.velviria.soft.happy.util.web.AesDescUtil;
import com.velviria.soft.happy.util.web.DataResponseListener;
import com.velviria.soft.happy.util.web.SendHttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Serves as the single click listener for every view registered in initViews and dispatches on the
 * view id.
 */
public class SettingActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    private CommonHeaderFragment mHeadFrg;
    /**
     * Login/logout button whose label showUserInfo switches according to the cached login state.
     */
    private Button mTvLoginType;
    private ImageView mIvUserPic;
    private TextView mTvUserName;
    private TextView mTvAccountId;
    private TextView mTvRealName;
    private TextView mTvSex;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState){
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void initViews() {
        mHeadFrg = (CommonHeaderFragment) getSupportFragmentManager().findFragmentById(
                R.id.frg_common_header);
        // Deferred through post so setTitleInfo runs on a later pass of the main loop, once the
        // header fragment's view exists and has been handed back by getView.
        mHeadFrg.getView().post(new Runnable() {
            @Override
            public void run() {
                mHeadFrg.setTitleInfo("设置");
            }
        });

        mTvLoginType = (Button)findViewById(R.id.btn_loginout);
        mTvLoginType.setOnClickListener(this);

        mIvUserPic = (ImageView)findViewById(R.id.iv_setting_user_image);
        mTvUserName = (TextView)findViewById(R.id.tv_setting_info_username);
        mTvAccountId = (TextView)findViewById(R.id.tv_setting_info_id);
        mTvRealName = (TextView)findViewById(R.id.tv_setting_info_realname);
        mTvSex = (TextView)findViewById(R.id.tv_setting_info_sex);
        // The picture area, the image itself, item1 and item3 to item6 have cases in onClick;
        // item2 has no case there, so its click reaches default and does nothing.
        findViewById(R.id.area_setting_modify_pic).setOnClickListener(this);
        findViewById(R.id.area_setting_info_item1).setOnClickListener(this);
        findViewById(R.id.area_setting_info_item2).setOnClickListener(this);
        findViewById(R.id.area_setting_info_item3).setOnClickListener(this);
        findViewById(R.id.area_setting_info_item4).setOnClickListener(this);
        findViewById(R.id.area_setting_info_item5).setOnClickListener(this);
        findViewById(R.id.area_setting_info_item6).setOnClickListener(this);
        mIvUserPic.setOnClickListener(this);

        // Paints from cached login data right away; onResume follows with a server refresh that
        // paints again once the reply arrives.
        showUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to this screen, including after an edit activity finishes, so
        // changes saved on the server are read back and shown.
        getUserInfo();
    }

    private void showUserInfo()
    {
        // pic stays null when logged out and is passed to ImageLoader as is; the text fields are
        // not cleared in that case and keep whatever they last showed.
        String pic = null;
        UserInfo info = UserInfoProxy.getInstance().getLoginInfo();
        if( info != null && info.isLoginSuccess() )
        {
            mTvLoginType.setText("退出登录");
            mTvUserName.setText(info.nickName);
            mTvAccountId.setText(info.accountID);
            // The real name is always masked here; the cached value is never put on screen.
            mTvRealName.setText("****");
            // Only the exact string "0" selects the first label; null, "1" or any other value
            // selects the second. onActivityResult applies the same rule.
            if( "0".equals(info.sex))
            {
                mTvSex.setText("女");
            }
            else
            {
                mTvSex.setText("男");
            }
            // Joins the file host with the relative headImage path. updateUserInfo repeats the
            // same joining, so both places must change together.
            pic = String.format("%1s%2s", "http://file.user.example", info.headImage);
        }
        else
        {
            mTvLoginType.setText("登   录");
        }
        ImageLoader.getInstance().displayImage(pic, mIvUserPic,
                VelviriaApp.getInstance().getDefaultImgeOptions());
    }

    /**
     * Every profile row follows one rule: when logged in, open its editor for a result keyed by
     * that editor's tag, so onActivityResult can tell the results apart; otherwise open
     * LoginActivity with no result expected.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.iv_setting_user_image:
        case R.id.area_setting_modify_pic:
            if( UserInfoProxy.getInstance().isLoginSuccess())
                clickBtnUploadPic();
            else
                startActivity(new Intent(getApplication(), LoginActivity.class));
            break;
        case R.id.area_setting_info_item1:
            if( UserInfoProxy.getInstance().isLoginSuccess())
                startActivityForResult(new Intent(getApplication(), ModifyNickNameActivity.class), ModifyNickNameActivity.sTagModifyNickName );
            else
                startActivity(new Intent(getApplication(), LoginActivity.class));
            break;
        case R.id.area_setting_info_item3:
            if( UserInfoProxy.getInstance().isLoginSuccess())
                startActivityForResult(new Intent(getApplication(), ModifyRealNameActivity.class), ModifyRealNameActivity.sTagModifyRealName);
            else
                startActivity(new Intent(getApplication(), LoginActivity.class));
            break;
        case R.id.area_setting_info_item4:
            if( UserInfoProxy.getInstance().isLoginSuccess())
                startActivityForResult(new Intent(getApplication(), ModifySexActivity.class), ModifySexActivity.sTagModifySex);
            else
                startActivity(new Intent(getApplication(), LoginActivity.class));
            break;
        case R.id.area_setting_info_item5:
        // Both of these rows open the same address editor under the same request tag.
        case R.id.area_setting_info_item6:
            if( UserInfoProxy.getInstance().isLoginSuccess())
                startActivityForResult(new Intent(getApplication(), ModifyUserAddressActivity.class), ModifyUserAddressActivity.sTagModifyAddress);
            else
                startActivity(new Intent(getApplication(), LoginActivity.class));
            break;
        // Logging out replaces the cached user with a new empty UserInfo only after the dialog is
        // confirmed, then opens login; this activity is not finished here.
        case R.id.btn_loginout:
        {
            UserInfo info = UserInfoProxy.getInstance().getLoginInfo();
            if( info != null && info.isLoginSuccess() )
            {
                ShowConfirmDlg.showDlg(getSupportFragmentManager(), new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // A blank UserInfo is stored rather than null, so
                                            // later getLoginInfo calls return an object and the
                                            // login checks depend on that object's default state.
                                            UserInfo info = new UserInfo();
                                            UserInfoProxy.getInstance().setLoginUserInfo(info);
                                            startActivity(new Intent(getApplication(), LoginActivity.class));
                                        }
                                    },
                        "你确定退出登录吗？");
            }
            else
                startActivity(new Intent(getApplication(), LoginActivity.class));
        }
            break;
        default:
            break;
        }
    }

    //注意--通过定义一个View.OnClickListener就相当于提前定义好一个函数function中的内容
    // 以后可方便地通过控件button的setOnClickListener()让若干个控件共享这个监听器（函数）
    protected String mUploadPicPath;
    /***
     * 从sdcard
     */
    View.OnClickListener mSdCardListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            goSelectPicBySdCard();
        }
    };

    /**
     * 拍照
     */
    View.OnClickListener mByCameraListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            goSelectPicByTakeCamera();
        }
    };

    /**
     * Shows a dialog whose two choices call back into the gallery path or the camera path through
     * the two listener fields above.
     */
    private void clickBtnUploadPic() {
        ShowGetPicTypeDlg.showDlg(getSupportFragmentManager(), mSdCardListener, mByCameraListener);
    }

    /**
     * 打开选择相册
     */
    private void goSelectPicBySdCard() {
        // Request code 0 marks a gallery pick for onActivityResult; the chooser wraps the pick
        // intent and gives it a title.
        Intent innerIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(innerIntent, "选择图片"), 0);
    }
    /**
     * goSelectPicByTakeCamera:(打开相机拍照). <br/>
     * 〈拍照后上传图片〉
     */
    private void goSelectPicByTakeCamera() {
        // 0.加入判断sdcard是否被挂载
        String _path = "";
        // Only mounted external storage yields a path. Otherwise _path stays empty, and the toast
        // below is shown instead of opening the camera.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            _path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
            File out = new File(_path);
            if (!out.exists())
                out.mkdirs();
        }
        if (StringUtil.isEmptyOrNull(_path)) {
            ToastHelper.toast("无法保存照片，请检查SD卡是否挂载");
        } else {
            // 1.用于保存图片的文件路径，Android 默认的camera 路径为/sdcard/DICM/Camera
            SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            // yyyyMMddHHmmss gives 14 digits, so the name is c_ plus 14 digits plus .jpg; two
            // captures in the same second would get the same name.
            String timestamp = timeStampFormat.format(new Date());

            String filename = "c_" + timestamp + ".jpg";
            // 2.创建一个file对象，用于存放图片,创建在_path+filename的目录中
            File out = new File(_path, filename);
            Uri uri = Uri.fromFile(out);

            // Kept in a field because the result for request 1 is handled from this path, not from
            // the returned intent's data.
            mUploadPicPath = _path + filename; // 保存图片所在的路径
            // 3.创建一个MediaStore.ACTION_IMAGE_CAPTURE启动摄像机
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri); // 4.指定相机拍摄照片保存地址
            // Request code 1 marks a camera capture for onActivityResult.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled pick or edit, is ignored entirely.
        if (resultCode == RESULT_OK) {
            // Editor tags are checked first and the codes 0 and 1 only in the else, so an editor
            // tag equal to 0 or 1 would make a gallery or camera result be read as an edit.
            if( requestCode == ModifyNickNameActivity.sTagModifyNickName)
            {
                if (data != null) {

                    MyLog.i("settings", "requestCode data1 ");
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {

                        MyLog.i("settings", "requestCode data2 ");
                        // Only the label is updated; the cached UserInfo is left alone, and the
                        // onResume refresh that follows re-reads the saved profile.
                        String nickname = bundle.getString(ModifyNickNameActivity.TagBundleKeyNickName);
                        mTvUserName.setText(nickname);
                        MyLog.i("settings", "requestCode data4 ");
                    }
                }
            }
            else if( requestCode == ModifySexActivity.sTagModifySex)
            {
                if (data != null) {

                    MyLog.i("settings", "requestCode data1 ");
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {

                        MyLog.i("settings", "requestCode data2 ");
                        String sex = bundle.getString(ModifySexActivity.TagBundleKeySex);
                        if( "0".equals(sex) )
                            mTvSex.setText("女");
                        else
                            mTvSex.setText("男");
                    }
                }
            }
            else {
                // Results from the real-name and address editors also arrive here and fall to
                // default, so their changes appear only through the onResume refresh.
                switch (requestCode) {
                    case 0:
                        // 从相册内返回选择的图片
                        if (data != null) {
                            Uri thisUri = data.getData();
                            // A non-standard Uri is resolved first; if that gives an empty result,
                            // the standard MediaStore lookup is tried on the same Uri.
                            String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(thisUri);
                            // 如果是标准Uri
                            if (StringUtil.isEmptyOrNull(thePath)) {
                                thePath = ImageUtils.getAbsoluteImagePath(this, thisUri);
                            }
                            uploadPhotoService(thePath); // 根据图片的路径上传图片
                        }
                        break;
                    case 1:
                        // 拍照返回的图片已经保存在sdcard上了，直接根据文件路径上传
                        if (StringUtil.isNotEmpty(mUploadPicPath)) {
                            uploadPhotoService(mUploadPicPath);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /***
     * 上传图片
     * @param picPath
     */
    private void uploadPhotoService(String picPath) {
        // Uploads in two phases: this multipart post returns the stored image url, and
        // updateUserInfo then writes that url into the profile.
        MyLog.i("settings", "local file path:" + picPath);
        File file = new File(picPath);
        UserInfo mLoginInfo = UserInfoProxy.getInstance().getLoginInfo();
        // Needs an existing regular file and a cached login. Otherwise nothing is sent and the
        // missing-file toast is shown, even when only the login is absent.
        if (file.exists() && file.isFile() && mLoginInfo != null) {
            String urlAddress = String.format("%1s%2s", "https://api.user.example", "/User/UploadImage");

            Map<String, String> map = new HashMap<>();
            map.put("AccountID", mLoginInfo.accountID);
            // 通过Json将map数据转换为string类型
            JSONObject param1 = new JSONObject(map);
            MyLog.i("settings", "param1 info=" + param1.toString());
            // The same AesDescUtil instance encrypts the request here and later decrypts the
            // Response field inside the callback.
            AesDescUtil help = new AesDescUtil();
            String reqInfo = null;
            try {
                reqInfo = help.encrypt(param1.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            RequestParams params = new RequestParams(urlAddress);
            // 加密传参数
            params.addBodyParameter("Request", reqInfo);

            // 上传文件大小
            long fsize = file.length();
            String fileSize = Formatter.formatFileSize(this, fsize);

            // Multipart must be on so the file body part is sent as a file upload alongside the
            // encrypted Request field.
            params.setMultipart(true);// 有上传文件时使用multipart表单
            params.addBodyParameter("UploadFile", file, null); // 上传文件
            // 开始上传

            showProgressInfo("");
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    dismissProgress();
                    MyLog.i("settings", "AjaxCallBack onSuccess=" + s);
                    // The expected reply is a JSON object whose Response field is encrypted text;
                    // decrypted, that is JSON whose Data field holds a UserPic object with its
                    // url.
                    boolean isSuccess = StringUtil.isNotEmpty(s);
                    try{
                        if( isSuccess ) {
                            JSONObject jsonObject = new JSONObject(s);
                            // A missing Response key throws here and ends in the outer catch,
                            // which shows the parse-error toast.
                            String response = jsonObject.getString("Response");
                            String key = null;
                            if (StringUtil.isNotEmpty(response)) {
                                key = help.decrypt(response);
                            }
                            if( StringUtil.isNotEmpty(key)) {
                                JSONObject object = new JSONObject(key);

                                // From here on, failures such as a missing Data key or bad UserPic
                                // JSON are only printed, with no toast shown.
                                try {
                                    String data = object.getString("Data");


                                    MyLog.i("settings", "data = " + data);

                                    if (StringUtil.isNotEmpty(data)) {
                                        UserPic bean = null;

                                        try {
                                            Type type = new TypeToken<UserPic>() {
                                            }.getType();
                                            bean = new Gson().fromJson(data, type);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                        // Only a non-empty url moves on to updateUserInfo;
                                        // otherwise the upload ends silently after the progress is
                                        // dismissed.
                                        if (bean != null && StringUtil.isNotEmpty(bean.url)) {
                                            updateUserInfo(bean.url);
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }catch(Exception ex)
                    {
                        ex.printStackTrace();
                        ToastHelper.toast("解析出错");
                    }

                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    dismissProgress();
                }

                @Override
                public void onCancelled(CancelledException e) {
                    dismissProgress();
                }

                @Override
                public void onFinished() {

                }
            });
        }
        else
        {
            ToastHelper.toast("本地文件不存在");
        }
    }

    /**
     * Forwards to the shared ShowProgressDlgHelper singleton with this activity as the context;
     * initStop below forwards the stop call the same way.
     */
    public void initStep(String title, String content, int progress) {
        ShowProgressDlgHelper.getInstance().InitStep(this, title, content, progress);
    }

    public void initStop() {
        ShowProgressDlgHelper.getInstance().InitStop();
    }

    /**
     * Saves the relative url as HeadImage on the server; on success it patches the cached UserInfo
     * captured below, shows the image again and stores the object back.
     */
    private void updateUserInfo(final String pic)
    {
        showProgressInfo("正在修改图片...");

        String urlString = String.format("%1s%2s", "https://api.user.example", "/User/UpdateUserInfo");
        Map<String,String> params = new HashMap<>();
        params.put("ProjectCode", "XunHuiWang");

        final UserInfo mLoginInfo = UserInfoProxy.getInstance().getLoginInfo();
        // Without a successful login, AccountID is left out of the parameters and the request is
        // still sent.
        if( mLoginInfo != null && mLoginInfo.isLoginSuccess())
            params.put("AccountID", mLoginInfo.accountID);
        params.put("HeadImage", pic);
        SendHttpUtil utils = new SendHttpUtil();
        // getCommonRequest builds the Volley StringRequest, and the path tag set on it lets the
        // queue find or cancel it by that tag.
        StringRequest request = utils.getCommonRequest(urlString, params, new DataResponseListener() {
            @Override
            public void onSuccess(String result, String status, String msg, String data) {

                MyLog.i("settings", "Api_User_UpdateUserInfo result=" + result);
                dismissProgress();
                mLoginInfo.headImage = pic;
                // This local pic shadows the captured parameter from here on; headImage already
                // holds the relative value, and the full url is built only for display.
                String pic = String.format("%1s%2s", "http://file.user.example", mLoginInfo.headImage);
                ImageLoader.getInstance().displayImage(pic, mIvUserPic,
                        VelviriaApp.getInstance().getDefaultImgeOptions());
                // Writing the object back keeps the cache in step, so the next showUserInfo, such
                // as the one after the onResume refresh, shows the new image.
                UserInfoProxy.getInstance().setLoginUserInfo(mLoginInfo);
            }

            @Override
            public void onFailure(String errorResponse) {
                dismissProgress();
                ToastHelper.toast(errorResponse);
            }
        });
        request.setTag("/User/UpdateUserInfo");
        VelviriaApp.getInstance().getRequestQueue().add(request);
    }

    private void getUserInfo()
    {
        // Sends a request only when the cache holds a successful login; for a logged-out user
        // nothing is sent and the screen keeps what showUserInfo painted.
        String urlString = String.format("%1s%2s", "https://api.user.example", "/User/GetUserInfo");
        Map<String,String> params = new HashMap<>();
        params.put("ProjectCode", "XunHuiWang");
        final UserInfo mLoginInfo = UserInfoProxy.getInstance().getLoginInfo();
        if( mLoginInfo != null && mLoginInfo.isLoginSuccess())
        {
            params.put("AccountID", mLoginInfo.accountID);

            SendHttpUtil utils = new SendHttpUtil();
            StringRequest request = utils.getCommonRequest(urlString, params, new DataResponseListener() {
                @Override
                public void onSuccess(String result, String status, String msg, String data) {

                    MyLog.i("settings", "Api_User_GetUserInfo result=" + result);



                    UserInfo bean = null;
                    if (StringUtil.isNotEmpty(data)) {

                        try {
                            Type type = new TypeToken<UserInfo>() {
                            }.getType();
                            bean = new Gson().fromJson(data, type);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // A reply without userId leaves the cache unchanged, but showUserInfo
                        // still paints again from the current cache.
                        if (bean != null && StringUtil.isNotEmpty(bean.userId)) {
                            // The parsed profile replaces the cached login object, with
                            // isLoginAuto set before it is stored.
                            bean.isLoginAuto = true;
                            UserInfoProxy.getInstance().setLoginUserInfo(bean);
                        }

                        showUserInfo();
                    }
                }

                @Override
                public void onFailure(String errorResponse) {
                    dismissProgress();
                    ToastHelper.toast(errorResponse);
                }
            });
            request.setTag("/User/GetUserInfo");
            // Registered with the base activity under the same tag that was set on the request.
            registerRequestTag("/User/GetUserInfo");
            VelviriaApp.getInstance().getRequestQueue().add(request);
        }

    }
}
