/*
 * Product detail screen, driven by the TabBuyItem passed in the intent. onBaseCreate reads that
 * bean, and initViews relies on it to fill the name, prices, picture carousel, product page and
 * the confirm panel; it then calls getProductData for the spec tags. Buying takes three steps:
 * showConfirm (sign-in required) shows the confirm panel, its button opens ShowPayTypeDlg, and the
 * chosen type goes to createOrder. The favourite is a local FinalDb row keyed by product id and
 * user id. saveCollection toggles it, and onResume refreshes the label so a sign-in made from this
 * screen takes effect.
 */
package com.velviria.soft.happy.main.buy;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.velviria.soft.happy.bean.ProductDetail;
import com.velviria.soft.happy.bean.ProductSpecsInfo;
import com.velviria.soft.happy.bean.TabBuyItem;
import com.velviria.soft.happy.bean.UserInfo;
import com.velviria.soft.happy.jni.BaseSwipeBackActivity;
import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.activity.LoginActivity;
import com.velviria.soft.happy.main.activity.ShowImagePagerAdapter;
import com.velviria.soft.happy.main.activity.fragment.CommonHeaderFragment;
import com.velviria.soft.happy.main.activity.fragment.ShowPayTypeDlg;
import com.velviria.soft.happy.util.MyLog;
import com.velviria.soft.happy.util.StringUtil;
import com.velviria.soft.happy.util.ToastHelper;
import com.velviria.soft.happy.util.cache.UserInfoProxy;
import com.velviria.soft.happy.util.dbbean.DbBuyInfo;
import com.velviria.soft.happy.util.web.ApiWebCommon;
import com.velviria.soft.happy.util.web.DataResponseListener;
import com.velviria.soft.happy.util.web.SendHttpUtil;
import com.velviria.soft.happy.widget.WordWrapView;
import com.velviria.soft.happy.widget.adview.AdViewFlow;
import com.velviria.soft.happy.widget.adview.CircleFlowIndicator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * 商品详情: pictures, name, price, sold count, store, spec tags and the product page; a favourite
 * kept in DbBuyInfo; the comment list and the store's products; buying (quantity, confirm, pay
 * type, then /Order/OrdersCreate). The app has no payment, so a new order stays 待支付.
 */
public class ShowBuyProductInfoActivity extends BaseSwipeBackActivity implements View.OnClickListener {

	private CommonHeaderFragment mHeadFrg;
	private AdViewFlow mViewFlow;
	private CircleFlowIndicator mFlowIndicator;
	private WordWrapView mWwvShow;
	private EditText mEtNumber;
	private TextView mTvCollect;
	/** 确认订单, shown over the product until the order is sent or Back is pressed. */
	private View mAreaConfirm;
	private TextView mTvConfirmNumber, mTvConfirmTotal;

	/**
	 * Null when neither extras nor saved state carry it. initViews then fills nothing and skips
	 * getProductData, and showConfirm and saveCollection return early.
	 */
	private TabBuyItem mBean;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_show_buy_productinfo);
		// Intent extras first, saved state only when the intent has none.
		Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : savedInstanceState;
		if (bundle != null) {
			mBean = (TabBuyItem) bundle.getSerializable("BUNDLE_KEY_SERIALIZABLE_DATA");
		}
	}

	@Override
	protected void initViews() {
		mHeadFrg = (CommonHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.frg_common_header);
		// Posted to the header's view so the title is set once that view's queue runs, not during
		// this call.
		mHeadFrg.getView().post(new Runnable() {
			@Override
			public void run() {
				mHeadFrg.setTitleInfo("商品详情");
			}
		});

		ScrollView sv = (ScrollView) findViewById(R.id.plsv_product_pulltofresh);
		mViewFlow = (AdViewFlow) findViewById(R.id.avf_buy_product_info_pic);
		mFlowIndicator = (CircleFlowIndicator) findViewById(R.id.cfi_buy_product_info_pic);
		mViewFlow.setScrollView(sv);

		TextView tvName = (TextView) findViewById(R.id.tv_show_buy_product_info_name);
		TextView tvNowPrice = (TextView) findViewById(R.id.tv_show_buy_product_info_nowprice);
		TextView tvOldPrice = (TextView) findViewById(R.id.tv_show_buy_product_info_oldprice);
		TextView tvSold = (TextView) findViewById(R.id.tv_show_buy_product_info_tag1);
		TextView tvStoreName = (TextView) findViewById(R.id.tv_product_info_storename);
		mWwvShow = (WordWrapView) findViewById(R.id.wwv_product_show1);
		mEtNumber = (EditText) findViewById(R.id.et_product_buy_number);
		mTvCollect = (TextView) findViewById(R.id.tv_product_info_btn1);
		mAreaConfirm = findViewById(R.id.area_confirm_info_item1);
		mTvConfirmNumber = (TextView) findViewById(R.id.tv_buy_buynumber_product_confirm);
		mTvConfirmTotal = (TextView) findViewById(R.id.tv_buy_product_item);

		findViewById(R.id.iv_product_item_delete).setOnClickListener(this);
		findViewById(R.id.iv_product_item_add).setOnClickListener(this);
		findViewById(R.id.area_product_info_xunhuiwang).setOnClickListener(this);
		findViewById(R.id.area_product_info_comment).setOnClickListener(this);
		findViewById(R.id.tv_product_info_btn2).setOnClickListener(this);
		findViewById(R.id.btn_confirm_buy).setOnClickListener(this);
		mTvCollect.setOnClickListener(this);

		WebView wvShow = (WebView) findViewById(R.id.wv_show_buy_product_more);
		wvShow.getSettings().setJavaScriptEnabled(true);
		wvShow.getSettings().setDefaultTextEncodingName("utf-8");
		// Links open inside this page.
		wvShow.setWebViewClient(new WebViewClient());

		if (mBean != null && mBean.productInfo != null) {
			tvName.setText(mBean.productInfo.name);
			tvNowPrice.setText(String.format("￥%s", mBean.productInfo.nowPrice));
			tvOldPrice.setText(String.format("￥%s", mBean.productInfo.origPrice));
			// setFlags replaces every paint flag, so anti-aliasing is passed again along with the
			// strike-through.
			tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			tvSold.setText(String.format("已售%s件", mBean.productInfo.soldCount));
			tvStoreName.setText(mBean.storeName);
			if (StringUtil.isNotEmpty(mBean.productInfo.imagesUrl)) {
				showPics(mBean.productInfo.imagesUrl.split("\\|"));
			}
			// The product page is the page base address followed by the product id.
			wvShow.loadUrl(ApiWebCommon.API_COMMON.Api_Load_Web_Info + mBean.productInfo.iD);

			// 确认订单 shows the product's first picture, name and price.
			TextView tvConfirmName = (TextView) findViewById(R.id.tv_buy_name_product_confirm);
			TextView tvConfirmPrice = (TextView) findViewById(R.id.tv_buy_price_product_confirm);
			ImageView ivConfirmPic = (ImageView) findViewById(R.id.iv_buy_pic_product_confirm);
			tvConfirmName.setText(mBean.productInfo.name);
			tvConfirmPrice.setText(String.format("￥%s", mBean.productInfo.nowPrice));
			String url = null;
			if (StringUtil.isNotEmpty(mBean.productInfo.imagesUrl)) {
				url = String.format("%1s%2s", ApiWebCommon.API_COMMON.Api_File_Shop, mBean.productInfo.imagesUrl.split("\\|")[0]);
			}
			ImageLoader.getInstance().displayImage(url, ivConfirmPic, VelviriaApp.getInstance().getDefaultImgeOptions());

			getProductData();
		}
	}

	/**
	 * The adapter loops infinitely. The starting selection num * 1000 is a multiple of the picture
	 * count that lies deep in the looping range: with 3 pictures the flow starts at 3000.
	 */
	private void showPics(String[] pics) {
		int num = pics.length;
		ShowImagePagerAdapter adapter = new ShowImagePagerAdapter(this, pics).setInfiniteLoop(true);
		mViewFlow.setAdapter(adapter);
		mViewFlow.setmSideBuffer(num);
		// The dots are shown and attached only when there is more than one picture.
		if (num > 1) {
			mFlowIndicator.setVisibility(View.VISIBLE);
			mViewFlow.setFlowIndicator(mFlowIndicator);
		}
		// Auto-advance every 4.5 seconds, started once the selection is set.
		mViewFlow.setTimeSpan(4500);
		mViewFlow.setSelection(num * 1000);
		mViewFlow.startAutoFlowTimer();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_product_item_delete:
			// Minus stops at 1. Plus has no upper bound.
			if (getBuyNumber() > 1) {
				mEtNumber.setText(String.valueOf(getBuyNumber() - 1));
			}
			break;
		case R.id.iv_product_item_add:
			mEtNumber.setText(String.valueOf(getBuyNumber() + 1));
			break;
		case R.id.area_product_info_xunhuiwang:
			startWithBean(ShowProductXunhuiwangActivity.class);
			break;
		case R.id.area_product_info_comment:
			startWithBean(ShowProductCommentListActivity.class);
			break;
		case R.id.tv_product_info_btn1:
			saveCollection();
			break;
		case R.id.tv_product_info_btn2:
			showConfirm();
			break;
		case R.id.btn_confirm_buy:
			// The dialog's callback gets a view whose tag must be an Integer pay-type index; that
			// index is passed on to createOrder.
			ShowPayTypeDlg.showDlg(getSupportFragmentManager(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The chosen pay type's index.
					createOrder((Integer) v.getTag());
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the confirm panel first; only a second press leaves the screen.
		if (mAreaConfirm.getVisibility() == View.VISIBLE) {
			mAreaConfirm.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The comment list and the store page both receive the same bean under the same key this
	 * screen reads.
	 */
	private void startWithBean(Class<?> cls) {
		Intent intent = new Intent(getApplication(), cls);
		Bundle bundle = new Bundle();
		bundle.putSerializable("BUNDLE_KEY_SERIALIZABLE_DATA", mBean);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/** 购买数量, at least 1. */
	private int getBuyNumber() {
		try {
			// Blank, non-numeric or overflowing text gives 1, and 0 or negatives are raised to 1:
			// "abc" gives 1, "-3" gives 1, " 5 " gives 5.
			return Math.max(1, Integer.parseInt(mEtNumber.getText().toString().trim()));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/** 确认订单 (sign-in): the quantity and the total price. */
	private void showConfirm() {
		if (!UserInfoProxy.getInstance().isLoginSuccess()) {
			startActivity(new Intent(getApplication(), LoginActivity.class));
			return;
		}
		if (mBean == null || mBean.productInfo == null) {
			return;
		}
		int number = getBuyNumber();
		// The normalised number is written back so the field agrees with the panel.
		mEtNumber.setText(String.valueOf(number));
		mTvConfirmNumber.setText(String.format("数量：%d", number));
		String total = "";
		try {
			// The price is multiplied exactly as a decimal: 12.5 × 3 gives "37.5". If the price
			// can't be parsed, total stays "" and the panel shows "合计：￥" with no amount.
			total = new BigDecimal(mBean.productInfo.nowPrice).multiply(new BigDecimal(number)).toPlainString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mTvConfirmTotal.setText(String.format("合计：￥%s", total));
		mAreaConfirm.setVisibility(View.VISIBLE);
	}

	/** 下单: the order is stored unpaid (待支付). */
	private void createOrder(int payType) {
		UserInfo info = UserInfoProxy.getInstance().getLoginInfo();
		// Both callbacks dismiss this progress dialog.
		showProgressInfo("正在提交订单...");
		String url = String.format("%1s%2s", ApiWebCommon.API_COMMON.Api_Shop, ApiWebCommon.API_COMMON.Api_OrdersCreate);
		Map<String, String> param = new HashMap<String, String>();
		param.put("ProjectCode", ApiWebCommon.API_COMMON.Api_Project_Code);
		param.put("UserID", info.userId);
		param.put("AccountID", info.accountID);
		param.put("ProductID", mBean.productInfo.iD);
		// The count is read again from the field at send time, not taken from the confirm panel.
		param.put("Count", String.valueOf(getBuyNumber()));
		param.put("PayType", String.valueOf(payType));

		SendHttpUtil utils = new SendHttpUtil();
		StringRequest request = utils.getCommonRequest(url, param, new DataResponseListener() {
			@Override
			public void onSuccess(String result, String status, String msg, String data) {
				MyLog.i("buy", "Api_OrdersCreate result=" + result);
				dismissProgress();
				// Only status "1" hides the confirm panel. Any other reply keeps it open and shows
				// the server message.
				if ("1".equals(status)) {
					mAreaConfirm.setVisibility(View.GONE);
					ToastHelper.toast("下单成功，订单待支付");
				} else {
					ToastHelper.toast(msg);
				}
			}

			@Override
			public void onFailure(String error) {
				dismissProgress();
				ToastHelper.toast(error);
			}
		});
		// The tag is a fixed name, so every create request from this screen carries the same one.
		request.setTag(ApiWebCommon.API_COMMON.Api_OrdersCreate);
		registerRequestTag(ApiWebCommon.API_COMMON.Api_OrdersCreate);
		VelviriaApp.getInstance().getRequestQueue().add(request);
	}

	/** 规格: one tag per spec (name：value), from /Product/Detail. */
	private void getProductData() {
		String url = String.format("%1s%2s", ApiWebCommon.API_COMMON.Api_Shop, ApiWebCommon.API_COMMON.Api_Product_Detail);
		Map<String, String> param = new HashMap<String, String>();
		param.put("ProjectCode", ApiWebCommon.API_COMMON.Api_Project_Code);
		param.put("ProductID", mBean.productInfo.iD);
		SendHttpUtil utils = new SendHttpUtil();
		StringRequest request = utils.getCommonRequest(url, param, new DataResponseListener() {
			@Override
			public void onSuccess(String result, String status, String msg, String data) {
				MyLog.i("buy", "Api_Product_Detail data=" + data);
				// Empty data leaves any tags already shown as they are.
				if (StringUtil.isNotEmpty(data)) {
					ProductDetail detail = null;
					try {
						TypeToken<ProductDetail> type = new TypeToken<ProductDetail>() {};
						detail = new Gson().fromJson(data, type.getType());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (detail != null && detail.mListProductSpecsInfo != null) {
						// Old tags are removed before adding, so a repeated load doesn't duplicate
						// them.
						mWwvShow.removeAllViews();
						for (ProductSpecsInfo spec : detail.mListProductSpecsInfo) {
							TextView tag = new TextView(getApplication());
							tag.setText(spec.name + "：" + spec.value);
							tag.setTextColor(getResources().getColor(R.color.white));
							tag.setBackgroundResource(R.drawable.btn_common_red_selector);
							mWwvShow.addView(tag);
						}
					}
				}
			}

			@Override
			public void onFailure(String error) {
				// On failure the error is shown and the spec area stays as it was.
				ToastHelper.toast(error);
			}
		});
		request.setTag(ApiWebCommon.API_COMMON.Api_Product_Detail);
		registerRequestTag(ApiWebCommon.API_COMMON.Api_Product_Detail);
		VelviriaApp.getInstance().getRequestQueue().add(request);
	}

	/** 转义where条件中字符串值里的单引号 */
	private static String escapeSql(String value) {
		// Doubles each single quote, so "a'b" becomes "a''b" and the value cannot end the quoted
		// literal early.
		return value == null ? null : value.replace("'", "''");
	}

	/** The where clause of this product's favourite row for the signed-in user. */
	private String getCollectWhere() {
		// Assumes a signed-in user; both callers check sign-in before using the clause.
		String userId = UserInfoProxy.getInstance().getLoginInfo().userId;
		// For product p1 and user u1 this gives id='p1' and userLoginId='u1'.
		return "id='" + escapeSql(mBean.productInfo.iD) + "' and userLoginId='" + escapeSql(userId) + "'";
	}

	/** 是否已收藏: false when nobody is signed in. */
	private boolean getIsCollectFlag() {
		UserInfo info = UserInfoProxy.getInstance().getLoginInfo();
		// With no user or no product there is nothing to match, so the label shows "收藏".
		if (info == null || !info.isLoginSuccess() || mBean == null || mBean.productInfo == null) {
			return false;
		}
		FinalDb db = VelviriaApp.getInstance().getFinalDb();
		List<DbBuyInfo> resultList = db.findAllByWhere(DbBuyInfo.class, getCollectWhere());
		// Any matching row counts as favourited, even if there are several.
		return resultList != null && resultList.size() > 0;
	}

	private void showCollectState() {
		mTvCollect.setText(getIsCollectFlag() ? "已收藏" : "收藏");
	}

	/** 收藏 (sign-in): removes this user's favourite row if there is one, else saves one. */
	private void saveCollection() {
		if (!UserInfoProxy.getInstance().isLoginSuccess()) {
			startActivity(new Intent(getApplication(), LoginActivity.class));
			return;
		}
		if (mBean == null || mBean.productInfo == null) {
			return;
		}
		FinalDb db = VelviriaApp.getInstance().getFinalDb();
		// The same clause is used for the check and the delete, so only this user's row for this
		// product is removed.
		if (getIsCollectFlag()) {
			db.deleteByWhere(DbBuyInfo.class, getCollectWhere());
			ToastHelper.toast("取消收藏");
		} else {
			DbBuyInfo dbBuyInfo = new DbBuyInfo();
			// The row is tied to the current user; setDbDataSaveInfo fills the rest from the bean.
			dbBuyInfo.userLoginId = UserInfoProxy.getInstance().getLoginInfo().userId;
			dbBuyInfo.setDbDataSaveInfo(mBean);
			db.save(dbBuyInfo);
			ToastHelper.toast("收藏成功");
		}
		// The label is read back from the database after either branch.
		showCollectState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Signing in from here comes back with the favourite state of that user.
		showCollectState();
	}
}
