/*
 * Shows a restaurant's detail screen from a TabStoreItem taken from the launching intent's extras,
 * or from saved state when the intent has none. onBaseCreate stores that item in mBean, and
 * initViews then fills text fields, an auto-scrolling picture carousel, an HTML WebView and a
 * Baidu map marker from it. Tapping the marker's info window starts a nearby search in the Baidu
 * Map app, with an install prompt if that fails. Comments are fetched again on every onResume into
 * the shared mListData list, which the inner adapter reads directly. The click handler dispatches
 * share, web pages, phone call, commenting and a favorite toggle stored in a local FinalDb table
 * keyed by store id and user id.
 */
package com.velviria.soft.happy.main.goodfood;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.baidu.mapapi.utils.poi.BaiduMapPoiSearch;
import com.baidu.mapapi.utils.poi.PoiParaOption;
import com.velviria.soft.happy.bean.GoodfoodCommentItem;
import com.velviria.soft.happy.bean.GoodfoodCommentList;
import com.velviria.soft.happy.bean.ProductDetail;
import com.velviria.soft.happy.bean.ShareInfoBean;
import com.velviria.soft.happy.bean.TabStoreItem;
import com.velviria.soft.happy.bean.UserInfo;
import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.jni.BaseSwipeBackActivity;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.activity.LoginActivity;
import com.velviria.soft.happy.main.activity.ShowImagePagerAdapter;
import com.velviria.soft.happy.main.activity.ShowWebViewInfoActivity;
import com.velviria.soft.happy.main.activity.fragment.CommonHeaderFragment;
import com.velviria.soft.happy.util.CallPhoneUtil;
import com.velviria.soft.happy.util.DateFormatUtil;
import com.velviria.soft.happy.util.MyLog;
import com.velviria.soft.happy.util.ShareGetInfoUtil;
import com.velviria.soft.happy.util.StringUtil;
import com.velviria.soft.happy.util.ToastHelper;
import com.velviria.soft.happy.util.cache.UserInfoProxy;
import com.velviria.soft.happy.util.dbbean.DbGoodFoodInfo;
import com.velviria.soft.happy.util.web.DataResponseListener;
import com.velviria.soft.happy.util.web.SendHttpUtil;
import com.velviria.soft.happy.widget.MyListView;
import com.velviria.soft.happy.widget.adview.AdViewFlow;
import com.velviria.soft.happy.widget.adview.CircleFlowIndicator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**美食详情*/
public class ShowGoodfoodInfoActivity extends BaseSwipeBackActivity implements View.OnClickListener {

	private CommonHeaderFragment mHeadFrg;
	private AdViewFlow mViewFlow;
	private CircleFlowIndicator mFlowIndicator;
	private MyListView mMlvShow;
	private WebView mWvShow;

	private TextView mTvPhoneName;//联系人
	private TextView mTvPhoneNumber;//联系电话
	private TextView mTvAddress;//地址
	private TextView mTvAddress2;//地址
	private TextView mTvName;//名称
	
	/**
	 * The store shown on this screen; it stays null when neither extras nor saved state supply it,
	 * so most uses check both mBean and mBean.store first.
	 */
	private TabStoreItem mBean;
	private ShowImagePagerAdapter mImgPagerAdapter;

	//百度地图相关
	@SuppressWarnings("unused")
	private MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * Marker icon built when the activity object is created, used for the store marker in
	 * initBaiduMapInfo and recycled in onDestroy.
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
	/**
	 * isFirstLoc lets initBaiduMapInfo add the marker and click listener only on its first call;
	 * later calls just update location data.
	 */
	@SuppressWarnings("unused")
	private boolean isFirstLoc = true; // 是否首次定位
	private MapView mMapView;
	private Marker mMarkerA;
	private InfoWindow mInfoWindow;
	private BaiduMap mBaiduMap;
	
	//评论
	private final List<GoodfoodCommentItem> mListData =  new ArrayList<GoodfoodCommentItem>();
	/**
	 * Created lazily by showLvShowDataAdapter when the first comment response arrives.
	 */
	private CommentInfoListAdapter mCommentListAdapter;
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_show_goodfoodinfo);
		Bundle extras = null;
		// Intent extras win over savedInstanceState; saved state is read only when the intent
		// carries no extras at all.
		if(getIntent().getExtras()!=null){
			extras = getIntent().getExtras();
		}else{
			extras = savedInstanceState;
		}
		if(extras!=null){
			mBean = (TabStoreItem) extras.getSerializable("BUNDLE_KEY_SERIALIZABLE_DATA");
		}
	}
	@Override
	protected void initViews() {
		mWvShow = (WebView) findViewById(R.id.wv_show_goodfood_more);
		mWvShow.getSettings().setJavaScriptEnabled(true);  
		mWvShow.getSettings().setLoadWithOverviewMode(true);  
		mWvShow.getSettings().setSupportZoom(true);  
		mWvShow.getSettings().setDefaultTextEncodingName("utf-8");   
		// LOAD_NO_CACHE makes the WebView fetch page resources from the network rather than its
		// cache each time the detail HTML is rendered.
		mWvShow.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);  
		// Plugin state and file access are only set on API levels above ECLAIR_MR1 (7).
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {  
			mWvShow.getSettings().setPluginState(WebSettings.PluginState.ON);  
			mWvShow.getSettings().setAllowFileAccess(false); 
		}
		
		ScrollView sv = (ScrollView)findViewById(R.id.sv_goodfood_info);
		
		mViewFlow = (AdViewFlow) findViewById(R.id.avf_goodfood_info_pic);
		mFlowIndicator = (CircleFlowIndicator) findViewById(R.id.cfi_goodfood_info_pic);
		mViewFlow.setScrollView(sv);
		
		mTvPhoneName = (TextView) findViewById(R.id.tv_goodfood_phone_name);
		mTvPhoneNumber = (TextView) findViewById(R.id.tv_goodfood_phone_number);
		mTvAddress = (TextView) findViewById(R.id.tv_goodfood_info_address);
		mTvAddress2 = (TextView) findViewById(R.id.tv_goodfood_info_address2);
		mTvName = (TextView) findViewById(R.id.tv_goodfood_info_name);
		mHeadFrg = (CommonHeaderFragment)getSupportFragmentManager().findFragmentById(R.id.frg_common_header);
		// Posting to the header view's queue runs setTitleInfo on the UI thread after the current
		// initViews pass; the fragment's view must already exist here or getView() returns null.
		mHeadFrg.getView().post(new Runnable() {
			@Override
			public void run() {
				mHeadFrg.setTitleInfo("餐厅详情");
			}
		});
		
		//地图
		mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
		mMapView = (MapView) findViewById(R.id.mv_show_goodfood_position);
		mBaiduMap = mMapView.getMap();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// Following mode is set with no custom icon, while the location layer itself stays off;
		// the store is marked by the overlay added in initBaiduMapInfo instead.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
		
		findViewById(R.id.tv_goodfood_info_more).setOnClickListener(this);
		findViewById(R.id.tv_goodfood_info_btn1).setOnClickListener(this);
		findViewById(R.id.tv_goodfood_info_btn2).setOnClickListener(this);
		findViewById(R.id.tv_goodfood_info_btn3).setOnClickListener(this);
		findViewById(R.id.tv_show_goodfood_info_share).setOnClickListener(this);
		findViewById(R.id.tv_show_goodfood_more2).setOnClickListener(this);
		
		mMlvShow = (MyListView) findViewById(R.id.mlv_goodfood_comment);
		
		// Without a store the views keep their layout defaults, no map marker is added, and
		// getStoreDetail still runs but without a ProductID parameter.
		if(mBean!=null && mBean.store!=null){
			mTvPhoneName.setText(mBean.store.linkman);
			mTvPhoneNumber.setText(mBean.store.linkphone);
			mTvName.setText(mBean.store.name);
			mTvAddress.setText(String.format("地址：%s", mBean.store.address));
			mTvAddress2.setText(String.format("地址：%s", mBean.store.address));
			
			initBaiduMapInfo();
			if(StringUtil.isNotEmpty(mBean.store.shopImage)){
				// split takes a regex, so the pipe is escaped; "a.jpg|b.jpg" gives two pictures
				// for the carousel.
				String[] pics = mBean.store.shopImage.split("\\|");
				final int num = pics==null?0:pics.length;
				if(num>0){
					showAdDataAdapter(pics);
				}
				mViewFlow.setFocusable(true);
				mViewFlow.setFocusableInTouchMode(true);
				mViewFlow.requestFocus();
			}
			mWvShow.loadData(mBean.store.detail, "text/html", "utf-8");
		}
		
		// Sent whether or not a store was passed in.
		getStoreDetail();
	}
	
	private void getStoreDetail(){
		final String baseUrl = "https://api.shop.example";
		final String api_word = "/Store/Detail";
		final String url = String.format("%1s%2s", baseUrl, api_word);
		Map<String, String> param = new HashMap<String, String>();
		if(mBean!=null && mBean.store!=null)
			param.put("ProductID", mBean.store.iD);
		param.put("ProjectCode", "XunHuiWang");
		
		SendHttpUtil utils = new SendHttpUtil();
		StringRequest request = utils.getCommonRequest(url, param, new DataResponseListener() {

			@Override
			public void onSuccess(String result,String status,String msg,String data) {
				MyLog.i("applog", "Api_Store_Detail data="+data);
				if(StringUtil.isNotEmpty(data)){
					try {
						TypeToken<ProductDetail> type =new TypeToken<ProductDetail>(){};
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(String error) {
				ToastHelper.toast(error);
			}
		});
		// The endpoint path doubles as the request tag and is registered with the base activity
		// under the same key.
		request.setTag(api_word);
		registerRequestTag(api_word);
		VelviriaApp.getInstance().getRequestQueue().add(request);
	}
	
	
	private void showAdDataAdapter(String[] pics) {
		final int num = pics==null?0:pics.length;
		if(num>0){
			// The adapter loops, and the start position num * 1000 is a multiple of the picture
			// count, e.g. 3 pictures start at 3000.
			mImgPagerAdapter = new ShowImagePagerAdapter(this, pics).setInfiniteLoop(true);
			mViewFlow.setAdapter(mImgPagerAdapter);
			mViewFlow.setmSideBuffer(num);
			// The dot indicator only appears when there is more than one picture to page through.
			if(num>1){
				mFlowIndicator.setVisibility(View.VISIBLE);
				mViewFlow.setFlowIndicator(mFlowIndicator);
			}
			mViewFlow.setTimeSpan(4500);
			mViewFlow.setSelection(num * 1000);
			mViewFlow.startAutoFlowTimer();
			mFlowIndicator.postInvalidate();
		}
	}
	
	private void initBaiduMapInfo(){
		BDLocation location = new BDLocation();
		double lat = 0;
		double lon = 0;
		try {
			// Any parse failure, including a null string, leaves the unparsed coordinates at 0; if
			// latitude fails, longitude is never parsed and both stay 0.
			lat = Double.parseDouble(mBean.store.latitude);
			lon = Double.parseDouble(mBean.store.longitude);
		} catch (Exception e) {
			e.printStackTrace();
		}
		location.setLatitude(lat);
		location.setLongitude(lon);
		// 构造定位数据
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(100).latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		// 设置定位数据
		mBaiduMap.setMyLocationData(locData);
		// Centers the map on the store and adds a single draggable marker with a drop animation,
		// then installs the marker click listener once.
		if (isFirstLoc) {
			isFirstLoc = false;
			LatLng ll = new LatLng(location.getLatitude(),
					location.getLongitude());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
			// 添加图层
			MarkerOptions ooA = new MarkerOptions().position(ll).icon(bdA)
					.zIndex(9).draggable(true);
			ooA.animateType(MarkerOptions.MarkerAnimateType.drop);
			mMarkerA = (Marker) mBaiduMap.addOverlay(ooA);
			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				// Returns true for every marker tapped, but only mMarkerA gets the navigation info
				// window built from a Button rendered to a bitmap.
				public boolean onMarkerClick(final Marker marker) {
					Button button = new Button(getApplicationContext());
					button.setBackgroundResource(R.drawable.ic_baidu_popup);
					if (marker == mMarkerA) {
						button.setText("一键导航");
						button.setTextColor(ShowGoodfoodInfoActivity.this.getResources().getColor(R.color.red));
						InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
							public void onInfoWindowClick() {
								LatLng ll = marker.getPosition();
								// The info window is hidden before handing off to the external map
								// search.
								mBaiduMap.hideInfoWindow();
								startPoiNearbySearch(ll);
							}
						};
						LatLng ll = marker.getPosition();
						mInfoWindow = new InfoWindow(
								BitmapDescriptorFactory.fromView(button), ll,
								-47, listener);
						mBaiduMap.showInfoWindow(mInfoWindow);
					}
					return true;
				}
			});
		}
	}
	
	public void startPoiNearbySearch(LatLng latLng) {
		// Searches a fixed keyword around the tapped point with radius 2000.
		PoiParaOption para = new PoiParaOption().key("美食").center(latLng).radius(2000);

		try {
			// Any exception from launching the external app is treated as a missing or outdated
			// Baidu Map app and leads to the install prompt.
			BaiduMapPoiSearch.openBaiduMapPoiNearbySearch(para, this);
		} catch (Exception e) {
			e.printStackTrace();
			showDialog();
		}
	}

	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Confirming dismisses the dialog and hands off to the Baidu SDK helper that leads
				// to the map app download.
				OpenClientUtil.getLatestBaiduMapApp(ShowGoodfoodInfoActivity.this);
			}
		});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}
	
	/**
	 * 分享
	 * */
	private void showShare() {
		// Share title, text, link and image come from ShareGetInfoUtil, not from the current
		// store.
		ShareInfoBean bean = ShareGetInfoUtil.getShareInfo();
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 

		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle(bean.shareTitle);
		// titleUrl是标题的网络链接，仅在Linked-in,QQ和QQ空间使用
		// text是分享文本，所有平台都需要这个字段
		StringBuffer sb = new StringBuffer();
		sb.append(bean.shareContent).append("  ").append(bean.shareUrl);
		oks.setText(sb.toString());
		oks.setTitleUrl(bean.shareUrl);
		oks.setUrl(bean.shareUrl);
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setImageUrl(bean.shareImgUrl);
		oks.setComment(sb.toString());
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));//网站名称
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(bean.shareUrl);//网址
		// 启动分享GUI
		oks.show(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_show_goodfood_info_share:
			showShare();
			break;
		case R.id.tv_goodfood_info_more:
			try {
				// The store's remark field is used as the page URL; with no store, the
				// NullPointerException is caught and nothing opens.
				String url = mBean.store.remark;
				setCommonWebViewShow("更多信息", url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.tv_show_goodfood_more2:
			Intent intent2 = new Intent(getApplication(), ShowWebViewInfoActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString("Bundle_KEY_Title", "更多餐厅详情");
			// No url is passed. The target screen gets the store's detail HTML as a string
			// instead, or nothing when the screen has no store.
			bundle2.putString("Bundle_KEY_Url", null);
			bundle2.putString("Bundle_KEY_Str", mBean!=null && mBean.store!=null ? mBean.store.detail : null);
			intent2.putExtras(bundle2);
			startActivity(intent2);
			break;
		case R.id.tv_goodfood_info_btn1:
			//拨号
			if(mBean!=null && mBean.store!=null && StringUtil.isNotEmpty(mBean.store.linkphone)){
				CallPhoneUtil.beginCallPhone(this, mBean.store.linkphone);
			}else{
				ToastHelper.toast("暂无联系人");
			}
			break;
		case R.id.tv_goodfood_info_btn2:
			//评论
		{
			// Commenting requires a login and a store. Otherwise the login screen opens instead.
			if(UserInfoProxy.getInstance().isLoginSuccess() && mBean!=null && mBean.store!=null){
				Intent intent3 = new Intent(getApplication(), AddCommentActivity.class);
				Bundle bundle3 = new Bundle();
				// "1" matches the Type value getCommentList sends when loading this store's
				// comments.
				bundle3.putString("Bundle_KEY_Str", "1");
				bundle3.putString("Bundle_KEY_Id", mBean.store.iD);
				intent3.putExtras(bundle3);
				startActivity(intent3);
			}else{
				Intent intent = new Intent(getApplication(), LoginActivity.class);
				startActivity(intent);
			}
		}
			break;
		case R.id.tv_goodfood_info_btn3:
			//收藏
			if(UserInfoProxy.getInstance().isLoginSuccess() && mBean!=null && mBean.store!=null){
				UserInfo info = UserInfoProxy.getInstance().getLoginInfo();
				if(info!=null && info.isLoginSuccess()){
					String userIdStr = UserInfoProxy.getInstance().getLoginInfo().userId;
					if(getIsCollectFlag()){
						FinalDb db = VelviriaApp.getInstance().getFinalDb();
						// Quotes inside the ids are doubled by escapeSql before being placed in
						// the where clause; deleteByWhere removes every matching row, duplicates
						// included.
						String sql = "id='"+escapeSql(mBean.store.iD)+"' and userLoginId='"+escapeSql(userIdStr)+"'";
						db.deleteByWhere(DbGoodFoodInfo.class, sql);
						ToastHelper.toast("取消收藏");
					}else{
						FinalDb db = VelviriaApp.getInstance().getFinalDb();
						DbGoodFoodInfo dbStoreInfo = new DbGoodFoodInfo();
						dbStoreInfo.userLoginId = userIdStr;
						// The row is filled from the whole TabStoreItem, then userLoginId ties it
						// to the current user.
						dbStoreInfo.setDbDataSaveInfo(mBean);
						db.save(dbStoreInfo);
						ToastHelper.toast("收藏成功");
					}
				}
			}else{
				Intent intent = new Intent(getApplication(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	public void setCommonWebViewShow(String titleStr, String urlstr) {
		Intent intent = new Intent(getApplication(), ShowWebViewInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("Bundle_KEY_Title", titleStr);
		MyLog.i("applog", "url=" + urlstr);
		bundle.putString("Bundle_KEY_Url", urlstr);
		intent.putExtras(bundle);
		startActivity(intent);
	}//setCommonWebViewShow

	/** 转义where条件中字符串值里的单引号 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Reports whether at least one saved favorite row matches this store and the logged-in user;
	 * false when nobody is logged in. It reads mBean.store without checks, so callers must ensure
	 * a store exists first, as onClick does.
	 */
	private boolean getIsCollectFlag(){
		boolean flag = false;
		UserInfo info = UserInfoProxy.getInstance().getLoginInfo();
		if(info==null || !info.isLoginSuccess()){
			flag = false;
		}else{
			String userIdStr = UserInfoProxy.getInstance().getLoginInfo().userId;
			
			FinalDb db = VelviriaApp.getInstance().getFinalDb();
			String sql = "id='"+escapeSql(mBean.store.iD)+"' and userLoginId='"+escapeSql(userIdStr)+"'";
			MyLog.i("applog", "sql find = "+sql);
			List<DbGoodFoodInfo> resultList = db.findAllByWhere(DbGoodFoodInfo.class, sql);
			int num = 0;
			if(resultList!=null){
				num = resultList.size();
			}
			MyLog.i("applog", "sql find number = "+num);
			if(num>0)
				flag = true;
			else
				flag = false;
		}
		return flag;
	}
	
	@Override
	protected void onPause() {
		// Forwards pause and resume to the MapView before the base class handles them.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
		// Comments are reloaded on every resume, so returning from AddCommentActivity fetches the
		// list again.
		getCommentList();
	}

	@Override
	protected void onDestroy() {
		// The map is destroyed and its reference dropped before super.onDestroy, and the marker
		// bitmap is recycled last.
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
		bdA.recycle();
	}

	private void getCommentList(){
		final String baseUrl = "https://api.shop.example";
		final String api_word = "/Info/GetComments";
		final String url = String.format("%1s%2s", baseUrl, api_word);
		Map<String, String> param = new HashMap<String, String>();
		param.put("ProjectCode", "XunHuiWang");
		// Type "1" with Target set to the store id selects this store's comments; without a store
		// no Target is sent.
		param.put("Type", "1");
		if(mBean!=null && mBean.store!=null)
			param.put("Target", mBean.store.iD);
		
		SendHttpUtil utils = new SendHttpUtil();
		StringRequest request = utils.getCommonRequest(url, param, new DataResponseListener() {

			@Override
			public void onSuccess(String result,String status,String msg,String data) {
				MyLog.i("applog", "Api_Info_GetComments result="+result);
				if(StringUtil.isNotEmpty(data)){
					GoodfoodCommentList bean = null;
					try {
						TypeToken<GoodfoodCommentList> type =new TypeToken<GoodfoodCommentList>(){};
						bean = new Gson().fromJson(data, type.getType());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Reached only when data is non-empty; a parse failure leaves bean null, so
					// the list is cleared and shown empty, while empty data leaves the previous
					// list untouched.
					mListData.clear();
					if(bean!=null && bean.list!=null && (bean.list!=null?bean.list.size():0)>0)
						mListData.addAll(bean.list);
					showLvShowDataAdapter();
				}
			}

			@Override
			public void onFailure(String error) {
				ToastHelper.toast(error);
			}
		});
		request.setTag(api_word);
		registerRequestTag(api_word);
		VelviriaApp.getInstance().getRequestQueue().add(request);
	}
	
	private void showLvShowDataAdapter() {
		// The first response attaches a new adapter; later responses only notify it, since it
		// reads mListData directly.
		if(mCommentListAdapter==null){
			mCommentListAdapter = new CommentInfoListAdapter();
			mMlvShow.setAdapter(mCommentListAdapter);
		}else{
			mCommentListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Renders mListData rows with a reused news item layout; count, items and ids all come
	 * straight from the activity's list, with ids equal to positions.
	 */
	public class CommentInfoListAdapter extends BaseAdapter implements View.OnClickListener {
		DateFormatUtil util = new DateFormatUtil();

		@Override
		public int getCount() {
			return mListData!=null?mListData.size():0;
		}

		@Override
		public GoodfoodCommentItem getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderHair holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplication()).inflate(R.layout.activity_show_newsinfo_item, parent, false);
				holder = new ViewHolderHair();
				holder.mAreaItem = convertView.findViewById(R.id.area_show_newsinfo_item);
				holder.mAreaItem2 = convertView.findViewById(R.id.area_show_newsinfo_item2);
				holder.mIvPic = (ImageView) convertView.findViewById(R.id.iv_show_newsinfo_item_pic);
				holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_show_newsinfo_item_title);
				holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_show_newsinfo_item_time);
				holder.mTvInfo = (TextView) convertView.findViewById(R.id.tv_show_newsinfo_item_info);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderHair) convertView.getTag();
			}
			
			// Only position 0 checks mIsEmptyFlag; when set, that row shows the alternate area and
			// hides the normal one.
			boolean isFirstShow = position==0?getItem(0).mIsEmptyFlag:false;
			if(isFirstShow){
				holder.mAreaItem2.setVisibility(View.VISIBLE);
				holder.mAreaItem.setVisibility(View.GONE);
			}else{
				holder.mAreaItem.setVisibility(View.VISIBLE);
				holder.mAreaItem2.setVisibility(View.GONE);
			}

			GoodfoodCommentItem bean = getItem(position);
			
			// A missing comment object gives empty text and an empty time string.
			final String text = bean.comment!=null?bean.comment.content:"";
			final String time = bean.comment!=null?bean.comment.createTime:"";
			String url = null;
			if(StringUtil.isNotEmpty(bean.headImage)){
				// The head image path is appended to a fixed host; without one, a null URL is
				// passed to ImageLoader with the user picture options.
				url = String.format("%1s%2s", "http://file.user.example", bean.headImage);
			}
			ImageLoader.getInstance().displayImage(url, holder.mIvPic, VelviriaApp.getInstance().getUserPicOptions());
			holder.mTvInfo.setText(text);
			try {
				holder.mTvTime.setText(util.getNewTimeShow(time));
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.mTvTitle.setText(bean.nickName);
			holder.mAreaItem.setTag(bean);
			holder.mAreaItem.setOnClickListener(this);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.area_show_newsinfo_item:
				break;

			default:
				break;
			}
		}

		/**
		 * Caches the row's view lookups on the convertView tag so recycled rows skip findViewById.
		 */
		class ViewHolderHair {
			View mAreaItem;
			View mAreaItem2;
			ImageView mIvPic;
			TextView mTvTitle;
			TextView mTvTime;
			TextView mTvInfo;
		}
	}//CommentInfoListAdapter
}
