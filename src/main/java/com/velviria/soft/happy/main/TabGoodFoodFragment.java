/*
 * Shows a restaurant tab made of an auto-scrolling ad header above a pinned-section list of
 * stores, both filled from web requests when the view is built. Store pages are fetched by
 * getDataList, whose request is shaped by shared state: mPageIndex, mArea, mLabelName and
 * mLoadDataType, which decides whether a response replaces or extends mListData. Pull-down resets
 * to page 1, pull-up computes the next page, and the filter bar in list row 0 opens dialogs whose
 * choices set one filter and refetch page 1. The inner adapter reads mListData directly, with row
 * 0 reserved for the bar, so every list change must be followed by showLvShowDataAdapter or
 * notifyDataSetChanged.
 */
package com.velviria.soft.happy.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.velviria.soft.happy.bean.CategoryMenusBean;
import com.velviria.soft.happy.bean.CategoryMenusList;
import com.velviria.soft.happy.bean.TabIndexAdItem;
import com.velviria.soft.happy.bean.TabIndexAdList;
import com.velviria.soft.happy.bean.TabStoreItem;
import com.velviria.soft.happy.bean.TabStoreList;
import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.main.activity.SearchInfoActivity;
import com.velviria.soft.happy.main.activity.fragment.ShowFindSearchPlaceDlg;
import com.velviria.soft.happy.main.activity.fragment.ShowFindSearchSingleLvDlg;
import com.velviria.soft.happy.main.goodfood.ShowGoodfoodInfoActivity;
import com.velviria.soft.happy.util.MyLog;
import com.velviria.soft.happy.util.NetStateManager;
import com.velviria.soft.happy.util.StringUtil;
import com.velviria.soft.happy.util.ToastHelper;
import com.velviria.soft.happy.util.web.DataResponseListener;
import com.velviria.soft.happy.util.web.LoadDataType;
import com.velviria.soft.happy.util.web.SendHttpUtil;
import com.velviria.soft.happy.widget.ListViewHoder;
import com.velviria.soft.happy.widget.PinnedSectionListView;
import com.velviria.soft.happy.widget.adview.AdViewFlow;
import com.velviria.soft.happy.widget.adview.CircleFlowIndicator;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshBase;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshPinnedSectionList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the header buttons and as the pull-to-refresh listener for
 * both directions of the list.
 */
public class TabGoodFoodFragment extends TabBaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshPinnedSectionList mPpslShow;
    private PinnedSectionListView mPsLv;
    private View mBtnFind;

    /**
     * Read in the store callback: FirstLoad and RefreshLoad clear mListData before adding results,
     * MoreLoad appends; any value but FirstLoad also ends the pull-to-refresh animation.
     */
    private LoadDataType mLoadDataType = LoadDataType.FirstLoad;

    /**
     * Shared with GoodFoodListAdapter, which shows item i of this list at list row i + 1 because
     * row 0 is the filter bar.
     */
    private final List<TabStoreItem> mListData = new ArrayList<TabStoreItem>();
    private GoodFoodListAdapter mGoodFoodListAdapter;

    private AdViewFlow mViewFlow;
    private View mHeaderContent;
    private CircleFlowIndicator mFlowIndicator;
    private AdImagePagerAdapter mAdPagerAdapter;
    private final List<TabIndexAdItem> mListAd = new ArrayList<TabIndexAdItem>();

    /**
     * mArea and mLabelName are each cleared when the other is set by a dialog choice, so at most
     * one of them is non-null.
     */
    private String mArea;//位置信息：商圈信息
    private String mLabelName;//类型信息：**美食等具体的某种美食

    /**
     * Pages are 1-based; both values are sent as the Page and Size request parameters.
     */
    private int mPageIndex = 1;
    private int mPageSize = 10;

    @SuppressWarnings({"deprecation", "unused"})
    @Override
    protected void initViews(View viewFrag, ViewGroup container, Bundle savedInstanceState) {
        View mBtnOpen = viewFrag.findViewById(R.id.iv_headfrg_open_main_goodfood);
        mBtnOpen.setOnClickListener(this);

        mBtnFind = viewFrag.findViewById(R.id.btn_tab_head_goodfood_find);
        mBtnFind.setOnClickListener(this);

        mPpslShow = (PullToRefreshPinnedSectionList) viewFrag.findViewById(R.id.plv_common_pulltofresh_tab_goodfood);
        mPpslShow.setOnRefreshListener(this);
        mPsLv = mPpslShow.getRefreshableView();

        //处理广告图
        View mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_main_tab_goodfood_head, null);
        // Hidden when no ads come back and while a filter dialog is open; dlgDismissRefreshShow
        // makes it visible again.
        mHeaderContent = mHeaderView.findViewById(R.id.area_head_goodfood_content);
        mViewFlow = (AdViewFlow) mHeaderView.findViewById(R.id.avf_tab_goodfood_head);
        mFlowIndicator = (CircleFlowIndicator) mHeaderView.findViewById(R.id.cfi_tab_goodfood_head);

        mViewFlow.setmLvParent(mPsLv);
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            activity.setViewPager(null);

            if (activity.getSlidingPaneLayout() != null)
                mViewFlow.setmSlidingPaneLayout(activity.getSlidingPaneLayout());
        }

        // The view is rebuilt from scratch each time: page reset, list emptied, adapter dropped,
        // header attached, then both requests sent.
        mPageIndex = 1;
        mListData.clear();
        // A rebuilt view has a new list, so an adapter kept from the old view is dropped.
        mGoodFoodListAdapter = null;
        if (mPsLv.getHeaderViewsCount() > 0) {
            mPsLv.removeHeaderView(mHeaderView);
        }
        mPsLv.addHeaderView(mHeaderView);
        // RefreshLoad, not FirstLoad, so the first store response clears the list and also ends
        // the refresh state.
        mLoadDataType = LoadDataType.RefreshLoad;
        mListData.clear();
        // With the adapter nulled above, this creates a new one, showing only the filter bar row
        // until data arrives.
        showLvShowDataAdapter();

        getAdvertisements();
        getDataList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_tab_goodfood;
    }

    /**
     * Creates and attaches the adapter once; later calls only notify, since the adapter reads
     * mListData in place.
     */
    private void showLvShowDataAdapter() {
        if (mGoodFoodListAdapter == null) {
            mGoodFoodListAdapter = new GoodFoodListAdapter();
            mPsLv.setAdapter(mGoodFoodListAdapter);
        } else {
            mGoodFoodListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called after each non-empty ad response; rebuilds the looping pager from mListAd or hides
     * the header when there are no ads.
     */
    private void showAdDataAdapter() {
        int number = 0;
        if (mListAd != null)
            number = mListAd.size();

        if (number > 0) {
            mAdPagerAdapter = new AdImagePagerAdapter(getActivity(), mListAd).setInfiniteLoop(true);
            mViewFlow.setAdapter(mAdPagerAdapter);
            // For example with 3 ads the side buffer is 3, the indicator is attached because 3 >
            // 1, and the flow starts at selection 3000 and advances every 4500 ms.
            mViewFlow.setmSideBuffer(number); // 实际图片数量
            if (number > 1) {
                mFlowIndicator.setVisibility(View.VISIBLE);
                mViewFlow.setFlowIndicator(mFlowIndicator);
            }
            mViewFlow.setTimeSpan(4500);
            // 设置图片从初始位置向左轮换number*1000位置开始
            mViewFlow.setSelection(number * 1000);
            mViewFlow.startAutoFlowTimer();
            mFlowIndicator.postInvalidate();
        } else {
            // Nothing here sets the header visible again, so after an empty ad list it stays
            // hidden until a filter dialog is dismissed.
            mHeaderContent.setVisibility(View.GONE);
        }
    }

    /*
     * 获取餐饮门店列表（按商圈、标签筛选，分页）
     */
    private void getDataList() {
        // The %1s and %2s widths are only minimums and both strings are longer, so the result is
        // just host followed by path.
        String url = String.format("%1s%2s", "https://api.shop.example", "/Store/GetStores");
        Map<String, String> param = new HashMap<String, String>();
        param.put("ProjectCode", "XunHuiWang");
        param.put("CM_IndustryName", "餐饮");

        // Coordinates are sent only when hosted by MainActivity; otherwise the request goes out
        // without Latitude and Longitude.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();

            param.put("Latitude", String.valueOf(activity.getmLatitude()));
            param.put("Longitude", String.valueOf(activity.getmLongitude()));
        }

        // Empty filters are left out entirely rather than sent as blank values, so an unfiltered
        // request omits both keys.
        if (StringUtil.isNotEmpty(mLabelName))
            param.put("CM_LabelName", mLabelName);
        if (StringUtil.isNotEmpty(mArea))
            param.put("Area", mArea);
        param.put("Page", String.valueOf(mPageIndex));
        param.put("Size", String.valueOf(mPageSize));

        SendHttpUtil utils = new SendHttpUtil();
        // Both callbacks end the refresh animation unless the load type is FirstLoad; failure
        // leaves mListData unchanged.
        StringRequest request = utils.getCommonRequest(url, param, new DataResponseListener() {
            @Override
            public void onSuccess(String result, String status, String msg, String data) {
                MyLog.i("devlog", "Api_Store_GetStores data=" + data);
                // When data is empty, the list is not touched; the refresh state is still ended below.
                if (StringUtil.isNotEmpty(data)) {
                    TabStoreList bean = null;
                    // A parse error only prints its stack trace, leaving bean null, which on a
                    // refresh still empties the list below.
                    try {
                        Type dataType = new TypeToken<TabStoreList>() {
                        }.getType();
                        bean = new Gson().fromJson(data, dataType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Clearing happens inside the callback, after the response arrives, so the old
                    // rows stay visible while a refresh is pending.
                    if (mLoadDataType == LoadDataType.FirstLoad || mLoadDataType == LoadDataType.RefreshLoad)
                        mListData.clear();

                    int number = 0;
                    // A missing bean or missing list counts as zero stores, so nothing is appended
                    // but the adapter is still refreshed.
                    if (bean != null)
                        number = bean.list != null ? bean.list.size() : 0;
                    if (number > 0) {
                        mListData.addAll(bean.list);
                    }

                    showLvShowDataAdapter();
                }
                if (mLoadDataType != LoadDataType.FirstLoad) stopLoadingRefreshState();
            }

            @Override
            public void onFailure(String error) {
                ToastHelper.toast(error);
                if (mLoadDataType != LoadDataType.FirstLoad) stopLoadingRefreshState();
            }
        });
        // The same path string is used as the request tag and as the registered tag, keeping the
        // two matched.
        request.setTag("/Store/GetStores");
        registerRequestTag("/Store/GetStores");
        VelviriaApp.getInstance().getRequestQueue().add(request);
    }//--end getDataList

    /**
     * 获取美食首页广告图
     */
    private void getAdvertisements() {
        // Fetches ads for one position name and, on non-empty data, replaces mListAd and rebuilds
        // the pager via showAdDataAdapter.
        String url = String.format("%1s%2s", "https://api.info.example", "/Advertisement/GetAdvertisements");
        Map<String, String> param = new HashMap<String, String>();
        param.put("Code", "XunHuiWang");
        param.put("PositionName", "美食首页广告图");

        SendHttpUtil utils = new SendHttpUtil();
        StringRequest request = utils.getCommonRequest(url, param, new DataResponseListener() {
            @Override
            public void onSuccess(String result, String status, String msg, String data) {
                MyLog.i("devlog", "Api_Advertisement_GetAdvertisements data=" + data);
                if (StringUtil.isNotEmpty(data)) {
                    TabIndexAdList bean = null;
                    try {
                        Type dataType = new TypeToken<TabIndexAdList>() {
                        }.getType();
                        // A parse failure leaves bean null, so mListAd ends up empty and
                        // showAdDataAdapter hides the header.
                        bean = new Gson().fromJson(data, dataType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The old ads are cleared whenever data is non-empty; the pager is rebuilt only
                    // if at least one ad came back, else the header is hidden.
                    mListAd.clear();
                    int number = 0;
                    if (bean != null) {
                        number = bean.list != null ? bean.list.size() : 0;
                        if (number > 0) {
                            mListAd.addAll(bean.list);
                        }
                    }
                    showAdDataAdapter();
                }
            }

            @Override
            public void onFailure(String error) {
                // On failure the current ads and pager are left as they were.
                ToastHelper.toast(error);
            }
        });
        StringBuffer sb = new StringBuffer();
        // Produces the tag "/Advertisement/GetAdvertisementsgoodfood", used for both setTag and
        // registerRequestTag.
        sb.append("/Advertisement/GetAdvertisements").append("goodfood");
        request.setTag(sb.toString());
        registerRequestTag(sb.toString());
        VelviriaApp.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_headfrg_open_main_goodfood:
                clickBtnOpen();
                break;
            case R.id.btn_tab_head_goodfood_find:
                Intent intent = new Intent(getActivity(), SearchInfoActivity.class);
                Bundle data = new Bundle();
                data.putString("Bundle_KEY_Str", "餐饮");
                intent.putExtras(data);
                startActivity(intent);
                break;

            default:
                break;
        }
    }//--end onClick


    /**
     * Row 0 is the pinned filter bar of view type 1; rows 1..n are stores of type 0 taken from
     * mListData at position - 1.
     */
    public class GoodFoodListAdapter extends BaseAdapter implements View.OnClickListener, PinnedSectionListView.PinnedSectionListAdapter {
        private DisplayImageOptions options = VelviriaApp.getInstance().getDefaultImgeOptions();

        /**
         * Which of the four filter tabs shows an up arrow; onClick clears all four before setting
         * one, so at most one is true.
         */
        private boolean mFlag1, mFlag2, mFlag3, mFlag4;

        @Override
        public int getCount() {
            // The extra 1 is the filter bar row, so an empty list still yields a count of 1 and 10
            // stores yield 11.
            return (mListData != null ? mListData.size() : 0) + 1;
        }//--end getCount

        @Override
        public TabStoreItem getItem(int position) {
            // Row 0 gets a fresh empty item, not an entry from mListData, since the bar row has no
            // store behind it.
            if (position == 0)
                return new TabStoreItem();
            else
                return mListData.get(position - 1);
        }//--end getItem

        @Override
        public long getItemId(int position) {
            return position;
        }//--end getItemId

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            try {
                if (convertView == null) {
                    ListViewHoder viewHolder = new ListViewHoder();
                    convertView = createItemView(type);
                    initItemViewHolder(convertView, type, viewHolder);
                    convertView.setTag(R.string.action_settings, viewHolder);
                    initItemView(position, type, viewHolder);
                } else {
                    initItemView(position, type, (ListViewHoder) convertView.getTag(R.string.action_settings));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }//--end getView

        /**
         * Registers the child views of each row type in the holder; initItemView later fetches
         * these same ids, so both lists must be kept in step.
         */
        protected void initItemViewHolder(View parentView, int type, ListViewHoder holder) {
            if (type == 0) {
                holder.holderView(parentView.findViewById(R.id.area_list_goodfood_item));
                holder.holderView(parentView.findViewById(R.id.iv_list_goodfood_item_pic));
                holder.holderView(parentView.findViewById(R.id.tv_list_goodfood_item_title));
                holder.holderView(parentView.findViewById(R.id.tv_list_goodfood_item_address));
                holder.holderView(parentView.findViewById(R.id.tv_list_goodfood_item_number));
                holder.holderView(parentView.findViewById(R.id.tv_list_goodfood_item_tip));
                holder.holderView(parentView.findViewById(R.id.tv_list_goodfood_item_distance));
                holder.holderView(parentView.findViewById(R.id.rb_list_goodfood_item_avg));
            } else {
                holder.holderView(parentView.findViewById(R.id.btn_tab_goodfood_near));
                holder.holderView(parentView.findViewById(R.id.btn_tab_goodfood_food));
                holder.holderView(parentView.findViewById(R.id.btn_tab_goodfood_order));
                holder.holderView(parentView.findViewById(R.id.btn_tab_goodfood_find));
                holder.holderView(parentView.findViewById(R.id.tv_tab_goodfood_near));
                holder.holderView(parentView.findViewById(R.id.tv_tab_goodfood_food));
                holder.holderView(parentView.findViewById(R.id.tv_tab_goodfood_order));
                holder.holderView(parentView.findViewById(R.id.tv_tab_goodfood_find));
            }
        }//---end initItemViewHolder

        protected void initItemView(int position, int type, ListViewHoder holder) {
            if (type == 0) {
                final View mAreaItem = holder.findViewById(R.id.area_list_goodfood_item);
                final ImageView mIvPic = (ImageView) holder.findViewById(R.id.iv_list_goodfood_item_pic);
                final TextView mTvTitle = (TextView) holder.findViewById(R.id.tv_list_goodfood_item_title);
                final TextView mTvAddress = (TextView) holder.findViewById(R.id.tv_list_goodfood_item_address);
                final TextView mTvNumber = (TextView) holder.findViewById(R.id.tv_list_goodfood_item_number);
                final TextView mTvTip = (TextView) holder.findViewById(R.id.tv_list_goodfood_item_tip);
                final TextView mTvDistance = (TextView) holder.findViewById(R.id.tv_list_goodfood_item_distance);
                final RatingBar mRb = (RatingBar) holder.findViewById(R.id.rb_list_goodfood_item_avg);

                TabStoreItem bean = getItem(position);
                // Rows whose item or store is null skip all binding, including the click listener.
                if (bean != null && bean.store != null) {
                    mTvAddress.setText(bean.store.address);
                    // A null spending prints as "￥/人"; otherwise the value is placed between the
                    // currency sign and "/人".
                    mTvNumber.setText(String.format("￥%s/人", bean.store.spending != null ? bean.store.spending : ""));
                    mTvTitle.setText(bean.store.name);
                    // Distance is divided by 1000 and shown with one decimal, so 1500 displays as
                    // "1.5km".
                    mTvDistance.setText(String.format("%.1fkm", bean.distance / 1000.0F));
                    mRb.setRating(3);
                    // The item rides on the row view as its tag so the shared onClick can open it
                    // without a position lookup.
                    mAreaItem.setTag(bean);
                    mAreaItem.setOnClickListener(this);

                    loadShowPic(mIvPic, bean.store.shopImage);
                }
            } else {
                holder.findViewById(R.id.btn_tab_goodfood_near).setOnClickListener(this);
                holder.findViewById(R.id.btn_tab_goodfood_food).setOnClickListener(this);
                holder.findViewById(R.id.btn_tab_goodfood_order).setOnClickListener(this);
                holder.findViewById(R.id.btn_tab_goodfood_find).setOnClickListener(this);

                TextView mTv1 = (TextView) holder.findViewById(R.id.tv_tab_goodfood_near);
                TextView mTv2 = (TextView) holder.findViewById(R.id.tv_tab_goodfood_food);
                TextView mTv3 = (TextView) holder.findViewById(R.id.tv_tab_goodfood_order);
                TextView mTv4 = (TextView) holder.findViewById(R.id.tv_tab_goodfood_find);

                // Each tab label gets an up arrow when its flag is set and a down arrow otherwise,
                // so redrawing the bar reflects the last tapped tab.
                if (mFlag1)
                    mTv1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_up, 0);
                else
                    mTv1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_down, 0);

                if (mFlag2)
                    mTv2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_up, 0);
                else
                    mTv2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_down, 0);

                if (mFlag3)
                    mTv3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_up, 0);
                else
                    mTv3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_down, 0);

                if (mFlag4)
                    mTv4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_up, 0);
                else
                    mTv4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_down, 0);
            }
        }//---end initItemView

        /**
         * Takes the first '|'-separated part of picurl and prefixes the file host, e.g.
         * "a.jpg|b.jpg" loads host + "a.jpg".
         */
        private void loadShowPic(ImageView mIvPicLeft, String picurl) {
            boolean isHasPic = false;
            String url = null;
            if (StringUtil.isNotEmpty(picurl)) {
                String[] pics = picurl.split("\\|");
                if ((pics != null ? pics.length : 0) > 0) {
                    isHasPic = true;
                    url = String.format("%1s%2s", "http://file.shop.example", pics[0]);
                    ImageLoader.getInstance().displayImage(url, mIvPicLeft, options);
                }
            }

            // When picurl is empty, null, or only separators so split returns no parts, the whole
            // value is appended to the host instead.
            if (!isHasPic) {
                url = String.format("%1s%2s", "http://file.shop.example", picurl);
                ImageLoader.getInstance().displayImage(url, mIvPicLeft, options);
            }
        }

        protected View createItemView(int type) {
            if (type == 0)
                return LayoutInflater.from(getActivity()).inflate(R.layout.activity_main_tab_goodfood_item, null);//填充item布局
            else
                return LayoutInflater.from(getActivity()).inflate(R.layout.activity_main_tab_goodfood_first_item, null);//填充item布局
        }//---end createItemView

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_tab_goodfood_near:
                    resetData();
                    mFlag1 = true;
                    notifyDataSetChanged();
                    showDlgType(0);
                    break;
                case R.id.btn_tab_goodfood_food:
                    resetData();
                    mFlag2 = true;
                    notifyDataSetChanged();
                    showDlgType(1);
                    break;
                case R.id.btn_tab_goodfood_order:
                    resetData();
                    mFlag3 = true;
                    notifyDataSetChanged();
                    showDlgType(2);
                    break;
                case R.id.btn_tab_goodfood_find:
                    resetData();
                    mFlag4 = true;
                    notifyDataSetChanged();
                    showDlgType(3);
                    break;

                case R.id.area_list_goodfood_item:
                    TabStoreItem bean = (TabStoreItem) view.getTag();
                    Intent intent = new Intent(getActivity(), ShowGoodfoodInfoActivity.class);
                    Bundle data = new Bundle();
                    data.putSerializable("BUNDLE_KEY_SERIALIZABLE_DATA", bean);
                    intent.putExtras(data);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }//--end onClick

        /**
         * Also called from dlgDismissRefreshShow so all arrows point down again once a dialog
         * closes.
         */
        public void resetData() {
            mFlag1 = false;
            mFlag2 = false;
            mFlag3 = false;
            mFlag4 = false;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return viewType == 1;
        }//--end isItemViewTypePinned

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 1 : 0;
        }//--end getItemViewType

        @Override
        public int getViewTypeCount() {
            return 2;
        }//--end getViewTypeCount
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Without a network the spinner is stopped and a toast shown, and no request or state
        // change happens.
        if (!NetStateManager.OnNet()) {
            stopLoadingRefreshState();
            ToastHelper.toast(R.string.no_network_tip);
            return;
        }

        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新：" + label);

        // Back to page 1 in RefreshLoad mode, so the response replaces the whole list.
        mLoadDataType = LoadDataType.RefreshLoad;
        mPageIndex = 1;
        getDataList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (!NetStateManager.OnNet()) {
            stopLoadingRefreshState();
            ToastHelper.toast(R.string.no_network_tip);
            return;
        }

        // MoreLoad makes the response append to mListData instead of replacing it.
        mLoadDataType = LoadDataType.MoreLoad;

        // The next page comes from the rows already held: 20 rows with size 10 gives 20 / 10 + 1 =
        // 3; 25 rows gives 25 / 10 + 2 = 4.
        mPageIndex = mListData.size() % mPageSize == 0 ? mListData.size() / mPageSize + 1 : mListData.size() / mPageSize + 2;
        getDataList();
    }//--end onPullUpToRefresh

    /**
     * Completion is posted 100 ms later on the list view; nothing happens if the view has not been
     * bound yet.
     */
    private void stopLoadingRefreshState() {
        if (mPpslShow != null) {
            mPpslShow.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPpslShow.onRefreshComplete();
                }
            }, 100);
        }
    }//--end stopLoadingRefreshState

    /**
     * Type 0 opens the area dialog, type 1 first fetches categories, types 2 and 3 open a single
     * list of fixed strings, and any other value opens that dialog with an empty list.
     */
    private void showDlgType(final int showType) {
        ArrayList<String> list = new ArrayList<String>();

        if (showType == 0) {
            showPlaceInfo(showType);
        } else if (showType == 1) {
            getDataCategoryMenusGoodFood();
        } else {
            if (showType == 2) {
                list.add("离我最近");
                list.add("人气最高");
                list.add("评价最好");
                list.add("口味最佳");
                list.add("环境最佳");
                list.add("服务最佳");
                list.add("人均最低");
                list.add("人均最高");
            } else if (showType == 3) {
                list.add("优惠商户");
                list.add("外卖商户 ");
            }
            showGoodfoodType(showType, list);
        }
    }

    private void showPlaceInfo(final int showType) {
        // Hides the ad header and jumps the list to row 3 before the dialog opens; the dismiss
        // callback brings the header back.
        mHeaderContent.setVisibility(View.GONE);
        mPsLv.setSelection(3);//设置到指定的item去

        ShowFindSearchPlaceDlg.showDlg(getChildFragmentManager(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadDataType = LoadDataType.RefreshLoad;
                mPageIndex = 1;
                // Choosing an area drops a chosen label, and the other way round, so only one
                // filter reaches the request at a time. A dialog closed without a choice keeps both.
                mLabelName = null;
                mArea = (String) v.getTag();
                // "全国" is treated as no area, so the request omits the Area parameter.
                if ("全国".equals(mArea))
                    mArea = null;
                getDataList();
            }
        }, showType, new DlgDismissListener() {
            @Override
            public void onDlgDismissRefresh() {
                dlgDismissRefreshShow();
            }
        });
    }

    private void showGoodfoodType(final int showType, final ArrayList<String> list) {
        mHeaderContent.setVisibility(View.GONE);
        mPsLv.setSelection(3);//设置到指定的item去

        ShowFindSearchSingleLvDlg.showDlg(getChildFragmentManager(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadDataType = LoadDataType.RefreshLoad;
                mPageIndex = 1;
                mArea = null;
                mLabelName = (String) v.getTag();
                // "所有" clears the label only for type 1, where it is the prepended first entry;
                // for types 2 and 3 the chosen text itself is sent as CM_LabelName.
                if (showType == 1 && "所有".equals(mLabelName))
                    mLabelName = null;
                getDataList();
            }
        }, showType, new DlgDismissListener() {
            @Override
            public void onDlgDismissRefresh() {
                dlgDismissRefreshShow();
            }
        }, list);
    }

    /**
     * Undoes what opening a dialog did: shows the header again and sets all filter arrows back to
     * down.
     */
    private void dlgDismissRefreshShow() {
        if (mHeaderContent != null)
            mHeaderContent.setVisibility(View.VISIBLE);
        if (mGoodFoodListAdapter != null) {
            mGoodFoodListAdapter.resetData();
            mGoodFoodListAdapter.notifyDataSetChanged();
        }
    }

    /*
     * 获取美食分类菜单（Type=6）
     */
    private void getDataCategoryMenusGoodFood() {
        // The progress view is dismissed in both callbacks, whatever the response holds.
        showProgressInfo("");

        String url = String.format("%1s%2s", "https://api.shop.example", "/Category/GetCategoryMenus");
        Map<String, String> param = new HashMap<String, String>();
        param.put("ProjectCode", "XunHuiWang");
        param.put("Type", "6");

        SendHttpUtil utils = new SendHttpUtil();
        StringRequest request = utils.getCommonRequest(url, param, new DataResponseListener() {
            @Override
            public void onSuccess(String result, String status, String msg, String data) {
                dismissProgress();
                MyLog.i("devlog", "Api_Category_GetCategoryMenus data=" + data);
                if (StringUtil.isNotEmpty(data)) {
                    CategoryMenusList bean = null;
                    try {
                        Type dataType = new TypeToken<CategoryMenusList>() {
                        }.getType();
                        bean = new Gson().fromJson(data, dataType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (bean != null) {
                        ArrayList<String> list = new ArrayList<String>();

                        int number = 0;
                        number = bean.list != null ? bean.list.size() : 0;
                        // The dialog opens only when at least one category came back, with "所有"
                        // placed first; an empty or unparsed response opens nothing.
                        if (number > 0) {
                            list.add("所有");
                            for (int i = 0; i < number; i++) {
                                CategoryMenusBean item = bean.list.get(i);
                                list.add(item.name);
                            }
                            showGoodfoodType(1, list);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                dismissProgress();
                ToastHelper.toast(error);
            }
        });

        StringBuffer sb = new StringBuffer();
        // Produces the tag "/Category/GetCategoryMenusgoodfood", shared by setTag and
        // registerRequestTag.
        sb.append("/Category/GetCategoryMenus").append("goodfood");
        request.setTag(sb.toString());
        registerRequestTag(sb.toString());
        VelviriaApp.getInstance().getRequestQueue().add(request);
    }
}
