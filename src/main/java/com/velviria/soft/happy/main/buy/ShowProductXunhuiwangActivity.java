/*
 * Lists the products of one store in a pull-to-refresh grid and opens a product's detail screen
 * when a cell is tapped. The store comes from a serialized TabBuyItem in the intent extras or the
 * saved state; its storeName titles the header and its productInfo.storeID filters the request.
 * getProductList sends the page held in mPageIndex. The success callback clears or appends to
 * mListData according to mLoadDataType before the adapter is notified. Pull-down goes back to page
 * 1 and fetches again, while pull-up works out the next page from the number of products held.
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

public class ShowProductXunhuiwangActivity extends BaseSwipeBackActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<GridView>{

	/**
	 * FirstLoad and RefreshLoad make the next successful response replace the products; MoreLoad
	 * makes it append.
	 */
	private LoadDataType mLoadDataType = LoadDataType.FirstLoad;
	private PullToRefreshGridView mPRGVshow;
	private GridView mGVShow;
	private CommonHeaderFragment mHeadFrg;
	private ProductThreeAdapter mProductListAdapter;
	private TabBuyItem mBean; 
	/**
	 * One-based page number sent as Page; the pull handlers set it before each fetch they start.
	 */
	private int mPageIndex = 1;
	private int mPageSize = 10;
	/**
	 * Single list shared by the adapter and the response handler; it is cleared and refilled,
	 * never reassigned.
	 */
	private final List<TabBuyItem> mListData = new  ArrayList<TabBuyItem>();
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_show_product_xunhuiwang);
		Bundle bundle = null;
		if (getIntent().getExtras()!=null) {
			bundle = getIntent().getExtras();
		}else {
			bundle = savedInstanceState;
		}
		if (bundle !=null) {
			mBean =  (TabBuyItem) bundle.getSerializable("BUNDLE_KEY_SERIALIZABLE_DATA"); 
		}
	}
	@Override
	protected void initViews() {
		mHeadFrg = (CommonHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.frg_common_header);
		// The title is cleared first and then replaced by the store name when a bean was passed;
		// both steps run through the header view's queue.
		mHeadFrg.getView().post(new Runnable() {
			public void run() {
				mHeadFrg.setTitleInfo("");
				if (mBean!=null) {
					mHeadFrg.setTitleInfo(mBean.storeName);
				}
			}
		});
		mPRGVshow = (PullToRefreshGridView) findViewById(R.id.pgv_buy_xunhuiwang_pulltofresh);
		mPRGVshow.setOnRefreshListener(this);
		mGVShow = mPRGVshow.getRefreshableView();
		mLoadDataType = LoadDataType.FirstLoad;
		showLvShowDataAdapter();
		getProductList();
	}
	/**
	 * Attaches the adapter on the first call and only notifies it afterwards, so the response
	 * handler can call it after every change.
	 */
	private void showLvShowDataAdapter(){
		if (mProductListAdapter == null) {
			mProductListAdapter = new ProductThreeAdapter();
			mGVShow.setAdapter(mProductListAdapter);
		}else {
			mProductListAdapter.notifyDataSetChanged();
		}
	}
	 
	/**
	 * Fills each grid cell from a TabBuyItem's productInfo and opens the product detail screen
	 * when a cell is clicked.
	 */
	public class ProductThreeAdapter extends BaseAdapter implements View.OnClickListener{
		/**
		 * Display options are fetched once per adapter and reused for every picture, including the
		 * blanking call.
		 */
		DisplayImageOptions options = VelviriaApp.getInstance().getDefaultImgeOptions();
		@Override
		public int getCount() {
			return mListData!=null?mListData.size():0;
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
			ViewHolder vh;
			if (convertView==null) {
				convertView =  LayoutInflater.from(getApplication()).inflate(R.layout.activity_show_buy_type_common_item,parent,false); 
				vh = new ViewHolder();
				vh.mArea = convertView.findViewById(R.id.area_buy_product_item); 
				vh.mIvPic =  (ImageView) convertView.findViewById(R.id.iv_buy_pic_product_item);
				vh.mTvName =  (TextView) convertView.findViewById(R.id.tv_buy_name_product_item);
				vh.mTvMoney =  (TextView) convertView.findViewById(R.id.tv_buy_price_product_item);
				vh.mTvSaleNumber =  (TextView) convertView.findViewById(R.id.tv_buy_salenumber_product_item);
				convertView. setTag(vh);
			}else {
				vh = (ViewHolder) convertView.getTag();
			}
			TabBuyItem bean = getItem(position);
			// The cell is blanked first, so an item without productInfo shows nothing and opens
			// nothing instead of keeping a recycled view's product.
			ImageLoader.getInstance().displayImage(null, vh.mIvPic, options);
			vh.mTvName.setText("");
			vh.mTvMoney.setText("");
			vh.mTvSaleNumber.setText("");
			vh.mArea.setOnClickListener(null);
			// Text, picture and click listener are set only for items with productInfo; the tag is
			// set together with the listener, so onClick always finds a bean.
			if (bean!=null) {
				if (bean.productInfo!=null) {
					loadShowPic(vh.mIvPic,bean.productInfo.imagesUrl);
					vh.mTvName.setText(bean.productInfo.name);
					vh.mTvMoney.setText(String.format("￥%s", bean.productInfo.nowPrice));
					vh.mTvSaleNumber.setText(String.format("已售%s件", bean.productInfo.soldCount));

					vh.mArea.setTag(bean);
					vh.mArea.setOnClickListener(this);
				}
			}
			
			return convertView;
		}
		/**
		 * Shows the first picture of a pipe-separated list: for "a.jpg|b.jpg" only a.jpg is
		 * loaded, prefixed with the file host.
		 */
		private void loadShowPic(ImageView mIvPicLeft, String picurl) {
			boolean isHasPic = false;
			if (StringUtil.isNotEmpty(picurl)) {
				// The pipe is escaped because split takes a regular expression; trailing empty
				// pieces are dropped, so a value made only of separators, such as "||", gives zero
				// pieces.
				String pics[] = picurl.split("\\|");
				if ((pics!=null? pics.length:0)>0) {
					isHasPic = true;
					String url = String.format("%1s%2s", "http://file.shop.example",pics[0]); 
					ImageLoader.getInstance().displayImage(url, mIvPicLeft, options);
				}
			}
			// Reached when picurl is null, empty or made only of separators; the raw value is then
			// joined to the host as it is.
			if (!isHasPic) {
			   ImageLoader.getInstance().displayImage(String.format("%1s%2s", "http://file.shop.example",picurl), mIvPicLeft,options);
			}
		}
		  
		/**
		 * Passes the tagged bean to ShowBuyProductInfoActivity under the same bundle key that
		 * onBaseCreate reads in this activity.
		 */
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.area_buy_product_item:
				TabBuyItem bean = (TabBuyItem) v.getTag();
				Intent intent = new Intent(getApplication(),ShowBuyProductInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("BUNDLE_KEY_SERIALIZABLE_DATA", bean);
				intent.putExtras(bundle);
				startActivity(intent);
				break;

			default:
				break;
			}
			
		}
		
		class ViewHolder{
			View mArea;
			ImageView mIvPic;
			TextView mTvName;
			TextView mTvMoney;
			TextView mTvSaleNumber;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_my_product_comment_add1:
			
			break;

		default:
			break;
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Without a network the indicator is closed and a toast shown; the page and the load type
		// stay as they were.
		if (!NetStateManager.OnNet()) {
			stopLoadingRefreshState();
			ToastHelper.toast(R.string.no_network_tip);
		}else {
			String label = DateUtils.formatDateTime(getApplication(), System.currentTimeMillis(),
				    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新：" + label);
			// A refresh restarts at page 1, and its response replaces the grid's products.
			mLoadDataType = LoadDataType.RefreshLoad;
			mPageIndex =1; 
			getProductList();
			// The indicator is closed shortly after the request is queued, without waiting for the
			// response.
			stopLoadingRefreshState();
		}
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		if (!NetStateManager.OnNet()) {
			stopLoadingRefreshState();
			ToastHelper.toast(R.string.no_network_tip);
		}else {
			// MoreLoad makes the next successful response append to the grid. The next page comes
			// from the number of products held: with 10 products and a page size of 10 it is page 2.
			mLoadDataType =LoadDataType.MoreLoad;
			// When the count is not a multiple of the page size, the formula adds 2 instead of 1:
			// with 15 products, 15 % 10 is 5, so the page is 15 / 10 + 2 = 3.
			mPageIndex = mListData.size()%mPageSize==0?mListData.size()/mPageSize+1:mListData.size()/mPageSize+2;
			getProductList();
			stopLoadingRefreshState();
		}
	}
	private void stopLoadingRefreshState() {  
	    if(mPRGVshow != null) {
            mPRGVshow.postDelayed(new Runnable() {  
                public void run() {  
                	mPRGVshow.onRefreshComplete();  
                }  
            }, 100); //延迟100毫秒执行  
        }  
	} 
	/**
	 * Requests one page of the store's products: a fixed ProjectCode, StoreID when the bean has
	 * productInfo, and Page and Size from mPageIndex and mPageSize.
	 */
	private void getProductList() {
         
		showProgressInfo(""); 
		String url = String.format("%1s%2s", "https://api.shop.example","/Product/GetProducts");
		Map<String,String> param = new HashMap<String, String>();
		param.put("ProjectCode", "XunHuiWang"); 
		if (mBean!=null && mBean.productInfo!=null) {
			param.put("StoreID", mBean.productInfo.storeID);
		}
		param.put("Page", String.valueOf(mPageIndex));
		param.put("Size", String.valueOf(mPageSize));
		MyLog.i("xiaocai", "prarm="+param);
		MyLog.i("xiaocai", "url="+url);
		SendHttpUtil shu = new SendHttpUtil();
		StringRequest sr = shu.getCommonRequest(url, param, new DataResponseListener(){
			@Override
			public void onSuccess(String result, String retcode, String retmsg, String data) {
				MyLog.i("xiaocai", "Api_Info_GetComments result="+result);
				dismissProgress();
				// An empty data field leaves the grid unchanged; the progress dialog is already
				// dismissed.
				if (StringUtil.isNotEmpty(data)) {
					TabBuyList bean = null;
					try {
						TypeToken<TabBuyList> token = new TypeToken<TabBuyList>() {};
						Gson gson = new Gson();
						bean = gson.fromJson(data, token.getType());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A refresh or first load clears the grid even when parsing failed; a MoreLoad
					// reply with no items leaves the current products in place.
					if (mLoadDataType ==LoadDataType.FirstLoad || mLoadDataType==LoadDataType.RefreshLoad) {
						mListData.clear();
					}
					if (bean!=null) {
						if ((bean.list!=null?bean.list.size():0)>0) {
							mListData.addAll(bean.list);
						}
					}
					showLvShowDataAdapter();
					// Closes the indicator again after a reply to a pull; the first load has no
					// indicator to close.
					if (mLoadDataType !=LoadDataType.FirstLoad) {
						stopLoadingRefreshState();
					}
				}
			};
			@Override
			public void onFailure(String result) {
                dismissProgress();
				ToastHelper.toast(result);
			}
		});
		// The request carries this tag and the same string is registered with the base activity.
		sr.setTag("/Info/GetComments");
		registerRequestTag("/Info/GetComments");
		VelviriaApp.getInstance().getRequestQueue().add(sr);
	}
}
