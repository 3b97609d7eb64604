/*
 * Tests the restaurant detail screen ShowGoodfoodInfoActivity, reached from the food tab: its
 * info, map, comments, contact, share, favourite and sign-in paths. openStore loads both pages of
 * the tab list, taps the row with the given store name and returns the detail's
 * ActivityController, so tests can also pause and resume it. Sign-in state set with signIn changes
 * what the buttons do. The favourite test switches users on one open screen to show that
 * favourites are kept per login.
 */
package com.velviria.soft.happy.main.goodfood;

import static com.velviria.soft.happy.TestSupport.signIn;
import static com.velviria.soft.happy.TestSupport.waitFor;
import static com.velviria.soft.happy.main.TabGoodFoodFragmentTest.list;
import static com.velviria.soft.happy.main.TabGoodFoodFragmentTest.mainAtTab;
import static com.velviria.soft.happy.main.TabGoodFoodFragmentTest.pullUp;
import static com.velviria.soft.happy.main.TabGoodFoodFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velviria.soft.happy.TestSupport;
import com.velviria.soft.happy.bean.GoodfoodCommentItem;
import com.velviria.soft.happy.bean.TabStoreItem;
import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.main.MainActivity;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.activity.LoginActivity;
import com.velviria.soft.happy.main.activity.ShowWebViewInfoActivity;
import com.velviria.soft.happy.util.dbbean.DbGoodFoodInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowGoodfoodInfoActivityTest extends TestSupport {

	/** the food tab's two pages, then the named store tapped */
	private static ActivityController<ShowGoodfoodInfoActivity> openStore(String name) throws Exception {
		MainActivity main = mainAtTab(R.id.tv_btn3);
		final ListView lv = list(main, R.id.plv_common_pulltofresh_tab_goodfood);
		// The first page holds 12 rows; pulling up adds 2 more, for 14.
		waitFor(() -> lv.getAdapter().getCount() == 12);
		pullUp(main, R.id.plv_common_pulltofresh_tab_goodfood);
		waitFor(() -> lv.getAdapter().getCount() == 14);
		// The scan starts at position 2 and stops before 14, the full count after both pages.
		for (int i = 2; i < 14; i++) {
			if (name.equals(((TabStoreItem) lv.getAdapter().getItem(i)).store.name)) {
				row(lv, i).findViewById(R.id.area_list_goodfood_item).performClick();
			}
		}
		// setup has already run on the returned controller; callers either call get or drive its
		// lifecycle.
		return Robolectric.buildActivity(ShowGoodfoodInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	/** a map app that answers the baidumap:// nearby search */
	public static void installMapApp(Activity activity) {
		// Registers an activity with a VIEW filter in the DEFAULT category for this scheme, so the
		// map intent the screen builds resolves to an activity.
		ComponentName maps = new ComponentName("com.baidu.BaiduMap", "Map");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("baidumap");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(maps);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(maps, filter);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static Intent tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Returns null when the click started no activity, which aStoreWithoutPhoneHasNoContact
		// relies on.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void storeShowsItsInfoMapCommentsAndActions() throws Exception {
		ShowGoodfoodInfoActivity activity = openStore("蜀香川菜馆").get();
		assertEquals("蜀老板", text(activity, R.id.tv_goodfood_phone_name));
		assertEquals("13900000003", text(activity, R.id.tv_goodfood_phone_number));
		assertEquals("地址：福田区美食街3号", text(activity, R.id.tv_goodfood_info_address));
		assertTrue(activity.findViewById(R.id.cfi_goodfood_info_pic).isShown());
		// The store's description is loaded into the WebView as inline HTML rather than as a URL.
		assertTrue(shadowOf((WebView) activity.findViewById(R.id.wv_show_goodfood_more)).getLastLoadData().data.contains("主营川菜"));
		final ListView comments = (ListView) activity.findViewById(R.id.mlv_goodfood_comment);
		// Comments arrive after setup, so the adapter may be missing at first.
		waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
		assertEquals("水煮鱼很地道，推荐", ((GoodfoodCommentItem) comments.getAdapter().getItem(0)).comment.content);

		// the marker, then its 一键导航 window: a nearby search around the store in the map app
		installMapApp(activity);
		// The first click on the map view starts no intent. The second click, read through tap,
		// starts one whose data URI carries the center parameter checked here.
		activity.findViewById(R.id.mv_show_goodfood_position).performClick();
		assertEquals("22.537,114.051", tap(activity, R.id.mv_show_goodfood_position).getData().getQueryParameter("center"));

		Intent dial = tap(activity, R.id.tv_goodfood_info_btn1);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000003", dial.getDataString());
		// Share goes out as a chooser that wraps an ACTION_SEND intent.
		Intent share = tap(activity, R.id.tv_show_goodfood_info_share);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		Intent more = tap(activity, R.id.tv_goodfood_info_more);
		assertEquals(ShowWebViewInfoActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("https://api.shop.example/InfoView/StoreView?ID=S3", more.getStringExtra("Bundle_KEY_Url"));
		// tv_show_goodfood_more2 sends the description as HTML in Bundle_KEY_Str, while
		// tv_goodfood_info_more sends a URL in Bundle_KEY_Url.
		assertTrue(tap(activity, R.id.tv_show_goodfood_more2).getStringExtra("Bundle_KEY_Str").contains("主营川菜"));
		// No one is signed in during this test, so the comment button leads to LoginActivity.
		assertEquals(LoginActivity.class.getName(), tap(activity, R.id.tv_goodfood_info_btn2).getComponent().getClassName());
	}

	@Test
	public void aCommentIsRefusedEmptyAndListedOnReturn() throws Exception {
		// Signing in first makes the comment button open AddCommentActivity instead of the login
		// page.
		signIn(null, "13800000000");
		ActivityController<ShowGoodfoodInfoActivity> detail = openStore("蜀香川菜馆");
		AddCommentActivity add = Robolectric.buildActivity(AddCommentActivity.class,
				tap(detail.get(), R.id.tv_goodfood_info_btn2)).setup().get();
		add.findViewById(R.id.btn_add_comment).performClick();
		// An empty comment is refused at once and the screen stays open.
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_add_comment_input)).setText("辣得过瘾");
		add.findViewById(R.id.btn_add_comment).performClick();
		waitFor(add::isFinishing);

		// Pausing and resuming the detail makes it load its comments again, so the new comment
		// shows at the top of the two.
		detail.pause().resume();
		final ListView comments = (ListView) detail.get().findViewById(R.id.mlv_goodfood_comment);
		waitFor(() -> comments.getAdapter().getCount() == 2);
		assertEquals("辣得过瘾", ((GoodfoodCommentItem) comments.getAdapter().getItem(0)).comment.content);
	}

	@Test
	public void aStoreWithoutPhoneHasNoContact() throws Exception {
		ShowGoodfoodInfoActivity activity = openStore("韩式烤肉").get();
		// When the store has no phone, no intent is started and a toast appears instead.
		assertNull(tap(activity, R.id.tv_goodfood_info_btn1));
		assertEquals("暂无联系人", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favouriteIsKeptPerUser() throws Exception {
		signIn(null, "13800000000");
		ShowGoodfoodInfoActivity activity = openStore("蜀香川菜馆").get();
		View favourite = activity.findViewById(R.id.tv_goodfood_info_btn3);
		favourite.performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("蜀香川菜馆", VelviriaApp.getInstance().getFinalDb()
				.findAllByWhere(DbGoodFoodInfo.class, "userLoginId='U1'").get(0).name);

		// The user is switched while the same screen stays open. The favourite state follows the
		// login, so this user's first tap adds the favourite instead of removing it.
		signIn(null, "13800000002");
		favourite.performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		favourite.performClick();
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		// The first user's favourite was kept, so that user's tap now removes it.
		signIn(null, "13800000000");
		favourite.performClick();
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
	}

	/** 没有门店数据时：更多详情打开空页面，登录后点评论、收藏去登录页而不崩溃 */
	@Test
	public void aScreenWithoutStoreDoesNotCrash() throws Exception {
		signIn(null, "13800000000");
		// An empty TabStoreItem carries no store, and each button tapped below must still behave
		// without one.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowGoodfoodInfoActivity.class)
				.putExtra("BUNDLE_KEY_SERIALIZABLE_DATA", new TabStoreItem());
		ShowGoodfoodInfoActivity activity = Robolectric.buildActivity(ShowGoodfoodInfoActivity.class, intent).setup().get();
		Intent more = tap(activity, R.id.tv_show_goodfood_more2);
		assertEquals(ShowWebViewInfoActivity.class.getName(), more.getComponent().getClassName());
		assertNull(more.getStringExtra("Bundle_KEY_Str"));
		assertEquals(LoginActivity.class.getName(), tap(activity, R.id.tv_goodfood_info_btn2).getComponent().getClassName());
		assertEquals(LoginActivity.class.getName(), tap(activity, R.id.tv_goodfood_info_btn3).getComponent().getClassName());
	}
}
