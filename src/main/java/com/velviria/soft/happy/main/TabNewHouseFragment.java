/*
 * Shows the new-house tab as a pull-to-refresh pinned-section list. The list's header holds an
 * auto-scrolling ad strip, its first row is a pinned bar of four filter buttons, and the remaining
 * rows are product listings fetched one page at a time. initViews resets state, installs the
 * header and adapter, then starts the ad and product requests. Their callbacks parse the JSON with
 * Gson into mListAd and mListData, which the adapters read directly. Pulling down refetches page 1
 * and replaces the rows, while pulling up fetches a later page and appends it. A filter choice in
 * a dialog rewrites the filter fields and triggers a refresh fetch, and dismissing a dialog
 * restores the header and the button arrows.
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
import com.velviria.soft.happy.bean.CategoryMenusBean;
import com.velviria.soft.happy.bean.CategoryMenusList;
import com.velviria.soft.happy.bean.TabIndexAdItem;
import com.velviria.soft.happy.bean.TabIndexAdList;
import com.velviria.soft.happy.bean.TabNewHouseItem;
import com.velviria.soft.happy.bean.TabNewHouseList;
import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.main.activity.SearchInfoActivity;
import com.velviria.soft.happy.main.activity.fragment.ShowFindSearchPlaceDlg;
import com.velviria.soft.happy.main.activity.fragment.ShowFindSearchSingleLvDlg;
import com.velviria.soft.happy.main.newhouse.ShowNewHouseInfoActivity;
import com.velviria.soft.happy.util.MyLog;
import com.velviria.soft.happy.util.NetStateManager;
import com.velviria.soft.happy.util.ShareGetInfoUtil;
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
 * The request callbacks, the inner adapter and the dialog listeners all read and write this
 * class's filter, paging and list fields directly, with no copying between them.
 */
public class TabNewHouseFragment extends TabBaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
	private PullToRefreshPinnedSectionList mPpslShow;
	private PinnedSectionListView mPsLv;
	private NewHouseListAdapter mNewHouseListAdapter;
	
	/**
	 * Chooses how getDataList merges a response: FirstLoad and RefreshLoad replace mListData, and
	 * MoreLoad appends to it. Any mode but FirstLoad also ends the pull indicator.
	 */
	private LoadDataType mLoadDataType = LoadDataType.FirstLoad;
	private final List<TabNewHouseItem> mListData = new ArrayList<TabNewHouseItem>();
	private final List<TabIndexAdItem> mListAd = new ArrayList<TabIndexAdItem>();
	/**
	 * The page number starts at 1 and is sent as Page. It is reset to 1 by every refresh or filter
	 * choice and recomputed from the row count on a pull-up.
	 */
	private int mPageIndex = 1;
	private int mPageSize = 10;
	
	/**
	 * Filters whose string is null or empty, and prices left at -1, are not sent with the product
	 * query, so these defaults mean no filter.
	 */
	private String mLabelName;
	private String mCategoryName;
	private String mArea;
	private int mMinPrice = -1, mMaxPrice = -1;
	
	/**
	 * Total count reported by the server for the current query, shown only on the first listing
	 * row.
	 */
	private int mTotal;
	
	/**
	 * Part of the header that is hidden while a filter dialog is open or when no ads are shown.
	 */
	private View mHeaderContent;
	private AdViewFlow mViewFlow;
	private CircleFlowIndicator mFlowIndicator;
	private AdImagePagerAdapter mAdPagerAdapter;

	@Override
	protected void initViews(View contentView, ViewGroup container, Bundle savedInstanceState) {		
		contentView.findViewById(R.id.iv_headfrg_open_main_newhouse).setOnClickListener(this);
		contentView.findViewById(R.id.btn_tab_head_newhouse_find).setOnClickListener(this);
		
		mPpslShow = (PullToRefreshPinnedSectionList) contentView.findViewById(R.id.plv_common_pulltofresh_tab_newhouse);
		mPpslShow.setOnRefreshListener(this);
		mPsLv = mPpslShow.getRefreshableView();
		
		// A fresh header view is inflated each time initViews runs.
		View mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_main_tab_newhouse_head, null);
		mHeaderContent = mHeaderView.findViewById(R.id.area_head_newhouse_content);
		mViewFlow = (AdViewFlow) mHeaderView.findViewById(R.id.avf_tab_newhouse_head);
		mFlowIndicator = (CircleFlowIndicator) mHeaderView.findViewById(R.id.cfi_tab_newhouse_head);
		// The ad flow is given the list and, when the activity has one, its sliding pane layout;
		// how they are used is decided inside AdViewFlow.
		mViewFlow.setmLvParent(mPsLv);
		if(getActivity() != null && getActivity() instanceof MainActivity){
			MainActivity activity = (MainActivity)getActivity();
			activity.setViewPager(null);
			if(activity.getSlidingPaneLayout() != null){
				mViewFlow.setmSlidingPaneLayout(activity.getSlidingPaneLayout());
			}
		}
		
		mPageIndex = 1;
		mListData.clear();
		// A rebuilt view has a new list, so an adapter kept from the old view is dropped.
		mNewHouseListAdapter = null;
		if(mPsLv.getHeaderViewsCount() > 0){
			mPsLv.removeHeaderView(mHeaderView);
		}
		// The header goes in before showLvShowDataAdapter calls setAdapter, which is the order
		// older ListView versions require for header views.
		mPsLv.addHeaderView(mHeaderView);
		
		
		// The first fetch runs as RefreshLoad rather than FirstLoad, so its response replaces the
		// rows and also ends the pull indicator.
		mLoadDataType = LoadDataType.RefreshLoad;
		mListData.clear();
		// Attaches an adapter over the empty list right away, so the pinned filter bar appears
		// before any data arrives.
		showLvShowDataAdapter();
		
		getAdvertisements();
		getDataList();
	}
	
	private void getAdvertisements() {
		// %1s and %2s are minimum widths of 1 and 2, not argument indexes, so for non-empty parts
		// the result is just the host followed by the path.
		String url = String.format("%1s%2s", "https://api.info.example", "/Advertisement/GetAdvertisements");
		Map<String, String> param = new HashMap<String, String>();
		param.put("Code", "XunHuiWang");
		param.put("PositionName", "新房首页广告图");
		SendHttpUtil utils = new SendHttpUtil();
		// mListAd is replaced only when data is non-empty. A parse failure leaves bean null, which
		// empties mListAd without rebuilding the ad adapter.
		StringRequest request = utils.getCommonRequest(url, param, new DataResponseListener() {
			@Override
			public void onSuccess(String result, String status, String msg, String data) {
				MyLog.i("devlog", "Api_Advertisement_GetAdvertisements data="+data);
				if(StringUtil.isNotEmpty(data)){
					TabIndexAdList bean = null;
					try {
						TypeToken<TabIndexAdList> type = new TypeToken<TabIndexAdList>() {};
						bean = new Gson().fromJson(data, type.getType());
					} catch (Exception e) {
						e.printStackTrace();
					}
					mListAd.clear();
					if(bean != null){
						int number = bean.list != null ? bean.list.size() : 0;
						if(number > 0){
							mListAd.addAll(bean.list);
							showAdDataAdapter();
						}
					}
				}
			}
			
			@Override
			public void onFailure(String error) {
				ToastHelper.toast(error);
			}
		});
		// The tag is the path plus a suffix, and the same string is both set on the request and
		// passed to registerRequestTag, so repeated ad requests share one tag.
		StringBuffer sb = new StringBuffer();
		sb.append("/Advertisement/GetAdvertisements").append("newhouse");
		request.setTag(sb.toString());
		registerRequestTag(sb.toString());
		VelviriaApp.getInstance().getRequestQueue().add(request);
	}

	private void getDataList() {
		String url = String.format("%1s%2s", "https://api.shop.example", "/Product/GetProducts");
		Map<String, String> param = new HashMap<String, String>();
		param.put("ProjectCode", "XunHuiWang");
		param.put("CM_IndustryName", "新房");
		// Each optional filter is added only when set. For example, a chosen area of A with the
		// price range 3000 to 4000 adds Area, MinPrice and MaxPrice, and no label or category.
		if(StringUtil.isNotEmpty(mLabelName)){
			param.put("CM_LabelName", mLabelName);
		}
		if(StringUtil.isNotEmpty(mCategoryName)){
			param.put("CM_CategoryName", mCategoryName);
		}
		if(StringUtil.isNotEmpty(mArea)){
			param.put("Area", mArea);
		}
		if(mMinPrice != -1){
			param.put("MinPrice", String.valueOf(mMinPrice));
		}
		if(mMaxPrice != -1){
			param.put("MaxPrice", String.valueOf(mMaxPrice));
		}
		// Page and Size are always sent. For example, mPageIndex 3 with mPageSize 10 asks for rows
		// 21 to 30.
		param.put("Page", String.valueOf(mPageIndex));
		param.put("Size", String.valueOf(mPageSize));
		SendHttpUtil utils = new SendHttpUtil();
		StringRequest request = utils.getCommonRequest(url, param, new DataResponseListener() {
			@Override
			public void onSuccess(String result, String status, String msg, String data) {
				MyLog.i("devlog", "Api_Product_GetProducts data="+data);
				// With empty data the rows stay; the pull indicator is still completed below.
				if(StringUtil.isNotEmpty(data)){
					TabNewHouseList bean = null;
					try {
						TypeToken<TabNewHouseList> type = new TypeToken<TabNewHouseList>() {};
						bean = new Gson().fromJson(data, type.getType());
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Clearing happens even when parsing failed, so a bad response during a
					// refresh leaves only the pinned bar showing.
					if(mLoadDataType == LoadDataType.FirstLoad || mLoadDataType == LoadDataType.RefreshLoad){
						mListData.clear();
					}
					if(bean != null){
						// mTotal is updated on every parsed response, including appended pages.
						mTotal = bean.total;
						int number = bean.list != null ? bean.list.size() : 0;
						if(number > 0){
							mListData.addAll(bean.list);
						}
					}
					showLvShowDataAdapter();
				}
				// Runs whether or not data was empty, so a pull never leaves its spinner waiting.
				if(mLoadDataType != LoadDataType.FirstLoad){
					stopLoadingRefreshState();
				}
			}
			
			@Override
			public void onFailure(String error) {
				ToastHelper.toast(error);
				if(mLoadDataType != LoadDataType.FirstLoad){
					stopLoadingRefreshState();
				}
			}
		});
		StringBuffer sb = new StringBuffer();
		sb.append("/Product/GetProducts").append("newhouse");
		request.setTag(sb.toString());
		registerRequestTag(sb.toString());
		VelviriaApp.getInstance().getRequestQueue().add(request);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main_tab_newhouse;
	}
	
	/**
	 * Creates and attaches the adapter the first time after initViews nulls it. Later calls only
	 * notify, because the adapter reads mListData directly.
	 */
	private void showLvShowDataAdapter(){
		if(mNewHouseListAdapter == null){
			mNewHouseListAdapter = new NewHouseListAdapter();
			mPsLv.setAdapter(mNewHouseListAdapter);
		}else{
			mNewHouseListAdapter.notifyDataSetChanged();
		}
	}
	
	private void showAdDataAdapter(){
		// With no ads the header content is hidden. When there are ads, a new pager adapter is
		// built from them each time.
		int number = mListAd != null ? mListAd.size() : 0;
		if (number > 0) {
			mAdPagerAdapter = new AdImagePagerAdapter(getActivity(), mListAd).setInfiniteLoop(true);
			mViewFlow.setAdapter(mAdPagerAdapter);
			mViewFlow.setmSideBuffer(number);
			// The dot indicator is attached only for two or more ads; with a single ad it keeps
			// whatever visibility the layout gives it.
			if(number > 1){//多张图片显示指示器
				mFlowIndicator.setVisibility(View.VISIBLE);
				mViewFlow.setFlowIndicator(mFlowIndicator);
			}
			mViewFlow.setTimeSpan(4500);
			// Starts at a multiple of the ad count far from position 0. For example, 3 ads select
			// position 3000, which leaves room to scroll backwards in the looping pager.
			mViewFlow.setSelection(number * 1000);
			mViewFlow.startAutoFlowTimer();
			mFlowIndicator.postInvalidate();
		} else {
			mHeaderContent.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_headfrg_open_main_newhouse:
			clickBtnOpen();
			break;
		case R.id.btn_tab_head_newhouse_find:
			// Opens the search screen with the industry name under Bundle_KEY_Str.
			Intent intent = new Intent(getActivity(), SearchInfoActivity.class);
			Bundle b = new Bundle();
			b.putString("Bundle_KEY_Str", "新房");
			intent.putExtras(b);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Without a network the pull indicator is still completed, so the list does not stay in
		// its refreshing state.
		if (!NetStateManager.OnNet()) {//判断网络状态
			stopLoadingRefreshState();
			ToastHelper.toast(R.string.no_network_tip);
			return;
		}
		// The last-updated label shows the abbreviated date and time of this pull, even though the
		// request may still fail.
		String label = DateUtils.formatDateTime(this.getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE	| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新：" + label);
		mLoadDataType = LoadDataType.RefreshLoad;
		mPageIndex = 1;
		getDataList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (!NetStateManager.OnNet()) {//判断网络状态
			stopLoadingRefreshState();
			ToastHelper.toast(R.string.no_network_tip);
			return;
		}
		mLoadDataType = LoadDataType.MoreLoad;
		// The next page is derived from the rows already held. For example, 20 rows with size 10
		// gives 20 / 10 + 1 = 3, and 25 rows gives 25 / 10 + 2 = 4.
		mPageIndex = mListData.size() % mPageSize == 0 ? mListData.size() / mPageSize + 1 : mListData.size() / mPageSize + 2;
		getDataList();
	}
	
	/**
	 * Posts onRefreshComplete to the view with a 100 ms delay, so it runs on the UI thread after
	 * any pending work. Nothing happens if initViews has not yet set mPpslShow.
	 */
	private void stopLoadingRefreshState(){
		if(mPpslShow != null){
			mPpslShow.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPpslShow.onRefreshComplete();
				}
			}, 100);
		}
	}
	
	
	
	/**
	 * Position 0 is the pinned filter bar, and each later position shows mListData at one index
	 * lower.
	 */
	public class NewHouseListAdapter extends BaseAdapter implements View.OnClickListener,PinnedSectionListView.PinnedSectionListAdapter{
		/**
		 * Each flag marks one of the four filter buttons whose arrow points up. onClick sets at
		 * most one of them after resetData clears all four.
		 */
		private boolean mFlag1,mFlag2,mFlag3,mFlag4;
		private DisplayImageOptions options = VelviriaApp.getInstance().getDefaultImgeOptions();
		/**
		 * The tip text is read once, when the adapter is created, and the same text is put on
		 * every listing row.
		 */
		private String mNewHouseFirstPayable = ShareGetInfoUtil.getConfigByKeyValue("NewHouseFirstPayable");

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Only position 0 is type 1, and isItemViewTypePinned makes that type stick to the
			// top.
			return position == 0 ? 1 : 0;
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			return viewType == 1;
		}

		@Override
		public int getCount() {
			// Adds one to the data size for the filter bar, so an empty list still has a count of
			// 1.
			return (mListData != null ? mListData.size(): 0) + 1;
		}

		@Override
		public TabNewHouseItem getItem(int position) {
			// Position 0 gets a new empty item, and the other positions shift by one. For example,
			// position 1 returns mListData.get(0).
			return position == 0 ? new TabNewHouseItem() : mListData.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			View rtnView = null;
			int type = getItemViewType(position);
			try {
				if (convertView == null) {
					ListViewHoder holder = new ListViewHoder();
					rtnView = createItemView(type);
					initItemViewHolder(rtnView, type, holder);
					// The holder is stored under a resource-id key with setTag(int, Object), so
					// the view's plain tag stays free.
					rtnView.setTag(R.string.action_settings, holder);
					initItemView(position, type, holder);
				}else{
					rtnView = convertView;
					initItemView(position, type, (ListViewHoder) convertView.getTag(R.string.action_settings));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rtnView;
		}
		
		/**
		 * Caches the child views of the given row type in the holder, so recycled rows skip
		 * repeated findViewById calls.
		 */
		protected void initItemViewHolder(View itemView, int type, ListViewHoder viewHolder) {
			if(type == 0){
				viewHolder.holderView(itemView.findViewById(R.id.area_list_newhouse_item));
				viewHolder.holderView(itemView.findViewById(R.id.iv_list_newhouse_item_pic));
				viewHolder.holderView(itemView.findViewById(R.id.tv_list_newhouse_item_title));
				viewHolder.holderView(itemView.findViewById(R.id.rb_list_newhouse_item_score));
				viewHolder.holderView(itemView.findViewById(R.id.tv_list_newhouse_item_look));
				viewHolder.holderView(itemView.findViewById(R.id.tv_list_newhouse_item_money));
				viewHolder.holderView(itemView.findViewById(R.id.tv_list_newhouse_item_address));
				viewHolder.holderView(itemView.findViewById(R.id.tv_list_newhouse_item_total));
				viewHolder.holderView(itemView.findViewById(R.id.tv_list_newhouse_item_tip));
			}else{
				viewHolder.holderView(itemView.findViewById(R.id.btn_tab_newhouse_area));
				viewHolder.holderView(itemView.findViewById(R.id.btn_tab_newhouse_type));
				viewHolder.holderView(itemView.findViewById(R.id.btn_tab_newhouse_prize));
				viewHolder.holderView(itemView.findViewById(R.id.btn_tab_newhouse_more));
				
				viewHolder.holderView(itemView.findViewById(R.id.tv_tab_newhouse_area));
				viewHolder.holderView(itemView.findViewById(R.id.tv_tab_newhouse_type));
				viewHolder.holderView(itemView.findViewById(R.id.tv_tab_newhouse_prize));
				viewHolder.holderView(itemView.findViewById(R.id.tv_tab_newhouse_more));
			}
		}

		protected void initItemView(int position, int type, ListViewHoder viewHolder) {
			if(type == 0){
				View mAreaItem = viewHolder.findViewById(R.id.area_list_newhouse_item);
				ImageView mIvPic = (ImageView) viewHolder.findViewById(R.id.iv_list_newhouse_item_pic);
				TextView mTvTitle = (TextView) viewHolder.findViewById(R.id.tv_list_newhouse_item_title);
				TextView mTvLook = (TextView) viewHolder.findViewById(R.id.tv_list_newhouse_item_look);
				TextView mTvMoney = (TextView) viewHolder.findViewById(R.id.tv_list_newhouse_item_money);
				TextView mTvAddress = (TextView) viewHolder.findViewById(R.id.tv_list_newhouse_item_address);
				TextView mTvTotal = (TextView) viewHolder.findViewById(R.id.tv_list_newhouse_item_total);
				TextView mTvTip = (TextView) viewHolder.findViewById(R.id.tv_list_newhouse_item_tip);
				// Only the first listing row shows the total. For example, with mTotal 12 it reads
				// "附近楼盘12个", and every other row hides the view again so recycled rows do not keep
				// the text.
				if(position == 1){
					mTvTotal.setVisibility(View.VISIBLE);
					mTvTotal.setText(String.format("附近楼盘%d个", mTotal));
				}else{
					mTvTotal.setVisibility(View.GONE);
				}
				
				TabNewHouseItem bean = getItem(position);
				if(bean != null && bean.productInfo != null){
					mTvTitle.setText(bean.productInfo.name);
					mTvAddress.setText(bean.productInfo.address);
					mTvLook.setText(String.format("%s人查看", bean.productInfo.viewCount));
					// A missing or "0" price shows "待定" instead of a price per square metre.
					if(StringUtil.isEmptyOrNull(bean.productInfo.nowPrice) || "0".equals(bean.productInfo.nowPrice)){
						mTvMoney.setText("待定");
					}else{
						mTvMoney.setText(String.format("%s元/平", bean.productInfo.nowPrice));
					}
					mTvTip.setText(mNewHouseFirstPayable);
					loadShowPic(mIvPic, bean.productInfo.imagesUrl);
				}
				
				// The row's item is stored as the tag of its click area, so onClick can send it on
				// without a position lookup.
				mAreaItem.setTag(bean);
				mAreaItem.setOnClickListener(this);
			}else{
				viewHolder.findViewById(R.id.btn_tab_newhouse_area).setOnClickListener(this);
				viewHolder.findViewById(R.id.btn_tab_newhouse_type).setOnClickListener(this);
				viewHolder.findViewById(R.id.btn_tab_newhouse_prize).setOnClickListener(this);
				viewHolder.findViewById(R.id.btn_tab_newhouse_more).setOnClickListener(this);
				
				TextView mTv1 = (TextView) viewHolder.findViewById(R.id.tv_tab_newhouse_area);
				TextView mTv2 = (TextView) viewHolder.findViewById(R.id.tv_tab_newhouse_type);
				TextView mTv3 = (TextView) viewHolder.findViewById(R.id.tv_tab_newhouse_prize);
				TextView mTv4 = (TextView) viewHolder.findViewById(R.id.tv_tab_newhouse_more);
				// Redraws each button's arrow from its flag, pointing up for the filter whose
				// dialog is open and down for the rest.
				if(mFlag1){
					mTv1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_up, 0);
				}else {
					mTv1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_down, 0);
				}
				if(mFlag2){
					mTv2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_up, 0);
				}else {
					mTv2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_down, 0);
				}
				if(mFlag3){
					mTv3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_up, 0);
				}else {
					mTv3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_down, 0);
				}
				if(mFlag4){
					mTv4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_up, 0);
				}else {
					mTv4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_down, 0);
				}
			}
		}
		
		/**
		 * Splits the URL field on a literal pipe, because the regex escapes it, and loads only the
		 * first path joined to the file host. For example, "a.jpg|b.jpg" loads a.jpg.
		 */
		private void loadShowPic(ImageView mIvPicLeft, String picurl){
			boolean isHasPic = false;
			if(StringUtil.isNotEmpty(picurl)){
				String[] pics = picurl.split("\\|");
				int length = pics != null ? pics.length : 0;
				if(length > 0){
					isHasPic = true;
					String url = String.format("%1s%2s", "http://file.shop.example", pics[0]);
					ImageLoader.getInstance().displayImage(url, mIvPicLeft, options);
				}
			}
			if(!isHasPic){
				ImageLoader.getInstance().displayImage(String.format("%1s%2s", "http://file.shop.example", picurl), mIvPicLeft, options);
			}
		}
		
		/**
		 * Type 0 inflates a listing row, and any other type inflates the filter-bar row.
		 */
		protected View createItemView(int type) {
			return type == 0 ? LayoutInflater.from(getActivity()).inflate(
					R.layout.activity_main_tab_newhouse_item, null)
					: LayoutInflater.from(getActivity()).inflate(
							R.layout.activity_main_tab_newhouse_first_item, null);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_tab_newhouse_area:
				resetData();
				mFlag1 = true;
				notifyDataSetChanged();
				showDlgType(0);
				break;
			case R.id.btn_tab_newhouse_type:
				resetData();
				mFlag2 = true;
				notifyDataSetChanged();
				showDlgType(1);
				break;
			case R.id.btn_tab_newhouse_prize:
				resetData();
				mFlag3 = true;
				notifyDataSetChanged();
				showDlgType(2);
				break;
			case R.id.btn_tab_newhouse_more:
				resetData();
				mFlag4 = true;
				notifyDataSetChanged();
				showDlgType(3);
				break;
			case R.id.area_list_newhouse_item:
				// The tag set in initItemView carries the listing, which is passed on as a
				// Serializable extra.
				TabNewHouseItem bean = (TabNewHouseItem) v.getTag();
				Intent intent = new Intent(getActivity(), ShowNewHouseInfoActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("BUNDLE_KEY_SERIALIZABLE_DATA", bean);
				intent.putExtras(b);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
		
		/**
		 * Called by onClick and on dialog dismiss. Callers must then call notifyDataSetChanged for
		 * the arrows to change on screen.
		 */
		public void resetData(){
			mFlag1 = mFlag2 = mFlag3 = mFlag4 = false;
		}
		
	}
	
	/**
	 * Each dialog clears every filter when a choice is made, so only the dimension picked then
	 * narrows the query; closing it without a choice keeps the filters. 0 is area, 1 is type from
	 * menus "4", 2 is a fixed price list, and 3 is menus "5".
	 */
	private void showDlgType(int position){
		// Only the price case fills this list; the other cases build their choices elsewhere.
		ArrayList<String> list = new ArrayList<String>();
		if(position == 0){//地区
			showPlaceInfo(position);
		}else if(position == 1){//类型
			getDataCategoryMenusNewHouse(position, "4");
		}else{
			if(position == 2){//价格
				list.add("3000元以下");
				list.add("3000-4000元");
				list.add("4000-5000元");
				list.add("5000-6500元");
				list.add("6500-8000元");
				list.add("8000-10000元");
				list.add("10000元以上");
			}else if(position == 3){//列表请求
				getDataCategoryMenusNewHouse(position, "5");
				// Returns early because this dialog is opened later from the menu response, in
				// showNewHouseType.
				return;
			}
			
			mHeaderContent.setVisibility(View.GONE);
			mPsLv.setSelection(3);
			ShowFindSearchSingleLvDlg.showDlg(getChildFragmentManager(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A price choice refetches page 1 as a refresh and sets only the bounds it
					// names. For example, "3000元以下" sends MaxPrice 3000 alone, and "10000元以上"
					// sends MinPrice 10000 alone.
					mLoadDataType = LoadDataType.RefreshLoad;
					mPageIndex = 1;
					String labelName = (String) v.getTag();
					clearFilters();
					if("3000元以下".equals(labelName)){
						mMinPrice = -1;
						mMaxPrice = 3000;
					}else if("3000-4000元".equals(labelName)){
						mMinPrice = 3000;
						mMaxPrice = 4000;
					}else if("4000-5000元".equals(labelName)){
						mMinPrice = 4000;
						mMaxPrice = 5000;
					}else if("5000-6500元".equals(labelName)){
						mMinPrice = 5000;
						mMaxPrice = 6500;
					}else if("6500-8000元".equals(labelName)){
						mMinPrice = 6500;
						mMaxPrice = 8000;
					}else if("8000-10000元".equals(labelName)){
						mMinPrice = 8000;
						mMaxPrice = 10000;
					}else if("10000元以上".equals(labelName)){
						mMinPrice = 10000;
						mMaxPrice = -1;
					}else {
						mLabelName = labelName;
					}
					getDataList();
				}
			}, position, new DlgDismissListener() {
				@Override
				public void onDlgDismissRefresh() {
					dlgDismissRefreshShow();
				}
			}, list);
		}
	}
	
	/** Clears every filter; each dialog calls it when a choice is made. */
	private void clearFilters(){
		mCategoryName = null;
		mLabelName = null;
		mArea = null;
		mMinPrice = -1;
		mMaxPrice = -1;
	}
	
	/**
	 * An area choice replaces every other filter and refetches page 1. The value "全国" leaves mArea
	 * null, so no Area parameter is sent.
	 */
	private void showPlaceInfo(final int position){
		mHeaderContent.setVisibility(View.GONE);
		mPsLv.setSelection(3);
		ShowFindSearchPlaceDlg.showDlg(getChildFragmentManager(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLoadDataType = LoadDataType.RefreshLoad;
				mPageIndex = 1;
				clearFilters();
				mArea = (String) v.getTag();
				if("全国".equals(mArea)){
					mArea = null;
				}
				getDataList();
			}
		}, position, new DlgDismissListener() {
			
			@Override
			public void onDlgDismissRefresh() {
				dlgDismissRefreshShow();
			}
		});
	}
	
	/**
	 *  分类菜单
	 */
	private void getDataCategoryMenusNewHouse(final int position, String type){
		// The progress display is dismissed in both callbacks, so it always ends when the request
		// returns.
		showProgressInfo("");
		String url = String.format("%1s%2s", "https://api.shop.example", "/Category/GetCategoryMenus");
		Map<String, String> param = new HashMap<String, String>();
		param.put("ProjectCode", "XunHuiWang");
		param.put("Type", type);
		param.put("ParentName", "新房");
		SendHttpUtil utils = new SendHttpUtil();
		StringRequest request = utils.getCommonRequest(url, param, new DataResponseListener() {
			@Override
			public void onSuccess(String result, String status, String msg, String data) {
				dismissProgress();
				MyLog.i("devlog", "Api_Category_GetCategoryMenus data="+data);
				if(StringUtil.isNotEmpty(data)){
					CategoryMenusList bean = null;
					try {
						TypeToken<CategoryMenusList> type = new TypeToken<CategoryMenusList>() {};
						bean = new Gson().fromJson(data, type.getType());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(bean != null){
						// Only the menu names are kept, in server order. If the list is empty or
						// cannot be parsed, no dialog opens.
						ArrayList<String> list = new ArrayList<String>();
						int number = bean.list != null ? bean.list.size() : 0;
						if(number > 0){
							for (int i = 0; i < number; i++) {
								CategoryMenusBean menuBean = bean.list.get(i);
								list.add(menuBean.name);
							}
							showNewHouseType(position, list);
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
		// Both menu types use one fixed tag.
		request.setTag("/Category/GetCategoryMenusnewhouse");
		registerRequestTag("/Category/GetCategoryMenusnewhouse");
		VelviriaApp.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * Opens the single-list dialog over the menu names. A choice from position 1 sets the category
	 * filter, and any other position sets the label filter, after all filters are cleared.
	 */
	private void showNewHouseType(final int position, ArrayList<String> list){
		mHeaderContent.setVisibility(View.GONE);
		mPsLv.setSelection(3);
		ShowFindSearchSingleLvDlg.showDlg(getChildFragmentManager(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLoadDataType = LoadDataType.RefreshLoad;
				mPageIndex = 1;
				clearFilters();
				if (position == 1) {
					mCategoryName = (String) v.getTag();
				}else{
					mLabelName = (String) v.getTag();
				}
				getDataList();
			}
		}, position, new DlgDismissListener() {
			@Override
			public void onDlgDismissRefresh() {
				dlgDismissRefreshShow();
			}
		}, list);
	}
	
	/**
	 * Runs when any filter dialog closes. It shows the header again and lowers all four arrows,
	 * checking for null because either may not exist yet.
	 */
	private void dlgDismissRefreshShow(){
		if(mHeaderContent != null){
			mHeaderContent.setVisibility(View.VISIBLE);
		}
		if(mNewHouseListAdapter != null){
			mNewHouseListAdapter.resetData();
			mNewHouseListAdapter.notifyDataSetChanged();
		}
	}
	
}
