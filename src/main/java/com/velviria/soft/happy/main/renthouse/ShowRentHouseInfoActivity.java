/*
 * Shows one rental or sale listing passed in by the launching Intent: a looping picture carousel,
 * contact, price and address text, an embedded page with the full description, a map marker at the
 * listing's coordinates, and a grid of amenity flags filled from a network request. onBaseCreate
 * reads the listing into mBean. initViews then builds the views and fills them only when mBean and
 * its productInfo are present; only then does it place the marker and send the detail request.
 * Taps go through onClick to call, text, share, open web pages or toggle a per-user favourite row
 * in the local FinalDb table. The MapView follows the activity's pause, resume and destroy
 * callbacks, and the marker bitmap is recycled on destroy.
 */
package com.velviria.soft.happy.main.renthouse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import com.velviria.soft.happy.bean.HomeInfoBean;
import com.velviria.soft.happy.bean.ProductDetail;
import com.velviria.soft.happy.bean.ProductSpecsInfo;
import com.velviria.soft.happy.bean.ShareInfoBean;
import com.velviria.soft.happy.bean.TabRentHouseItem;
import com.velviria.soft.happy.bean.UserInfo;
import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.jni.BaseSwipeBackActivity;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.activity.LoginActivity;
import com.velviria.soft.happy.main.activity.ShowImagePagerAdapter;
import com.velviria.soft.happy.main.activity.ShowWebViewInfoActivity;
import com.velviria.soft.happy.main.activity.fragment.CommonHeaderFragment;
import com.velviria.soft.happy.util.CallPhoneUtil;
import com.velviria.soft.happy.util.MyLog;
import com.velviria.soft.happy.util.ShareGetInfoUtil;
import com.velviria.soft.happy.util.StringUtil;
import com.velviria.soft.happy.util.ToastHelper;
import com.velviria.soft.happy.util.cache.UserInfoProxy;
import com.velviria.soft.happy.util.dbbean.DbRentHouseInfo;
import com.velviria.soft.happy.util.web.DataResponseListener;
import com.velviria.soft.happy.util.web.SendHttpUtil;
import com.velviria.soft.happy.widget.MyGridView;
import com.velviria.soft.happy.widget.adview.AdViewFlow;
import com.velviria.soft.happy.widget.adview.CircleFlowIndicator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * 租售详情
 */
public class ShowRentHouseInfoActivity extends BaseSwipeBackActivity implements View.OnClickListener {
	private CommonHeaderFragment mHeadFrg;
	private AdViewFlow mViewFlow;
	private CircleFlowIndicator mFlowIndicator;
	private ShowImagePagerAdapter mImgPagerAdapter;
	
	private TextView mTvPhoneName, mTvPhoneNumber;
	private TextView mTvMoney;
	private TextView mTvAddress, mTvAddress2;
	private WebView mWvShow;
	private MyGridView mMgvInfo;
	
	/**
	 * Listing shown by this screen. It is null when neither the Intent extras nor the saved state
	 * carried it, and then initViews leaves every view empty and sends no request.
	 */
	private TabRentHouseItem mBean;
	//定位相关
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	// 地图定位的模式
	private MyLocationConfiguration.LocationMode mCurrentMode;
	// UI相关
	private BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
	/**
	 * Once cleared, initBaiduMapInfo will not add a second marker or click listener if it runs
	 * again.
	 */
	private boolean isFirstLoc = true; // 是否首次定位

	/**
	 * The marker click listener compares the clicked marker with this one by reference to decide
	 * whether to show the navigation popup.
	 */
	private Marker mMarkerA;
	private InfoWindow mInfoWindow;
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_show_renthouseinfo);
		// Intent extras win outright: savedInstanceState is used only when the Intent has no
		// extras at all, so any extra present hides a restored copy.
		savedInstanceState = (getIntent().getExtras() != null ? getIntent().getExtras() : savedInstanceState);
		if (savedInstanceState != null) {
			// A missing key yields null, while a value of another Serializable type would throw
			// ClassCastException here.
			mBean = (TabRentHouseItem) savedInstanceState.getSerializable("BUNDLE_KEY_SERIALIZABLE_DATA");
		}
	}

	@Override
	protected void initViews() {
		mWvShow = (WebView) findViewById(R.id.wv_show_renthouse_more);
		
		mWvShow.getSettings().setJavaScriptEnabled(true);   
		mWvShow.getSettings().setLoadWithOverviewMode(true);
		mWvShow.getSettings().setSupportZoom(true);
		mWvShow.getSettings().setDefaultTextEncodingName("utf-8");
		mWvShow.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The plugin and file-access settings are applied only on API levels above ECLAIR_MR1.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			mWvShow.getSettings().setPluginState(WebSettings.PluginState.ON);
			mWvShow.getSettings().setAllowFileAccess(true);
		}
		// Link handling and certificate errors are decided by SelfWebViewClient below.
		mWvShow.setWebViewClient(new SelfWebViewClient());
		mWvShow.setWebChromeClient(new SelfChromeClient());
		
		ScrollView sv = (ScrollView) findViewById(R.id.sv_renthouse_info);
		mViewFlow = (AdViewFlow) findViewById(R.id.avf_renthouse_info_pic);
		mFlowIndicator = (CircleFlowIndicator) findViewById(R.id.cfi_renthouse_info_pic);
		mViewFlow.setScrollView(sv);
		
		mTvPhoneName = (TextView) findViewById(R.id.tv_renthouse_info_phone_name);
		mTvPhoneNumber = (TextView) findViewById(R.id.tv_renthouse_info_phone_number);
		
		mTvMoney = (TextView) findViewById(R.id.tv_renthouse_info_money);
		mTvAddress = (TextView) findViewById(R.id.tv_renthouse_info_address);
		mTvAddress2 = (TextView) findViewById(R.id.tv_renthouse_info_address2);
		
		findViewById(R.id.tv_renthouse_info_btn1).setOnClickListener(this);
		findViewById(R.id.tv_renthouse_info_btn2).setOnClickListener(this);
		findViewById(R.id.tv_renthouse_info_btn3).setOnClickListener(this);
		findViewById(R.id.tv_renthouse_info_share).setOnClickListener(this);
		findViewById(R.id.tv_show_renthouse_more2).setOnClickListener(this);
		findViewById(R.id.tv_renthouse_info_more).setOnClickListener(this);
		
		mHeadFrg = (CommonHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.frg_common_header);
		
		// Posting to the header's view defers setting the title to a later pass of the main
		// thread's message queue rather than doing it during initViews.
		mHeadFrg.getView().post(new Runnable() {
			@Override
			public void run() {
				mHeadFrg.setTitleInfo("租售详情");
			}
		});
		//地图相关初始化
		mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING; // 定位跟随态
        mMapView = (MapView) findViewById(R.id.mv_show_renthouse_position);
        mMgvInfo = (MyGridView) findViewById(R.id.mgv_rent_house_info);
		mBaiduMap = mMapView.getMap();
        //不显示自己的位置
		mBaiduMap.setMyLocationEnabled(false);
        // 设置定位图层配置，使用默认图标
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
        
		// Everything below needs productInfo. Without it, no text is set, no marker is placed and
		// getProductData is not called.
		if (mBean != null && mBean.productInfo != null) {
			mTvPhoneNumber.setText(mBean.productInfo.linkphone);
			mTvPhoneName.setText(mBean.productInfo.linkman);
			mWvShow.loadUrl("https://api.shop.example/InfoView/ProductDetailViewAll?ID=" + mBean.productInfo.iD);
			mTvAddress.setText(String.format("地址：%s", mBean.productInfo.address));
			mTvAddress2.setText(String.format("地址：%s", mBean.productInfo.address));
			// For example, a nowPrice of 1500 is shown as 1500元/(平或月).
			mTvMoney.setText(String.format("%s元/(平或月)", mBean.productInfo.nowPrice));
			initBaiduMapInfo();
			if (StringUtil.isNotEmpty(mBean.productInfo.imagesUrl)) {
				// imagesUrl is split on the pipe character, which must be escaped because split
				// takes a regular expression. For example, a.jpg|b.jpg gives two pictures, and a
				// value with no pipe gives one.
				String[] pics = mBean.productInfo.imagesUrl.split("\\|");
				int numpic = pics != null ? pics.length : 0;
				if (numpic > 0) {
					showAdDataAdapter(pics);
				}
				mViewFlow.setFocusable(true);
				mViewFlow.setFocusableInTouchMode(true);
				mViewFlow.requestFocus();
			}
			// The amenity grid is filled later, when this asynchronous request answers.
			getProductData();
		}
	}
	/**获取租售详情*/
	private void getProductData() {
		// Each %Ns inserts its argument as a plain string, so the URL is the host immediately
		// followed by /Product/Detail.
		String url = String.format("%1s%2s", "https://api.shop.example", "/Product/Detail");
		Map<String, String> param = new HashMap<String, String>();
		if (mBean != null && mBean.productInfo != null) {
			// Without a product id the request is still sent, with an empty parameter map.
			param.put("ProductID", mBean.productInfo.iD);
		}
		SendHttpUtil utils = new SendHttpUtil();
		StringRequest request = utils.getCommonRequest(url, param, new DataResponseListener() {
			@Override
			public void onSuccess(String result, String status, String msg, String data) {
				MyLog.i("devtag", "Api_Product_Detail data=" + data);
				if (StringUtil.isNotEmpty(data)) {
					try {
						Gson gson = new Gson();
						TypeToken<ProductDetail> type = new TypeToken<ProductDetail>() {};
						ProductDetail mProductDetail = gson.fromJson(data, type.getType());
						if (mProductDetail != null) {
							// The grid always shows these same eight amenities in this order; the
							// response only decides which of them are marked.
							List<HomeInfoBean> mListInfo = new ArrayList<HomeInfoBean>();
							HomeInfoBean bed = new HomeInfoBean();
							bed.name = "床";
							mListInfo.add(bed);
							HomeInfoBean broadband = new HomeInfoBean();
							broadband.name = "宽带";
							mListInfo.add(broadband);
							HomeInfoBean fridge = new HomeInfoBean();
							fridge.name = "冰箱";
							mListInfo.add(fridge);
							HomeInfoBean waterHeater = new HomeInfoBean();
							waterHeater.name = "热水器";
							mListInfo.add(waterHeater);
							HomeInfoBean heating = new HomeInfoBean();
							heating.name = "暖气";
							mListInfo.add(heating);
							HomeInfoBean tv = new HomeInfoBean();
							tv.name = "电视";
							mListInfo.add(tv);
							HomeInfoBean airConditioner = new HomeInfoBean();
							airConditioner.name = "空调";
							mListInfo.add(airConditioner);
							HomeInfoBean washer = new HomeInfoBean();
							washer.name = "洗衣机";
							mListInfo.add(washer);
							// number is zero when the response has no spec list, which leaves
							// every amenity unmarked.
							int number = mProductDetail.mListProductSpecsInfo != null ? mProductDetail.mListProductSpecsInfo.size() : 0;
							for (HomeInfoBean bean : mListInfo) {
								if (number > 0) {
									for (ProductSpecsInfo spec : mProductDetail.mListProductSpecsInfo) {
										// An amenity is marked when its getTitle() equals a spec's
										// name and that spec's value is 有. A later spec with the
										// same name but another value does not clear an earlier
										// mark.
										if (bean.getTitle().equals(spec.name)) {
											if ("有".equals(spec.value)) {
												bean.hasFlag = true;
											}
										}
									}
								}
							}
							// The adapter is set only after a successful parse; empty data or a
							// parse failure leaves the grid as it was.
							mMgvInfo.setAdapter(new RentHouseListAdapter(mListInfo));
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
		// The same string is used as the request tag and registered with the base activity, so the
		// two must stay identical.
		request.setTag("/Product/Detail");
		this.registerRequestTag("/Product/Detail");
		VelviriaApp.getInstance().getRequestQueue().add(request);
	}
	private void showAdDataAdapter(String[] pics) {
		int length = pics != null ? pics.length : 0;
		if (length > 0) {
			// In infinite-loop mode the carousel wraps from the last picture back to the first.
			mImgPagerAdapter = new ShowImagePagerAdapter(this, pics).setInfiniteLoop(true);
			mViewFlow.setAdapter(mImgPagerAdapter);
			mViewFlow.setmSideBuffer(length); // 实际图片张数
			// The dot indicator is attached and shown only for two or more pictures.
			if (length > 1) {
				mFlowIndicator.setVisibility(View.VISIBLE);
				mViewFlow.setFlowIndicator(mFlowIndicator);
			}
			mViewFlow.setTimeSpan(4500);
			// The start position is a multiple of the picture count, e.g. 3000 for 3 pictures.
			// This lands on a first-picture slot far from position 0, so the looping carousel can
			// be swiped backwards as well as forwards.
			mViewFlow.setSelection(length * 1000); // 设置初始位置
			mViewFlow.startAutoFlowTimer(); // 启动自动播放
			mFlowIndicator.postInvalidate();
		}
	}
	private void initBaiduMapInfo() {
		//构造房源位置信息
		BDLocation location = new BDLocation();
		// Both coordinates default to 0. If latitude fails to parse, neither is set. If only
		// longitude fails, the parsed latitude is kept with longitude 0, and the marker is placed
		// there.
		double lat = 0;
		double lon = 0;
		try {
			lat = Double.parseDouble(mBean.productInfo.latitude);
			lon = Double.parseDouble(mBean.productInfo.longitude);
		} catch (Exception e) {
			e.printStackTrace();
		}
		location.setLatitude(lat);
		location.setLongitude(lon);
        // The listing's point is supplied as location data, but the location layer was disabled in
        // initViews, so the visible result is the marker added below.
        MyLocationData locData = new MyLocationData.Builder()
        .accuracy(location.getRadius())
        // 方向信息，顺时针0-360
        .direction(100).latitude(location.getLatitude())
        .longitude(location.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);

	    if (isFirstLoc) {
	    	 isFirstLoc = false;
             LatLng ll = new LatLng(location.getLatitude(),
             		location.getLongitude());
             // Animates the map so it is centred on the listing.
             MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
             mBaiduMap.animateMapStatus(u);
             
	        //动画Marker
	        MarkerOptions ooA = new MarkerOptions().position(ll).icon(bdA)
	        		.zIndex(9).draggable(true);
	        ooA.animateType(MarkerOptions.MarkerAnimateType.drop);
	        //在地图上添加Marker，并显示
	        mMarkerA = (Marker) mBaiduMap.addOverlay(ooA);
	        // Clicking the listing's marker shows a popup button above it. Returning true consumes
	        // the click for every marker, including ones this code does not handle.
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
		                    	//启动poi查询周边搜索
		                    	LatLng ll = marker.getPosition();
		                    	mBaiduMap.hideInfoWindow();
		                    	startPoiNearbySearch(ll);
		                    }
		                };
		                LatLng ll = marker.getPosition();
		                // -47 is passed as the popup's vertical offset from the marker point.
		                // Tapping the popup hides it and starts a nearby search around the marker.
		                mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, listener);
		                mBaiduMap.showInfoWindow(mInfoWindow);
					}
					return true;
				}
	        });
	    }
    }
	//启动周边poi搜索
	public void startPoiNearbySearch(LatLng center){//导航
        // Searches the keyword 租房 within a radius of 2000 around the given centre.
        PoiParaOption para = new PoiParaOption().key("租房")
        		.center(center)
        		.radius(2000);
        try {
        	// This needs the Baidu Maps client app. Any exception, such as a missing or outdated
        	// client, is printed and falls back to the install prompt.
        	BaiduMapPoiSearch.openBaiduMapPoiNearbySearch(para, this);
        } catch (Exception e) {
        	e.printStackTrace();
        	showDialog();
        }
    }
	//提示确认方法
	public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Confirming hands off to the SDK helper that leads the user to get the latest map
                // app.
                OpenClientUtil.getLatestBaiduMapApp(ShowRentHouseInfoActivity.this);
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
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_renthouse_info_share:
			showShare();
			break;
		// remark is passed as the URL to open. A null mBean or productInfo throws, the exception
		// is only printed, and the tap does nothing.
		case R.id.tv_renthouse_info_more:
			try {
				setCommonWebViewShow("更多信息", mBean.productInfo.remark);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Opens the same full-description page that the embedded WebView loaded in initViews.
		case R.id.tv_show_renthouse_more2:
			try {
				setCommonWebViewShow("更多信息", "https://api.shop.example/InfoView/ProductDetailViewAll?ID=" + mBean.productInfo.iD);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.tv_renthouse_info_btn1://打电话
			if (mBean != null && mBean.productInfo != null
					&& StringUtil.isNotEmpty(mBean.productInfo.linkphone)) {
				CallPhoneUtil.beginCallPhone(this, mBean.productInfo.linkphone);
			} else {
				ToastHelper.toast("暂无联系人");
			}
			break;
		case R.id.tv_renthouse_info_btn2://发短信
			if (mBean != null && mBean.productInfo != null
					&& StringUtil.isNotEmpty(mBean.productInfo.linkphone)) {
				doSendSMSTo(mBean.productInfo.linkphone, "我想租房");
			} else {
				ToastHelper.toast("暂无联系人");
			}
			break;
		// Each tap toggles the favourite; see saveCollection.
		case R.id.tv_renthouse_info_btn3://收藏
			saveCollection();
			break;
		}
	}
	/**
	 * Grid adapter over the amenity list built in getProductData. Each cell shows the amenity name
	 * with a checked or unchecked icon chosen by hasFlag.
	 */
	public class RentHouseListAdapter extends BaseAdapter implements View.OnClickListener{
		
		private List<HomeInfoBean> mListInfo;

		public RentHouseListAdapter(List<HomeInfoBean> list) {
			mListInfo = list;
		}

		@Override
		public int getCount() {
			return mListInfo != null ? mListInfo.size() : 0;
		}

		@Override
		public HomeInfoBean getItem(int position) {
			// Unlike getCount, this assumes the list is non-null.
			return mListInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled, and the holder kept in the tag avoids repeated findViewById.
			// Because of the recycling, each bind must reset every field, which both hasFlag
			// branches do for the icon.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplication()).inflate(R.layout.activity_show_renthouseinfo_item, parent, false);
				holder = new ViewHolder();
				holder.mArea = convertView.findViewById(R.id.area_renthouse_info_item);
				holder.mTvName = (TextView) convertView.findViewById(R.id.area_renthouse_info_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HomeInfoBean bean = getItem(position);
			holder.mTvName.setText(bean.name);
			if (bean.hasFlag) {
				holder.mTvName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_show_img_check_true, 0, 0, 0);
			} else {
				holder.mTvName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_show_img_check_false, 0, 0, 0);
			}
			// Each cell carries its bean as a tag and routes its clicks to this adapter.
			holder.mArea.setTag(bean);
			holder.mArea.setOnClickListener(this);
			return convertView;
		}
		
		class ViewHolder{
			View mArea;
			TextView mTvName;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.area_renthouse_info_item:
				break;
			}
		}
	}
	
	/**
	 * Starts the web page screen, passing the title and URL as string extras under these two keys.
	 */
	public void setCommonWebViewShow(String title, String url) {
		Intent intent = new Intent(getApplication(), ShowWebViewInfoActivity.class);
		Bundle b = new Bundle();
		b.putString("Bundle_KEY_Title", title);
		MyLog.i("devtag", "url=" + url);
		b.putString("Bundle_KEY_Url", url);
		intent.putExtras(b);
		startActivity(intent);
	}
	/** 转义SQL字符串中的单引号 */
	private static String escapeSql(String value) {
		// Each single quote is doubled so the value stays inside the quoted SQL literal, e.g.
		// O'Neil becomes O''Neil. A null value stays null.
		return value == null ? null : value.replace("'", "''");
	}
	private void saveCollection() {
		// If the user is not logged in or there is no listing, the login screen opens instead.
		if (UserInfoProxy.getInstance().isLoginSuccess() && mBean != null) {
			String userId = "";
			UserInfo info = UserInfoProxy.getInstance().getLoginInfo();
			// If the proxy reports a login but getLoginInfo is null or not logged in, nothing
			// happens and no toast is shown.
			if (info != null && info.isLoginSuccess()) {
				userId = UserInfoProxy.getInstance().getLoginInfo().userId;
				// The button toggles: an existing row for this product and user is deleted,
				// otherwise a new row is saved, so repeated taps alternate between the two toasts.
				if (getIsCollectFlag()) {
					//删除收藏
					FinalDb db = VelviriaApp.getInstance().getFinalDb();
					// The where clause matches both the product id and the user id, so only this
					// user's favourite for this listing is removed.
					String findStr = "id='" + escapeSql(mBean.productInfo.iD) + "' and userLoginId='" + escapeSql(userId) + "'";
					db.deleteByWhere(DbRentHouseInfo.class, findStr);
					ToastHelper.toast("取消收藏");
				} else {
					//保存收藏
					FinalDb db = VelviriaApp.getInstance().getFinalDb();
					DbRentHouseInfo dbRentHouseInfo = new DbRentHouseInfo();
					// The row is tied to the logged-in user so that getIsCollectFlag finds it
					// under the same user id.
					dbRentHouseInfo.userLoginId = userId;
					dbRentHouseInfo.setDbDataSaveInfo(mBean);
					db.save(dbRentHouseInfo);
					ToastHelper.toast("收藏成功");
				}
			}
		} else {
			startActivity(new Intent(getApplication(), LoginActivity.class));
		}
	}
	
	/**
	 * Returns true when at least one stored row matches this product and the logged-in user, and
	 * false when nobody is logged in. It reads mBean.productInfo without a check, so the caller
	 * must already have mBean.
	 */
	private boolean getIsCollectFlag() {
		boolean flag = false;
		UserInfo info = UserInfoProxy.getInstance().getLoginInfo();
		if (info != null && info.isLoginSuccess()) {
			String userId = UserInfoProxy.getInstance().getLoginInfo().userId;
			//查询收藏列表
			FinalDb db = VelviriaApp.getInstance().getFinalDb();
			String findStr = "id='" + escapeSql(mBean.productInfo.iD) + "' and userLoginId='" + escapeSql(userId) + "'";
			MyLog.i("devtag", "sql find = " + findStr);
			List<DbRentHouseInfo> resultList = db.findAllByWhere(DbRentHouseInfo.class, findStr);
			int size = resultList != null ? resultList.size() : 0;
			MyLog.i("devtag", "sql find number = " + size);
			if (size > 0) {
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * The shared content comes from ShareGetInfoUtil, not from this listing. Both the text and the
	 * comment are the share content, two spaces, then the share URL.
	 */
	private void showShare() {
    	ShareInfoBean bean = ShareGetInfoUtil.getShareInfo();
		// ShareSDK is initialised on every share, just before the OnekeyShare menu is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		//分享标题
		oks.setTitle(bean.shareTitle);
		StringBuffer sb = new StringBuffer();
		sb.append(bean.shareContent).append("  ").append(bean.shareUrl);
		oks.setText(sb.toString());
		//分享前链接
		oks.setTitleUrl(bean.shareUrl);
		oks.setUrl(bean.shareUrl);
		oks.setImageUrl(bean.shareImgUrl);
		oks.setComment(sb.toString());
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(bean.shareUrl);
		
		// 启动分享菜单
		oks.show(this);
	}
	/**
	 * 发短信
	 */
	public void doSendSMSTo(String phoneNumber, String message){
		// An smsto URI with the number opens a message composer addressed to it, with the body
		// taken from sms_body; the text button passes 我想租房.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
		intent.putExtra("sms_body", message);
		startActivity(intent);
	}
	class SelfWebViewClient extends WebViewClient {

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling stops loading any page whose certificate fails verification.
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links without tel: load in this same WebView. Since true is returned in both cases,
			// tel: links are consumed and open nothing.
			if (url.indexOf("tel:") < 0)
				view.loadUrl(url);
			return true;
		}

	}
	
	class SelfChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Only defers to the default progress handling.
			super.onProgressChanged(view, newProgress);
		}

	}
	@Override
	protected void onPause() {
		//地图MapView生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
		super.onPause();
	}
	@Override
	protected void onResume() {
		//地图MapView生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		//地图MapView生命周期与Activity同步，当activity销毁时需调用MapView.onDestroy()
		mMapView.onDestroy();
		// The field is cleared after the map is destroyed, so nothing should use mMapView after
		// this point.
		mMapView = null;
		super.onDestroy();
		//回收bitmap资源
		bdA.recycle();
	}

}
