/*
 * Shows one news item: a WebView that loads the item's URL is the list header, a comment input is
 * the footer, and pages of comments fill the rows between. onBaseCreate reads the item id, URL and
 * share bean from the launching Intent, and initViews then loads the page, the two impression
 * totals and the first comment page. The action, collect and send buttons each check the login
 * first and then post to the news API; a successful action reloads the totals or the first comment
 * page. Pulls on the list set mLoadDataType and mPageIndex before calling getCommentList, whose
 * callback clears or appends to mListData, which the adapter reads.
 */
package com.velviria.soft.happy.main.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.toolbox.StringRequest;
import com.velviria.soft.happy.bean.NewsCommentItem;
import com.velviria.soft.happy.bean.NewsCommentList;
import com.velviria.soft.happy.bean.TabInfoItem;
import com.velviria.soft.happy.bean.TotalItem;
import com.velviria.soft.happy.bean.UserInfo;
import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.jni.BaseSwipeBackActivity;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.activity.fragment.CommonHeaderFragment;
import com.velviria.soft.happy.util.DateFormatUtil;
import com.velviria.soft.happy.util.MyLog;
import com.velviria.soft.happy.util.NetStateManager;
import com.velviria.soft.happy.util.ShareGetInfoUtil;
import com.velviria.soft.happy.util.StringUtil;
import com.velviria.soft.happy.util.ToastHelper;
import com.velviria.soft.happy.util.cache.UserInfoProxy;
import com.velviria.soft.happy.util.web.DataResponseListener;
import com.velviria.soft.happy.util.web.LoadDataType;
import com.velviria.soft.happy.util.web.SendHttpUtil;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshBase;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity handles clicks for the header and footer buttons, and it is also the refresh
 * listener for the comment list.
 */
public class ShowIndexNewsInfoActivity extends BaseSwipeBackActivity implements View.OnClickListener
        ,PullToRefreshBase.OnRefreshListener2 {

    private CommonHeaderFragment mHeadFrg;

    /**
     * Comment text field. It lives in the list footer view, so it is looked up through that view
     * and not through the activity.
     */
    private EditText mEtInput;


    private ListView mLVShow;
    private PullToRefreshListView mPRLVshow;
    private CommentListAdapter mListAdapter;
    /**
     * Read in getCommentList's callback to decide whether the incoming page replaces mListData
     * (FirstLoad, RefreshLoad) or is appended to it (MoreLoad).
     */
    private LoadDataType mLoadDataType = LoadDataType.FirstLoad;
    /**
     * Backing list for CommentListAdapter. It is filled only from getCommentList's callback, and
     * it may hold a single placeholder item with mIsEmptyFlag set when no comments are left.
     */
    private final List<NewsCommentItem> mListData = new ArrayList<NewsCommentItem>();
    /**
     * One-based page number sent as PageIndex. It is reset to 1 on refresh and recomputed from the
     * list size on load-more.
     */
    private int mPageIndex = 1;
    private int mPageSize = 10;

    /**
     * Taken from the launching extras. mTagetId is sent as RootTarget or Target in every API call,
     * and mUrl is the page the WebView loads.
     */
    private String mTitle,
            mTagetId,mUrl;
    /**
     * mTvNumber1 and mTvNumber2 show the totals from Impression/GetTotal; mTvNumber3 and
     * mTvCommentNumber show the comment total.
     */
    private TextView mTvNumber1,mTvNumber2,mTvNumber3,
        mTvCommentNumber;

    private WebView mWvShow;

    private ProgressBar mPbShow;


    /**
     * The item the screen was opened for, read from the extras. showShare and getShareImg read its
     * title, id, brief and image path.
     */
    private TabInfoItem mBean;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_show_newsinfo);


        // Intent extras take priority over a restored state bundle; the parameter is simply reused
        // as the source bundle.
        if (getIntent().getExtras() != null) {
            savedInstanceState = getIntent().getExtras();
        }
        if (savedInstanceState != null) {

            // Missing keys leave these fields null.
            mTitle = savedInstanceState.getString("Bundle_KEY_Title");
            mTagetId = savedInstanceState.getString("Bundle_KEY_Id");
            mUrl = savedInstanceState.getString("Bundle_KEY_Url");
            mBean = (TabInfoItem) savedInstanceState
                    .getSerializable("BUNDLE_KEY_SERIALIZABLE_DATA");
        }
    }



    @Override
    protected void initViews() {
        // Setting the title in a posted runnable defers it to the header view's message queue, so
        // it runs after initViews returns.
        mHeadFrg = (CommonHeaderFragment) getSupportFragmentManager()
                .findFragmentById(R.id.frg_common_header);
        mHeadFrg.getView().post(new Runnable() {

            @Override
            public void run() {
                mHeadFrg.setTitleInfo("详情");
            }
        });

        // The head and footer layouts are inflated without a parent because the ListView takes
        // them below through addHeaderView and addFooterView.
        View mAreaHead1 = LayoutInflater.from(getApplication())
                .inflate(R.layout.activity_show_newsinfo_head,null);
        View mAreaFooter = LayoutInflater.from(getApplication())
                .inflate(R.layout.activity_show_newsinfo_footer,null);


        mWvShow = (WebView)mAreaHead1.findViewById(R.id.wv_main_show);
        mPbShow =  (ProgressBar) mAreaHead1.findViewById(R.id.pb_show_webinfo);
        // JavaScript, overview mode and zoom are enabled, and the cache is disabled, so each open
        // fetches the page again from the network.
        mWvShow.getSettings().setJavaScriptEnabled(true);  //设置WebView属性,能够执行Javascript脚本
        mWvShow.getSettings().setLoadWithOverviewMode(true);
        mWvShow.getSettings().setSupportZoom(true);
        mWvShow.getSettings().setDefaultTextEncodingName("utf-8");
        mWvShow.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The plugin state and the file-access setting are applied only above API level
        // ECLAIR_MR1.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1){
            mWvShow.getSettings().setPluginState(WebSettings.PluginState.ON);
            mWvShow.getSettings().setAllowFileAccess(false);
        }


        // The custom clients keep link navigation inside this WebView, cancel loading on SSL
        // errors and pass load progress to mHandler for the progress bar.
        mWvShow.setWebViewClient(new SelfWebViewClient());
        mWvShow.setWebChromeClient(new SelfChromeClient());

        // The page load starts before the list is set up, so it runs alongside the totals and
        // comment requests fired at the end of this method.
        mWvShow.loadUrl(mUrl);


        mTvNumber1 =  (TextView)findViewById(R.id.tv_newsinfo_head_item1);
        mTvNumber2 = (TextView)findViewById(R.id.tv_newsinfo_head_item2);
        mTvNumber3 = (TextView)findViewById(R.id.tv_newsinfo_head_item3);
        mTvCommentNumber = (TextView)findViewById(R.id.tv_newsinfo_comment_number);

        findViewById(R.id.btn_newsinfo_head_item1).setOnClickListener(this);
        findViewById(R.id.btn_newsinfo_head_item2).setOnClickListener(this);
        findViewById(R.id.btn_newsinfo_head_item3).setOnClickListener(this);
        findViewById(R.id.btn_newsinfo_head_item4).setOnClickListener(this);
        findViewById(R.id.btn_newsinfo_head_item5).setOnClickListener(this);

        mEtInput = (EditText)mAreaFooter.findViewById(R.id.et_show_newinfo_input);
        mAreaFooter.findViewById(R.id.btn_show_newinfo_send).setOnClickListener(this);

        mPRLVshow = (PullToRefreshListView) findViewById(R.id.plv_common_pulltofresh);
        mPRLVshow.setOnRefreshListener(this);
        // Only pulling from the end of the list is enabled; that pull reaches onPullUpToRefresh
        // and loads the next comment page.
        mPRLVshow.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        mLVShow = mPRLVshow.getRefreshableView();
        mLoadDataType = LoadDataType.FirstLoad;

        // The header and footer must be added before setAdapter runs in showLvShowDataAdapter,
        // because older platforms reject addHeaderView after an adapter is set.
        mLVShow.addHeaderView(mAreaHead1);
        mLVShow.addFooterView(mAreaFooter);

        // This first call creates and attaches the adapter while the list is still empty, so the
        // header page shows before any comments arrive.
        showLvShowDataAdapter();
        //加载阅读 点赞 踩 列表
        getTotalNumber();
        // Both requests are queued at once. Each callback updates only its own views, so the order
        // in which they finish does not matter.
        getCommentList();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){

            case R.id.btn_newsinfo_head_item1:
                // Buttons 1 and 2 send action types 1 and 2 to Impression/Publish.
                clickBtnActionType(1);
                break;

            case R.id.btn_newsinfo_head_item2:
                clickBtnActionType(2);
                break;

            case R.id.btn_newsinfo_head_item4:
                clickBtnCollection();
                break;

            case R.id.btn_newsinfo_head_item5:
                showShare();
                break;

            case R.id.btn_show_newinfo_send:
                clickBtnSend();
                break;

        }
    }

    /**
     * 分享图片
     */
    public String getShareImg() {
        // Joins the file host with the item's image path from mBean; the "%1s%2s" pattern places
        // the two strings one after the other.
        return String.format("%1s%2s", "http://file.info.newsportal.example",mBean.infoImageUrl);
    }

    /**
     * Builds a OnekeyShare dialog from mBean. The share link is the ViewPage URL with the item id,
     * and the text is the brief, two spaces, then that link.
     */
    private void showShare() {
        ShareGetInfoUtil.getShareInfo();

        // ShareSDK is initialised with this context before OnekeyShare.show opens the platform
        // picker.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(mBean.title);

        String url = "https://api.info.newsportal.example/InfoView/ViewPage?ID=" + mBean.iD;

        StringBuffer sb = new StringBuffer();
        sb.append(mBean.contentBrief).append("  ").append(url);

        // text是分享文本，所有平台都需要这个字段
        oks.setText(sb.toString());
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(url);
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl(url);

        // imageUrl QQ和QQ空间图片地址
        oks.setImageUrl(getShareImg());

        // comment是我对这条分享的评论，仅在人人网使用
        oks.setComment(sb.toString());
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(url);

        // 启动分享GUI
        oks.show(ShowIndexNewsInfoActivity.this);

    }

    private void clickBtnSend(){

        String input = mEtInput.getText().toString();
        // Empty input is rejected before the login check, so a logged-out user with an empty box
        // sees the toast and not the login screen.
        if(StringUtil.isEmptyOrNull(input)){
            ToastHelper.toast("请输入评论内容");
            return;
        }
        UserInfo info = UserInfoProxy.getInstance().getLoginInfo();
        // Without a successful login the user is sent to LoginActivity and nothing is posted; the
        // typed text stays in mEtInput.
        if (info == null||!info.isLoginSuccess()) {
            // 如果未登录,跳到登录界面
            startActivity(new Intent(getApplication(),LoginActivity.class));
            return;
        }
        // Both callbacks dismiss the progress dialog opened here.
        showProgressInfo("");
        String url = String.format("%1s%2s", "https://api.info.newsportal.example","/Comment/Publish");
        Map<String, String> param = new HashMap<String, String>();
        // Posts a level-1 comment on the item: RootTarget is the item id and Who is the logged-in
        // account id.
        param.put("ProjectCode", "XunHuiWang");
        param.put("Who", info.accountID);
        param.put("Type", "1");
        param.put("ParentTarget","1");
        param.put("RootTarget",mTagetId);
        param.put("Content",input);
        param.put("Level","1");

        SendHttpUtil utils = new SendHttpUtil();
        StringRequest request = utils.getCommonRequest(url, param, new DataResponseListener() {
            @Override
            public void onSuccess(String result, String status, String msg,
                                  String data) {
                MyLog.i("newsinfo", "Api_Comment_Publish result=" + result);
                dismissProgress();
                ToastHelper.toast(msg);
                // area_show_newinfo_input is looked up on the activity and is hidden after a
                // successful post whenever it is found.
                View mArea = findViewById(R.id.area_show_newinfo_input);
                if(mArea!=null){
                    mArea.setVisibility(View.GONE);
                }
                // After posting, comments reload from page 1 with RefreshLoad, so the returned
                // page replaces the old list instead of being appended to it.
                mLoadDataType = LoadDataType.RefreshLoad;
                mPageIndex = 1;
                getCommentList();
            }

            @Override
            public void onFailure(String error) {
                dismissProgress();
                ToastHelper.toast(error);
            }
        });
        // The tag equals the endpoint path, and the same string is registered with the base
        // activity so it can identify this request.
        request.setTag("/Comment/Publish");
        registerRequestTag("/Comment/Publish");
        VelviriaApp.getInstance().getRequestQueue().add(request);
    }


    private void getCommentList(){
        // Requests page mPageIndex of mPageSize level-1 comments on the item.
        String url = String.format("%1s%2s", "https://api.info.newsportal.example","/Comment/GetCommentList");
        Map<String, String> param = new HashMap<String, String>();
        param.put("ProjectCode", "XunHuiWang");
        param.put("Type", "0");
        param.put("ParentTarget","1");
        param.put("RootTarget",mTagetId);
        param.put("Level","1");
        param.put("PageIndex",String.valueOf(mPageIndex));
        param.put("PageSize", String.valueOf(mPageSize));
        SendHttpUtil utils = new SendHttpUtil();
        StringRequest request = utils.getCommonRequest(url, param, new DataResponseListener() {
            @Override
            public void onSuccess(String result, String status, String msg,
                                  String data) {
                MyLog.i("newsinfo", "Api_Comment_GetCommentList result=" + result);
                // The refresh indicator is stopped first, so it ends even when data is empty and
                // nothing below runs.
                stopLoadingRefreshState();
                // 解析返回的json
                if(StringUtil.isNotEmpty(data)) {
                    NewsCommentList bean = null;
                    try {
                        TypeToken<NewsCommentList> type = new TypeToken<NewsCommentList>() {
                        };
                        // A parse failure is only printed. bean stays null, but the list is still
                        // cleared on a first or refresh load.
                        bean = new Gson().fromJson(data, type.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // FirstLoad and RefreshLoad replace the list; MoreLoad keeps it and appends
                    // the new page.
                    boolean isFirstOrRefreshLoad = mLoadDataType == LoadDataType.FirstLoad
                            || mLoadDataType == LoadDataType.RefreshLoad;
                    if (isFirstOrRefreshLoad) {
                        mListData.clear();
                    }

                    if (bean != null) {
                        int number = bean.list != null ? bean.list.size() : 0;
                        if (number > 0) {
                            mListData.addAll(bean.list);
                        }
                        // The server total goes to both the header counter and the section title,
                        // for example "最新评论(12)" when total is 12.
                        mTvNumber3.setText(String.valueOf(bean.total));
                        mTvCommentNumber.setText(String.format("最新评论(%d)", bean.total));
                    }

                    // If the list is still empty, one placeholder flagged mIsEmptyFlag is added so
                    // the adapter draws the empty-comment row at position 0 instead of showing
                    // nothing.
                    int number = mListData.size();
                    if (number == 0) {
                        NewsCommentItem item = new NewsCommentItem();
                        item.mIsEmptyFlag = true;
                        mListData.add(item);
                    }
                    showLvShowDataAdapter();
                }
            }

            @Override
            public void onFailure(String error) {
                dismissProgress();
                ToastHelper.toast(error);
                // On failure mListData stays as it was; only the toast and the refresh-state reset
                // happen.
                stopLoadingRefreshState();
            }
        });
        request.setTag("/Comment/GetCommentList");
        registerRequestTag("/Comment/GetCommentList");
        VelviriaApp.getInstance().getRequestQueue().add(request);
    }

    //采用模板加载 listView 的更新数据
    private void showLvShowDataAdapter(){
        //第一次New出来的适配器 传递给mLVShow.setAdapter
        //第二次之后再次调用更新
        if(mListAdapter==null){
            // The adapter reads mListData directly, so later changes to that list only need
            // notifyDataSetChanged.
            mListAdapter = new CommentListAdapter();
            mLVShow.setAdapter(mListAdapter);
        }else {
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Draws the rows of mListData. Each row layout holds a normal comment area and a second area
     * used for the empty placeholder.
     */
    public class CommentListAdapter extends BaseAdapter implements View.OnClickListener{

        DateFormatUtil util = new DateFormatUtil();
        @Override
        public int getCount() {
            return mListData != null ? mListData.size() : 0;
        }

        @Override
        public NewsCommentItem getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolderHair holder = null;
            // A new row view is inflated against parent without being attached, and its child
            // views are cached in a ViewHolderHair stored as its tag; recycled views reuse that
            // holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplication()).inflate(
                        R.layout.activity_show_newsinfo_item, parent, false);
                holder = new ViewHolderHair();
                holder.mAreaItem = convertView.findViewById(R.id.area_show_newsinfo_item);
                holder.mAreaItem2 = convertView.findViewById(R.id.area_show_newsinfo_item2);
                holder.mIvPic = (ImageView) convertView.findViewById(R.id.iv_show_newsinfo_item_pic);
                holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_show_newsinfo_item_title);
                holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_show_newsinfo_item_time);
                holder.mTvInfo = (TextView) convertView.findViewById(R.id.tv_show_newsinfo_item_info);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderHair) convertView.getTag();
            }
                boolean isFirstShow=false;

                NewsCommentItem bean = getItem(position);

                // Only position 0 can show the empty area, and only when its item has
                // mIsEmptyFlag. This matches getCommentList, which adds the placeholder only to an
                // otherwise empty list.
                if (position == 0) {
                    isFirstShow = bean.mIsEmptyFlag;
                }
            // Both areas are set in each branch because a recycled view keeps the visibility it
            // had for its previous row.
            if (isFirstShow) {
                holder.mAreaItem2.setVisibility(View.VISIBLE);
                holder.mAreaItem.setVisibility(View.GONE);
            }else{

                holder.mAreaItem.setVisibility(View.VISIBLE);
                holder.mAreaItem2.setVisibility(View.GONE);
            }

            String url = null;
            // The avatar URL is the user-file host plus headImage; when headImage is empty, url
            // stays null.
            if (StringUtil.isNotEmpty(bean.headImage)) {
                url = String.format("%1s%2s", "http://file.user.newsportal.example", bean.headImage);
            }
            ImageLoader.getInstance().displayImage(url, holder.mIvPic, VelviriaApp.getInstance().getUserPicOptions());

            // The placeholder item has no comment, so the text and time are set only when comment
            // is present.
            if(bean!=null&&bean.comment!=null) {
                holder.mTvInfo.setText(bean.comment.content);
                // The time text comes from createTime, formatted by DateFormatUtil.getNewTimeShow.
                holder.mTvTime.setText(util.getNewTimeShow(bean.comment.createTime));
            }
            holder.mTvTitle.setText(bean.nickName);
            // The row's bean is stored on the clickable area so the click handler can reach it
            // from the view.
            holder.mAreaItem.setTag(bean);
            holder.mAreaItem.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View view) {
            switch(view.getId()){
                case R.id.area_show_newsinfo_item:
                    break;
            }
        }

        /**
         * Holds one row's child views and is stored as that row view's tag.
         */
        class ViewHolderHair{
            View mAreaItem;
            View mAreaItem2;
            ImageView mIvPic;
            TextView mTvTitle;
            TextView mTvTime;
            TextView mTvInfo;
        }
    }

    /**
     * After a login check, posts the user's action (1 or 2 from onClick) on the item to
     * Impression/Publish.
     */
    private void clickBtnActionType(int actionType) {
        UserInfo info = UserInfoProxy.getInstance().getLoginInfo();
        if (info == null||!info.isLoginSuccess()) {
            // 如果未登录,跳到登录界面
            startActivity(new Intent(getApplication(),LoginActivity.class));
            return;
        }
        showProgressInfo("");
        String url = String.format("%1s%2s", "https://api.info.newsportal.example","/Impression/Publish");
        Map<String, String> param = new HashMap<String, String>();
        param.put("Code", "XunHuiWang");
        param.put("Target", mTagetId);
        param.put("UserAccountID", info.accountID);
        param.put("TargetType", "1");
        param.put("ActionType",String.valueOf(actionType));

        SendHttpUtil utils = new SendHttpUtil();
        StringRequest request = utils.getCommonRequest(url, param, new DataResponseListener() {
            @Override
            public void onSuccess(String result, String status, String msg,
                                  String data) {
                MyLog.i("newsinfo", "Api_AccountLogin result=" + result);
                MyLog.i("newsinfo", "Api_AccountLogin data=" + data);
                dismissProgress();
                ToastHelper.toast(msg);
                // Only status "1" reloads the totals; any other status only shows msg as a toast.
                if("1".equals(status)){
                    getTotalNumber();
                }
            }

            @Override
            public void onFailure(String error) {
                dismissProgress();
                ToastHelper.toast(error);
            }
        });
        request.setTag("/Impression/Publish");
        registerRequestTag("/Impression/Publish");
        VelviriaApp.getInstance().getRequestQueue().add(request);
    }

    /**
     * After a login check, adds the item to the user's collection; on success the only visible
     * result is the toast.
     */
    private void clickBtnCollection() {
        UserInfo info = UserInfoProxy.getInstance().getLoginInfo();
        if (info == null||!info.isLoginSuccess()) {
            // 如果未登录,跳到登录界面
            startActivity(new Intent(getApplication(),LoginActivity.class));
            return;
        }
        showProgressInfo("");
        String url = String.format("%1s%2s", "https://api.info.newsportal.example","/Collection/Create");
        Map<String, String> param = new HashMap<String, String>();
        param.put("Target", mTagetId);
        param.put("UserAccountID", info.accountID);
        param.put("Type", "1");

        SendHttpUtil utils = new SendHttpUtil();
        StringRequest request = utils.getCommonRequest(url, param, new DataResponseListener() {
            @Override
            public void onSuccess(String result, String status, String msg,
                                  String data) {
                MyLog.i("newsinfo", "Api_CollectionCreate result=" + result);
                dismissProgress();
                ToastHelper.toast(msg);
            }

            @Override
            public void onFailure(String error) {
                dismissProgress();
                ToastHelper.toast(error);
            }
        });
        request.setTag("/Collection/Create");
        registerRequestTag("/Collection/Create");
        VelviriaApp.getInstance().getRequestQueue().add(request);
    }


    /**
     * Fetches the item's impression totals without a login check or a progress dialog, and shows
     * goods and bads in mTvNumber1 and mTvNumber2.
     */
    private void getTotalNumber(){
        String url = String.format("%1s%2s", "https://api.info.newsportal.example","/Impression/GetTotal");
        Map<String, String> param = new HashMap<String, String>();
        param.put("ProjectCode", "XunHuiWang");
        param.put("Target",mTagetId);
        param.put("TargetType","1");


        SendHttpUtil utils = new SendHttpUtil();
        StringRequest request = utils.getCommonRequest(url, param, new DataResponseListener() {
            @Override
            public void onSuccess(String result, String status, String msg,
                                  String data) {
                MyLog.i("newsinfo", "Api_Impression_GetTotal result=" + result);
                // 解析返回的json
                if (StringUtil.isNotEmpty(data)) {
                    TotalItem bean = null;
                    try {
                        TypeToken<TotalItem> type = new TypeToken<TotalItem>() {
                        };
                        bean = new Gson().fromJson(data, type.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Empty data or a parse failure leaves the previous counts on screen.
                    if (bean != null) {
                        mTvNumber1.setText(bean.goods);
                        mTvNumber2.setText(bean.bads);
                    }
                }
            }

            @Override
            public void onFailure(String error) {

                // A failure only shows a toast, because this request opens no progress dialog.
                ToastHelper.toast(error);
            }
        });
        request.setTag("/Impression/GetTotal");
        registerRequestTag("/Impression/GetTotal");
        VelviriaApp.getInstance().getRequestQueue().add(request);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // When offline, the pull indicator is stopped and a toast is shown; the page state is left
        // unchanged.
        if(!NetStateManager.OnNet()) {
            stopLoadingRefreshState();
            ToastHelper.toast(R.string.no_network_tip);
            return;
        }

        // Builds an abbreviated date-and-time label for the current moment.
        String label = DateUtils.formatDateTime(getApplication(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL
        );
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新：" + label);

        // Pulling down resets to page 1 with replace behaviour.
        mLoadDataType = LoadDataType.RefreshLoad;
        mPageIndex = 1;
        getCommentList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if(!NetStateManager.OnNet()) {
            stopLoadingRefreshState();
            ToastHelper.toast(R.string.no_network_tip);
            return;
        }

        mLoadDataType = LoadDataType.MoreLoad;
        // The next page number comes from the number of items held. With 20 items and a page size
        // of 10, 20 % 10 == 0, so the page is 20/10 + 1 = 3; with 15 items it is 15/10 + 2 = 3.
        mPageIndex = (mListData.size()%mPageSize==0?mListData.size()/mPageSize +1:mListData.size()/mPageSize +2);
        getCommentList();
    }

    /**
     * Completion is posted on the list view with a 100 ms delay, so it runs on the UI thread after
     * the current callback. The null check covers calls made before initViews has set mPRLVshow.
     */
    private void stopLoadingRefreshState() {
        if (mPRLVshow != null) {
            mPRLVshow.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPRLVshow.onRefreshComplete();
                }
            }, 100);
        }
    }

    /**
     * 自定义WebViewClient子类
     */
    class SelfWebViewClient extends WebViewClient {
        public SelfWebViewClient() {
            super();
        }

        /*重写onReceivedSslError*/
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // 证书校验失败时取消加载
            handler.cancel();
        }

        /*用WebView显示 要加载的网页内容，而不是用外部浏览器*/
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // URLs that contain "tel:" anywhere are dropped, and all others load in this WebView.
            // Returning true means no link is handed to another app.
            if (url.indexOf("tel:") < 0) {
                view.loadUrl(url);
            }
            return true;
        }
    }

    /**
     * Passes page-load progress to mHandler and keeps the default Chrome client behaviour.
     */
    class SelfChromeClient extends WebChromeClient {

        public SelfChromeClient(){
            super();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Each progress value from 0 to 100 is sent as the message's what.
            if(mHandler!=null)mHandler.sendEmptyMessage(newProgress);
            super.onProgressChanged(view, newProgress);
        }

    }

    /**
     * Created while the activity is constructed, so it uses that thread's looper and updates
     * mPbShow there.
     */
    Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // The bar shows while progress is below 100. At 100 it is hidden and reset to 0, so
            // the next page load starts from empty.
            if(mPbShow==null)return;
            if(mPbShow.getVisibility() ==View.GONE) mPbShow.setVisibility(View.VISIBLE);

            mPbShow.setProgress(msg.what);

            if(msg.what==100){
                mPbShow.setVisibility(View.GONE);
                mPbShow.setProgress(0);
            }
        }
    };

}
