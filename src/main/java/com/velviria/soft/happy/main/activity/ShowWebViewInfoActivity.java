/*
 * Shows either a remote page or an HTML string in a WebView, under a common header with a progress
 * bar. onBaseCreate reads the title, URL and content, and initViews configures the WebView and
 * loads the URL if there is one, otherwise the raw content. Load progress goes from the chrome
 * client through mHandler to the bar. onPause and onDestroy both run the page script
 * stopPlayVideo, and onDestroy then destroys the WebView.
 */
package com.velviria.soft.happy.main.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.velviria.soft.happy.jni.BaseSwipeBackActivity;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.activity.fragment.CommonHeaderFragment;
import com.velviria.soft.happy.util.StringUtil;

/**
 * 网页信息展示
 * @Package com.velviria.soft.happy.main.activity
 */
public class ShowWebViewInfoActivity extends BaseSwipeBackActivity implements
        View.OnClickListener {


    private String mUrl;
    private String mContent ;
    private WebView mWvShow;
    private ProgressBar mPbShow;
    
    private CommonHeaderFragment mHeadFrg;
    private String mTitle;

    /**
     * The handler is created with the activity on the main thread, so handleMessage runs there.
     * msg.what carries progress from 0 to 100. The bar is shown if hidden, and at 100 it is hidden
     * and reset to 0 so the next load starts empty.
     */
    Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            if(mPbShow != null){
                if(mPbShow.getVisibility() ==  View.GONE){
                    mPbShow.setVisibility(View.VISIBLE);
                }
                mPbShow.setProgress(msg.what);
                if(msg.what == 100){
                    mPbShow.setVisibility(View.GONE);
                    mPbShow.setProgress(0);
                }
            }
        };
    };

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_show_adinfo);
        // Intent extras win over saved state. If both are null, all three fields stay null.
        Bundle  bundle = savedInstanceState;
        if(getIntent().getExtras() != null){
            bundle = getIntent().getExtras();
        }

        if(bundle != null){
            mTitle = bundle.getString("Bundle_KEY_Title");
            mUrl = bundle.getString("Bundle_KEY_Url");
            mContent = bundle.getString("Bundle_KEY_Str");
        }
    }

    @Override
    protected void initViews() {
        mHeadFrg = (CommonHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.frg_common_header);
        mHeadFrg.getView().post(new Runnable() {
            @Override
            public void run() {
                mHeadFrg.setTitleInfo(mTitle);
            }
        });
        mWvShow = (WebView) findViewById(R.id.wv_main_show);
        mPbShow = (ProgressBar) findViewById(R.id.pb_show_webinfo);
        
        mWvShow.getSettings().setJavaScriptEnabled(true);  
        mWvShow.getSettings().setLoadWithOverviewMode(true);
        mWvShow.getSettings().setSupportZoom(true);
        mWvShow.getSettings().setDefaultTextEncodingName("utf-8");
        // LOAD_NO_CACHE makes every load fetch from the network rather than the cache.
        mWvShow.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        
        mWvShow.setWebViewClient(new SelfWebViewClient());
        mWvShow.setWebChromeClient(new SelfChromeClient());

        // With no URL, mContent is rendered as text/html in UTF-8.
        if(StringUtil.isNotEmpty(mUrl)){
            mWvShow.loadUrl(mUrl);
        }else {
            mWvShow.loadData(mContent, "text/html","utf-8");
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if(mWvShow != null){
                // 停止页面中的视频播放
                mWvShow.loadUrl("javascript:stopPlayVideo()");
            }
        } catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        try {
            if(mWvShow != null){
                // 停止页面中的视频播放并释放WebView
                mWvShow.loadUrl("javascript:stopPlayVideo()");
                // The WebView must not be used after destroy, which is why the script call comes
                // first.
                mWvShow.destroy();

            }
        } catch(Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
    class SelfWebViewClient extends WebViewClient{

        /**
         * A URL containing "tel:" anywhere is not loaded, and returning true also keeps it from
         * being handed on. For example, "tel:123" gives indexOf 0, so nothing happens. Every other
         * URL loads in this same WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url.indexOf("tel:")<0){
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
           // 证书无效时不继续加载
           handler.cancel();
        }

    }
    
    class SelfChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
           // Progress is posted as a message whose what is the percentage, and mHandler updates
           // the bar.
           if(mHandler != null){
                mHandler.sendEmptyMessage(newProgress);
            }
           super.onProgressChanged(view, newProgress);
        }
    }


}
