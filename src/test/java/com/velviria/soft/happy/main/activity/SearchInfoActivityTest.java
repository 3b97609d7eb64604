/*
 * Runs the search screen once for each main-screen tab listed in KINDS, reusing one MainActivity
 * throughout. A query with no hits gives an empty result and no toast, and an empty query gives a
 * toast. The kind's own query returns the expected count and first title, and that row opens the
 * kind's detail screen with the item attached. Results are read through AdapterView, so list and
 * grid result views are handled the same way.
 */
package com.velviria.soft.happy.main.activity;

import static com.velviria.soft.happy.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.velviria.soft.happy.TestSupport;
import com.velviria.soft.happy.main.MainActivity;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.main.buy.ShowBuyProductInfoActivity;
import com.velviria.soft.happy.main.goodfood.ShowGoodfoodInfoActivity;
import com.velviria.soft.happy.main.newhouse.ShowNewHouseInfoActivity;
import com.velviria.soft.happy.main.renthouse.ShowRentHouseInfoActivity;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchInfoActivityTest extends TestSupport {
	/** 每种：tab, 它的搜索按钮, 结果区, 行的点击区, 搜索词, 结果数, 第一条, 详情页 */
	static final Object[][] KINDS = {
			{ R.id.tv_btn2, R.id.btn_tab_head_buy_find, R.id.pgv_buy_find_pulltofresh, R.id.area_buy_product_item,
					"手机", 3, "星耀X1 智能手机", ShowBuyProductInfoActivity.class },
			{ R.id.tv_btn3, R.id.btn_tab_head_goodfood_find, R.id.plv_common_pulltofresh, R.id.area_list_goodfood_item,
					"火锅", 2, "老码头火锅", ShowGoodfoodInfoActivity.class },
			{ R.id.tv_btn4, R.id.btn_tab_head_newhouse_find, R.id.plv_common_pulltofresh, R.id.area_list_newhouse_item,
					"花园", 1, "滨海花园", ShowNewHouseInfoActivity.class },
			{ R.id.tv_btn5, R.id.btn_tab_head_renthouse_find, R.id.plv_common_pulltofresh, R.id.area_list_renthouse_item,
					"两房", 4, "福田两房精装", ShowRentHouseInfoActivity.class } };

	/** 切到这种的 tab，点它的搜索按钮，按它给的 intent 打开搜索页 */
	static SearchInfoActivity open(MainActivity main, Object[] kind) {
		main.findViewById((Integer) kind[0]).performClick();
		// Idling the main looper lets the tab switch complete, so the kind's search button is
		// present and wired before it is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById((Integer) kind[1]).performClick();
		return Robolectric.buildActivity(SearchInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** 输入 text 点搜索，等结果换上新的 adapter */
	static AdapterView<?> search(SearchInfoActivity activity, Object[] kind, String text) throws Exception {
		((EditText) activity.findViewById(R.id.et_tab_head_goodfood_input)).setText(text);
		// Every kind uses the same input field id; only the results view comes from the kind.
		AdapterView<?> results = (AdapterView<?>) ((PullToRefreshBase<?>) activity.findViewById((Integer) kind[2]))
				.getRefreshableView();
		// The wait below ends only when a different adapter object is set, so each search must
		// install a new adapter; if the old one were reused, the wait would not end.
		Adapter before = results.getAdapter();
		activity.findViewById(R.id.btn_head_find).performClick();
		waitFor(() -> results.getAdapter() != before);
		return results;
	}

	/** 点 list 的第一行，返回它打开详情页的 intent */
	static Intent openFirst(AdapterView<?> list, Object[] kind) {
		list.getAdapter().getView(0, null, list).findViewById((Integer) kind[3]).performClick();
		Intent detail = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(((Class<?>) kind[7]).getName(), detail.getComponent().getClassName());
		// assertSame requires the very item object from the adapter, not an equal one.
		assertSame(list.getAdapter().getItem(0), detail.getSerializableExtra("BUNDLE_KEY_SERIALIZABLE_DATA"));
		return detail;
	}

	/** 一行里所有文字，每段后加 | */
	static String texts(View view) {
		// Walks the view tree depth-first: each TextView, buttons included, adds its text and a
		// bar, and other leaf views add nothing. A row with title A and price B gives "A|B|".
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		StringBuilder s = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			s.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return s.toString();
	}

	@Test
	public void eachTabSearchesItsKindAndOpensTheResult() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (Object[] kind : KINDS) {
			SearchInfoActivity activity = open(main, kind);
			// Clearing earlier toasts means the null check below proves this search raised none.
			ShadowToast.reset();
			assertEquals(0, search(activity, kind, "没有这个东西").getAdapter().getCount());
			assertNull(ShadowToast.getTextOfLatestToast());
			((EditText) activity.findViewById(R.id.et_tab_head_goodfood_input)).setText("");
			// An empty query is refused with a toast at once, with no wait.
			activity.findViewById(R.id.btn_head_find).performClick();
			assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

			AdapterView<?> results = search(activity, kind, (String) kind[4]);
			assertEquals(kind[5], results.getAdapter().getCount());
			String row = texts(results.getAdapter().getView(0, null, results));
			// Requiring a bar after the title means that some text view's text ends with the
			// title.
			assertTrue(row, row.contains(kind[6] + "|"));
			openFirst(results, kind);
		}
	}
}
