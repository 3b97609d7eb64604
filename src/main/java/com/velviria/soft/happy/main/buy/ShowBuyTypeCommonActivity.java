/*
 * Shows a pull-to-refresh grid of products for one category, fetched page by page from a remote
 * product service. The category comes in through the launching intent or the saved state, and its
 * name becomes both the header title and a request parameter. Sort buttons, pull-down and pull-up
 * all set the load type, page index and sort code, then call getProductData. Its response handler
 * replaces or extends the shared item list, depending on the load type, and refreshes the adapter.
 * Tapping a cell opens a detail screen with that item.
 */
package com.velviria.soft.happy.main.buy;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.velviria.soft.happy.bean.CategoryMenusBean;
import com.velviria.soft.happy.bean.TabBuyItem;
import com.velviria.soft.happy.bean.TabBuyList;
import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.jni.BaseSwipeBackActivity;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.activity.fragment.CommonHeaderFragment;
import com.velviria.soft.happy.util.MyLog;
import com.velviria.soft.happy.util.NetStateManager;
import com.velviria.soft.happy.util.StringUtil;
import com.velviria.soft.happy.util.ToastHelper;
import com.velviria.soft.happy.util.web.DataResponseListener;
import com.velviria.soft.happy.util.web.LoadDataType;
import com.velviria.soft.happy.util.web.SendHttpUtil;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshBase;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用商品列表主界面
 */
public class ShowBuyTypeCommonActivity extends BaseSwipeBackActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
	
	/**
	 * 加载数据的类型
	 */
	private LoadDataType mLoadDataType = LoadDataType.FirstLoad; 
	/**
	 * Category read in onBaseCreate; its name is the header title and the CM_CategoryName request
	 * parameter.
	 */
	private CategoryMenusBean mBean;
	private CommonHeaderFragment mHeadFrg;
	 /**
	  * 当前页码
	  */
	 private int mPageIndex = 1;
	 /**
	  * 每页显示记录条数
	  */
	 private int mPageSize = 10;
	 /**
	  * Sort code sent as SortType; starts at "1" and is replaced by each sort or filter button.
	  */
	 private String mSortType = "1";
	 
	 private GridView mGvShow;
	 private PullToRefreshGridView mPRGVShow;
	 /**
	  * Shared by the response handler and the adapter; it is cleared and filled in place, so the
	  * adapter always reads the current contents.
	  */
	 private final List<TabBuyItem> mListData = new ArrayList<TabBuyItem>();
	 private ProductInfoListAdapter mProductListAdapter;
	 private TextView mTvComposite,mTvSales,mTvXunhui;
	 /**
	  * Direction toggles for the three sort buttons; pressing one button resets the other two to
	  * false.
	  */
	 private boolean mCompositeUp,mSalesUp,mXunhuiUp;
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_show_buy_type_common);
		
		// Intent extras win over saved state; if both are absent, mBean stays null.
		Bundle bundle = null;
		if (getIntent().getExtras() != null) {
			bundle = getIntent().getExtras();
		} else {
			bundle = savedInstanceState;
		}
		if (bundle != null) {
			mBean = (CategoryMenusBean) bundle.getSerializable("BUNDLE_KEY_SERIALIZABLE_DATA");
		}
	}

	@Override
	 protected void initViews() {
		
	 	mHeadFrg = (CommonHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.frg_common_header);
	 	// The title is set from a runnable posted to the header's view, so it runs after the
	 	// current pass of that view's message queue.
	 	mHeadFrg.getView().post(new Runnable() {
			@Override
			public void run() {
				if (mBean != null) {
					mHeadFrg.setTitleInfo(mBean.name);
				}
			}
		});
	 	
	 	findViewById(R.id.btn_buy_type_shaixuan).setOnClickListener(this);
	 	findViewById(R.id.btn_buy_type_xunhui).setOnClickListener(this);
	 	findViewById(R.id.btn_buy_type_zonghe).setOnClickListener(this);
	 	findViewById(R.id.btn_buy_type_xiaoliang).setOnClickListener(this);
	 	
	 	mTvComposite  = (TextView) findViewById(R.id.tv_buy_type_zonghe);
	 	mTvSales  = (TextView) findViewById(R.id.tv_buy_type_xiaoliang);
	 	mTvXunhui  = (TextView) findViewById(R.id.tv_buy_type_xunhui);
	 	
		mPRGVShow = (PullToRefreshGridView) findViewById(R.id.pgv_buy_type_pulltofresh);
		mGvShow = mPRGVShow.getRefreshableView();
		mPRGVShow.setOnRefreshListener(this);
		//设置GridView的空View，显示无数据提示
		mPRGVShow.setEmptyView(LayoutInflater.from(getApplication()).inflate(R.layout.common_empty_show, null));
		// The adapter is attached before the first request, so the grid and its empty view exist
		// when the response arrives.
		showLvShowDataAdapter();
		getProductData();
	}

	/**
	 * Creates and attaches the adapter once; later calls only notify it that mListData changed.
	 */
	private void showLvShowDataAdapter() {
		if (mProductListAdapter == null) {
			mProductListAdapter = new ProductInfoListAdapter();
			mGvShow.setAdapter(mProductListAdapter);
		} else {
			mProductListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Each sort button resets the other two flags and arrows and toggles its own. It then restarts
	 * at page 1 as a FirstLoad, so a progress dialog shows and the list is replaced. For example,
	 * tapping sales once sends "8" with an up arrow, and tapping it again sends "9" with a down
	 * arrow.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {// 按钮事件统一处理
		case R.id.btn_buy_type_zonghe: //综合
			mSalesUp = mXunhuiUp = false;
			mTvSales.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_down, 0); 
			mTvXunhui.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_down, 0);
			mCompositeUp = !mCompositeUp;
			if (mCompositeUp) {
				mSortType = "10";
				mTvComposite.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_up, 0);
			} else {
				mSortType = "11";
				mTvComposite.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_down, 0);
			}
			
			mLoadDataType = LoadDataType.FirstLoad;
			mPageIndex = 1;
			getProductData();
			break;
		case R.id.btn_buy_type_xiaoliang: //销量
			mCompositeUp = mXunhuiUp = false;
			mTvComposite.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_down, 0); 
			mTvXunhui.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_down, 0);
			mSalesUp = !mSalesUp;
			if (mSalesUp) {
				mSortType = "8";
				mTvSales.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_up, 0);
			} else {
				mSortType = "9";
				mTvSales.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_down, 0);
			}
			mLoadDataType = LoadDataType.FirstLoad;
			mPageIndex = 1;
			getProductData();
			break;
		case R.id.btn_buy_type_xunhui: //距寻回
			mCompositeUp = mSalesUp = false;
			mTvComposite.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_down, 0); 
			mTvSales.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_down, 0);
			mXunhuiUp = !mXunhuiUp;
			if (mXunhuiUp) {
				mSortType = "2";
				mTvXunhui.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_up, 0);
			} else {
				mSortType = "3";
				mTvXunhui.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_tv_arrow_down, 0);
			}
			mLoadDataType = LoadDataType.FirstLoad;
			mPageIndex = 1;
			getProductData();
			break;
		// Filter sets SortType "2" without touching any flags or arrows, so the arrows keep
		// showing the last sort chosen.
		case R.id.btn_buy_type_shaixuan: //筛选
			mSortType = "2";
			mLoadDataType = LoadDataType.FirstLoad;
			mPageIndex = 1;
			getProductData();
			break;
		default:
			break;
		}
	}
	

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Without a network the pull indicator still has to be closed, or it would keep spinning.
		if (!NetStateManager.OnNet()) {
			stopLoadingRefreshState();
			ToastHelper.toast(R.string.no_network_tip);
		} else {
			// 显示最后更新的时间
			String label = DateUtils.formatDateTime(getApplication(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新：" + label);
			// RefreshLoad skips the progress dialog but still clears the list once the response
			// succeeds.
			mLoadDataType = LoadDataType.RefreshLoad;
			mPageIndex = 1;
			getProductData();
		}
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (!NetStateManager.OnNet()) {
			stopLoadingRefreshState();
			ToastHelper.toast(R.string.no_network_tip);
		} else {
			// MoreLoad makes the next successful response append to the grid. The next page comes
			// from the number of products held: with 10 products and a page size of 10 it is page 2.
			mLoadDataType = LoadDataType.MoreLoad;
			// Tracing the other branch: with 15 products, 15 % 10 is 5, so the page is 15 / 10 + 2
			// = 3.
			mPageIndex = mListData.size()%mPageSize==0?mListData.size()/mPageSize+1:mListData.size()/mPageSize+2;
			getProductData();
			stopLoadingRefreshState();
		}
	}
	/**
	 * Closes the pull indicator 100 ms later from the grid's message queue. The null check covers
	 * calls made before initViews has found the grid.
	 */
	private void stopLoadingRefreshState() {
		if (mPRGVShow != null) {
			mPRGVShow.postDelayed(new Runnable(){  
				@Override  
				public void run() {  
					mPRGVShow.onRefreshComplete();
				}  
			}, 100);
		}
	}
	
	/**
	 * Only FirstLoad shows a progress dialog. Both callbacks dismiss it, and for other load types
	 * they also stop the pull indicator.
	 */
	private void getProductData() {
		if (mLoadDataType == LoadDataType.FirstLoad) {
			showProgressInfo("");
		}
		
		// The widths 1 and 2 in the format only pad shorter strings, so the result is the host and
		// path joined.
		String url =  String.format("%1s%2s", "https://api.shop.example", "/Product/GetProducts"); 
		Map<String,String> param = new HashMap<String,String>();
		param.put("ProjectCode", "XunHuiWang");
		param.put("CM_CategoryName", mBean.name);
		param.put("SortType", mSortType);
		param.put("Page", String.valueOf(mPageIndex));
		param.put("Size", String.valueOf(mPageSize));
		SendHttpUtil utils = new SendHttpUtil();
		StringRequest request = utils.getCommonRequest(url, param, new DataResponseListener() {
			
			@Override
			public void onSuccess(String result, String status, String msg, String data) {
				MyLog.i("devlog","Api_Product_GetProducts data=" + data);
				// First and refresh loads replace the list, even with empty data; any other load
				// type appends to it.
				if (mLoadDataType == LoadDataType.FirstLoad || mLoadDataType == LoadDataType.RefreshLoad) {
					 mListData.clear();
				}
				if (StringUtil.isNotEmpty(data)) {
					TabBuyList bean = null;
					try{
						TypeToken<TabBuyList> type = new TypeToken<TabBuyList>(){};
						// A parse failure leaves bean null and is shown, and a first or refresh
						// load shows the empty view.
						bean = new Gson().fromJson(data, type.getType());
					}catch(Exception e){
						e.printStackTrace();
						ToastHelper.toast("解析出错");
					}
					// A null or empty list in the response adds nothing, so a MoreLoad past the
					// last page leaves the grid unchanged.
					if (bean != null && (bean.list != null ? bean.list.size() : 0) > 0) {
						 mListData.addAll(bean.list);
					}
				}
				showLvShowDataAdapter();
				// A FirstLoad is started by code rather than by a pull gesture, so there is no
				// pull indicator to close.
				if (mLoadDataType != LoadDataType.FirstLoad) {
					stopLoadingRefreshState();
				}
				dismissProgress();
			}
			@Override
			public void onFailure(String error) {
				ToastHelper.toast(error);
				if (mLoadDataType != LoadDataType.FirstLoad) {
					stopLoadingRefreshState();
				}
				dismissProgress();
			}
		});
		// The tag is "/Product/GetProductstype". It is set on the request and also registered with
		// the base activity through registerRequestTag.
		StringBuffer sb = new StringBuffer();
		sb.append("/Product/GetProducts").append("type");
		request.setTag(sb.toString()); // 设置请求的标识，用于批量取消网络请求
		registerRequestTag(sb.toString());
		VelviriaApp.getInstance().getRequestQueue().add(request); // 加入到请求队列中
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		VelviriaApp.getInstance().getRequestQueue().cancelAll("/Product/GetProducts");
	}
	
	/**
	 * Reads mListData directly rather than holding its own copy. It also acts as the click
	 * listener for every cell, finding the item through the tag on the cell's area view.
	 */
	public class ProductInfoListAdapter extends BaseAdapter implements View.OnClickListener{

		DisplayImageOptions options = VelviriaApp.getInstance().getDefaultImgeOptions();
		
		@Override
		public int getCount() {
			// Guards against a null list, which reports zero items.
			return mListData != null ? mListData.size() : 0;
		}

		@Override
		public TabBuyItem getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled convertView reuses the holder stored in its tag, which avoids repeated
			// findViewById calls.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplication())
							  .inflate(R.layout.activity_show_buy_type_common_item, parent, false);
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
			TabBuyItem bean = getItem(position);
			if (bean != null && bean.productInfo != null) {
				
				loadShowPic(holder.mIvPic, bean.productInfo.imagesUrl);
				holder.mTvName.setText(bean.productInfo.name);
				holder.mTvMoney.setText(String.format("￥%s", bean.productInfo.nowPrice));
				holder.mTvSaleNumber.setText(String.format("已售%s件", bean.productInfo.soldCount));
				
				// The item is stored on the clickable area so the shared onClick can recover it
				// without knowing the cell's position.
				holder.mArea.setTag(bean);
				holder.mArea.setOnClickListener(this);
			}
			return convertView;
		}
		
		/**
		 * Splits picurl on "|" and appends the first piece to the file host. For example,
		 * "a.jpg|b.jpg" loads the host followed by "a.jpg". The fallback on the last line runs
		 * only when picurl is empty, null, or splits into no pieces, such as a string of only
		 * bars.
		 */
		private void loadShowPic(ImageView mIvPicLeft,String picurl) {
			boolean isHasPic = false;
			if (StringUtil.isNotEmpty(picurl)) {
				String[] pics = picurl.split("\\|");
				if ((pics != null ? pics.length : 0) > 0) {
					isHasPic = true;
					String url = String.format("%1s%2s", "http://file.shop.example", pics[0]);
					ImageLoader.getInstance().displayImage(url, mIvPicLeft, options);
				}
			}
			if (!isHasPic) {
				ImageLoader.getInstance().displayImage(String.format("%1s%2s", "http://file.shop.example", picurl), mIvPicLeft, options);
			}
		}
		
		/**
		 * The item is passed under the same bundle key that this activity uses to read its own
		 * category, so the detail screen reads it with that key.
		 */
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.area_buy_product_item:
				TabBuyItem bean = (TabBuyItem) view.getTag();
				Intent intent = new Intent(getApplication(), ShowBuyProductInfoActivity.class);
				Bundle args = new Bundle();
				args.putSerializable("BUNDLE_KEY_SERIALIZABLE_DATA", bean);
				intent.putExtras(args);
				startActivity(intent);
				break;
				
			default:
				break;	
			}
		}

		/**
		 * Caches a cell's subviews and is stored in the convertView tag when the cell is first
		 * inflated.
		 */
		class ViewHolder {
			View mArea;
			ImageView mIvPic;
			TextView mTvName,mTvMoney,mTvSaleNumber;
		}
	}
}
