/*
 * Shows one tab of news items as a pull-to-refresh list, with an auto-playing ad banner placed in
 * the list header. onCreateView first fills the list and the banner from local cache proxies keyed
 * by the tab position. The first time the tab is visible while online, getDataList fetches page
 * one from the server. A successful page-one response replaces the list, is written to the cache
 * and then triggers getAdvertisements, which reloads the banner and its own cache. Pulling down
 * reloads page one, pulling up appends a computed next page, and tapping a row opens a detail
 * activity with a page URL built from the item's ID.
 */
package com.velviria.soft.happy.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.velviria.soft.happy.bean.TabIndexAdItem;
import com.velviria.soft.happy.bean.TabIndexAdList;
import com.velviria.soft.happy.bean.TabInfoItem;
import com.velviria.soft.happy.bean.TabInfoList;
import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.jni.BaseFragment;
import com.velviria.soft.happy.main.activity.ShowIndexNewsInfoActivity;
import com.velviria.soft.happy.util.DateFormatUtil;
import com.velviria.soft.happy.util.MyLog;
import com.velviria.soft.happy.util.NetStateManager;
import com.velviria.soft.happy.util.StringUtil;
import com.velviria.soft.happy.util.ToastHelper;
import com.velviria.soft.happy.util.cache.UserInfoProxy;
import com.velviria.soft.happy.util.web.DataResponseListener;
import com.velviria.soft.happy.util.web.LoadDataType;
import com.velviria.soft.happy.util.web.MainTabIndexAdListProxy;
import com.velviria.soft.happy.util.web.MainTabIndexListProxy;
import com.velviria.soft.happy.util.web.SendHttpUtil;
import com.velviria.soft.happy.widget.adview.AdViewFlow;
import com.velviria.soft.happy.widget.adview.CircleFlowIndicator;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshBase;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own refresh listener for the pull list. mLoadDataType records whether the pending
 * request is a first, refresh or more load, and the response handler reads it to decide between
 * replacing and appending, and whether to reload ads.
 */
public class TabIndexFragmentItemFrg extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshListView mPRLVshow;
    private ListView mLVShow;
    /**
     * Starts as FirstLoad, but onCreateView switches it to RefreshLoad before any request is sent,
     * so the first network response is handled as a refresh.
     */
    private LoadDataType mLoadDataType = LoadDataType.FirstLoad;
    /**
     * Backing list for IndexListAdapter, which reads it directly. It is cleared and refilled in
     * place and never reassigned.
     */
    private final List<TabInfoItem> mListData = new ArrayList<TabInfoItem>();
    /**
     * Ads for the banner; this same list object is handed to AdImagePagerAdapter each time that
     * adapter is rebuilt.
     */
    private final List<TabIndexAdItem> mListAd = new ArrayList<TabIndexAdItem>();
    /**
     * Page number sent as Page. It counts from 1, is reset to 1 on a pull-down and is recomputed
     * from the list size on a pull-up.
     */
    private int mPageIndex = 1;
    private int mPageSize = 10;
    private int mPosition;
    private String mTitle;
    /**
     * Guards the automatic first load so that it runs at most once per fragment instance.
     */
    private boolean mHasLoadedOnce = false;
    private View mHeaderContent;
    private AdViewFlow mViewFlow;
    private CircleFlowIndicator mFlowIndicator;
    private AdImagePagerAdapter mAdPagerAdapter;

    /**
     * Stores the tab title and position in the arguments. onCreateView reads them back under the
     * same two keys, so the keys here and there must stay matched.
     */
    public static TabIndexFragmentItemFrg getInstance(String title, int position) {
        TabIndexFragmentItemFrg fragment = new TabIndexFragmentItemFrg();
        Bundle args = new Bundle();
        args.putInt("TAG_INDEX_CURRENNT_POSITION", position);
        args.putString("Bundle_KEY_Str", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments take priority and the saved state is read only when none were set; if both are
        // null, the position stays 0 and the title stays null.
        Bundle bundle;
        if (getArguments() != null) {
            bundle = getArguments();
        } else {
            bundle = savedInstanceState;
        }
        if (bundle != null) {
            mPosition = bundle.getInt("TAG_INDEX_CURRENNT_POSITION");
            mTitle = bundle.getString("Bundle_KEY_Str");
        }

        View view = inflater.inflate(R.layout.activity_main_tab_index_item_frg, null);
        mPRLVshow = (PullToRefreshListView) view.findViewById(R.id.plv_common_pulltofresh);
        mPRLVshow.setOnRefreshListener(this);
        mPRLVshow.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.common_empty_show, null));
        mLVShow = mPRLVshow.getRefreshableView();
        View mHeaderView = inflater.inflate(R.layout.activity_main_tab_index_item_frg_head, null);
        View headerContent2 = mHeaderView.findViewById(R.id.area_head_content2);
        // Only the first tab, position 0, shows the second header area.
        if (mPosition == 0) {
            headerContent2.setVisibility(View.VISIBLE);
        } else {
            headerContent2.setVisibility(View.GONE);
        }
        mHeaderContent = mHeaderView.findViewById(R.id.area_head_content);
        mViewFlow = (AdViewFlow) mHeaderView.findViewById(R.id.avf_tab_index_head);
        mFlowIndicator = (CircleFlowIndicator) mHeaderView.findViewById(R.id.cfi_tab_index_head);
        // The banner is given the list and, when hosted by MainActivity, that activity's index
        // pager and sliding pane layout, each only when it is not null.
        mViewFlow.setmLvParent(mLVShow);
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            ViewPager mainActivityViewPager = mainActivity.getIndexViewPager();
            if (mViewFlow != null && mainActivityViewPager != null) {
                mViewFlow.setmViewPager(mainActivityViewPager);
                if (mainActivity.getSlidingPaneLayout() != null) {
                    mViewFlow.setmSlidingPaneLayout(mainActivity.getSlidingPaneLayout());
                }
            }
        }
        // The banner stays hidden until ads exist; the cache block below shows it again if cached
        // ads are found.
        mHeaderContent.setVisibility(View.GONE);
        mPageIndex = 1;
        mListData.clear();
        // A new list view needs the adapter set again, so the one from an earlier view is dropped.
        mIndexListAdapter = null;
        if (mLVShow.getHeaderViewsCount() > 0) {
            mLVShow.removeHeaderView(mHeaderView);
        }
        mLVShow.addHeaderView(mHeaderView);

        { // 抓取缓存数据展示
            mLoadDataType = LoadDataType.RefreshLoad;
            mListData.clear();
            MainTabIndexListProxy mainTabIndex = new MainTabIndexListProxy(mPosition);
            TabInfoList hitLocal = mainTabIndex.hitLocal();
            // Counts 0 for a missing cache and for a cache without a list, so both cases skip
            // addAll.
            int hitLocalCount = (hitLocal != null ? (hitLocal.list != null ? hitLocal.list.size() : 0) : 0);
            if (hitLocal != null && hitLocalCount > 0) {
                mListData.addAll(hitLocal.list);
            }
            showLvShowDataAdapter();
        }
        { // 抓取缓存数据 ad
            // Same pattern for the banner: cached ads make the header visible, and
            // showAdDataAdapter hides it again if the list is empty.
            MainTabIndexAdListProxy mainTabIndex = new MainTabIndexAdListProxy(mPosition);
            TabIndexAdList hitLocal = mainTabIndex.hitLocal();
            mListAd.clear();
            int hitLocalCount = (hitLocal != null ? (hitLocal.list != null ? hitLocal.list.size() : 0) : 0);
            if (hitLocal != null && hitLocalCount > 0) {
                mListAd.addAll(hitLocal.list);
                mHeaderContent.setVisibility(View.VISIBLE);
            }
            showAdDataAdapter();
        }
        return view;
    }

    private IndexListAdapter mIndexListAdapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs the visibility check once the view exists, so a fragment that gets no later hint
        // change still performs its first load.
        setUserVisibleHint(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible() is false before the view is attached, so early hints from a pager are
        // ignored. mHasLoadedOnce is set even when offline, so no later hint retries the load and
        // a pull-down is then the only way to load.
        if (isVisible() && isVisibleToUser) {
            if (!mHasLoadedOnce) {
                mHasLoadedOnce = true;
                if (NetStateManager.OnNet()) {
                    mPRLVshow.setRefreshing();
                    getDataList();
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The adapter is created and attached once per list view. Later calls only signal that
     * mListData changed, since the adapter reads that list directly.
     */
    private void showLvShowDataAdapter() {
        if (mIndexListAdapter == null) {
            mIndexListAdapter = new IndexListAdapter();
            mLVShow.setAdapter(mIndexListAdapter);
        } else {
            mIndexListAdapter.notifyDataSetChanged();
        }
    }

    private void showAdDataAdapter() {
        // Rebuilds the pager adapter on every call rather than updating it, then restarts auto
        // play with a 4500 ms span.
        int number = (mListAd != null ? mListAd.size() : 0);
        if (number > 0) {
            mAdPagerAdapter = new AdImagePagerAdapter(getActivity(), mListAd).setInfiniteLoop(true);
            mViewFlow.setAdapter(mAdPagerAdapter);
            mViewFlow.setmSideBuffer(number); // 实际图片张数
            // The dot indicator is attached only for two or more ads; with a single ad it keeps
            // whatever visibility it already had.
            if (number > 1) {
                mFlowIndicator.setVisibility(View.VISIBLE);
                mViewFlow.setFlowIndicator(mFlowIndicator);
            }
            mViewFlow.setTimeSpan(4500);
            // The start position is number * 1000, for example 3000 with 3 ads, which is a
            // multiple of the ad count far from position 0 in the looping adapter.
            mViewFlow.setSelection(number * 1000); // 设置初始位置
            mViewFlow.startAutoFlowTimer(); // 启动自动播放
            mFlowIndicator.postInvalidate();

        } else {
            // With no ads, the whole banner header is hidden.
            mHeaderContent.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the list request for mPageIndex with page size, tab title as TypeName and, when logged
     * in, the account ID. mLoadDataType is read when the response arrives, not when the request is
     * sent.
     */
    private void getDataList() {
        String requestPath = "/Info/GetInfos";
        // The format pads each part to at least one character, so for non-empty parts it is plain
        // concatenation of host and path.
        final String mURL = String.format("%1s%2s", "https://api.info.example", requestPath);
        Map<String, String> params = new HashMap<String, String>();
        params.put("Code", "APP_CODE_PLACEHOLDER");
        params.put("Page", String.valueOf(mPageIndex));
        params.put("Size", String.valueOf(mPageSize));
        if (UserInfoProxy.getInstance().isLoginSuccess()) {
            params.put("UserAccountID", UserInfoProxy.getInstance().getLoginInfo().accountID);
        }
        params.put("TypeName", mTitle);
        SendHttpUtil sendHttpUtil = new SendHttpUtil();
        StringRequest request = sendHttpUtil.getCommonRequest(mURL, params, new DataResponseListener() {
            @Override
            public void onSuccess(String result, String StatusCode, String Message, String mData) {
                MyLog.i("devtag", "Api_Info_GetInfos data=" + mData);
                // Empty data leaves the list, the ads and the cache untouched, but still ends the pull.
                if (StringUtil.isNotEmpty(mData)) {
                    TabInfoList fromJson = null;
                    try {
                        TypeToken<TabInfoList> typeToken = new TypeToken<TabInfoList>() {
                        };
                        Gson gson = new Gson();
                        fromJson = gson.fromJson(mData, typeToken.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A page-one load replaces the list. A response with no items therefore
                    // empties it, while a more-load only appends. One that cannot be parsed keeps it.
                    if (fromJson != null && (mLoadDataType == LoadDataType.FirstLoad || mLoadDataType == LoadDataType.RefreshLoad)) {
                        mListData.clear();
                    }
                    int size = (fromJson != null ? (fromJson.list != null ? fromJson.list.size() : 0) : 0);
                    if (fromJson != null && size > 0) {
                        mListData.addAll(fromJson.list);
                    }
                    showLvShowDataAdapter();
                    // Only page-one loads reload the ads and rewrite the cache; the parsed result
                    // is passed to putLocal even when it is null after a failed parse.
                    if (mLoadDataType != LoadDataType.MoreLoad) {
                        getAdvertisements();
                        MainTabIndexListProxy mainTabIndexListProxy = new MainTabIndexListProxy(mPosition);
                        mainTabIndexListProxy.putLocal(fromJson);
                    }
                }
                // Ends the pull indicator for refresh and more loads. Because onCreateView sets
                // RefreshLoad, the automatic first load started with setRefreshing is ended here
                // too.
                if (mLoadDataType != LoadDataType.FirstLoad) {
                    stopLoadingRefreshState();
                }
            }

            @Override
            public void onFailure(String errorInfo) {
                // Errors are only toasted, so the list and the ads stay as they were.
                ToastHelper.toast(errorInfo);
                if (mLoadDataType != LoadDataType.FirstLoad) {
                    stopLoadingRefreshState();
                }
            }
        });
        // The tag is the path plus the tab position, for example /Info/GetInfos0 for the first
        // tab, so each tab's requests carry their own tag when registered with the base fragment.
        StringBuffer buffer = new StringBuffer();
        buffer.append(requestPath).append(mPosition);
        request.setTag(buffer.toString());
        registerRequestTag(buffer.toString());
        VelviriaApp.getInstance().getRequestQueue().add(request);
    }

    private void getAdvertisements() {
        String requestPath = "/Advertisement/GetAdvertisements";
        final String mURL = String.format("%1s%2s", "https://api.info.example", requestPath);
        Map<String, String> params = new HashMap<String, String>();
        params.put("Code", "APP_CODE_PLACEHOLDER");
        // The ad position name is the tab title with a fixed suffix, so each tab asks for its own
        // banner.
        params.put("PositionName", mTitle + "广告图");
        SendHttpUtil sendHttpUtil = new SendHttpUtil();
        StringRequest request = sendHttpUtil.getCommonRequest(mURL, params, new DataResponseListener() {
            @Override
            public void onSuccess(String result, String StatusCode, String Message, String mData) {
                MyLog.i("devtag", "Api_Advertisement_GetAdvertisements data=" + mData);
                if (StringUtil.isNotEmpty(mData)) {
                    TabIndexAdList fromJson = null;
                    try {
                        TypeToken<TabIndexAdList> typeToken = new TypeToken<TabIndexAdList>() {
                        };
                        Gson gson = new Gson();
                        fromJson = gson.fromJson(mData, typeToken.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Old ads are cleared before the parse result is checked, so an empty or
                    // unparsable response empties the banner and showAdDataAdapter then hides it.
                    // The cache is rewritten only when ads arrived, so the previous cached ads
                    // remain for the next onCreateView.
                    mListAd.clear();
                    int size = (fromJson != null ? (fromJson.list != null ? fromJson.list.size() : 0) : 0);
                    if (fromJson != null && size > 0) {
                        mListAd.addAll(fromJson.list);
                        mHeaderContent.setVisibility(View.VISIBLE);
                        MainTabIndexAdListProxy mainTabIndexAdListProxy = new MainTabIndexAdListProxy(mPosition);
                        mainTabIndexAdListProxy.putLocal(fromJson);
                    }
                    showAdDataAdapter();
                }
            }

            @Override
            public void onFailure(String errorInfo) {
                // Failure only shows a toast; the current ads and banner are kept.
                ToastHelper.toast(errorInfo);
            }
        });
        StringBuffer buffer = new StringBuffer();
        buffer.append(requestPath).append(mPosition);
        request.setTag(buffer.toString());
        registerRequestTag(buffer.toString());
        VelviriaApp.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Offline pulls end at once with a toast, leaving the list, the page number and the load
        // type unchanged.
        if (!NetStateManager.OnNet()) {
            stopLoadingRefreshState();
            ToastHelper.toast(R.string.no_network_tip);
        } else {
            String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL); //设置上次更新时间
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新：" + label);
            // Load type and page are set before getDataList, which reads both.
            mLoadDataType = LoadDataType.RefreshLoad;
            mPageIndex = 1;
            getDataList();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (!NetStateManager.OnNet()) {
            stopLoadingRefreshState();
            ToastHelper.toast(R.string.no_network_tip);
        } else {
            mLoadDataType = LoadDataType.MoreLoad;
            // Next page from the current size. With 20 items and size 10: 20 % 10 == 0, so 20 / 10
            // + 1 = 3. With 25 items: 25 / 10 + 2 = 4.
            mPageIndex = (mListData.size() % mPageSize == 0 ? mListData.size() / mPageSize + 1 : mListData.size() / mPageSize + 2);
            getDataList();
        }
    }

    /**
     * Completes the pull 100 ms later through a post on the list view rather than directly, and
     * does nothing if the view was never created.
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
     * Renders rows from the enclosing fragment's mListData. Each row's clickable area carries its
     * TabInfoItem as tag, and this adapter also handles the click.
     */
    public class IndexListAdapter extends BaseAdapter implements View.OnClickListener {

        DisplayImageOptions options;
        DateFormatUtil util;

        public IndexListAdapter() {
            options = VelviriaApp.getInstance().getDefaultImgeOptions();
            util = new DateFormatUtil();
        }

        @Override
        public int getCount() {
            // Returns 0 when the list is null, so an empty list shows the empty view.
            return mListData != null ? mListData.size() : 0;
        }

        @Override
        public TabInfoItem getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the ID, so IDs do not follow an item across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            // New rows are inflated and their child views looked up once; recycled rows reuse the
            // holder stored in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_main_tab_index_item_frg_item, parent, false);
                mViewHolder = new ViewHolder();

                mViewHolder.mArea = convertView.findViewById(R.id.area_list_info_item);
                mViewHolder.mIvPic = (ImageView) convertView.findViewById(R.id.iv_list_info_item_pic);
                mViewHolder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_list_info_item_title);
                mViewHolder.mTvInfo = (TextView) convertView.findViewById(R.id.tv_list_info_item_info);
                mViewHolder.mTvTime = (TextView) convertView.findViewById(R.id.tv_list_info_item_time);
                mViewHolder.mTvLook = (TextView) convertView.findViewById(R.id.tv_list_info_item_look);

                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            TabInfoItem item = getItem(position);
            // infoImageUrl is appended to the file host, so it is expected to hold a path.
            String imgUrl = String.format("%1s%2s", "http://file.info.example", item.infoImageUrl);
            try {
                ImageLoader.getInstance().displayImage(imgUrl, mViewHolder.mIvPic, options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            mViewHolder.mTvInfo.setText(item.contentBrief);
            mViewHolder.mTvTime.setText(util.getNewTimeShow(item.createTime));
            mViewHolder.mTvTitle.setText(item.title);
            mViewHolder.mTvLook.setText(item.getReadCount());

            // The item is stored on the row area so that onClick can recover it without a
            // position.
            mViewHolder.mArea.setTag(item);
            mViewHolder.mArea.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            Intent intent;
            Bundle bundle;
            switch (v.getId()) {
                // The detail URL is the view page with the item ID as the ID query value, for
                // example ?ID=42; the title, the ID and the whole item are passed along as extras.
                case R.id.area_list_info_item:
                    TabInfoItem tabInfoItem = (TabInfoItem) v.getTag();
                    intent = new Intent(getActivity(), ShowIndexNewsInfoActivity.class);
                    bundle = new Bundle();
                    bundle.putString("Bundle_KEY_Title", tabInfoItem.title);
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("https://api.info.example").append("/InfoView/ViewPage").append("?ID=").append(tabInfoItem.iD);
                    MyLog.i("devtag", "url=" + buffer.toString());
                    bundle.putString("Bundle_KEY_Url", buffer.toString());
                    bundle.putString("Bundle_KEY_Id", tabInfoItem.iD);
                    bundle.putSerializable("BUNDLE_KEY_SERIALIZABLE_DATA", tabInfoItem);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
            }
        }

        /**
         * Caches the row's views so a recycled row skips findViewById.
         */
        class ViewHolder {
            View mArea;
            ImageView mIvPic;
            TextView mTvTitle, mTvInfo, mTvTime, mTvLook;
        }
    }
}
