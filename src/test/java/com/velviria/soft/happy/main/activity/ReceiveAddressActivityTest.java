/*
 * Checks the signed-in receive-address list. It starts with one default address. An address added
 * through AddAddressActivity and marked default appears after resume, and the earlier address is
 * relabelled as used. Provinces are picked through the dialog helper of SettingActivityTest.
 */
package com.velviria.soft.happy.main.activity;

import static com.velviria.soft.happy.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velviria.soft.happy.TestSupport;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ReceiveAddressActivityTest extends TestSupport {
	/** 第 i 行：类型 姓名 电话 地址 */
	private static String row(ListView lv, int i) {
		// Builds a fresh row view for position i and joins its type, name, phone and address texts
		// with single spaces and no leading space.
		View v = lv.getAdapter().getView(i, null, lv);
		StringBuilder sb = new StringBuilder();
		for (int id : new int[] { R.id.tv_my_address_type, R.id.tv_my_address_username, R.id.tv_my_address_phone,
				R.id.tv_my_address_info }) {
			sb.append(sb.length() > 0 ? " " : "").append(((TextView) v.findViewById(id)).getText());
		}
		return sb.toString();
	}

	@Test
	public void addressesAreListedAndANewDefaultOneAdded() throws Exception {
		TestSupport.signIn(null, "13800000000");
		List<String> urls = requestUrls();
		ActivityController<ReceiveAddressActivity> controller = Robolectric.buildActivity(ReceiveAddressActivity.class)
				.setup();
		ReceiveAddressActivity list = controller.get();
		final ListView lv = ((PullToRefreshListView) list.findViewById(R.id.plv_common_pulltofresh)).getRefreshableView();
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("默认地址 王小明 13800000000 广东省深圳市福田区福华路1号", row(lv, 0));
		// While an address is present, the second add button is expected to be hidden.
		assertEquals(View.GONE, list.findViewById(R.id.btn_my_address_add2).getVisibility());

		list.findViewById(R.id.btn_my_address_add1).performClick();
		final AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.et_address_people)).setText("李四");
		((EditText) add.findViewById(R.id.et_address_phone)).setText("13900000002");
		((EditText) add.findViewById(R.id.et_address_detail)).setText("南京路2号");
		add.findViewById(R.id.tv_address_sheng).performClick();
		// Index 1 is expected to produce the Shanghai, Huangpu address asserted below.
		SettingActivityTest.pickProvince(add, 1);
		// Toggling tb_show_default marks the new address as the default.
		add.findViewById(R.id.tb_show_default).performClick();
		add.findViewById(R.id.btn_my_address_save).performClick();
		waitFor(add::isFinishing);

		// The list reloads on resume. After that the new default address comes second and the old
		// one has lost its default label.
		controller.pause().resume();
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("使用过地址 王小明 13800000000 广东省深圳市福田区福华路1号", row(lv, 0));
		assertEquals("默认地址 李四 13900000002 上海市上海市黄浦区南京路2号", row(lv, 1));
		assertAllHttps(urls);
	}
}
