/*
 * Shows one new-house listing, passed in as a serialized TabNewHouseItem. It fills an image
 * carousel, address labels, a Baidu map marker at the listing's coordinates, and chips listing the
 * spec names fetched from the product detail endpoint. onBaseCreate reads the item. initViews
 * wires the views, sets up the map, carousel and addresses only when productInfo is present, and
 * always requests the detail. The favourite and booking buttons store rows in the local FinalDb,
 * keyed by product id and user id, and send the user to login when there is no successful login or
 * no product info. The map view gets the activity's pause, resume and destroy calls.
 */
package com.velviria.soft.happy.main.newhouse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.velviria.soft.happy.bean.ProductDetail;
import com.velviria.soft.happy.bean.ShareInfoBean;
import com.velviria.soft.happy.bean.TabNewHouseItem;
import com.velviria.soft.happy.bean.UserInfo;
import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.jni.BaseSwipeBackActivity;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.activity.LoginActivity;
import com.velviria.soft.happy.main.activity.ShowImagePagerAdapter;
import com.velviria.soft.happy.main.activity.fragment.CommonHeaderFragment;
import com.velviria.soft.happy.util.MyLog;
import com.velviria.soft.happy.util.ShareGetInfoUtil;
import com.velviria.soft.happy.util.StringUtil;
import com.velviria.soft.happy.util.ToastHelper;
import com.velviria.soft.happy.util.cache.UserInfoProxy;
import com.velviria.soft.happy.util.dbbean.DbNewHouseData;
import com.velviria.soft.happy.util.dbbean.DbNewHouseInfo;
import com.velviria.soft.happy.util.web.DataResponseListener;
import com.velviria.soft.happy.util.web.SendHttpUtil;
import com.velviria.soft.happy.widget.WordWrapView;
import com.velviria.soft.happy.widget.adview.AdViewFlow;
import com.velviria.soft.happy.widget.adview.CircleFlowIndicator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * 新房--户型显示
 */
public class ShowNewHouseTypeActivity extends BaseSwipeBackActivity implements
		View.OnClickListener {

	private CommonHeaderFragment mHeadFrg;
	private AdViewFlow mViewFlow;
	private CircleFlowIndicator mFlowIndicator;
	private ShowImagePagerAdapter mImgPagerAdapter;
	private TabNewHouseItem mBean;

	private BaiduMap mBaiduMap;
	private MapView mMapView = null;
	private TextView mTvAddress1, mTvAddress2;
	private WordWrapView mWwvShow;
	// 百度定位
	private MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * Marker icon loaded once for this activity. It is recycled in onDestroy only after the map
	 * view is destroyed.
	 */
	private BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_marka);
	/**
	 * Held so the marker click listener can tell this marker apart by identity.
	 */
	private Marker mMarkerA;
	private InfoWindow mInfoWindow;

	/**
	 * Ensures the camera moves and the marker is added at most once for each activity instance.
	 */
	private boolean isFirstLoc = true;// 是否首次定位

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_show_newhouse_type);

		Bundle bundle = null;
		if (getIntent().getExtras() != null) {
			bundle = getIntent().getExtras();
		} else {
			bundle = savedInstanceState;
		}

		if (bundle != null) {
			mBean = (TabNewHouseItem) bundle
					.getSerializable("BUNDLE_KEY_SERIALIZABLE_DATA");
		}
	}

	@Override
	protected void initViews() {
		ScrollView sv = (ScrollView) findViewById(R.id.sv_newhouse_info2);
		mViewFlow = (AdViewFlow) findViewById(R.id.avf_newhouse_info_pic2);
		mFlowIndicator = (CircleFlowIndicator) findViewById(R.id.cfi_newhouse_info_pic2);
		mViewFlow.setScrollView(sv);

		findViewById(R.id.tv_newhouse_type_btn1).setOnClickListener(this);
		findViewById(R.id.tv_newhouse_type_btn2).setOnClickListener(this);
		findViewById(R.id.tv_newhouse_type_btn3).setOnClickListener(this);
		findViewById(R.id.tv_show_renthouse_info_share).setOnClickListener(
				this);

		mHeadFrg = (CommonHeaderFragment) getSupportFragmentManager()
				.findFragmentById(R.id.frg_common_header);
		mHeadFrg.getView().post(new Runnable() {
			@Override
			public void run() {
				mHeadFrg.setTitleInfo("新房详情");
			}
		});

		// 地图初始化
		mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
		mMapView = (MapView) findViewById(R.id.mv_show_newhouse_type_position);
		mBaiduMap = mMapView.getMap();
		// The my-location layer is off. The listing's position shows through the marker added in
		// initBaiduMapInfo, not the location dot.
		mBaiduMap.setMyLocationEnabled(false);
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						mCurrentMode, true, null));

		mTvAddress1 = (TextView) findViewById(R.id.tv_show_newhouse_type_address1);
		mTvAddress2 = (TextView) findViewById(R.id.tv_show_newhouse_type_address2);
		mWwvShow = (WordWrapView) findViewById(R.id.wwv_newhouse_type_show);

		// Without productInfo there is no map marker, address or carousel, but getProductData
		// still runs below.
		if (mBean != null && mBean.productInfo != null) {
			initBaiduMapInfo();

			mTvAddress1.setText(String.format("地址：%s", mBean.productInfo.address));
			mTvAddress2.setText(String.format("地址：%s", mBean.productInfo.address));

			if (StringUtil.isNotEmpty(mBean.productInfo.imagesUrl)) {
				// split takes a regex, so the pipe is escaped. For example, "a.jpg|b.jpg" gives
				// two pictures. A string holding only pipes gives zero, so no adapter is set.
				String[] pics = mBean.productInfo.imagesUrl.split("\\|");
				int numpic = pics != null ? pics.length : 0;
				if (numpic > 0) {
					showAdDataAdapter(pics);
				}

				mViewFlow.setFocusable(true);
				mViewFlow.setFocusableInTouchMode(true);
				mViewFlow.requestFocus();
			}
		}

		getProductData();
	}

	private void initBaiduMapInfo() {
		BDLocation location = new BDLocation();

		// Coordinates stay at 0 when the latitude or longitude is null or not numeric. The parse
		// exception is caught, so the marker is placed at 0,0 instead of failing.
		double lat = 0f, lon = 0f;
		try {
			lat = Double.parseDouble(mBean.productInfo.latitude);
			lon = Double.parseDouble(mBean.productInfo.longitude);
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
		mBaiduMap.setMyLocationData(locData);

		if (isFirstLoc) {
			isFirstLoc = false;

			LatLng ll = new LatLng(location.getLatitude(),
					location.getLongitude());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);

			// A点
			MarkerOptions ooA = new MarkerOptions()
					.position(ll).icon(bdA).zIndex(9)
					.draggable(true);
			ooA.animateType(MarkerOptions.MarkerAnimateType.drop);
			mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));

			// Only the listing marker opens a popup. Returning true consumes the click for every
			// marker.
			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

				@Override
				public boolean onMarkerClick(final Marker marker) {
					Button button = new Button(getApplicationContext());
					button.setBackgroundResource(R.drawable.ic_baidu_popup);

					if (marker == mMarkerA) {
						button.setText("一键导航");
						button.setTextColor(getResources().getColor(
								R.color.red));
						InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
							// Tapping the popup hides it and opens a nearby search centred on the
							// marker's current position. The marker is draggable, so that position
							// can differ from the parsed one.
							public void onInfoWindowClick() {
								LatLng ll = marker.getPosition();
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

	/**
	 * Opens the external Baidu Map app with a keyword search around the centre, within a 2000 m
	 * radius. Any exception while launching it shows the install prompt instead.
	 */
	public void startPoiNearbySearch(LatLng center) {
		// 设置poi检索参数
		PoiParaOption para = new PoiParaOption().key("新房").center(center)
				.radius(2000);
		// 启动poi地图
		try {
			BaiduMapPoiSearch.openBaiduMapPoiNearbySearch(para, this);
		} catch (Exception e) {
			e.printStackTrace();
			showDialog();
		}
	}

	/**
	 * The confirm button dismisses the dialog and hands off to OpenClientUtil to get the latest
	 * Baidu Map app. Cancel only dismisses.
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
		builder.setTitle("提示");

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				OpenClientUtil
						.getLatestBaiduMapApp(ShowNewHouseTypeActivity.this);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * ProductID is sent only when productInfo exists; otherwise the request carries an empty map.
	 */
	private void getProductData() {
		// 产品详情查询
		String url = String.format("%1s%2s", "https://api.shop.example",
				"/Product/Detail");

		Map<String, String> mapData = new HashMap<String, String>();
		if (mBean != null && mBean.productInfo != null) {
			mapData.put("ProductID", mBean.productInfo.iD);
		}

		SendHttpUtil utils = new SendHttpUtil();
		StringRequest request = utils.getCommonRequest(url, mapData,
				new DataResponseListener() {

					@Override
					public void onSuccess(String value, String code,
							String msg, String data) {
						MyLog.i("devlog", "Api_Product_Detail data=" + data);
						// On non-empty data, the JSON is parsed into ProductDetail and each spec's
						// name becomes a red-background TextView with white text, appended to the
						// word-wrap view. Chips are added, never cleared, so each successful reply
						// adds another set. Parse errors are printed and otherwise ignored.
						if (StringUtil.isNotEmpty(data)) {
							try {
								Type type = new TypeToken<ProductDetail>() {
								}.getType();
								ProductDetail mProductDetail = new Gson()
										.fromJson(data, type);

								if (mProductDetail != null) {
									int size = 0;
									if (mProductDetail.mListProductSpecsInfo != null) {
										size = mProductDetail.mListProductSpecsInfo
												.size();
									}
									if (size > 0) {
										for (int i = 0; i < size; i++) {
											TextView btn = new TextView(
													getApplication());
											btn.setText(mProductDetail.mListProductSpecsInfo
													.get(i).name);
											btn.setTextColor(getResources()
													.getColor(R.color.white));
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
	 * The carousel loops without end. The side buffer equals the real image count, and the dot
	 * indicator is shown only for two or more images. The carousel advances automatically every
	 * 4500 ms. The start position is 1000 times the count (3 images → 3000), so there is room to
	 * scroll back from the start.
	 */
	private void showAdDataAdapter(String[] pics) {
		int numpic = pics != null ? pics.length : 0;
		if (numpic > 0) {
			mImgPagerAdapter = new ShowImagePagerAdapter(this, pics)
					.setInfiniteLoop(true);
			mViewFlow.setAdapter(mImgPagerAdapter);
			mViewFlow.setmSideBuffer(numpic); // 实际图片张数
			if (numpic > 1) {
				mFlowIndicator.setVisibility(View.VISIBLE);
				mViewFlow.setFlowIndicator(mFlowIndicator);
			}
			mViewFlow.setTimeSpan(4500);
			mViewFlow.setSelection(numpic * 1000); // 设置初始位置
			mViewFlow.startAutoFlowTimer(); // 启动自动播放
			mFlowIndicator.postInvalidate();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		case R.id.tv_show_renthouse_info_share: // 分享
			showShare();
			break;
		case R.id.tv_newhouse_type_btn1: // 回新房
			finish();
			break;
		case R.id.tv_newhouse_type_btn2: // 收藏
			saveCollection();
			break;
		case R.id.tv_newhouse_type_btn3: // 预约
			saveAppointment();
			break;
		}
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays inside the quoted literal of the where
		// clause, e.g. a'b becomes a''b. Null stays null and then concatenates as the text "null".
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 收藏
	 */
	private void saveCollection() {
		// 收藏
		if (!UserInfoProxy.getInstance().isLoginSuccess() || mBean == null || mBean.productInfo == null) {
			Intent intent = new Intent(getApplication(), LoginActivity.class);
			startActivity(intent);
			return;
		}
		
		UserInfo userInfo = UserInfoProxy.getInstance().getLoginInfo();
		if (userInfo != null) {
			if (userInfo.isLoginSuccess()) {
				String userId = UserInfoProxy.getInstance().getLoginInfo().userId;
				// Acts as a toggle. An existing favourite row for this product and user is
				// deleted; otherwise a new DbNewHouseInfo row is saved with the user id and the
				// listing data.
				if (getIsCollectFlag()) { // 取消收藏
					FinalDb db = VelviriaApp.getInstance().getFinalDb();
					String findStr = "id='" + escapeSql(mBean.productInfo.iD)
							+ "' and userLoginId='" + escapeSql(userId) + "'";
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
		}
	}
	
	private void saveAppointment() {
		// 预约
		if (!UserInfoProxy.getInstance().isLoginSuccess() || mBean == null || mBean.productInfo == null) {
			Intent intent = new Intent(getApplication(), LoginActivity.class);
			startActivity(intent);
			return;
		}
		
		UserInfo userInfo = UserInfoProxy.getInstance().getLoginInfo();
		if (userInfo != null) {
			if (userInfo.isLoginSuccess()) {
				String userId = UserInfoProxy.getInstance().getLoginInfo().userId;
				// A booking is stored only once for each product and user. Later taps only show a
				// toast, and there is no path that removes a booking.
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
		}
	}
	
	/**
	 * 判断是否收藏过
	 */
	private boolean getIsCollectFlag() {
		boolean flag = false;

		UserInfo userInfo = UserInfoProxy.getInstance().getLoginInfo();
		if (userInfo != null) {
			if (userInfo.isLoginSuccess()) {
				String userId = UserInfoProxy.getInstance().getLoginInfo().userId;
				FinalDb db = VelviriaApp.getInstance().getFinalDb();
				String findStr = "id='" + escapeSql(mBean.productInfo.iD)
						+ "' and userLoginId='" + escapeSql(userId) + "'";
				MyLog.i("devlog", "sql find = " + findStr);
				List<DbNewHouseInfo> resultList = db.findAllByWhere(
						DbNewHouseInfo.class, findStr);

				int number = resultList != null ? resultList.size() : 0;
				MyLog.i("devlog", "sql find number = " + number);

				if (number > 0) {
					flag = true;
				}
			}
		}

		return flag;
	}
	
	/**
	 * 判断是否预约过
	 */
	private boolean getIsAppointmentFlag() {
		boolean flag = false;

		UserInfo userInfo = UserInfoProxy.getInstance().getLoginInfo();
		if (userInfo != null) {
			if (userInfo.isLoginSuccess()) {
				String userId = UserInfoProxy.getInstance().getLoginInfo().userId;
				FinalDb db = VelviriaApp.getInstance().getFinalDb();
				String findStr = "id='" + escapeSql(mBean.productInfo.iD)
						+ "' and userLoginId='" + escapeSql(userId) + "'";
				MyLog.i("devlog", "sql find = " + findStr);
				List<DbNewHouseData> resultList = db.findAllByWhere(
						DbNewHouseData.class, findStr);

				int number = resultList != null ? resultList.size() : 0;
				MyLog.i("devlog", "sql find number = " + number);

				if (number > 0) {
					flag = true;
				}
			}
		}

		return flag;
	}

	/**
	 * The title, text and links come from ShareGetInfoUtil's general share info, not from this
	 * listing. Authorisation skips the single sign-on of installed clients.
	 */
	private void showShare() {
		ShareInfoBean bean = ShareGetInfoUtil.getShareInfo();

		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setTitle(bean.shareTitle);
		oks.setText(bean.shareContent);
		oks.setTitleUrl(bean.shareUrl);
		oks.setUrl(bean.shareUrl);

		oks.setComment(bean.shareContent);

		oks.setSite(getString(R.string.app_name));// 分享此内容的网站名称

		oks.setSiteUrl(bean.shareUrl);

		// 启动分享GUI
		oks.show(this);
	}
	
	/**
	 * The Baidu MapView must receive the host's pause and resume calls to stop and restart its
	 * rendering.
	 */
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * The location layer is turned off and the map view destroyed before the marker bitmap is
	 * recycled, so no live overlay still draws from it.
	 */
	@Override
	protected void onDestroy() {
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
		// 回收 bitmap 资源
		bdA.recycle();
	}
	
}
