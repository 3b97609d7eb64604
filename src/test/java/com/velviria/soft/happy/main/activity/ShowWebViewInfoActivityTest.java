/*
 * Opens ShowWebViewInfoActivity the three ways the tests reach it: from a home ad, from the side
 * menu, and from an intent carrying inline HTML. Each case checks the header title and the content
 * handed to the WebView. open builds the activity from a given intent and reports both values, so
 * the three cases differ only in how their intents are made.
 */
package com.velviria.soft.happy.main.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velviria.soft.happy.TestSupport;
import com.velviria.soft.happy.main.HomeNews;
import com.velviria.soft.happy.main.MainActivity;
import com.velviria.soft.happy.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowWebViewInfoActivityTest extends TestSupport {
	/** Opens the page as the app asked for it; returns the title shown and what the WebView was given. */
	private static String[] open(Intent intent) {
		ShowWebViewInfoActivity page = Robolectric.buildActivity(ShowWebViewInfoActivity.class, intent).setup().get();
		// The main looper is idled after setup so that posted work has run before the WebView and
		// the title are read.
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = (WebView) page.findViewById(R.id.wv_main_show);
		String loaded = shadowOf(web).getLastLoadedUrl();
		// A loaded URL is returned when there is one; otherwise the HTML passed through loadData
		// is returned. The inline case is read through this second branch.
		return new String[] {((TextView) page.findViewById(R.id.tv_common_header_title)).getText().toString(),
				loaded != null ? loaded : shadowOf(web).getLastLoadData().data};
	}

	@Test
	public void adsMenuPagesAndInlineHtmlOpenUnderTheirTitles() throws Exception {
		MainActivity home = HomeNews.start();
		// waitFor is reached through TestSupport here because it is not statically imported. It
		// waits for the ad head to become visible so the ad flipper holds its children.
		com.velviria.soft.happy.TestSupport.waitFor(() -> HomeNews.page(home, 0).getView()
				.findViewById(R.id.area_head_content).getVisibility() == View.VISIBLE);
		// Child 1 of the ad flipper is the ad whose title and page are asserted below.
		View flow = HomeNews.page(home, 0).getView().findViewById(R.id.avf_tab_index_head);
		((android.view.ViewGroup) flow).getChildAt(1).findViewById(R.id.iv_ad_pic).performClick();
		String[] ad = open(shadowOf(home).getNextStartedActivity());
		assertEquals("头条频道推荐", ad[0]);
		assertEquals("https://api.info.example/InfoView/ViewPageAD?ID=AD3", ad[1]);

		// Menu item 8 opens the FAQ page by URL, under its own title.
		home.findViewById(R.id.btn_left_menu_item8).performClick();
		String[] faq = open(shadowOf(home).getNextStartedActivity());
		assertEquals("常见问题", faq[0]);
		assertEquals("https://api.user.app.example/InfoView/FAQ?ProjectCode=XunHuiWang", faq[1]);

		// The extras hold only a title and an HTML string with no URL, so the screen shows the
		// HTML itself.
		Intent inline = new Intent(RuntimeEnvironment.getApplication(), ShowWebViewInfoActivity.class)
				.putExtra("Bundle_KEY_Title", "更多餐厅详情").putExtra("Bundle_KEY_Str", "<p>店内详情</p>");
		String[] html = open(inline);
		assertEquals("更多餐厅详情", html[0]);
		assertEquals("<p>店内详情</p>", html[1]);
	}
}
