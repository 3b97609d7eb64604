/*
 * Hosts an HTML5WebView inside a FrameLayout and loads a URL passed through arguments. instance()
 * packs the URL. onActivityCreated builds the web view, puts it in the container, loads the URL
 * and installs a key listener so back leaves a full-screen custom view. The web view's state is
 * saved into the fragment's outState, and the view is destroyed in onDestroy.
 */
package com.velviria.soft.happy.main.activity.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velviria.soft.happy.jni.BaseFragment;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.widget.HTML5WebView;

public class PlayGameFragment extends BaseFragment implements View.OnKeyListener{
    private FrameLayout mAreaContent;
    private String mUrl;
    private HTML5WebView mWebView;

    public static PlayGameFragment instance(String url) {
        PlayGameFragment frg = new PlayGameFragment();
        Bundle args = new Bundle();
        args.putString("Bundle_KEY_Url", url);
        frg.setArguments(args);
        return frg;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_playgame_frg, null);
        mAreaContent = (FrameLayout) v.findViewById(R.id.area_show_load);
        return v;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mWebView = new HTML5WebView(getActivity());
        // Clears the container so only the new web view's layout is in it when the activity is
        // recreated.
        mAreaContent.removeAllViews();
        mAreaContent.addView(mWebView.getLayout());
        
        // Arguments from instance() take priority over saved state.
        Bundle bundle = savedInstanceState;
        if(getArguments() != null){
            bundle = getArguments();
        }
        
        if(bundle != null){
            mUrl = bundle.getString("Bundle_KEY_Url");
            mWebView.loadUrl(mUrl);
        }

        mWebView.setOnKeyListener(this);
        
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mWebView.saveState(outState);
    }
    

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        
        // Back is consumed only while a custom view is showing. Otherwise false lets normal back
        // handling proceed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.inCustomView()) {
            mWebView.hideCustomView();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
    }
    
    
    
}
