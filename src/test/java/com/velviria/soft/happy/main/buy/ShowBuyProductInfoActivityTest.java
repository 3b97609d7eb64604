/*
 * Exercises the product detail screen: its info fields and specs, a per-user favourite stored in
 * the FinalDb, the comment and store screens it opens, and an unpaid purchase made through the
 * pay-type dialog. buy is shared with ShowBuyOrderActivityTest and expects an already open detail
 * activity. It finds the dialog by scanning the fragment manager. The second test starts the store
 * screen on its own with a hand-made TabBuyItem to check paging.
 */
package com.velviria.soft.happy.main.buy;

import static com.velviria.soft.happy.TestSupport.signIn;
import static com.velviria.soft.happy.TestSupport.waitFor;
import static com.velviria.soft.happy.main.TabGoodFoodFragmentTest.pullUp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.velviria.soft.happy.TestSupport;
import com.velviria.soft.happy.bean.NewsCommentItem;
import com.velviria.soft.happy.bean.ProductInfo;
import com.velviria.soft.happy.bean.TabBuyItem;
import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.main.MainActivity;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.TabBuyFragmentTest;
import com.velviria.soft.happy.main.activity.fragment.ShowPayTypeDlg;
import com.velviria.soft.happy.util.dbbean.DbBuyInfo;
import com.velviria.soft.happy.util.web.ApiWebCommon;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshBase;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowBuyProductInfoActivityTest extends TestSupport {

	/** 加数量、立即购买、提交订单，再在支付方式里确认 */
	static void buy(ShowBuyProductInfoActivity activity, int count) throws Exception {
		// The quantity starts at 1, so count 3 means two taps on add; e.g. 3 units at 2999 give
		// the 8997 total checked below.
		for (int i = 1; i < count; i++) {
			activity.findViewById(R.id.iv_product_item_add).performClick();
		}
		activity.findViewById(R.id.tv_product_info_btn2).performClick();
		activity.findViewById(R.id.btn_confirm_buy).performClick();
		// The pay dialog appears after confirm and its view may not exist yet, so it is polled
		// before its pay-type button is tapped.
		waitFor(() -> payDialog(activity) != null);
		payDialog(activity).getView().findViewById(R.id.btn_pic_by_pay_type).performClick();
		// Success here means the unpaid-order toast, not a paid state.
		waitFor(() -> "下单成功，订单待支付".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Fragment payDialog(ShowBuyProductInfoActivity activity) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// A dialog fragment with no view is not shown yet, so it is skipped and the wait
			// continues.
			if (f instanceof ShowPayTypeDlg && f.getView() != null) {
				return f;
			}
		}
		return null;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static AdapterView<?> list(Activity activity, int id) {
		return (AdapterView<?>) ((PullToRefreshBase<?>) activity.findViewById(id)).getRefreshableView();
	}

	private static Activity started(Activity from, Class<? extends Activity> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The comment screen and the store screen must both receive the same TabBuyItem, for
		// product P2, under BUNDLE_KEY_SERIALIZABLE_DATA.
		assertEquals("P2", ((TabBuyItem) intent.getSerializableExtra("BUNDLE_KEY_SERIALIZABLE_DATA")).productInfo.iD);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void productShowsItsFavouriteCommentsStoreAndBuysUnpaid() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabBuyFragmentTest.openTab(main);
		GridView grid = (GridView) ((PullToRefreshBase<?>) main.findViewById(R.id.pgv_tab_buy_pulltofresh)).getRefreshableView();
		// 两格表头之后的第二件：星耀X1 Pro 手机
		grid.getAdapter().getView(3, null, grid).findViewById(R.id.area_buy_product_item).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The detail is built from the intent the grid tap queued, just as the app would start it.
		ShowBuyProductInfoActivity activity = Robolectric.buildActivity(ShowBuyProductInfoActivity.class, intent).setup().get();
		assertEquals("星耀X1 Pro 手机", text(activity, R.id.tv_show_buy_product_info_name));
		assertEquals("￥2999", text(activity, R.id.tv_show_buy_product_info_nowprice));
		assertEquals("已售180件", text(activity, R.id.tv_show_buy_product_info_tag1));
		assertEquals("城市生活馆", text(activity, R.id.tv_product_info_storename));
		// The more-info WebView loads the info API base with the product ID appended.
		assertEquals(ApiWebCommon.API_COMMON.Api_Load_Web_Info + "P2",
				shadowOf((WebView) activity.findViewById(R.id.wv_show_buy_product_more)).getLastLoadedUrl());
		ViewGroup specs = (ViewGroup) activity.findViewById(R.id.wwv_product_show1);
		// The spec view fills in after the activity has started, hence the wait for its three
		// entries.
		waitFor(() -> specs.getChildCount() == 3);
		assertEquals("颜色：标准色", ((TextView) specs.getChildAt(0)).getText().toString());

		// 收藏：先登录，再存进 DbBuyInfo，再点一次取消
		activity.findViewById(R.id.tv_product_info_btn1).performClick();
		// The tap before signIn does not favourite the product. After sign-in the next tap stores
		// a DbBuyInfo row keyed by product id and the user's login id, which is U1 for this
		// number.
		signIn(activity, "13800000000");
		activity.findViewById(R.id.tv_product_info_btn1).performClick();
		assertEquals("已收藏", text(activity, R.id.tv_product_info_btn1));
		assertEquals("星耀X1 Pro 手机", VelviriaApp.getInstance().getFinalDb()
				.findAllByWhere(DbBuyInfo.class, "id='P2' and userLoginId='U1'").get(0).name);
		// A third tap removes the favourite and restores the plain label.
		activity.findViewById(R.id.tv_product_info_btn1).performClick();
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals("收藏", text(activity, R.id.tv_product_info_btn1));

		activity.findViewById(R.id.area_product_info_comment).performClick();
		// started also checks that the product ID is carried to each screen it opens.
		Activity comments = started(activity, ShowProductCommentListActivity.class);
		AdapterView<?> commentList = list(comments, R.id.plv_common_pulltofresh);
		waitFor(() -> commentList.getAdapter().getCount() == 1);
		assertEquals("手机很流畅，物流也快", ((NewsCommentItem) commentList.getAdapter().getItem(0)).comment.content);
		activity.findViewById(R.id.area_product_info_xunhuiwang).performClick();
		Activity store = started(activity, ShowProductXunhuiwangActivity.class);
		AdapterView<?> storeGrid = list(store, R.id.pgv_buy_xunhuiwang_pulltofresh);
		// The store grid shows its first page of 10, as in the paging test below.
		waitFor(() -> storeGrid.getAdapter() != null && storeGrid.getAdapter().getCount() == 10);

		buy(activity, 3);
		assertEquals("数量：3", text(activity, R.id.tv_buy_buynumber_product_confirm));
		assertEquals("合计：￥8997", text(activity, R.id.tv_buy_product_item));
		// After ordering, this confirm section is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.area_confirm_info_item1).getVisibility());
	}

	/** 城市生活馆的12件商品每页10件：上拉加载第二页，下拉刷新回到第一页 */
	@Test
	public void storeGridLoadsMoreOnPullUpAndReloadsOnPullDown() throws Exception {
		// Only storeID is filled in, which is enough for the store screen to load its goods here.
		TabBuyItem item = new TabBuyItem();
		item.productInfo = new ProductInfo();
		item.productInfo.storeID = "S2";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowProductXunhuiwangActivity.class)
				.putExtra("BUNDLE_KEY_SERIALIZABLE_DATA", item);
		ShowProductXunhuiwangActivity store = Robolectric.buildActivity(ShowProductXunhuiwangActivity.class, intent).setup().get();
		PullToRefreshGridView pull = (PullToRefreshGridView) store.findViewById(R.id.pgv_buy_xunhuiwang_pulltofresh);
		waitFor(() -> pull.getRefreshableView().getAdapter().getCount() == 10);
		// pullUp, taken from the food tab test, appends the second page: 10 + 2 = 12.
		pullUp(store, R.id.pgv_buy_xunhuiwang_pulltofresh);
		waitFor(() -> pull.getRefreshableView().getAdapter().getCount() == 12);
		// Pulling down reloads from page one and replaces the list, so the count drops back to 10
		// instead of staying at 12.
		store.onPullDownToRefresh(pull);
		waitFor(() -> pull.getRefreshableView().getAdapter().getCount() == 10);
	}
}
