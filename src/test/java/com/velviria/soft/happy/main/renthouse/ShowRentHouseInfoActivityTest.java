package com.velviria.soft.happy.main.renthouse;

import static com.velviria.soft.happy.TestSupport.waitFor;
import static com.velviria.soft.happy.main.TabGoodFoodFragmentTest.list;
import static com.velviria.soft.happy.main.TabGoodFoodFragmentTest.mainAtTab;
import static com.velviria.soft.happy.main.TabGoodFoodFragmentTest.pullUp;
import static com.velviria.soft.happy.main.TabGoodFoodFragmentTest.row;
import static com.velviria.soft.happy.main.goodfood.ShowGoodfoodInfoActivityTest.installMapApp;
import static com.velviria.soft.happy.TestSupport.signIn;
import static com.velviria.soft.happy.main.goodfood.ShowGoodfoodInfoActivityTest.tap;
import static com.velviria.soft.happy.main.goodfood.ShowGoodfoodInfoActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.velviria.soft.happy.TestSupport;
import com.velviria.soft.happy.bean.HomeInfoBean;
import com.velviria.soft.happy.bean.TabRentHouseItem;
import com.velviria.soft.happy.jni.VelviriaApp;
import com.velviria.soft.happy.main.MainActivity;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.activity.LoginActivity;
import com.velviria.soft.happy.main.activity.ShowWebViewInfoActivity;
import com.velviria.soft.happy.util.dbbean.DbRentHouseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowRentHouseInfoActivityTest extends TestSupport {
	/** the rent tab's two pages, then the named listing tapped */
	private static ShowRentHouseInfoActivity openListing(String name) throws Exception {
		MainActivity main = mainAtTab(R.id.tv_btn5);
		final ListView lv = list(main, R.id.plv_common_pulltofresh_tab_renthouse);
		waitFor(() -> lv.getAdapter().getCount() == 12);
		pullUp(main, R.id.plv_common_pulltofresh_tab_renthouse);
		waitFor(() -> lv.getAdapter().getCount() == 14);
		for (int i = 2; i < 14; i++) {
			if (name.equals(((TabRentHouseItem) lv.getAdapter().getItem(i)).productInfo.name)) {
				row(lv, i).findViewById(R.id.area_list_renthouse_item).performClick();
			}
		}
		return Robolectric.buildActivity(ShowRentHouseInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@Test
	public void listingShowsItsInfoAmenitiesMapAndActions() throws Exception {
		ShowRentHouseInfoActivity activity = openListing("福田两房精装");
		assertEquals("房东赵", text(activity, R.id.tv_renthouse_info_phone_name));
		assertEquals("13700000001", text(activity, R.id.tv_renthouse_info_phone_number));
		assertEquals("4500元/(平或月)", text(activity, R.id.tv_renthouse_info_money));
		assertEquals("地址：深圳市福田区两房精装", text(activity, R.id.tv_renthouse_info_address));
		assertTrue(activity.findViewById(R.id.cfi_renthouse_info_pic).isShown());
		String page = "https://api.shop.example/InfoView/ProductDetailViewAll?ID=P37";
		assertEquals(page, shadowOf((WebView) activity.findViewById(R.id.wv_show_renthouse_more)).getLastLoadedUrl());

		// ticked: the amenities whose spec is 有 (冰箱 and 电视 are 无)
		final GridView amenities = (GridView) activity.findViewById(R.id.mgv_rent_house_info);
		waitFor(() -> amenities.getAdapter() != null);
		StringBuilder ticked = new StringBuilder();
		for (int i = 0; i < amenities.getAdapter().getCount(); i++) {
			HomeInfoBean amenity = (HomeInfoBean) amenities.getAdapter().getItem(i);
			ticked.append(amenity.hasFlag ? amenity.name : "");
		}
		assertEquals(8, amenities.getAdapter().getCount());
		assertEquals("床宽带热水器暖气空调洗衣机", ticked.toString());

		installMapApp(activity);
		activity.findViewById(R.id.mv_show_renthouse_position).performClick();
		assertEquals("22.539,114.052", tap(activity, R.id.mv_show_renthouse_position).getData().getQueryParameter("center"));

		Intent dial = tap(activity, R.id.tv_renthouse_info_btn1);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13700000001", dial.getDataString());
		Intent sms = tap(activity, R.id.tv_renthouse_info_btn2);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13700000001", sms.getDataString());
		assertEquals("我想租房", sms.getStringExtra("sms_body"));
		Intent share = tap(activity, R.id.tv_renthouse_info_share);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		Intent more = tap(activity, R.id.tv_show_renthouse_more2);
		assertEquals(ShowWebViewInfoActivity.class.getName(), more.getComponent().getClassName());
		assertEquals(page, more.getStringExtra("Bundle_KEY_Url"));
		assertEquals(LoginActivity.class.getName(), tap(activity, R.id.tv_renthouse_info_btn3).getComponent().getClassName());
	}

	@Test
	public void aListingWithoutPhoneHasNoContact() throws Exception {
		ShowRentHouseInfoActivity activity = openListing("沙井整租两房");
		assertNull(tap(activity, R.id.tv_renthouse_info_btn1));
		assertEquals("暂无联系人", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		assertNull(tap(activity, R.id.tv_renthouse_info_btn2));
		assertEquals("暂无联系人", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favouriteIsKeptPerUser() throws Exception {
		signIn(null, "13800000000");
		ShowRentHouseInfoActivity activity = openListing("福田两房精装");
		View favourite = activity.findViewById(R.id.tv_renthouse_info_btn3);
		favourite.performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("福田两房精装", VelviriaApp.getInstance().getFinalDb()
				.findAllByWhere(DbRentHouseInfo.class, "userLoginId='U1'").get(0).name);

		signIn(null, "13800000002");
		favourite.performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		favourite.performClick();
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		signIn(null, "13800000000");
		favourite.performClick();
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
	}
}
