/*
 * Builds the shopping tab: a pull-to-refresh grid of products under a header that holds an ad
 * carousel, a category menu grid and a row-of-three strip of labelled products. initViews inflates
 * the header and starts three requests: ads, category menus, then the first label list. That first
 * list's callback, on success or failure, requests the second label list that feeds the main grid.
 * mLoadDataType and mPageIndex are shared by the request callbacks and the pull handlers, so each
 * handler sets them before it requests. The inner adapters read the fragment's lists directly, and
 * their clicks open product or category screens.
 */
package com.velviria.soft.happy.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.bean.CategoryMenusBean;
import com.velviria.soft.happy.bean.CategoryMenusList;
import com.velviria.soft.happy.bean.TabBuyItem;
import com.velviria.soft.happy.bean.TabBuyList;
import com.velviria.soft.happy.bean.TabIndexAdItem;
import com.velviria.soft.happy.bean.TabIndexAdList;
import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.main.activity.SearchInfoActivity;
import com.velviria.soft.happy.main.buy.ShowBuyProductInfoActivity;
import com.velviria.soft.happy.main.buy.ShowBuyTypeMoreActivity;
import com.velviria.soft.happy.util.MyLog;
import com.velviria.soft.happy.util.NetStateManager;
import com.velviria.soft.happy.util.StringUtil;
import com.velviria.soft.happy.util.ToastHelper;
import com.velviria.soft.happy.util.web.DataResponseListener;
import com.velviria.soft.happy.util.web.LoadDataType;
import com.velviria.soft.happy.util.web.SendHttpUtil;
import com.velviria.soft.happy.widget.GridViewWithHeaderAndFooter;
import com.velviria.soft.happy.widget.MyGridView;
import com.velviria.soft.happy.widget.MyListView;
import com.velviria.soft.happy.widget.adview.AdViewFlow;
import com.velviria.soft.happy.widget.adview.CircleFlowIndicator;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshBase;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshHeadGridView;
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
 * Serves as click listener for the header buttons and as the two-way refresh listener of the grid,
 * so pull-down and pull-up both arrive here.
 */
public class TabBuyFragment extends TabBaseFragment implements OnClickListener,OnRefreshListener2{
	private final static String Tag_Data_Show1 = "今日特价";
	private final static String Tag_Data_Show2 = "今日推荐";
	private GridViewWithHeaderAndFooter mGvShow;
	private PullToRefreshHeadGridView mPrgvShow;
	private ProductThreeAdapter mProductListAdapter;
	private MyListView mLvShow1;
	private MyGridView mGvShowFirst;
	private View mHeaderContent;
	private LoadDataType mLoadDataType = LoadDataType.FirstLoad;
	private AdViewFlow mViewFlow;
	private CircleFlowIndicator mFlowIndicator;
	private AdImagePagerAdapter mAdPagerAdapter;
	/**
	 * Ads from the last successful ad response; cleared and refilled on each success, then handed
	 * to the carousel adapter.
	 */
	private final List<TabIndexAdItem> mListAd = new ArrayList<TabIndexAdItem>();
	/**
	 * First seven categories plus a trailing "more" entry, shown in the menu grid; its indices 0
	 * to 6 line up with mListMore.
	 */
	private final ArrayList<CategoryMenusBean> mListMenu = new ArrayList<CategoryMenusBean>();
	/**
	 * Every category from the response, passed whole to the category screen when a menu cell is
	 * clicked.
	 */
	private final ArrayList<CategoryMenusBean> mListMore = new ArrayList<CategoryMenusBean>();
	/**
	 * Backing list of the main grid; replaced on first load or refresh and appended to on
	 * load-more, and read by ProductThreeAdapter.
	 */
	private final List<TabBuyItem> mListData = new ArrayList<TabBuyItem>();
	/**
	 * Page sent with both product requests; pull-down resets it to 1 and pull-up derives it from
	 * the list size.
	 */
	private int mPageIndex = 1;// 开始页码
	private int mPageSize = 10;// 每一页显示记录数

	@Override
	protected void initViews(View viewMain, ViewGroup container,
			Bundle savedInstanceState) {
		// headview
		viewMain.findViewById(R.id.iv_headfrg_open_main_buy).setOnClickListener(this);
		viewMain.findViewById(R.id.btn_tab_head_buy_find).setOnClickListener(this);
		
		// The pull-to-refresh wrapper reports pulls to this fragment, and its inner grid is what
		// carries the header and the product adapter.
		mPrgvShow = (PullToRefreshHeadGridView) viewMain.findViewById(R.id.pgv_tab_buy_pulltofresh);
		mPrgvShow.setOnRefreshListener(this);
		mGvShow = mPrgvShow.getRefreshableView();
		// Header inflated without a parent, then attached to the grid below as a header view so it
		// scrolls with the products.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_main_tab_buy_head, null);
		mLvShow1 = (MyListView) view.findViewById(R.id.mgv_tab_buy1);

		mGvShowFirst = (MyGridView) view.findViewById(R.id.mgv_tab_buy_first);
		mHeaderContent = view.findViewById(R.id.area_head_buy_content);
		mViewFlow = (AdViewFlow) view.findViewById(R.id.avf_tab_buy_head);
		mFlowIndicator = (CircleFlowIndicator) view.findViewById(R.id.cfi_tab_buy_head);
		// The carousel is given the grid and, when hosted in MainActivity, the sliding pane, so it
		// can deal with touches shared with those parents.
		mViewFlow.setmLvParent(mGvShow);
		if (getActivity() != null && getActivity() instanceof MainActivity) {
			MainActivity activity = (MainActivity) getActivity();
			if (activity.getSlidingPaneLayout() != null) {
				mViewFlow.setmSlidingPaneLayout(activity.getSlidingPaneLayout());
			}
		}
		mGvShow.addHeaderView(view);
		
		// Reset so the first load's callbacks replace the lists and leave the refresh indicator
		// alone.
		mLoadDataType = LoadDataType.FirstLoad;
		// A rebuilt view has a new grid, so an adapter kept from the old view is dropped.
		mProductListAdapter = null;
		
		// Ads and menus load side by side; the second label list waits for the first label list's
		// callback to fire.
		getAdvertisements();
		getDataCategoryMenus();
		// get two data string
		getDataListTag1();
	}
	
	/**
	 * Creates the product adapter the first time data arrives and later only notifies it, since it
	 * reads mListData directly.
	 */
	private void showLvShowDataAdapter() {
		if (mProductListAdapter == null) {
			mProductListAdapter = new ProductThreeAdapter();
			mGvShow.setAdapter(mProductListAdapter);
		} else {
			mProductListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Fills the carousel from mListAd, or hides the whole header content area when there are no
	 * ads.
	 */
	private void showAdDataAdapter() {
		int number = 0;
		if (mListAd != null) {
			number = mListAd.size();
		}
		if (number > 0) {
			mAdPagerAdapter = new AdImagePagerAdapter(getActivity(), mListAd).setInfiniteLoop(true);
			mViewFlow.setAdapter(mAdPagerAdapter);
			mViewFlow.setmSideBuffer(number);
			// The dot indicator is shown only when there is more than one ad to page through.
			if (number > 1) {
				mFlowIndicator.setVisibility(View.VISIBLE);
				mViewFlow.setFlowIndicator(mFlowIndicator);
			}
			mViewFlow.setTimeSpan(4500);
			// Starts at number*1000 on the looping adapter, e.g. 3 ads start at 3000, a multiple
			// of the ad count, with room to swipe backwards before reaching zero.
			mViewFlow.setSelection(number * 1000);
			mViewFlow.startAutoFlowTimer();
			mFlowIndicator.postInvalidate();
		} else {
			mHeaderContent.setVisibility(View.GONE);
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main_tab_buy;
	}
	
	@Override
	public void onClick(View v) {
		// The open button defers to clickBtnOpen from the base class, and the find button opens
		// the search screen with a fixed key string in the bundle.
		switch (v.getId()) {
		case R.id.iv_headfrg_open_main_buy:
			clickBtnOpen();
			break;
		case R.id.btn_tab_head_buy_find:// 电商
			Intent intent = new Intent(getActivity(),SearchInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("Bundle_KEY_Str", "电商");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Requests the products under the first label and binds them to the three-per-row strip, then
	 * chains to getDataListBuy from both callbacks.
	 */
	private void getDataListTag1() {
		String url = String.format("%1s%2s", "https://api.shop.example","/Product/GetProducts");
		Map<String, String> param = new HashMap<String, String>();
		param.put("ProjectCode", "XunHuiWang");
		param.put("CM_LabelName", Tag_Data_Show1);
		param.put("Page", String.valueOf(mPageIndex));
		param.put("Size", String.valueOf(mPageSize));
		SendHttpUtil utils = new SendHttpUtil();
		StringRequest request = utils.getCommonRequest(url, param, new DataResponseListener() {
			@Override
			public void onSuccess(String result, String status, String msg,
					String data) {
				MyLog.i("happylog", "Api_Product_GetProducts data=" + data);
				// Empty data skips binding, so the strip keeps whatever adapter it had.
				if (StringUtil.isNotEmpty(data)) {
					TabBuyList bean = null;
					try {
						Type type = new TypeToken<TabBuyList>() {}.getType();
						bean = new Gson().fromJson(data, type);
					} catch (Exception e) {
						e.printStackTrace();
					}
					List<TabBuyItem> mList = new ArrayList<TabBuyItem>();
					if (mLoadDataType == LoadDataType.FirstLoad || mLoadDataType == LoadDataType.RefreshLoad) {
						mList.clear();
					}
					int size = 0;
					if (bean != null) {
						if (bean.list != null) {
							size = bean.list.size();
						}
						if (size > 0) {
							mList.addAll(bean.list);
						}
					}
					// A fresh adapter with its own list is set on each success, so this strip
					// never pages or appends.
					mLvShow1.setAdapter(new ProductTwoAdapter(mList));
				}
				// The recommended grid is requested once this call has answered, on success here
				// and on failure below.
				getDataListBuy();
			}
			@Override
			public void onFailure(String error) {
				ToastHelper.toast(error);
				getDataListBuy();
			}
		});
		
		// The tag is the path plus the label, so the two product requests carry distinct tags on
		// the same endpoint.
		String tag = "/Product/GetProducts"+Tag_Data_Show1;
		request.setTag(tag);
		registerRequestTag(tag);
		VelviriaApp.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * Requests the products under the second label for page mPageIndex and merges them into
	 * mListData, which drives the main grid.
	 */
	private void getDataListBuy() {
		String url = String.format("%1s%2s", "https://api.shop.example","/Product/GetProducts");
		Map<String, String> param = new HashMap<String, String>();
		param.put("ProjectCode", "XunHuiWang");
		param.put("CM_LabelName", Tag_Data_Show2);
		param.put("Page", String.valueOf(mPageIndex));
		param.put("Size", String.valueOf(mPageSize));
		SendHttpUtil utils = new SendHttpUtil();
		StringRequest request = utils.getCommonRequest(url, param, new DataResponseListener() {
			@Override
			public void onSuccess(String result, String status, String msg,
					String data) {
				MyLog.i("happylog", "Api_Product_GetProducts data=" + data);
				if (StringUtil.isNotEmpty(data)) {
					TabBuyList bean = null;
					try {
						Type type = new TypeToken<TabBuyList>() {}.getType();
						bean = new Gson().fromJson(data, type);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// First load and pull-down replace the list; a load-more (MoreLoad) appends
					// the new page behind the existing items.
					if (mLoadDataType == LoadDataType.FirstLoad || mLoadDataType == LoadDataType.RefreshLoad) {
						mListData.clear();
					}
					int size = 0;
					if (bean != null) {
						if (bean.list != null) {
							size = bean.list.size();
						}
						if (size > 0) {
							mListData.addAll(bean.list);
						}
					}
					showLvShowDataAdapter();//listview refresh
				}
				// The refresh indicator is stopped only for pulls; on first load no pull is in
				// progress.
				if (mLoadDataType != LoadDataType.FirstLoad) {
					stopLoadingRefreshState();
				}
			}
			@Override
			public void onFailure(String error) {
				if (mLoadDataType != LoadDataType.FirstLoad) {
					stopLoadingRefreshState();
				}
			}
		});
		
		String tag = "/Product/GetProducts"+Tag_Data_Show2;
		request.setTag(tag);
		registerRequestTag(tag);
		VelviriaApp.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * Requests the categories under a fixed parent and fills the menu grid with a capped list plus
	 * a "more" cell.
	 */
	private void getDataCategoryMenus() {
		String url = String.format("%1s%2s", "https://api.shop.example","/Category/GetCategoryMenus");
		Map<String, String> param = new HashMap<String, String>();
		param.put("ProjectCode", "XunHuiWang");
		param.put("Type", "4");
		param.put("ParentName", "商城");

		SendHttpUtil utils = new SendHttpUtil();
		StringRequest request = utils.getCommonRequest(url, param, new DataResponseListener() {
			@Override
			public void onSuccess(String result, String status, String msg,
					String data) {
				MyLog.i("happylog", "Api_Category_GetCategoryMenus data=" + data);
				if (StringUtil.isNotEmpty(data)) {
					CategoryMenusList bean = null;
					try {
						Type type = new TypeToken<CategoryMenusList>() {}.getType();
						bean = new Gson().fromJson(data, type);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (mLoadDataType == LoadDataType.FirstLoad || mLoadDataType == LoadDataType.RefreshLoad) {
						mListMenu.clear();
						mListMore.clear();
					}
					int size = 0;
					if (bean != null) {
						if (bean.list != null) {
							size = bean.list.size();
						}
						if (size > 0) {
							for (int i=0;i<size;i++) {
								CategoryMenusBean menuBean = bean.list.get(i);
								// i from 0 to 6 keeps seven entries, e.g. 10 categories give 7
								// menu cells plus "more" (8 cells) while mListMore holds all 10.
								if(i <=6 ) {
									mListMenu.add(menuBean);
								}
								mListMore.add(menuBean);
							}
							// The "more" cell is added only when at least one category came back;
							// it has a name but no image URL.
							CategoryMenusBean menuBean = new CategoryMenusBean();
							menuBean.name = "更多";
							mListMenu.add(menuBean);
						}
					}
					mGvShowFirst.setAdapter(new ProductFirstListAdapter());
				}
			}
			@Override
			public void onFailure(String error) {
				ToastHelper.toast(error);
			}
		});

		request.setTag("/Category/GetCategoryMenus");
		registerRequestTag("/Category/GetCategoryMenus");
		VelviriaApp.getInstance().getRequestQueue().add(request);
	}
	
	private final static String Tag_Data_Advertisement = "buy";
	/**
	 * Requests the ad images for a fixed position name and starts the carousel when any arrive.
	 */
	private void getAdvertisements() {
		String url = String.format("%1s%2s", "https://api.info.example","/Advertisement/GetAdvertisements");
		Map<String, String> param = new HashMap<String, String>();
		param.put("Code", "XunHuiWang");
		param.put("PositionName", "购物首页广告图");
		SendHttpUtil utils = new SendHttpUtil();
		StringRequest request = utils.getCommonRequest(url, param, new DataResponseListener() {
			@Override
			public void onSuccess(String result, String status, String msg,
					String data) {
				MyLog.i("happylog", "Api_Advertisement_GetAdvertisements data=" + data);
				if (StringUtil.isNotEmpty(data)) {
					TabIndexAdList bean = null;
					try {
						Type type = new TypeToken<TabIndexAdList>() {}.getType();
						bean = new Gson().fromJson(data, type);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Cleared on every non-empty response, whatever the load type; the carousel is
					// rebuilt only when the new list is non-empty.
					mListAd.clear();
					int size = 0;
					if (bean != null) {
						if (bean.list != null) {
							size = bean.list.size();
						}
						if (size > 0) {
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

		// Tag is the path plus Tag_Data_Advertisement, set on the request and registered with the
		// base class under the same string.
		StringBuffer sb = new StringBuffer();
		sb.append("/Advertisement/GetAdvertisements").append(Tag_Data_Advertisement);
		request.setTag(sb.toString());
		registerRequestTag(sb.toString());
		VelviriaApp.getInstance().getRequestQueue().add(request);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Without a network the pull is ended at once and a toast is shown, leaving the page and
		// the load type unchanged.
		if (!NetStateManager.OnNet()) {
			stopLoadingRefreshState();
			ToastHelper.toast(R.string.no_network_tip);// 没有网络时提示
		} else {
			String label = DateUtils.formatDateTime(getActivity(),System.currentTimeMillis(),android.text.format.DateUtils.FORMAT_SHOW_TIME| android.text.format.DateUtils.FORMAT_SHOW_DATE| android.text.format.DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新："+ label);
			mLoadDataType = LoadDataType.RefreshLoad;
			mPageIndex = 1;
			getDataListBuy();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (!NetStateManager.OnNet()) {
			stopLoadingRefreshState();
			ToastHelper.toast(R.string.no_network_tip);// 没有网络时提示
		} else {
			mLoadDataType = LoadDataType.MoreLoad;
			// A full last page moves to the next one and a partial one skips one, e.g. 20 items
			// with size 10 give 20/10+1 = 3, and 25 items give 25/10+2 = 4.
			mPageIndex = mListData.size()%mPageSize == 0?mListData.size()/mPageSize+1:mListData.size()/mPageSize+2;
			getDataListBuy();
		}
	}
	
	// 刷新停止
	private void stopLoadingRefreshState() {
		if (mPrgvShow != null) {
			mPrgvShow.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPrgvShow.onRefreshComplete();
				}
			}, 100);
		}
	}
	
	
	// ####################################product show adapter
	// ########################################
	public class ProductTwoAdapter extends BaseAdapter implements OnClickListener{
		/**
		 * The list handed in by the constructor, each call from getDataListTag1 owning its own
		 * list; this shadows the fragment's mListData.
		 */
		private List<TabBuyItem> mListData;
		private DisplayImageOptions options = VelviriaApp.getInstance().getDefaultImgeOptions();
		public ProductTwoAdapter(List<TabBuyItem> listData) {
			this.mListData = listData;
		}

		@Override
		public int getCount() {
			int size = mListData != null?mListData.size():0;
			// One row per three products, rounded up, e.g. 7 products give 7/3+1 = 3 rows.
			return size%3 == 0? size/3:size/3+1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_main_tab_buy_two_item,parent, false);
				holder = new ViewHolder();
				holder.mIvPic1 = (ImageView) convertView.findViewById(R.id.iv_buy_pic_product_img1);
				holder.mIvPic2 = (ImageView) convertView.findViewById(R.id.iv_buy_pic_product_img2);
				holder.mIvPic3 = (ImageView) convertView.findViewById(R.id.iv_buy_pic_product_img3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Row position p shows items 3p, 3p+1 and 3p+2; slots past the end are hidden, e.g.
			// row 2 of 7 items shows only item 6.
			int first = position*3;
			int second = position*3+1;
			int third = position*3+2;
			int maxSize = mListData != null? mListData.size():0;
			
			if (first < maxSize) {
				holder.mIvPic1.setVisibility(View.VISIBLE);
				TabBuyItem bean = mListData.get(first);
				if (bean != null && bean.productInfo != null) {
					loadShowPic(holder.mIvPic1,bean.productInfo.imagesUrl);
				}
				// The item itself is stored as the view tag so onClick can pass it on without an
				// index lookup.
				holder.mIvPic1.setTag(bean);
				holder.mIvPic1.setOnClickListener(this);
			} else {
				holder.mIvPic1.setVisibility(View.GONE);
			}
			
			if (second < maxSize) {
				holder.mIvPic2.setVisibility(View.VISIBLE);
				TabBuyItem bean = mListData.get(second);
				if (bean != null && bean.productInfo != null) {
					loadShowPic(holder.mIvPic2,bean.productInfo.imagesUrl);
				}
				holder.mIvPic2.setTag(bean);
				holder.mIvPic2.setOnClickListener(this);
			} else {
				holder.mIvPic2.setVisibility(View.GONE);
			}
			
			if (third < maxSize) {
				holder.mIvPic3.setVisibility(View.VISIBLE);
				TabBuyItem bean = mListData.get(third);
				if (bean != null && bean.productInfo != null) {
					loadShowPic(holder.mIvPic3,bean.productInfo.imagesUrl);
				}
				holder.mIvPic3.setTag(bean);
				holder.mIvPic3.setOnClickListener(this);
			} else {
				holder.mIvPic3.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		/**
		 * Uses the part of the image field before the first '|' as a path under the file host;
		 * only an empty field reaches the fallback call below.
		 */
		private void loadShowPic(ImageView mIvPicLeft,String picurl) {
			boolean isHasPic = false;
			if (StringUtil.isNotEmpty(picurl)) {
				String[] pics = picurl.split("\\|");
				int picsize = pics != null? pics.length:0;
				if (picsize > 0) {
					isHasPic = true;
					String url = String.format("%1s%2s", "http://file.shop.example",pics[0]);
					ImageLoader.getInstance().displayImage(url, mIvPicLeft,options);
				}
			} 
			if(!isHasPic) {
				ImageLoader.getInstance().displayImage(String.format("%1s%2s", "http://file.shop.example",picurl), mIvPicLeft,options);
			}
		}
		
		class ViewHolder {
			ImageView mIvPic1;
			ImageView mIvPic2;
			ImageView mIvPic3;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_buy_pic_product_img1:
			case R.id.iv_buy_pic_product_img2:
			case R.id.iv_buy_pic_product_img3:
				TabBuyItem bean = (TabBuyItem) v.getTag();
				if (bean != null) {
					Intent intent = new Intent(getActivity(),ShowBuyProductInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("BUNDLE_KEY_SERIALIZABLE_DATA", bean);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}

	}
	
	/**
	 * Adapter of the main grid with one cell per item of the fragment's mListData, so
	 * notifyDataSetChanged after a merge is enough to show new pages.
	 */
	public class ProductThreeAdapter extends BaseAdapter implements OnClickListener{

		DisplayImageOptions options = VelviriaApp.getInstance().getDefaultImgeOptions();
		public ProductThreeAdapter() {
		}

		@Override
		public int getCount() {
			return mListData != null? mListData.size():0;
		}

		@Override
		public TabBuyItem getItem(int position) {
			// Indexes mListData directly, so positions must stay within the current size reported
			// by getCount.
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_show_buy_type_common_item,parent, false);
				holder = new ViewHolder();
				holder.mArea = convertView.findViewById(R.id.area_buy_product_item);
				holder.mIvPic = (ImageView) convertView.findViewById(R.id.iv_buy_pic_product_item);
				holder.mTvName = (TextView) convertView.findViewById(R.id.tv_buy_name_product_item);
				holder.mTvMoney = (TextView) convertView.findViewById(R.id.tv_buy_price_product_item);
				holder.mTvSaleNumber = (TextView) convertView.findViewById(R.id.tv_buy_salenumber_product_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			
			// Name, price and sold count are filled and the click area is tagged only when the
			// item has product info.
			TabBuyItem bean = getItem(position);
			if (bean != null && bean.productInfo != null) {
				loadShowPic(holder.mIvPic,bean.productInfo.imagesUrl);
				holder.mTvName.setText(bean.productInfo.name);
				holder.mTvMoney.setText(String.format("￥%s", bean.productInfo.nowPrice));
				holder.mTvSaleNumber.setText(String.format("已售%s件", bean.productInfo.soldCount));
				
				holder.mArea.setTag(bean);
				holder.mArea.setOnClickListener(this);
			}
			
			return convertView;
		}
		
		/**
		 * Uses the first '|'-separated image path under the file host, like the strip adapter.
		 */
		private void loadShowPic(ImageView mIvPicLeft,String picurl) {
			boolean isHasPic = false;
			if (StringUtil.isNotEmpty(picurl)) {
				String[] pics = picurl.split("\\|");
				int picsize = pics != null? pics.length:0;
				if (picsize > 0) {
					isHasPic = true;
					String url = String.format("%1s%2s", "http://file.shop.example",pics[0]);
					ImageLoader.getInstance().displayImage(url, mIvPicLeft,options);
				}
			} 
			if(!isHasPic) {
				ImageLoader.getInstance().displayImage(String.format("%1s%2s", "http://file.shop.example",picurl), mIvPicLeft,options);
			}
		}
		
		class ViewHolder {
			View mArea;
			ImageView mIvPic;
			TextView mTvName;
			TextView mTvMoney;
			TextView mTvSaleNumber;
		}

		/**
		 * A tap on the item area opens the product detail screen with the item taken from the
		 * area's tag.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.area_buy_product_item:
				TabBuyItem bean = (TabBuyItem) v.getTag();
				Intent intent = new Intent(getActivity(),ShowBuyProductInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("BUNDLE_KEY_SERIALIZABLE_DATA", bean);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	}
	
	/**
	 * Adapter of the category menu grid, reading mListMenu and opening the category screen for the
	 * tapped cell.
	 */
	public class ProductFirstListAdapter extends BaseAdapter implements OnClickListener{
		DisplayImageOptions options = null;
		public ProductFirstListAdapter() {
			// The same placeholder drawable is used while loading, for an empty URI and on
			// failure, so the image-less "more" cell shows it.
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_tab_buy_more).showImageForEmptyUri(R.drawable.ic_tab_buy_more)
						.showImageOnFail(R.drawable.ic_tab_buy_more).cacheInMemory(true).cacheOnDisk(true)
						.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
						.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
						.build();
		}

		@Override
		public int getCount() {
			return mListMenu != null? mListMenu.size():0;
		}

		@Override
		public CategoryMenusBean getItem(int position) {
			return mListMenu.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_main_tab_buy_first_item,parent, false);
				holder = new ViewHolder();
				holder.mArea = convertView.findViewById(R.id.area_tab_buy_first);
				holder.mIvPic = (ImageView) convertView.findViewById(R.id.iv_tab_buy_first_pic);
				holder.mTvName = (TextView) convertView.findViewById(R.id.tv_tab_buy_first_name);
			    convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The position is stored as the tag because onClick needs to know the index, not just
			// the entry.
			CategoryMenusBean bean = getItem(position);
			if (bean != null) {
				loadShowPic(holder.mIvPic,bean.imageUrl);
				holder.mTvName.setText(bean.name);
				holder.mArea.setTag(position);
			    holder.mArea.setOnClickListener(this);
			}
			return convertView;
		}
		
		private void loadShowPic(ImageView mIvPicLeft,String picurl) {
			boolean isHasPic = false;
			if (StringUtil.isNotEmpty(picurl)) {
				String[] pics = picurl.split("\\|");
				int picsize = pics != null? pics.length:0;
				if (picsize > 0) {
					isHasPic = true;
					String url = String.format("%1s%2s", "http://file.shop.example",pics[0]);
					ImageLoader.getInstance().displayImage(url, mIvPicLeft,options);
				}
			} 
			// An empty image field yields a null URI here, which makes the loader show the
			// empty-URI drawable.
			if(!isHasPic) {
				String pic = null;
				if (StringUtil.isNotEmpty(picurl)) {
					pic = String.format("%1s%2s", "http://file.shop.example",picurl);
				}
				ImageLoader.getInstance().displayImage(pic, mIvPicLeft,options);
			}
		}
		
		class ViewHolder {
			View mArea;
			ImageView mIvPic;
			TextView mTvName;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.area_tab_buy_first:
				// Indices 0 to 6 point at the same categories in mListMore, while the last index
				// is the "more" cell.
				Integer position = (Integer)v.getTag();
				Intent intent = new Intent(getActivity(),ShowBuyTypeMoreActivity.class);
				Bundle bundle = new Bundle();
				// the trailing "more" entry opens the first category
				if (position == mListMenu.size() - 1) {
					position = 0;
				}
				bundle.putInt("Bundle_KEY_POSITION", position);
				// The full category list travels with the index, so the category screen can show
				// every category, not just the seven in the grid.
				bundle.putSerializable("BUNDLE_KEY_SERIALIZABLE_DATA", mListMore);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	}
}
