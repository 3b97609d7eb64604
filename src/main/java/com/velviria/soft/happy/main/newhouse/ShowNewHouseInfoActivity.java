/*
 * Shows one new-house listing passed in through the Intent extras: price, address, an image
 * carousel, an embedded detail page, a map marker, spec tags, a horizontal strip of other listings
 * and a comment list. onBaseCreate reads the item into mBean, and initViews builds every view from
 * it and sends two Volley requests (the listings strip and the product detail). onResume sends a
 * third request for the comments. Each response fills a list held by the activity and then
 * refreshes the matching adapter. The bottom buttons place a call, open the comment screen, toggle
 * a favourite row or store a one-time appointment in the local FinalDb, keyed by product id plus
 * user id; users who are not logged in are sent to the login screen instead.
 */
package com.velviria.soft.happy.main.newhouse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.velviria.soft.happy.bean.TabNewHouseItem;
import com.velviria.soft.happy.bean.TabNewHouseList;
import com.velviria.soft.happy.bean.UserInfo;
import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.jni.BaseSwipeBackActivity;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.activity.LoginActivity;
import com.velviria.soft.happy.main.activity.ShowImagePagerAdapter;
import com.velviria.soft.happy.main.activity.ShowWebViewInfoActivity;
import com.velviria.soft.happy.main.activity.fragment.CommonHeaderFragment;
import com.velviria.soft.happy.main.goodfood.AddCommentActivity;
import com.velviria.soft.happy.util.CallPhoneUtil;
import com.velviria.soft.happy.util.DateFormatUtil;
import com.velviria.soft.happy.util.MyLog;
import com.velviria.soft.happy.util.ShareGetInfoUtil;
import com.velviria.soft.happy.util.StringUtil;
import com.velviria.soft.happy.util.ToastHelper;
import com.velviria.soft.happy.util.cache.UserInfoProxy;
import com.velviria.soft.happy.util.dbbean.DbNewHouseData;
import com.velviria.soft.happy.util.dbbean.DbNewHouseInfo;
import com.velviria.soft.happy.util.web.DataResponseListener;
import com.velviria.soft.happy.util.web.SendHttpUtil;
import com.velviria.soft.happy.widget.MyListView;
import com.velviria.soft.happy.widget.WordWrapView;
import com.velviria.soft.happy.widget.adview.AdViewFlow;
import com.velviria.soft.happy.widget.adview.CircleFlowIndicator;
import com.velviria.soft.happy.widget.hlistview.HListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * Swipe-back detail screen that also handles its own bottom-bar clicks; the adapters below are
 * inner classes so they can read mListData, mListComposition and startActivity directly.
 */
public class ShowNewHouseInfoActivity extends BaseSwipeBackActivity implements View.OnClickListener {

	private WordWrapView mWwvShow;
	private WebView mWvShow;
	private TextView mTvMoney, mTvAddress;
	private CommonHeaderFragment mHeadFrg;
	private HListView mHlvShow;

	/**
	 * Map handle taken from mMapView in initViews; the marker, info window and location data all
	 * go through it.
	 */
	private BaiduMap mBaiduMap;
	private MapView mMapView;

	private CircleFlowIndicator mFlowIndicator;
	private ShowImagePagerAdapter mImgPagerAdapter;
	private AdViewFlow mViewFlow;

	private MyListView mMlvShow;
	private CommentInfoListAdapter mCommentAdapter;

	private ShowHouseTypeAdapter mShowHouseTypeAdapter;

	// 定位相关
	private MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * Marker icon, created once per activity and recycled in onDestroy after the map is gone.
	 */
	private BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
	/**
	 * Guards initBaiduMapInfo so the camera move, marker and click listener are set up only on the
	 * first call.
	 */
	private boolean isFirstLoc = true; // 是否首次定位
	private Marker mMarkerA;

	/**
	 * Listing shown on this screen; stays null when neither the extras nor the saved state carry
	 * it, and most actions check it before use.
	 */
	private TabNewHouseItem mBean;

	/**
	 * Comments from /Info/GetComments backing CommentInfoListAdapter; cleared and refilled on each
	 * successful response.
	 */
	private final List<GoodfoodCommentItem> mListData = new ArrayList<GoodfoodCommentItem>();
	/**
	 * Other listings from /Product/GetProducts backing ShowHouseTypeAdapter.
	 */
	private final List<TabNewHouseItem> mListComposition = new ArrayList<TabNewHouseItem>();

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_show_newhouseinfo);
		// Intent extras take priority: savedInstanceState is used only when the Intent carries no
		// extras.
		Bundle bundle = savedInstanceState;
		if (getIntent().getExtras() != null) {
			bundle = getIntent().getExtras();
		}
		if (bundle != null) {
			mBean = (TabNewHouseItem) bundle.getSerializable("BUNDLE_KEY_SERIALIZABLE_DATA");
		}
	}

	@Override
	protected void initViews() {
		mWvShow = (WebView) findViewById(R.id.wv_show_newhouse_more);
		WebSettings setting = mWvShow.getSettings();
		setting.setJavaScriptEnabled(true);// 启用JS脚本
		setting.setLoadWithOverviewMode(true);
		setting.setSupportZoom(true);
		setting.setDefaultTextEncodingName("utf-8");
		// LOAD_NO_CACHE makes every load of the detail page go to the network.
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Plugin and file access are set only on API levels above ECLAIR_MR1.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			setting.setPluginState(WebSettings.PluginState.ON);
			setting.setAllowFileAccess(true);
		}
		mWvShow.setWebViewClient(new SelfWebViewClient());
		mWvShow.setWebChromeClient(new SelfChromeClient());

		mTvMoney = (TextView) findViewById(R.id.tv_newhouse_info_money);
		mTvAddress = (TextView) findViewById(R.id.tv_newhouse_info_address);

		ScrollView sv = (ScrollView) findViewById(R.id.sv_newhouse_info);
		mViewFlow = (AdViewFlow) findViewById(R.id.avf_newhouse_info_pic);
		mFlowIndicator = (CircleFlowIndicator) findViewById(R.id.cfi_newhouse_info_pic);
		mViewFlow.setScrollView(sv);

		findViewById(R.id.tv_newhouse_info_btn1).setOnClickListener(this);
		findViewById(R.id.tv_newhouse_info_btn2).setOnClickListener(this);
		findViewById(R.id.tv_newhouse_info_btn3).setOnClickListener(this);
		findViewById(R.id.tv_newhouse_info_btn4).setOnClickListener(this);
		findViewById(R.id.tv_newhouse_info_share).setOnClickListener(this);
		findViewById(R.id.tv_newhouse_info_more).setOnClickListener(this);
		findViewById(R.id.tv_show_newhouse_more2).setOnClickListener(this);

		mHeadFrg = (CommonHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.frg_common_header);
		// Posted to the header's view so the title is set on a later pass of the UI loop, after
		// the fragment's view exists.
		mHeadFrg.getView().post(new Runnable() {
			@Override
			public void run() {
				mHeadFrg.setTitleInfo("新房详情");
			}
		});

		mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
		mMapView = (MapView) findViewById(R.id.mv_show_newhouse_position);
		mHlvShow = (HListView) findViewById(R.id.hlv_show_newhouse_housetype);

		// 地图初始化
		mBaiduMap = mMapView.getMap();
		// Only the listing's position is shown; the device's own location layer stays off and is
		// fed the listing's coordinates in initBaiduMapInfo.
		mBaiduMap.setMyLocationEnabled(false);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));

		mWwvShow = (WordWrapView) findViewById(R.id.wwv_newhouse_show);
		mMlvShow = (MyListView) findViewById(R.id.mlv_newhouse_comment);
		// Attaches the empty comment adapter early, so getCommentList only has to call
		// notifyDataSetChanged later.
		showLvShowDataAdapter();

		if (mBean != null && mBean.productInfo != null) {
			initBaiduMapInfo();
			// Both an empty price and the literal "0" count as not yet priced and show "待定".
			if (StringUtil.isEmptyOrNull(mBean.productInfo.nowPrice) || "0".equals(mBean.productInfo.nowPrice)) {
				mTvMoney.setText("待定");
			} else {
				mTvMoney.setText(String.format("均价%s元/平方米", mBean.productInfo.nowPrice));
			}
			mTvAddress.setText(String.format("地址：%s", mBean.productInfo.address));

			mWvShow.loadUrl("https://api.shop.example/InfoView/ProductDetailViewAll?ID=" + mBean.productInfo.iD);
			if (StringUtil.isNotEmpty(mBean.productInfo.imagesUrl)) {
				// imagesUrl holds several image paths separated by '|'; each piece becomes one
				// carousel page.
				String[] pics = mBean.productInfo.imagesUrl.split("\\|");
				if (pics != null && pics.length > 0) {
					showAdDataAdapter(pics);
				}
				mViewFlow.setFocusable(true);
				mViewFlow.setFocusableInTouchMode(true);
				mViewFlow.requestFocus();
			}
		}

		// Both requests run even when mBean is null; in that case no product id is put into the
		// parameters.
		getDataInfoMore();
		getProductData();
	}

	/**
	 * Sets up the auto-scrolling carousel for the given picture paths; nothing happens for a null
	 * or empty array.
	 */
	private void showAdDataAdapter(String[] pics) {
		int length = pics != null ? pics.length : 0;
		if (length > 0) {
			mImgPagerAdapter = new ShowImagePagerAdapter(this, pics).setInfiniteLoop(true);
			mViewFlow.setAdapter(mImgPagerAdapter);
			// The side buffer equals the picture count, e.g. 3 pictures give a buffer of 3.
			mViewFlow.setmSideBuffer(length);
			if (length > 1) {
				// A single picture gets no indicator dots.
				mFlowIndicator.setVisibility(View.VISIBLE);
				mViewFlow.setFlowIndicator(mFlowIndicator);
			}
			mViewFlow.setTimeSpan(4500);
			// The starting position is a multiple of the picture count, far from zero, for the
			// infinitely looping adapter; e.g. 3 pictures start at 3000.
			mViewFlow.setSelection(length * 1000);
			mViewFlow.startAutoFlowTimer();

			mFlowIndicator.postInvalidate();
		}
	}

	/**
	 * Centres the map on the listing and drops a draggable marker whose info window opens a nearby
	 * search.
	 */
	private void initBaiduMapInfo() {
		BDLocation location = new BDLocation();
		double lat = 0.0;
		double lon = 0.0;
		try {
			// If either coordinate is missing or not a number, the exception is caught and both
			// values stay at 0.0 unless latitude had already parsed.
			lat = Double.parseDouble(mBean.productInfo.latitude);
			lon = Double.parseDouble(mBean.productInfo.longitude);
		} catch (Exception e) {
			e.printStackTrace();
		}
		location.setLatitude(lat);
		location.setLongitude(lon);
		// accuracy comes from a fresh BDLocation's radius, and direction is a fixed 100.
		MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100)
				.latitude(location.getLatitude()).longitude(location.getLongitude()).build();
		mBaiduMap.setMyLocationData(locData);
		if (isFirstLoc) {
			isFirstLoc = false;
			LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);

			MarkerOptions ooA = new MarkerOptions().position(ll).icon(bdA).zIndex(9).draggable(true);
			// 掉下动画
			ooA.animateType(MarkerOptions.MarkerAnimateType.drop);
			mMarkerA = (Marker) mBaiduMap.addOverlay(ooA);

			// 添加一个点击函数用来显示一个infowindow
			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(final Marker marker) {
					Button button = new Button(getApplicationContext());
					button.setBackgroundResource(R.drawable.ic_baidu_popup);
					if (marker == mMarkerA) {
						button.setText("一键导航");
						button.setTextColor(getResources().getColor(R.color.red));
						InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
							@Override
							public void onInfoWindowClick() {
								LatLng ll = marker.getPosition();
								// The window is hidden before the external map app is launched.
								mBaiduMap.hideInfoWindow();
								startPoiNearbySearch(ll);
							}
						};
						LatLng ll = marker.getPosition();
						// The button is drawn into a bitmap and placed 47 pixels above the marker
						// position (y offset -47).
						mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, listener);
						mBaiduMap.showInfoWindow(mInfoWindow);
					}
					return true;
				}
			});
		}
	}
	
	/**
	 * Last info window shown by the marker click listener.
	 */
	private InfoWindow mInfoWindow;
	/**
	 * Opens a nearby-search for "新房" within 2000 metres of the centre in the external Baidu Map
	 * app; any exception from the launch falls through to the install prompt.
	 */
	public void startPoiNearbySearch(LatLng center) {
		PoiParaOption para = new PoiParaOption().key("新房").center(center).radius(2000);
		try {
			BaiduMapPoiSearch.openBaiduMapPoiNearbySearch(para, this);
		} catch (Exception e) {
			e.printStackTrace();
			showDialog();
		}
	}
	
	/**
	 * Asks the user whether to install or update the Baidu Map app; confirming calls
	 * OpenClientUtil to fetch the latest version, cancelling only closes the dialog.
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				OpenClientUtil.getLatestBaiduMapApp(ShowNewHouseInfoActivity.this);
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Opens ShowWebViewInfoActivity with the given title and URL under the bundle keys that screen
	 * reads.
	 */
	public void setCommonWebViewShow(String title, String url) {
		Intent intent = new Intent(getApplication(), ShowWebViewInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("Bundle_KEY_Title", title);
		MyLog.i("newhouse", "url=" + url);
		bundle.putString("Bundle_KEY_Url", url);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_newhouse_info_share:
			showShare();
			break;

		case R.id.tv_newhouse_info_more:
			try {
				// Wrapped in try because mBean or productInfo may be null; the tap then does
				// nothing.
				setCommonWebViewShow("更多信息", mBean.productInfo.remark);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.tv_show_newhouse_more2:
			try {
				setCommonWebViewShow("更多信息", "https://api.shop.example/InfoView/ProductDetailViewAll?ID=" + mBean.productInfo.iD);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.tv_newhouse_info_btn1:
			CallPhoneUtil.beginCallPhone(this, "");
			break;

		case R.id.tv_newhouse_info_btn2:
			// Writing a comment needs a login and a loaded listing; "2" is the same type value
			// that getCommentList sends as "Type".
			if (UserInfoProxy.getInstance().isLoginSuccess() && mBean != null && mBean.productInfo != null) {
				Intent intent = new Intent(getApplication(), AddCommentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("Bundle_KEY_Str", "2");
				bundle.putString("Bundle_KEY_Id", mBean.productInfo.iD);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				startActivity(new Intent(getApplication(), LoginActivity.class));
			}
			break;

		case R.id.tv_newhouse_info_btn3:
			saveCollection();
			break;

		case R.id.tv_newhouse_info_btn4:
			saveAppointment();
			break;

		default:
			break;
		}
	}

	// 转义SQL字符串中的单引号
	private static String escapeSqlValue(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Toggles the favourite: if a DbNewHouseInfo row for this product and user exists it is
	 * deleted, otherwise a new row is saved.
	 */
	private void saveCollection() {
		if (UserInfoProxy.getInstance().isLoginSuccess() && mBean != null && mBean.productInfo != null) {
			UserInfo info = UserInfoProxy.getInstance().getLoginInfo();
			// Login is checked twice, through the proxy flag and through the stored UserInfo;
			// nothing happens if the second check fails.
			if (info != null && info.isLoginSuccess()) {
				String userId = UserInfoProxy.getInstance().getLoginInfo().userId;
				if (getIsCollectFlag()) {
					FinalDb db = VelviriaApp.getInstance().getFinalDb();
					String findStr = "id='" + escapeSqlValue(mBean.productInfo.iD) + "' and userLoginId='" + escapeSqlValue(userId) + "'";
					db.deleteByWhere(DbNewHouseInfo.class, findStr);

					ToastHelper.toast("取消收藏");

				} else {
					FinalDb db = VelviriaApp.getInstance().getFinalDb();
					DbNewHouseInfo dbNewHouseInfo = new DbNewHouseInfo();
					dbNewHouseInfo.userLoginId = userId;
					dbNewHouseInfo.setDbDataSaveInfo(mBean);
					db.save(dbNewHouseInfo);

					ToastHelper.toast("收藏成功");
				}
			}
		} else {
			startActivity(new Intent(getApplication(), LoginActivity.class));
		}
	}

	/**
	 * Stores an appointment once per product and user; a second tap only shows a toast and writes
	 * nothing.
	 */
	private void saveAppointment() {
		if (UserInfoProxy.getInstance().isLoginSuccess() && mBean != null && mBean.productInfo != null) {
			UserInfo info = UserInfoProxy.getInstance().getLoginInfo();
			if (info != null && info.isLoginSuccess()) {
				String userId = UserInfoProxy.getInstance().getLoginInfo().userId;
				if (!getIsAppointmentFlag()) {
					FinalDb db = VelviriaApp.getInstance().getFinalDb();
					DbNewHouseData dbNewHouseData = new DbNewHouseData();
					dbNewHouseData.userLoginId = userId;
					dbNewHouseData.setDbDataSaveInfo(mBean);
					db.save(dbNewHouseData);

					ToastHelper.toast("预约成功");

				} else {
					ToastHelper.toast("已经预约过了");
				}
			}
		} else {
			startActivity(new Intent(getApplication(), LoginActivity.class));
		}
	}

	// 判断是否已经收藏过该条信息
	private boolean getIsCollectFlag() {
		boolean flag = false;
		UserInfo info = UserInfoProxy.getInstance().getLoginInfo();
		if (info != null && info.isLoginSuccess()) {
			String userId = UserInfoProxy.getInstance().getLoginInfo().userId;
			FinalDb db = VelviriaApp.getInstance().getFinalDb();
			String findStr = "id='" + escapeSqlValue(mBean.productInfo.iD) + "' and userLoginId='" + escapeSqlValue(userId) + "'";
			MyLog.i("newhouse", "sql find = " + findStr);
			List<DbNewHouseInfo> resultList = db.findAllByWhere(DbNewHouseInfo.class, findStr);
			// A null result from findAllByWhere counts as zero matches.
			int size = resultList != null ? resultList.size() : 0;
			MyLog.i("newhouse", "sql find number = " + size);
			if (size > 0) {
				flag = true;
			}
		}
		return flag;
	}

	// 判断是否已经预约过该条信息
	private boolean getIsAppointmentFlag() {
		boolean flag = false;
		UserInfo info = UserInfoProxy.getInstance().getLoginInfo();
		if (info != null && info.isLoginSuccess()) {
			String userId = UserInfoProxy.getInstance().getLoginInfo().userId;
			FinalDb db = VelviriaApp.getInstance().getFinalDb();
			String findStr = "id='" + escapeSqlValue(mBean.productInfo.iD) + "' and userLoginId='" + escapeSqlValue(userId) + "'";
			MyLog.i("newhouse", "sql find = " + findStr);
			List<DbNewHouseData> resultList = db.findAllByWhere(DbNewHouseData.class, findStr);
			int size = resultList != null ? resultList.size() : 0;
			MyLog.i("newhouse", "sql find number = " + size);
			if (size > 0) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Shares the app-wide share info from ShareGetInfoUtil rather than this listing; the text is
	 * the content, two spaces, then the share URL.
	 */
	private void showShare() {
		ShareInfoBean bean = ShareGetInfoUtil.getShareInfo();
		// ShareSDK is initialised before the OnekeyShare panel is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(bean.shareTitle);

		StringBuffer sb = new StringBuffer();
		sb.append(bean.shareContent).append("  ").append(bean.shareUrl);
		oks.setText(sb.toString());

		oks.setTitleUrl(bean.shareUrl);
		oks.setUrl(bean.shareUrl);
		oks.setImageUrl(bean.shareImgUrl);
		oks.setComment(sb.toString());
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(bean.shareUrl);
		oks.show(this);
	}

	@Override
	protected void onPause() {
		// The map view must receive the activity's lifecycle calls so it can pause and resume its
		// rendering.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
		// Reloads the comments on every resume, including after returning from the comment screen
		// started by btn2.
		getCommentList();
	}

	@Override
	protected void onDestroy() {
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		// Cleared after onDestroy so the released map view is not referenced again.
		mMapView = null;
		super.onDestroy();

		// The marker bitmap is recycled after the map that used it is destroyed.
		bdA.recycle();
	}

	/**
	 * Loads other new-house listings (SortType "11") for the horizontal strip.
	 */
	private void getDataInfoMore() {
		// A width of 1 in "%1s" never pads a non-empty string, so this is plain concatenation of
		// host and path.
		String url = String.format("%1s%2s", "https://api.shop.example", "/Product/GetProducts");
		Map<String, String> param = new HashMap<String, String>();
		param.put("ProjectCode", "YOUR_PROJECT_CODE");
		param.put("CM_IndustryName", "新房");
		param.put("SortType", "11");
		SendHttpUtil utils = new SendHttpUtil();
		StringRequest request = utils.getCommonRequest(url, param, new DataResponseListener() {
			@Override
			public void onSuccess(String result, String status, String msg, String data) {
				MyLog.i("newhouse", "Api_Product_GetProducts data=" + data);
				// An empty data field leaves the current list and adapter untouched; a parse
				// failure still clears the list.
				if (StringUtil.isNotEmpty(data)) {
					TabNewHouseList bean = null;
					try {
						TypeToken<TabNewHouseList> type = new TypeToken<TabNewHouseList>() {
						};
						bean = new Gson().fromJson(data, type.getType());
					} catch (Exception e) {
						e.printStackTrace();
					}
					mListComposition.clear();
					if (bean != null && (bean.list != null ? bean.list.size() : 0) > 0) {
						mListComposition.addAll(bean.list);
					}

					// The adapter is created on the first response and only notified after that.
					if (mShowHouseTypeAdapter != null) {
						mShowHouseTypeAdapter.notifyDataSetChanged();
					} else {
						mShowHouseTypeAdapter = new ShowHouseTypeAdapter();
						mHlvShow.setAdapter(mShowHouseTypeAdapter);
					}
				}
			}

			@Override
			public void onFailure(String error) {
			}

		});
		// The tag is registered with the base activity and set on the request so it can be found
		// in the shared queue.
		String tag = "/Product/GetProducts" + "remenhuxing";
		request.setTag(tag);
		registerRequestTag(tag);
		VelviriaApp.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Fetches comments of type "2" for this listing; without mBean the "Target" parameter is left
	 * out.
	 */
	private void getCommentList() {
		String url = String.format("%1s%2s", "https://api.shop.example", "/Info/GetComments");
		Map<String, String> param = new HashMap<String, String>();
		param.put("ProjectCode", "YOUR_PROJECT_CODE");
		param.put("Type", "2");
		if (mBean != null && mBean.productInfo != null) {
			param.put("Target", mBean.productInfo.iD);
		}
		SendHttpUtil utils = new SendHttpUtil();
		StringRequest request = utils.getCommonRequest(url, param, new DataResponseListener() {
			@Override
			public void onSuccess(String result, String status, String msg, String data) {
				MyLog.i("newhouse", "Api_Info_GetComments result=" + result);
				if (StringUtil.isNotEmpty(data)) {
					GoodfoodCommentList bean = null;
					try {
						TypeToken<GoodfoodCommentList> type = new TypeToken<GoodfoodCommentList>() {
						};
						bean = new Gson().fromJson(data, type.getType());
					} catch (Exception e) {
						e.printStackTrace();
					}
					mListData.clear();
					if (bean != null && (bean.list != null ? bean.list.size() : 0) > 0) {
						mListData.addAll(bean.list);
					}
					// Recreates the adapter only if none exists yet, otherwise notifies it.
					showLvShowDataAdapter();
				}
			}

			@Override
			public void onFailure(String error) {
				ToastHelper.toast(error);
			}
		});
		request.setTag("/Info/GetComments");
		registerRequestTag("/Info/GetComments");
		VelviriaApp.getInstance().getRequestQueue().add(request);
	}

	private void showLvShowDataAdapter() {
		if (mCommentAdapter == null) {
			mCommentAdapter = new CommentInfoListAdapter();
			mMlvShow.setAdapter(mCommentAdapter);
		} else {
			mCommentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Binds mListData into comment rows; the click handler has no cases, so tapping a row does
	 * nothing.
	 */
	public class CommentInfoListAdapter extends BaseAdapter implements View.OnClickListener {
		DateFormatUtil util = new DateFormatUtil();

		@Override
		public int getCount() {
			// The list is final and never null, so this is just its size.
			return mListData != null ? mListData.size() : 0;
		}

		@Override
		public GoodfoodCommentItem getItem(int pos) {
			return mListData.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View view, ViewGroup p) {
			ViewHolder vh = null;
			// A recycled row keeps its ViewHolder in the tag, so findViewById runs only for newly
			// inflated rows.
			if (view == null) {
				view = LayoutInflater.from(getApplication()).inflate(R.layout.activity_show_newhouseinfo_item, p, false);
				vh = new ViewHolder();

				vh.mArea = view.findViewById(R.id.area_item_show_comment);
				vh.mIvPic = (ImageView) view.findViewById(R.id.iv_item_show_comment_pic);
				vh.mTvName = (TextView) view.findViewById(R.id.tv_item_show_comment_name);
				vh.mTvTime = (TextView) view.findViewById(R.id.tv_item_show_comment_time);
				vh.mTvInfo = (TextView) view.findViewById(R.id.tv_item_show_comment_info);

				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}
			GoodfoodCommentItem bean = getItem(pos);
			// A missing comment object shows empty content and time.
			String info = bean.comment != null ? bean.comment.content : "";
			String time = bean.comment != null ? bean.comment.createTime : "";

			String url = null;
			// An empty head image path passes a null URL to the image loader, which falls back to
			// the user-picture options.
			if (StringUtil.isNotEmpty(bean.headImage)) {
				url = String.format("%1s%2s", "http://file.user.example", bean.headImage);
			}
			ImageLoader.getInstance().displayImage(url, vh.mIvPic, VelviriaApp.getInstance().getUserPicOptions());

			vh.mTvInfo.setText(info);
			try {
				// A time string getNewTimeShow cannot handle is caught and the time view is left
				// as it was.
				vh.mTvTime.setText(util.getNewTimeShow(time));
			} catch (Exception e) {
				e.printStackTrace();
			}
			vh.mTvName.setText(bean.nickName);

			vh.mArea.setTag(bean);
			vh.mArea.setOnClickListener(this);

			return view;
		}

		class ViewHolder {

			public View mArea;
			public ImageView mIvPic;
			public TextView mTvName, mTvInfo, mTvTime;
		};

		@Override
		public void onClick(View view) {

			switch (view.getId()) {

			default:
				break;
			}
		}
	}

	/**
	 * Fetches the product detail and adds one red tag per spec name to the word-wrap view.
	 */
	private void getProductData() {
		String url = String.format("%1s%2s", "https://api.shop.example", "/Product/Detail");
		Map<String, String> param = new HashMap<String, String>();
		if (mBean != null && mBean.productInfo != null) {
			param.put("ProductID", mBean.productInfo.iD);
		}
		SendHttpUtil utils = new SendHttpUtil();
		StringRequest request = utils.getCommonRequest(url, param, new DataResponseListener() {
			@Override
			public void onSuccess(String result, String status, String msg, String data) {
				MyLog.i("newhouse", "Api_Product_Detail data=" + data);
				if (StringUtil.isNotEmpty(data)) {
					try {
						TypeToken<ProductDetail> type = new TypeToken<ProductDetail>() {
						};
						ProductDetail mProductDetail = new Gson().fromJson(data, type.getType());
						if (mProductDetail != null) {
							int size = 0;
							if (mProductDetail.mListProductSpecsInfo != null) {
								size = mProductDetail.mListProductSpecsInfo.size();
							}
							if (size > 0) {
								// Tags are appended without clearing the view; the request is sent
								// only once, from initViews.
								for (int i = 0; i < size; i++) {
									TextView btn = new TextView(getApplication());
									btn.setText(mProductDetail.mListProductSpecsInfo.get(i).name);
									btn.setTextColor(getResources().getColor(R.color.white));
									btn.setBackgroundResource(R.drawable.btn_common_red_selector);
									mWwvShow.addView(btn);
								}
							}
						}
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
		request.setTag("/Product/Detail");
		registerRequestTag("/Product/Detail");
		VelviriaApp.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Keeps navigation inside the embedded WebView.
	 */
	class SelfWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Any URL containing "tel:" is not loaded; because true is always returned, the
			// WebView never navigates on its own.
			if (url.indexOf("tel:") < 0) {
				view.loadUrl(url);
			}

			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling the handler stops the load of any page with a certificate error.
			handler.cancel();
		}

	}

	/**
	 * Only passes progress updates on to the default implementation.
	 */
	class SelfChromeClient extends WebChromeClient {

		public SelfChromeClient() {
			super();
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

	}

	/**
	 * Binds mListComposition into the horizontal listing strip; tapping an item opens
	 * ShowNewHouseTypeActivity for it.
	 */
	class ShowHouseTypeAdapter extends BaseAdapter implements View.OnClickListener {

		private DisplayImageOptions options = VelviriaApp.getInstance().getDefaultImgeOptions();

		@Override
		public int getCount() {
			return mListComposition != null ? mListComposition.size() : 0;
		}

		@Override
		public TabNewHouseItem getItem(int pos) {
			return mListComposition.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View view, ViewGroup p) {
			ViewHolder vh = null;
			if (view == null) {
				view = LayoutInflater.from(getApplication()).inflate(R.layout.activity_show_newhouseinfo_housetype_item, p, false);
				vh = new ViewHolder();

				vh.mArea = view.findViewById(R.id.area_show_newhouse_housetype);
				vh.imageView = (ImageView) view.findViewById(R.id.iv_show_newhouse_housetype_image);
				vh.mTvName = (TextView) view.findViewById(R.id.tv_show_newhouse_housetype_1);
				vh.mTvPrice = (TextView) view.findViewById(R.id.tv_show_newhouse_housetype_2);
				vh.mTvAddress = (TextView) view.findViewById(R.id.tv_show_newhouse_housetype_address);

				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}

			TabNewHouseItem bean = getItem(pos);

			// A null item or productInfo leaves the recycled row's old contents in place.
			if (bean != null && bean.productInfo != null) {
				loadShowPic(vh.imageView, bean.productInfo.imagesUrl);
				vh.mTvName.setText(bean.productInfo.name);

				// For example, nowPrice 8000 shows "8000元/平"; a missing price shows "待定".
				if (StringUtil.isEmptyOrNull(bean.productInfo.nowPrice)) {
					vh.mTvPrice.setText("待定");
				} else {
					StringBuffer sb = new StringBuffer(bean.productInfo.nowPrice);
					sb.append("元/平");
					vh.mTvPrice.setText(sb.toString());
				}
				vh.mTvAddress.setText(bean.productInfo.address);
			}

			vh.mArea.setTag(bean);
			vh.mArea.setOnClickListener(this);

			return view;
		}

		/**
		 * Shows the first '|'-separated image path under the file host, e.g. "a.jpg|b.jpg" loads
		 * only a.jpg.
		 */
		private void loadShowPic(ImageView mIvPicLeft, String picurl) {
			boolean isHasPic = false;
			if (StringUtil.isNotEmpty(picurl)) {
				// A string made only of separators splits into an empty array, so the fallback
				// below is used.
				String[] pics = picurl.split("\\|");
				int size = pics != null ? pics.length : 0;
				if (size > 0) {
					isHasPic = true;
					String url = String.format("%1s%2s", "http://file.shop.example", pics[0]);
					ImageLoader.getInstance().displayImage(url, mIvPicLeft, options);
				}
			}

			// Fallback for an empty path or an empty split: the raw picurl is appended to the
			// host.
			if (!isHasPic) {
				ImageLoader.getInstance().displayImage(String.format("%1s%2s", "http://file.shop.example", picurl), mIvPicLeft, options);
			}
		}

		@Override
		public void onClick(View view) {

			switch (view.getId()) {
			case R.id.area_show_newhouse_housetype:
				// The row's tag holds the item that was bound to it in getView.
				TabNewHouseItem bean = (TabNewHouseItem) view.getTag();
				Intent intent = new Intent(getApplication(), ShowNewHouseTypeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("BUNDLE_KEY_SERIALIZABLE_DATA", bean);
				intent.putExtras(bundle);
				startActivity(intent);
				break;

			default:
				break;
			}
		}

		class ViewHolder {

			public View mArea;
			public ImageView imageView;
			public TextView mTvName, mTvPrice, mTvAddress;
		};
	}

}
