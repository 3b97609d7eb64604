/*
 * Shows rental listings under a rotating ad banner in a pull-to-refresh list whose first row is a
 * pinned filter bar. initViews builds the views and starts two requests: one for the banner ads
 * and one for a page of listings. getDataList sends the current page and filter fields and fills
 * mListData, which the inner adapter reads directly. A pull down reloads page 1, and a pull up
 * asks for a later page. Picking a choice in a filter dialog resets the filters and reloads.
 * mLoadDataType decides whether a response replaces or extends the list, and whether the refresh
 * indicator is released.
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
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.velviria.soft.happy.bean.TabIndexAdItem;
import com.velviria.soft.happy.bean.TabIndexAdList;
import com.velviria.soft.happy.bean.TabRentHouseItem;
import com.velviria.soft.happy.bean.TabRentHouseList;
import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.main.activity.SearchInfoActivity;
import com.velviria.soft.happy.main.activity.fragment.ShowFindSearchPlaceDlg;
import com.velviria.soft.happy.main.activity.fragment.ShowFindSearchSingleLvDlg;
import com.velviria.soft.happy.main.renthouse.ShowRentHouseInfoActivity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页租房频道
 */
public class TabRentHouseFragment extends TabBaseFragment implements View.OnClickListener,
    PullToRefreshBase.OnRefreshListener2{
  
  /**
   * Set before each fetch. RefreshLoad and FirstLoad replace mListData when the response arrives,
   * and MoreLoad appends to it. Any value except FirstLoad also releases the refresh indicator.
   */
  private LoadDataType mLoadDataType = LoadDataType.FirstLoad;
  
  private PullToRefreshPinnedSectionList mPpslShow;  
  private PinnedSectionListView mPsLv;
  private RentHouseListAdapter mRentHouseListAdapter;
  /**
   * Shared with RentHouseListAdapter, which shows item i at list position i + 1 because position 0
   * is the filter bar. It is final, so it is cleared and refilled rather than replaced.
   */
  private final List<TabRentHouseItem> mListData = new ArrayList<TabRentHouseItem>();
  /**
   * Total count reported by the server, not the number loaded; the first listing row prints it.
   */
  private int mTotal;

  private View mHeaderContent;
  private AdViewFlow mViewFlow;
  private CircleFlowIndicator mFlowIndicator;
  private AdImagePagerAdapter mAdPagerAdapter;  
  /**
   * Ads from the last successful ad response, passed to AdImagePagerAdapter.
   */
  private final List<TabIndexAdItem> mListAd = new ArrayList<TabIndexAdItem>();
  
  /**
   * 1-based page number sent as "Page"; reset to 1 for refreshes and filter changes.
   */
  private int mPageIndex = 1;
  private int mPageSize = 10;
  
  private String mLabelName;
  private String mArea;
  /**
   * -1 means no bound; getDataList sends MinPrice and MaxPrice only when they differ from -1.
   */
  private int mMinPrice = -1;
  private int mMaxPrice = -1;
  
  @Override
  protected void initViews(View rootView, ViewGroup container,  Bundle savedInstanceState) {
    rootView.findViewById(R.id.iv_headfrg_open_main_renthouse).setOnClickListener(this);
    rootView.findViewById(R.id.btn_tab_head_renthouse_find).setOnClickListener(this);
    
    mPpslShow = (PullToRefreshPinnedSectionList) rootView.findViewById(R.id.plv_common_pulltofresh_tab_renthouse);
    mPpslShow.setOnRefreshListener(this);
    mPsLv = mPpslShow.getRefreshableView();
    
    View mHeaderView = LayoutInflater.from(getActivity())
        .inflate(R.layout.activity_main_tab_renthouse_head, null);
    mHeaderContent = mHeaderView.findViewById(R.id.area_head_renthouse_content);
    mViewFlow = (AdViewFlow)mHeaderView.findViewById(R.id.avf_tab_renthouse_head);
    mFlowIndicator =  (CircleFlowIndicator) mHeaderView.findViewById(R.id.cfi_tab_renthouse_head);

    // Hands the list and, when the host is MainActivity, its sliding pane to the ad flow.
    mViewFlow.setmLvParent(mPsLv);
    if (getActivity() != null) {
      if (getActivity() instanceof MainActivity) {
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setViewPager(null);
        
        if (mainActivity.getSlidingPaneLayout() != null) {
          mViewFlow.setmSlidingPaneLayout(mainActivity.getSlidingPaneLayout());
        }
      } 
    }      
    
    // Resets paging and data, since initViews can run again for a new view while the fragment's
    // fields persist.
    mPageIndex = 1;
    mListData.clear();
    // A rebuilt view has a new list, so an adapter kept from the old view is dropped.
    mRentHouseListAdapter = null;
    
    if (mPsLv.getHeaderViewsCount() > 0) {
      mPsLv.removeHeaderView(mHeaderView);
    }    
    // The inflated banner becomes the list header, so adapter positions start after it.
    mPsLv.addHeaderView(mHeaderView);
    
    // RefreshLoad rather than FirstLoad, so the first listing response replaces the list and
    // releases the indicator.
    mLoadDataType = LoadDataType.RefreshLoad;
    mListData.clear();
    // Attaches an empty adapter at once so the filter bar row shows before any data arrives.
    showLvShowDataAdapter();
    
    // The two requests are queued together; their callbacks can arrive in either order and touch
    // separate state.
    getAdvertisements();
    getDataList();
    
    showLvShowDataAdapter();
  }
  
  @Override
  protected int getLayoutId() {
    return R.layout.activity_main_tab_renthouse;
  }
  
  /**
   * 加载广告图片
   */
  private void getAdvertisements() {
    // The %1s and %2s widths are minimums and do not pad strings this long, so the format just
    // joins base address and path.
    String urlString = String.format("%1s%2s", "https://api.info.app.example", "/Advertisement/GetAdvertisements");

    Map<String, String> map = new HashMap<String, String>();
    // 根据产品具体名称来填写
    map.put("Code", "XunHuiWang");
    map.put("PositionName", "租售首页广告图");

    SendHttpUtil utils = new SendHttpUtil();

    StringRequest request = utils.getCommonRequest(urlString, map, new DataResponseListener() {
      @Override
      public void onSuccess(String result, String status, String msg,
          String jsonData) {
        MyLog.i("AppLog", "Api_Advertisement_GetAdvertisements data=" + jsonData);
        // An empty body leaves the banner as it was. A body that fails to parse clears mListAd but
        // does not rebuild the adapter.
        if (StringUtil.isNotEmpty(jsonData)) {
          TabIndexAdList mTabIndexAdList = null;
          try {
            TypeToken<TabIndexAdList> typeToken = new TypeToken<TabIndexAdList>() {};
            mTabIndexAdList = new Gson().fromJson(jsonData, typeToken.getType());
          } catch(Exception e) {
            e.printStackTrace();
          }
          
          mListAd.clear();
          // A null parse result or null list both count as zero ads.
          int number = mTabIndexAdList != null ? (mTabIndexAdList.list != null ? mTabIndexAdList.list.size() : 0) : 0;
          if (number > 0) {
            mListAd.addAll(mTabIndexAdList.list);
            showAdDataAdapter();
          }
        }
      }

      @Override
      public void onFailure(String errStatus) {
        ToastHelper.toast(errStatus);
      }
    });
    
    // The tag is the API path plus "renthouse"; every ad request gets the same tag, which is also
    // passed to registerRequestTag.
    StringBuffer tag = new StringBuffer();
    tag.append("/Advertisement/GetAdvertisements").append("renthouse");
    request.setTag(tag.toString());

    registerRequestTag(tag.toString());
    VelviriaApp.getInstance().getRequestQueue().add(request);    
  }
  
  /**
   * 获取网络数据
   */
  private void getDataList() {
    // Request fields are rebuilt on each call from the current page and filter fields, so callers
    // set those fields first.
    String urlString = String.format("%1s%2s", "https://api.shop.app.example", "/Product/GetProducts");

    Map<String, String> map = new HashMap<String, String>();
    // 根据产品具体名称来填写
    map.put("ProjectCode", "XunHuiWang");
    map.put("CM_IndustryName", "租售");
    
    // Coordinates are sent only when the host is MainActivity; otherwise the request has no
    // location.
    if (getActivity() != null) {
      if (getActivity() instanceof MainActivity) {
        MainActivity mainActivity = (MainActivity) getActivity();
        map.put("Latitude", String.valueOf(mainActivity.getmLatitude()));
        map.put("Longitude", String.valueOf(mainActivity.getmLongitude()));
      } 
    }   
    
    // Each filter is sent only when set. For example, after choosing "500-1000元" the request
    // carries MinPrice=500 and MaxPrice=1000 and no CM_LabelName or Area.
    if (StringUtil.isNotEmpty(mLabelName)) {
      map.put("CM_LabelName", mLabelName);
    }

    if (StringUtil.isNotEmpty(mArea)) {
      map.put("Area", mArea);
    }    
    
    if (mMinPrice != -1) {
      map.put("MinPrice", String.valueOf(mMinPrice));
    }    
    if (mMaxPrice != -1) {
      map.put("MaxPrice", String.valueOf(mMaxPrice));
    }
    
    // Page and Size are always sent; with mPageSize 10, page 3 asks for the third block of ten.
    map.put("Page", String.valueOf(mPageIndex));
    map.put("Size", String.valueOf(mPageSize));    
    
    SendHttpUtil utils = new SendHttpUtil();

    StringRequest request = utils.getCommonRequest(urlString, map, new DataResponseListener() {
      @Override
      public void onSuccess(String result, String status, String msg,
          String jsonData) {
        MyLog.i("AppLog", "Api_Product_GetProducts data=" + jsonData);
        if (StringUtil.isNotEmpty(jsonData)) {
          TabRentHouseList mTabIndexRentHouseList = null;
          try {
            TypeToken<TabRentHouseList> typeToken = new TypeToken<TabRentHouseList>() {};
            mTabIndexRentHouseList = new Gson().fromJson(jsonData, typeToken.getType());
          } catch(Exception e) {
            e.printStackTrace();
          }

          // For refreshes the old rows are dropped before parsing is checked, so an unparsable
          // response leaves the list empty.
          if (mLoadDataType == LoadDataType.FirstLoad || mLoadDataType == LoadDataType.RefreshLoad) {
            mListData.clear();
          }
          
          if (mTabIndexRentHouseList != null) {
            // mTotal is taken only from a parsed response; a failed parse keeps the previous
            // total.
            mTotal = mTabIndexRentHouseList.total;
            int number = mTabIndexRentHouseList.list != null ? mTabIndexRentHouseList.list.size() : 0;
            if (number > 0) {
              mListData.addAll(mTabIndexRentHouseList.list);
            }
          }
          // Rebinds even when the server returned no rows, so an emptied list redraws.
          showLvShowDataAdapter();
        }

        // The pull-to-refresh indicator is only released for non-first loads, also when the data
        // is empty. initViews sets RefreshLoad before its first fetch, so that fetch releases it too.
        if (mLoadDataType != LoadDataType.FirstLoad) {
          stopLoadingRefreshState();
        }
      }

      @Override
      public void onFailure(String errStatus) {
        ToastHelper.toast(errStatus);
        if (mLoadDataType != LoadDataType.FirstLoad) {
          stopLoadingRefreshState();
        }              
      }
    });
    // Same tagging scheme as the ad request, keyed on the product path.
    StringBuffer tag = new StringBuffer();
    tag.append("/Product/GetProducts").append("renthouse");
    request.setTag(tag.toString());

    registerRequestTag(tag.toString());
    VelviriaApp.getInstance().getRequestQueue().add(request);
  }

  /**
   * 填充适配器数据
   */
  private void showLvShowDataAdapter() {
    // The first call creates and attaches the adapter; later calls only notify it, because it
    // reads mListData in place.
    if (mRentHouseListAdapter == null) {
      mRentHouseListAdapter = new RentHouseListAdapter();
      mPsLv.setAdapter(mRentHouseListAdapter);
    } else {
      mRentHouseListAdapter.notifyDataSetChanged();
    }    
  }
  
  private void showAdDataAdapter() {
    int number = mListAd != null ? mListAd.size() : 0;
    if (number > 0) {
      //图片轮换
      mAdPagerAdapter = new AdImagePagerAdapter(getActivity(), mListAd).setInfiniteLoop(true);
      mViewFlow.setAdapter(mAdPagerAdapter);
      // The side buffer is set to the ad count, e.g. 3 for three ads.
      mViewFlow.setmSideBuffer(number);

      // The dot indicator is shown and wired only when there is more than one ad to page between.
      if (number > 1) {
        mFlowIndicator.setVisibility(View.VISIBLE);
        //标记
        mViewFlow.setFlowIndicator(mFlowIndicator);
      }
      mViewFlow.setTimeSpan(4500);
      // Starts far from position 0 at a multiple of the ad count, e.g. 3 ads give 3000, so the
      // looping flow can be swiped backward from the start.
      mViewFlow.setSelection(number * 1000); 
      
      mViewFlow.startAutoFlowTimer(); // 启动自动播放
      mFlowIndicator.postInvalidate();
    } else {
      mHeaderContent.setVisibility(View.GONE);
    }
  }
  
  @Override
  public void onClick(View v) {
    switch(v.getId()) {
      case R.id.iv_headfrg_open_main_renthouse://打开左边滑动界面
        clickBtnOpen();
        break;
      case R.id.btn_tab_head_renthouse_find://搜索按钮
        Intent intent = new Intent(getActivity(), SearchInfoActivity.class);  
        Bundle mBundle = new Bundle();
        // Tells the search screen which channel to search in.
        mBundle.putString("Bundle_KEY_Str", "租售");
        intent.putExtras(mBundle);  
        startActivity(intent);
        break;
      default:
        break;
    }
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    // Offline, the indicator is released at once and no state changes, so paging and filters stay
    // as they were.
    if (!NetStateManager.OnNet()) {//网络不可用
      stopLoadingRefreshState();
      ToastHelper.toast(R.string.no_network_tip);
      return;
    }

    // The label shows the current date and time in abbreviated form.
    String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
            | DateUtils.FORMAT_ABBREV_ALL);
    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新：" + label);
    
    // Page 1 with RefreshLoad makes the response replace the whole list.
    mLoadDataType = LoadDataType.RefreshLoad;
    mPageIndex = 1;
    getDataList();
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    // Same offline guard as pull down: release the indicator and keep the loaded pages.
    if (!NetStateManager.OnNet()) {//网络不可用
      stopLoadingRefreshState();
      ToastHelper.toast(R.string.no_network_tip);
      return;
    }
  
    mLoadDataType = LoadDataType.MoreLoad;
    // Derives the next page from the rows held. For example, 20 rows with page size 10 give 20 %
    // 10 == 0, so page 20 / 10 + 1 = 3.
    mPageIndex =
    		mListData.size() % mPageSize == 0 ? (mListData.size() / mPageSize + 1) : mListData.size() / mPageSize + 2;
    getDataList();
  }
  
  /**
   * 更新刷新状态
   */
  private void stopLoadingRefreshState() {
    // Null until initViews has run.
    if (mPpslShow != null) {
      // Completion is posted 100 ms later on the list's thread, so it runs on the UI thread even
      // when called from a response.
      mPpslShow.postDelayed(new Runnable() {
        @Override
        public void run() {
          mPpslShow.onRefreshComplete();
        }
      }, 100);
    }
  }
  
  /**
   * 事件处理
   * @param position
   */
  private void showDlgType(int position) {
    ArrayList<String> mStr = new ArrayList<String>();
    
    // Position 0 opens the place dialog instead of a list of options; the other positions fill
    // mStr with the labels the dialog offers.
    if (position == 0) {//城市
      showPlaceInfo(position);
      return;
    } else if (position == 1) {//入住时间
      mStr.add("不限");
      mStr.add("个人");
      mStr.add("中介");
    } else if (position == 2) {//租金
      mStr.add("不限");
      mStr.add("500元以下");
      mStr.add("500-1000元");
      mStr.add("1000-2000元");
      mStr.add("2000-3000元");
      mStr.add("3000-5000元");
    } else if (position == 3) {//更多
      mStr.add("不限");
      mStr.add("个人");
      mStr.add("中介");
      mStr.add("诚信房源");
    }
    
    // Hides the banner content while a dialog is open; dlgDismissRefreshShow restores it.
    mHeaderContent.setVisibility(View.GONE);
    mPsLv.setSelection(3);//滑动到刚好能头部消失位置
    
    ShowFindSearchSingleLvDlg.showDlg(getChildFragmentManager(),
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Any choice starts over at page 1 with a replacing load.
            mLoadDataType = LoadDataType.RefreshLoad;
            mPageIndex = 1;
            // The chosen row's tag is its label text, matched below against the same strings
            // listed above.
            String mTag = (String) v.getTag();
            // Every filter is cleared once a choice is made, so only the filter chosen in this
            // dialog is sent. A dialog closed without a choice keeps the filters as they were.
            clearFilters();
            
            // After clearFilters this branch changes nothing more; "不限" simply leaves every filter
            // unset.
            if ("不限".equals(mTag)) {
              mLabelName = null;
              mArea = null;
              mMinPrice = -1;
              mMaxPrice = -1;
            } else if ("500元以下".equals(mTag)) {
              mMinPrice = -1;
              mMaxPrice = 500;
            } else if ("500-1000元".equals(mTag)) {
              mMinPrice = 500;
              mMaxPrice = 1000;
            } else if ("1000-2000元".equals(mTag)) {
              mMinPrice = 1000;
              mMaxPrice = 2000;
            } else if ("2000-3000元".equals(mTag)) {
              mMinPrice = 2000;
              mMaxPrice = 3000;
            } else if ("3000-5000元".equals(mTag)) {
              mMinPrice = 3000;
              mMaxPrice = 5000;
            } else {
              mLabelName = mTag;
            }            
            
            getDataList();
          }
        },
        position, new DlgDismissListener() {        
          @Override
          public void onDlgDismissRefresh() {
            // On dismiss the header and arrow state are restored whether or not a choice was made.
            dlgDismissRefreshShow();
          }
        }, mStr);
  }
  
  /** Clears every filter; each dialog calls it when a choice is made. */
  private void clearFilters() {
    mLabelName = null;
    mArea = null;
    mMinPrice = -1;
    mMaxPrice = -1;
  }
  
  private void showPlaceInfo(int position) {
    mHeaderContent.setVisibility(View.GONE);
    mPsLv.setSelection(3);//滑动到刚好能头部消失位置
    
    ShowFindSearchPlaceDlg.showDlg(getChildFragmentManager(),
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            mLoadDataType = LoadDataType.RefreshLoad;
            mPageIndex = 1;
            // As in showDlgType, only the filter chosen here is sent.
            clearFilters();
            
            // The tag of the chosen place becomes Area; "全国" maps to null, so no Area field is
            // sent.
            mArea = (String) v.getTag();
            if ("全国".equals(mArea)) {
              mArea = null;
            }
            getDataList();
          }
        },
        position, new DlgDismissListener() {        
          @Override
          public void onDlgDismissRefresh() {
            dlgDismissRefreshShow();
          }
        });      
  }
  
  /**
   * 对话框关闭后恢复界面
   */
  private void dlgDismissRefreshShow() {
    // Shows the banner again and sets all four filter arrows back to down.
    if (mHeaderContent != null) {
      mHeaderContent.setVisibility(View.VISIBLE);
    }
    if (mRentHouseListAdapter != null) {
      mRentHouseListAdapter.resetData();
      mRentHouseListAdapter.notifyDataSetChanged();  
    }    
  }
  
  /**
   * 列表适配器
   */
  public class RentHouseListAdapter extends BaseAdapter implements View.OnClickListener,
      PinnedSectionListView.PinnedSectionListAdapter{
    /**
     * Each flag marks one filter tab (nearby, time, rent, more) whose arrow points up; onClick
     * sets at most one at a time.
     */
    private boolean mFlag1;
    private boolean mFlag2;
    private boolean mFlag3;
    private boolean mFlag4;
    
    /**
     * Shared image options for every row picture.
     */
    private DisplayImageOptions options = VelviriaApp.getInstance().getDefaultImgeOptions();    
    
    @Override
    public int getCount() {
      int number = mListData != null ? mListData.size() : 0;
      // One extra row for the pinned filter bar at position 0. An empty list still has a count of
      // 1.
      return number + 1;
    }

    @Override
    public TabRentHouseItem getItem(int position) {
      if(position == 0){
    	  // Position 0 is the filter bar, which has no data; a fresh empty item is returned
    	  // instead of reading mListData.
    	  return new TabRentHouseItem();
      } else {
          return mListData.get(position - 1);
      }
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      int type = getItemViewType(position);
      
      try {
        if (convertView == null) {
          ListViewHoder holder = new ListViewHoder();
          convertView = createItemView(type);
          this.initItemViewHolder(convertView, type, holder);
          convertView.setTag(R.string.action_settings, holder);
          this.initItemView(position, type, holder);
        } else {
          this.initItemView(position, type, (ListViewHoder) convertView.getTag(R.string.action_settings));
        }  
      }catch(Exception e){
	    e.printStackTrace();
      }
      
      return convertView;
    }

    /**
     * Collects the child views of one row layout into the holder once, so later binds look them up
     * from the holder.
     */
    protected void initItemViewHolder(View convertView, int viewType, ListViewHoder viewHolder) {
      if (viewType == 0) {
        viewHolder.holderView(convertView.findViewById(R.id.area_list_renthouse_item));
        viewHolder.holderView(convertView.findViewById(R.id.iv_list_renthouse_item_pic));
        viewHolder.holderView(convertView.findViewById(R.id.tv_list_renthouse_item_title));
        viewHolder.holderView(convertView.findViewById(R.id.tv_list_renthouse_item_money));
        viewHolder.holderView(convertView.findViewById(R.id.tv_list_renthouse_item_address));
        viewHolder.holderView(convertView.findViewById(R.id.tv_list_renthouse_item_distance));
        viewHolder.holderView(convertView.findViewById(R.id.tv_list_renthouse_item_total));
      } else {
        viewHolder.holderView(convertView.findViewById(R.id.btn_tab_renthouse_near));
        viewHolder.holderView(convertView.findViewById(R.id.btn_tab_renthouse_coming));
        viewHolder.holderView(convertView.findViewById(R.id.btn_tab_renthouse_rentmoney));
        viewHolder.holderView(convertView.findViewById(R.id.btn_tab_renthouse_more));
        
        viewHolder.holderView(convertView.findViewById(R.id.tv_tab_renthouse_near));
        viewHolder.holderView(convertView.findViewById(R.id.tv_tab_renthouse_coming));
        viewHolder.holderView(convertView.findViewById(R.id.tv_tab_renthouse_rentmoney));
        viewHolder.holderView(convertView.findViewById(R.id.tv_tab_renthouse_more));
      }
    }		  

    protected void initItemView(int position, int viewType, ListViewHoder viewHolder) {
      if (viewType == 0) {
        View mAreaItem = viewHolder.findViewById(R.id.area_list_renthouse_item);        
        ImageView mIvPic = (ImageView) viewHolder.findViewById(R.id.iv_list_renthouse_item_pic);
        TextView mTvTitle = (TextView) viewHolder.findViewById(R.id.tv_list_renthouse_item_title);
        TextView mTvMoney = (TextView) viewHolder.findViewById(R.id.tv_list_renthouse_item_money);
        TextView mTvAddress = (TextView) viewHolder.findViewById(R.id.tv_list_renthouse_item_address);
        TextView mTvDistance = (TextView) viewHolder.findViewById(R.id.tv_list_renthouse_item_distance);
        TextView mTvTotal = (TextView) viewHolder.findViewById(R.id.tv_list_renthouse_item_total);
        
        // Position 1 is the first listing row; only it shows the total, e.g. mTotal 37 gives
        // "附近房源37个".
        if (position == 1) {
          mTvTotal.setVisibility(View.VISIBLE);
          mTvTotal.setText(String.format("附近房源%d个", mTotal));
        } else {
          mTvTotal.setVisibility(View.GONE);
        }

        final TabRentHouseItem item = getItem(position);

        if (item != null) {          
          if (item.productInfo != null) {
            mTvTitle.setText(item.productInfo.name);
            mTvMoney.setText(String.format("%s元/(平或月)", item.productInfo.nowPrice));
            mTvAddress.setText(item.productInfo.address);
            // Distance is divided by 1000 and shown with one decimal, e.g. 1234 gives "1.2km".
            mTvDistance.setText(String.format("%.1fkm", (item.distance/1000.0f)));            
            loadShowPic(mIvPic, item.productInfo.imagesUrl);
          }
        }
        
        // The bound item travels on the view's tag, and onClick reads it back to open the detail
        // screen.
        mAreaItem.setTag(item);
        mAreaItem.setOnClickListener(this);
      } else { 
        // The filter bar is rebuilt on each notify, so the arrows always match the four flags.
        viewHolder.findViewById(R.id.btn_tab_renthouse_near).setOnClickListener(this);
        viewHolder.findViewById(R.id.btn_tab_renthouse_coming).setOnClickListener(this);
        viewHolder.findViewById(R.id.btn_tab_renthouse_rentmoney).setOnClickListener(this);
        viewHolder.findViewById(R.id.btn_tab_renthouse_more).setOnClickListener(this);
        
        TextView mTv1 = (TextView) viewHolder.findViewById(R.id.tv_tab_renthouse_near);
        TextView mTv2 = (TextView) viewHolder.findViewById(R.id.tv_tab_renthouse_coming);
        TextView mTv3 = (TextView) viewHolder.findViewById(R.id.tv_tab_renthouse_rentmoney);
        TextView mTv4 = (TextView) viewHolder.findViewById(R.id.tv_tab_renthouse_more);
        
        if (mFlag1) {
          mTv1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_up, 0);
        } else {
          mTv1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_down, 0);
        }
        
        if (mFlag2) {
          mTv2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_up, 0);
        } else {
          mTv2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_down, 0);
        }
        
        if (mFlag3) {
          mTv3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_up, 0);
        } else {
          mTv3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_down, 0);
        }
        
        if (mFlag4) {
          mTv4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_up, 0);
        } else {
          mTv4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_down, 0);
        }
      }
    }
    
    //要使用到要ImageLoader 加载图片
    private void loadShowPic(ImageView mIvPicLeft, String picurl) {
      boolean isHasPic = false;
      
      if (StringUtil.isNotEmpty(picurl)) {
        // Only the first of the "|"-separated image paths is shown.
        String[] pics = picurl.split("\\|");
        int picCount = pics != null ? pics.length : 0;
        if (picCount > 0) {
          isHasPic = true;
          String url = String.format("%1s%2s", "http://file.shop.app.example", pics[0]);      
          ImageLoader.getInstance().displayImage(url, mIvPicLeft, options);
        }        
      }

      // Runs when picurl is empty or splitting leaves no part, and formats picurl itself as the
      // path.
      if(!isHasPic){
        ImageLoader.getInstance().displayImage(
        		String.format("%1s%2s", "http://file.shop.app.example", picurl),
            mIvPicLeft, options);
      }      
    }
    
    /**
     * Type 0 is a listing row and type 1 is the filter bar layout.
     */
    protected View createItemView(int type) {
      return type == 0 ? LayoutInflater.from(TabRentHouseFragment.this.getActivity())
          .inflate(R.layout.activity_main_tab_renthouse_item, null)
          : LayoutInflater.from(TabRentHouseFragment.this.getActivity())
              .inflate(R.layout.activity_main_tab_renthouse_first_item, null);
    }

    @Override
    public void onClick(View v) {
      switch(v.getId()) {
        case R.id.btn_tab_renthouse_near:
          // Clears all arrows, marks the tapped tab, and redraws the bar before the dialog opens
          // over it.
          resetData();
          mFlag1 = true;
          notifyDataSetChanged();
          showDlgType(0);
          break;
        case R.id.btn_tab_renthouse_coming:
          resetData();
          mFlag2 = true;
          notifyDataSetChanged();
          showDlgType(1);
          break;
        case R.id.btn_tab_renthouse_rentmoney:
          resetData();
          mFlag3 = true;
          notifyDataSetChanged();
          showDlgType(2);
          break;
        case R.id.btn_tab_renthouse_more:
          resetData();
          mFlag4 = true;
          notifyDataSetChanged();
          showDlgType(3);
          break;
        case R.id.area_list_renthouse_item://跳转到详情界面
          // The tag set in initItemView is passed as a Serializable extra to the detail activity.
          TabRentHouseItem item = (TabRentHouseItem) v.getTag();
          Intent mIntent = new Intent(getActivity(), ShowRentHouseInfoActivity.class);  
          Bundle mBundle = new Bundle();
          mBundle.putSerializable("BUNDLE_KEY_SERIALIZABLE_DATA", item);
          mIntent.putExtras(mBundle);  
          startActivity(mIntent);
          break;
      }
    }
    
    public void resetData() {
      mFlag1 = false;
      mFlag2 = false;
      mFlag3 = false;
      mFlag4 = false;
    }
    
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only the filter bar type pins to the top while the list scrolls.
        return viewType == 1;
    }
    
    @Override
    public int getItemViewType(int position) {
      // Position 0 maps to type 1 (the bar), and every other position maps to type 0.
      return position == 0 ? 1 : 0;
    }
    
    @Override
    public int getViewTypeCount() {
        return 2;
    }
  }
}
