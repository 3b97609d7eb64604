/*
 * Shows a two-pane category browser. The left list holds categories passed in by the launching
 * Intent (or the saved-state bundle). The right grid holds sub-menus fetched from the server for
 * the selected left entry, and an auto-scrolling ad banner sits above the grid. onBaseCreate must
 * run before initViews, because initViews reads the mListLeftData and mSelectPoition that
 * onBaseCreate fills. Both network calls go through the shared Volley queue and are parsed by Gson
 * into list beans; their callbacks fill mListAd and mListMenu, which the adapters read directly,
 * and then refresh the views. Tapping a left entry changes the selection and refetches the grid,
 * and tapping a grid cell opens ShowBuyTypeCommonActivity with that sub-menu bean.
 */
package com.velviria.soft.happy.main.buy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.velviria.soft.happy.bean.CategoryMenusBean;
import com.velviria.soft.happy.bean.CategoryMenusList;
import com.velviria.soft.happy.bean.TabIndexAdItem;
import com.velviria.soft.happy.bean.TabIndexAdList;
import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.jni.BaseSwipeBackActivity;
import com.velviria.soft.happy.main.AdImagePagerAdapter;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.activity.SearchInfoActivity;
import com.velviria.soft.happy.main.activity.fragment.CommonHeaderFragment;
import com.velviria.soft.happy.util.MyLog;
import com.velviria.soft.happy.util.StringUtil;
import com.velviria.soft.happy.util.ToastHelper;
import com.velviria.soft.happy.util.web.DataResponseListener;
import com.velviria.soft.happy.util.web.LoadDataType;
import com.velviria.soft.happy.util.web.SendHttpUtil;
import com.velviria.soft.happy.widget.MyGridView;
import com.velviria.soft.happy.widget.adview.AdViewFlow;
import com.velviria.soft.happy.widget.adview.CircleFlowIndicator;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshBase;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshScrollView;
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
 * 显示所有的产品的类目活动类 
 *
 */
public class ShowBuyTypeMoreActivity extends BaseSwipeBackActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2 {

	/**
	 * Left-pane categories supplied by the caller; initViews indexes it by mSelectPoition with no
	 * null or bounds check, so the caller must pass a list longer than the selected position.
	 */
	private List<CategoryMenusBean> mListLeftData;
	
	/**菜单当前选择位置下标*/
	private int mSelectPoition=0;

	/**
	 * Pull-to-refresh wrapper; in initViews its inner ScrollView is also handed to mViewFlow.
	 */
	private PullToRefreshScrollView mPRSVshow;
	private MyGridView mGvShow;
	private ListView mLvShowLeft;
	
	/**头部广告视图*/
	private AdViewFlow mViewFlow;
	/**头部广告指示器*/
	private CircleFlowIndicator mFlowIndicator;
	
	
	/**复合标题栏Fragment*/
	private CommonHeaderFragment mHeadFrg;
	
	
	/**
	 * Both list adapters are created on first show and only notified on later calls.
	 */
	private CategoryGridAdapter mAdapter;
	private MoreLeftListAdapter mMoreLeftListAdapter;
	/**
	 * Rebuilt from scratch every time showAdDataAdapter finds ads.
	 */
	private AdImagePagerAdapter mAdPagerAdapter;
	
	/**
	 * The ad pager adapter is built over this same list, which the ad callback clears and refills.
	 */
	private final List<TabIndexAdItem> mListAd=new ArrayList<TabIndexAdItem>();
	/**
	 * Backing list of the grid adapter; mLoadDataType stays FirstLoad throughout this class, so
	 * each menu response replaces its contents.
	 */
	private final ArrayList<CategoryMenusBean> mListMenu=new ArrayList<CategoryMenusBean>();
	/**请求网络数据加载类别*/
	private LoadDataType mLoadDataType=LoadDataType.FirstLoad;

	private int mPageIndex=0;

	private int mPageSize=10;
	
	
	/**滑动View*/
	private ScrollView mSVShow;
	/**
	 * Container of the ad banner, removed from layout when there are no ads.
	 */
	private View mHeaderContent;
	
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_show_buy_type_more);

		// Intent extras win; the saved state is used only when the Intent has no extras, and if
		// neither exists mListLeftData stays null.
		Bundle buddle = getIntent().getExtras()!=null?getIntent().getExtras():savedInstanceState;
		if (buddle != null) {
			mListLeftData = (List<CategoryMenusBean>) buddle.getSerializable("BUNDLE_KEY_SERIALIZABLE_DATA");
			// getInt yields 0 when the key is absent, so the first category is selected by
			// default.
			mSelectPoition = buddle.getInt("Bundle_KEY_POSITION");
		}
	}

	@Override
	protected void initViews() {
		mHeadFrg = (CommonHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.frg_common_header);
		
		// Posting defers the title call to a later pass of the main thread's queue, after
		// initViews returns.
		mHeadFrg.getView().post(new Runnable() {
			@Override
			public void run() {
				mHeadFrg.setTitleInfo("更多");
			}
		});
		
		mGvShow=(MyGridView) findViewById(R.id.mgv_tab_buy_more);
		mLvShowLeft=(ListView) findViewById(R.id.lv_buy_more_left);
		mPRSVshow=(PullToRefreshScrollView) findViewById(R.id.plsv_common_pulltofresh);
		mSVShow=mPRSVshow.getRefreshableView();
		mPRSVshow.setOnRefreshListener(this);

		
		mHeaderContent=findViewById(R.id.area_head_goodfood_content);
		mViewFlow=(AdViewFlow) findViewById(R.id.avf_tab_goodfood_head);
		mFlowIndicator=(CircleFlowIndicator) findViewById(R.id.cfi_tab_goodfood_head);
		mViewFlow.setScrollView(mSVShow);

		findViewById(R.id.btn_go_search_product).setOnClickListener(this);
		
		// The grid adapter is attached before any data arrives, so it starts as an empty grid over
		// mListMenu.
		showInfoAdapter();
		getAdvertisements();
		// Attaching the left adapter the first time also calls showContent, which requests the
		// grid for mSelectPoition.
		showLvShowDataAdapter();
		/*加载当前选中分类的子菜单*/
		String find = mListLeftData.get(mSelectPoition).name;
		getDataCategoryMenus(find);
	}
	
	private void showInfoAdapter() {
		if(mAdapter==null){
			mAdapter=new CategoryGridAdapter();
			mGvShow.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
	}
	/*加载广告*/
	private void getAdvertisements() {
		String url=String.format("%1s%2s", "https://api.info.example","/Advertisement/GetAdvertisements");
		Map<String,String> param=new HashMap<String,String>();
		param.put("Code","YOUR_PROJECT_CODE");
		param.put("PositionName","购物首页广告图");
		
		SendHttpUtil utils=new SendHttpUtil();
		StringRequest request=utils.getCommonRequest(url, param, new DataResponseListener() {
			@Override
			public void onSuccess(String jsonString,String status, String msg, String data) {
				MyLog.i ("devlog", "Api_Advertisement_GetAdvertisements data="+data);
				// With empty data the previous ads stay in mListAd, yet showAdDataAdapter below
				// still runs and rebuilds or hides the banner from them.
				if(StringUtil.isNotEmpty(data)){
					TabIndexAdList bean = null;
					try {
						Type type = new TypeToken<TabIndexAdList>() {
						}.getType();
						bean = new Gson().fromJson(data, type);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// The old ads are dropped even when the new list is empty or fails to parse.
					mListAd.clear();
					// A null list counts as size 0, so only a non-empty parsed list is added.
					if (bean != null && (bean.list != null ? bean.list.size() : 0) > 0) {
						mListAd.addAll(bean.list);
					}
				}
				// Builds the pager when ads arrived, otherwise hides the empty ad header.
				showAdDataAdapter();
			}
			
			@Override
			public void onFailure(String error) {
				ToastHelper.toast(error);
			}
		});
		// The tag names the request and is registered with the base activity, then the request
		// joins the app-wide Volley queue.
		request.setTag("/Advertisement/GetAdvertisements");
		registerRequestTag("/Advertisement/GetAdvertisements");
		VelviriaApp.getInstance().getRequestQueue().add(request);
	}
	
	private void getDataCategoryMenus(String find) {
		// The progress indicator shown here is dismissed in both the success and failure
		// callbacks.
		showProgressInfo("");
		final String methodName = "/Category/GetCategoryMenus";
		String url=String.format("%1s%2s", "https://api.shop.example",methodName);
		Map<String,String> param=new HashMap<String,String>();
		param.put("ProjectCode", "YOUR_PROJECT_CODE");
		param.put("Type","4");
		// The selected left category's name is sent as the parent whose sub-menus the server
		// returns.
		param.put("ParentName",find);

		SendHttpUtil utils=new SendHttpUtil();
		StringRequest request=utils.getCommonRequest(url, param, new DataResponseListener() {
			@Override
			public void onSuccess(String jsonString,String status, String msg, String data) {
				MyLog.i("devlog","Api_Category_GetCategoryMenus data="+data);
				dismissProgress();
				// Empty data leaves mListMenu and the grid as they were.
				if(StringUtil.isNotEmpty(data)){
					CategoryMenusList bean = null;
					try {
						Type type = new TypeToken<CategoryMenusList>() {
						}.getType();
						bean = new Gson().fromJson(data, type);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if(mLoadDataType==LoadDataType.FirstLoad||mLoadDataType==LoadDataType.RefreshLoad){
						mListMenu.clear();
					}
					if (bean != null && (bean.list != null ? bean.list.size() : 0) > 0) {
						mListMenu.addAll(bean.list);
					}
					showInfoAdapter();
				}
			}
			@Override
			public void onFailure(String error) {
				ToastHelper.toast(error);
				dismissProgress();
			}
		});
		request.setTag(methodName);
		registerRequestTag(methodName);
		VelviriaApp.getInstance().getRequestQueue().add(request);
	}

	
	
	private void showAdDataAdapter() {
		int num=mListAd!=null?mListAd.size():0;
		if(num>0){
			// setInfiniteLoop returns an AdImagePagerAdapter, so the new adapter can be built and
			// stored in one chained call.
			mAdPagerAdapter= new AdImagePagerAdapter(this, mListAd).setInfiniteLoop(true);
			mViewFlow.setAdapter(mAdPagerAdapter);
			mViewFlow.setmSideBuffer(num);
			// The dot indicator is made visible and bound only with two or more ads.
			if(num>1){
				mFlowIndicator.setVisibility(View.VISIBLE);
				mViewFlow.setFlowIndicator(mFlowIndicator);
			}
			mViewFlow.setTimeSpan(4500);
			// The start index is a multiple of num, deep inside the looping range; for example,
			// with 3 ads it starts at 3000.
			mViewFlow.setSelection(num*1000);
			mViewFlow.startAutoFlowTimer();
			mFlowIndicator.postInvalidate();
		}else{
			// Nothing in this class makes the banner visible again once it is hidden here.
			mHeaderContent.setVisibility(View.GONE);
		}	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_go_search_product:
			Intent intent =new Intent(this.getApplication(),SearchInfoActivity.class);
			Bundle bdl =new Bundle();
			// The search screen receives a fixed keyword under the key Bundle_KEY_Str.
			bdl.putString("Bundle_KEY_Str",  "电商");
			intent.putExtras(bdl);
			startActivity(intent);
			break;
			default:
				break;
		}
		
	}
	/**显示左侧更多信息*/
	private void showLvShowDataAdapter() {
		if(mMoreLeftListAdapter==null){
			mMoreLeftListAdapter=new MoreLeftListAdapter();
			mLvShowLeft.setAdapter(mMoreLeftListAdapter);
			//显示当前选中分类的内容
			showContent(mSelectPoition);
		}else{
			mMoreLeftListAdapter.notifyDataSetChanged();
		}
		
	}

	/**
	 * 显示右侧的分类信息
	 * @param position
	 */
	private void showContent(int position) {
		
		// Position must be a valid index into mListLeftData; the name becomes the ParentName of
		// the menu request.
		String find = mListLeftData.get(position).name;
		getDataCategoryMenus(find);
	}


	/**
	 * Neither pull direction reloads data; both only end the refresh animation.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		stopLoadingRefreshState();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		stopLoadingRefreshState();
	}
	/**
	 * 下拉刷新动作要停止的一些操作
	 */
	private void stopLoadingRefreshState() {	
		// The null check covers calls made before initViews; completion is posted 100 ms later on
		// the view itself.
		if(mPRSVshow!=null){
			mPRSVshow.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mPRSVshow.onRefreshComplete();
				}
			}, 100);
		}
	}
	
	/**右侧分类宫格数据Adapter*/
	public class CategoryGridAdapter extends BaseAdapter implements View.OnClickListener{
		/**
		 * The same placeholder is used while loading, for an empty URI and on failure; bitmaps are
		 * decoded as RGB_565 and cached in memory and on disk.
		 */
		DisplayImageOptions options = null;
		public CategoryGridAdapter() {
			super();
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ic_tab_buy_more)
					.showImageForEmptyUri(R.drawable.ic_tab_buy_more)
					.showImageOnFail(R.drawable.ic_tab_buy_more)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}

		@Override
		public int getCount() {
			return mListMenu!=null?mListMenu.size():0;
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
			// Recycled cells reuse the holder stored in their tag and skip inflating and lookups.
			ViewHolder holder=null;
			if(convertView==null){
				convertView=LayoutInflater.from(getApplication()).inflate(R.layout.activity_main_tab_buy_first_item, parent,false);
				holder=new ViewHolder();
				holder.mArea=convertView.findViewById(R.id.area_tab_buy_first);
				holder.mIvPic=(ImageView) convertView.findViewById(R.id.iv_tab_buy_first_pic);
				holder.mTvName=(TextView) convertView.findViewById(R.id.tv_tab_buy_first_name);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			CategoryMenusBean bean=getItem(position);
			// The clickable area carries its bean as a tag, and onClick reads it back to know
			// which sub-menu was tapped.
			if(bean!=null){
				loadShowPic(holder.mIvPic,bean.imageUrl);
				holder.mTvName.setText(bean.name);
				holder.mArea.setTag(bean);
				holder.mArea.setOnClickListener(this);
			}
			return convertView;
		}
		


		/**加载图片信息*/
		private void loadShowPic(ImageView mIvPicLeft,String picurl) {

			// imageUrl may hold several paths joined by '|', and only the first is shown with the
			// file host prefixed; for example, "a.png|b.png" loads the host plus "a.png".
			boolean isHasPic=false;
			if(StringUtil.isNotEmpty(picurl)){
				
				String[] pics = picurl.split("\\|");
				int num=pics!=null?pics.length:0;
				if(num>0){
					isHasPic=true;
					String url=String.format("%1s%2s","http://file.shop.example",pics[0]);
					ImageLoader.getInstance().displayImage(url,mIvPicLeft,options);
				}
				
			}
			// Reached when picurl is empty, or when it holds only separators, since split drops
			// trailing empty strings and "|" yields zero parts; a null URL makes the loader show
			// the empty-URI placeholder.
			if(!isHasPic){

				String pic=null;
				if(StringUtil.isNotEmpty(picurl)){
					 pic=String.format("%1s%2s","http://file.shop.example",picurl);
				}
				ImageLoader.getInstance().displayImage(pic,mIvPicLeft,options);
				
			}
			
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.area_tab_buy_first:
				CategoryMenusBean bean=(CategoryMenusBean) v.getTag();
				// The tapped sub-menu bean is passed as a Serializable extra to the detail
				// category screen.
				Intent intent =new Intent(ShowBuyTypeMoreActivity.this.getApplication(),ShowBuyTypeCommonActivity.class);
				Bundle bdl =new Bundle();
				bdl.putSerializable("BUNDLE_KEY_SERIALIZABLE_DATA", bean);
				intent.putExtras(bdl);
				startActivity(intent);
				break;
			}
		}
		/**
		 * Caches the cell's clickable area, picture and name views per recycled convert view.
		 */
		class ViewHolder{
			View mArea;
			ImageView mIvPic;
			TextView mTvName;
		}
	}
	/**左侧更多信息列表适配器*/
	public class MoreLeftListAdapter extends BaseAdapter implements View.OnClickListener {
		
		@Override
		public int getCount() {
			return mListLeftData!=null?mListLeftData.size():0;
		}
		@Override
		public CategoryMenusBean getItem(int position) {
			return mListLeftData.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				convertView=LayoutInflater.from(getApplication()).inflate(R.layout.activity_show_buy_type_more_left_item, parent,false);
				holder=new ViewHolder();
				holder.mTvName=(TextView) convertView.findViewById(R.id.tv_show_more_left_info);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			CategoryMenusBean bean =getItem(position);
			holder.mTvName.setText(bean.name);
			// The row's position is stored on the text view, and onClick reads it back as an
			// Integer.
			holder.mTvName.setTag(position);
			holder.mTvName.setOnClickListener(this);
			// Color is set on every bind because convert views are recycled and may still carry
			// the previous row's highlight.
			if(mSelectPoition==position){
				
				holder.mTvName.setTextColor(getResources().getColor(R.color.bg_common_red_color));
			}else{
				
				holder.mTvName.setTextColor(getResources().getColor(R.color.black_common_color));
			}
			return convertView;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_show_more_left_info:
				Integer position = (Integer) v.getTag();
				//记录当前选中行，刷新视图
				
				if(mSelectPoition!=position){
					// notifyDataSetChanged repaints the red highlight before the grid for the new
					// category is requested; tapping the already-selected row does nothing.
					mSelectPoition=position;
					notifyDataSetChanged();
					showContent(mSelectPoition);
				}
				break;

			default:
				break;
			}
		}
		class ViewHolder{
			TextView mTvName;
		}
	}
}
