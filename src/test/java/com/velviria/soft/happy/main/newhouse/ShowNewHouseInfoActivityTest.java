package com.velviria.soft.happy.main.newhouse;

import static com.velviria.soft.happy.TestSupport.signIn;
import static com.velviria.soft.happy.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velviria.soft.happy.TestSupport;
import com.velviria.soft.happy.bean.TabNewHouseItem;
import com.velviria.soft.happy.main.MainActivity;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.TabNewHouseFragmentTest;
import com.velviria.soft.happy.main.activity.LoginActivity;
import com.velviria.soft.happy.main.goodfood.AddCommentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowNewHouseInfoActivityTest extends TestSupport {
	/** 新房 tab 里点第一个楼盘(滨海花园)，打开它的详情 */
	public static ActivityController<ShowNewHouseInfoActivity> openFirstHouse() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabNewHouseFragmentTest.openTab(main);
		TabNewHouseFragmentTest.row(main, 2).findViewById(R.id.area_list_newhouse_item).performClick();
		return Robolectric.buildActivity(ShowNewHouseInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void tap(Activity a, int id, String toast) {
		a.findViewById(id).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static String sharedText(Activity a) {
		Intent chooser = shadowOf(a).getNextStartedActivity();
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void detailShowsTheHouseTakesACommentAndOpensAHouseType() throws Exception {
		ActivityController<ShowNewHouseInfoActivity> controller = openFirstHouse();
		ShowNewHouseInfoActivity house = controller.get();
		assertEquals("均价9800元/平方米", text(house, R.id.tv_newhouse_info_money));
		assertEquals("地址：深圳市福田区滨海路10号", text(house, R.id.tv_newhouse_info_address));
		assertTrue(shadowOf((WebView) house.findViewById(R.id.wv_show_newhouse_more)).getLastLoadedUrl()
				.endsWith("/InfoView/ProductDetailViewAll?ID=P25"));
		ViewGroup tags = (ViewGroup) house.findViewById(R.id.wwv_newhouse_show);
		waitFor(() -> tags.getChildCount() == 4);
		assertEquals("地铁沿线", ((TextView) tags.getChildAt(0)).getText().toString());
		ListView comments = (ListView) house.findViewById(R.id.mlv_newhouse_comment);
		waitFor(() -> comments.getAdapter().getCount() == 1);
		waitFor(() -> house.findViewById(R.id.area_show_newhouse_housetype) != null);

		// 地图标注：点一下出“一键导航”，再点去百度地图(没装时提示安装)
		house.findViewById(R.id.mv_show_newhouse_position).performClick();
		house.findViewById(R.id.mv_show_newhouse_position).performClick();
		assertEquals("您尚未安装百度地图app或app版本过低，点击确认安装？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		house.findViewById(R.id.tv_newhouse_info_share).performClick();
		assertTrue(sharedText(house).startsWith("吃喝玩乐"));

		house.findViewById(R.id.tv_newhouse_info_btn2).performClick();
		signIn(house, "13800000000");
		house.findViewById(R.id.tv_newhouse_info_btn2).performClick();
		Intent write = shadowOf(house).getNextStartedActivity();
		assertEquals(AddCommentActivity.class.getName(), write.getComponent().getClassName());
		AddCommentActivity add = Robolectric.buildActivity(AddCommentActivity.class, write).setup().get();
		((EditText) add.findViewById(R.id.et_add_comment_input)).setText("样板间很漂亮");
		add.findViewById(R.id.btn_add_comment).performClick();
		waitFor(add::isFinishing);
		controller.pause().resume();
		waitFor(() -> comments.getAdapter().getCount() == 2);
		assertEquals("样板间很漂亮", ((TextView) comments.getAdapter().getView(0, null, comments)
				.findViewById(R.id.tv_item_show_comment_info)).getText().toString());

		// 热门户型的卡片打开户型页：收藏、预约、分享、回新房
		house.findViewById(R.id.area_show_newhouse_housetype).performClick();
		ShowNewHouseTypeActivity type = Robolectric.buildActivity(ShowNewHouseTypeActivity.class,
				shadowOf(house).getNextStartedActivity()).setup().get();
		assertEquals("地址：深圳市宝安区宝安路20号", text(type, R.id.tv_show_newhouse_type_address1));
		tap(type, R.id.tv_newhouse_type_btn2, "收藏成功");
		tap(type, R.id.tv_newhouse_type_btn3, "预约成功");
		type.findViewById(R.id.tv_show_renthouse_info_share).performClick();
		assertTrue(sharedText(type).startsWith("吃喝玩乐"));
		type.findViewById(R.id.tv_newhouse_type_btn1).performClick();
		assertTrue(type.isFinishing());
	}

	@Test
	public void bookingIsKeptOnceAndTheFavouriteIsEachUsersOwn() throws Exception {
		ShowNewHouseInfoActivity house = openFirstHouse().get();
		house.findViewById(R.id.tv_newhouse_info_btn4).performClick();
		signIn(house, "13800000000");
		tap(house, R.id.tv_newhouse_info_btn4, "预约成功");
		tap(house, R.id.tv_newhouse_info_btn4, "已经预约过了");
		tap(house, R.id.tv_newhouse_info_btn3, "收藏成功");

		house.startActivity(new Intent(house, LoginActivity.class));
		signIn(house, "13800000002");
		tap(house, R.id.tv_newhouse_info_btn3, "收藏成功");
		tap(house, R.id.tv_newhouse_info_btn4, "预约成功");

		house.startActivity(new Intent(house, LoginActivity.class));
		signIn(house, "13800000000");
		tap(house, R.id.tv_newhouse_info_btn3, "取消收藏");
		tap(house, R.id.tv_newhouse_info_btn3, "收藏成功");
	}

	/** 没有 productInfo 的楼盘：其它楼盘里没价格的显示“待定”；登录后点评论、收藏、预约都去登录页而不崩溃 */
	@Test
	public void aHouseWithoutProductInfoAndAListingWithoutPriceDoNotCrash() throws Exception {
		sServer.answerNext("/Product/GetProducts", "{\"Total\":1,\"PruductViews\":[{\"Product\":{\"ID\":\"P99\",\"Name\":\"待售楼盘\"}}]}");
		signIn(null, "13800000000");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowNewHouseInfoActivity.class)
				.putExtra("BUNDLE_KEY_SERIALIZABLE_DATA", new TabNewHouseItem());
		ShowNewHouseInfoActivity house = Robolectric.buildActivity(ShowNewHouseInfoActivity.class, intent).setup().get();
		waitFor(() -> house.findViewById(R.id.tv_show_newhouse_housetype_2) != null);
		assertEquals("待定", text(house, R.id.tv_show_newhouse_housetype_2));
		for (int id : new int[] { R.id.tv_newhouse_info_btn2, R.id.tv_newhouse_info_btn3, R.id.tv_newhouse_info_btn4 }) {
			house.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(house).getNextStartedActivity().getComponent().getClassName());
		}

		intent.setClass(RuntimeEnvironment.getApplication(), ShowNewHouseTypeActivity.class);
		ShowNewHouseTypeActivity type = Robolectric.buildActivity(ShowNewHouseTypeActivity.class, intent).setup().get();
		for (int id : new int[] { R.id.tv_newhouse_type_btn2, R.id.tv_newhouse_type_btn3 }) {
			type.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(type).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
