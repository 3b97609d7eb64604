/*
 * Drives the news detail screen under Robolectric. A home-tab news row is tapped, and the intent
 * it starts builds ShowIndexNewsInfoActivity; the tests then read that activity's views and
 * comment list. The first test runs liking, collecting, sharing and commenting as one signed-in
 * sequence, so each step sees the state the step before it left. The second test covers a news
 * item that has no comments. Every check that must wait for a result goes through waitFor until
 * the expected text or count appears.
 */
package com.velviria.soft.happy.main.activity;

import static com.velviria.soft.happy.TestSupport.signIn;
import static com.velviria.soft.happy.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velviria.soft.happy.TestSupport;
import com.velviria.soft.happy.bean.NewsCommentItem;
import com.velviria.soft.happy.main.HomeNews;
import com.velviria.soft.happy.main.MainActivity;
import com.velviria.soft.happy.main.R;
import com.velviria.soft.happy.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowIndexNewsInfoActivityTest extends TestSupport {
	/** Taps the news at this row of the home tab's first title and opens its detail. */
	private static ShowIndexNewsInfoActivity openNews(int row) throws Exception {
		MainActivity home = HomeNews.start();
		HomeNews.tapRow(HomeNews.page(home, 0), row);
		// The detail is built from the intent the home activity queued, so the extras set by the
		// row tap reach the screen just as they do in the app.
		Intent intent = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(ShowIndexNewsInfoActivity.class, intent).setup().get();
	}

	private static String text(ShowIndexNewsInfoActivity news, int id) {
		return ((TextView) news.findViewById(id)).getText().toString();
	}

	/**
	 * The list carries header rows, so the HeaderViewListAdapter is unwrapped first. Counts and
	 * getItem positions then refer to comment rows only, e.g. 10 after the first page has loaded.
	 */
	private static ListAdapter comments(ShowIndexNewsInfoActivity news) {
		ListView list = ((PullToRefreshListView) news.findViewById(R.id.plv_common_pulltofresh)).getRefreshableView();
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static void tap(ShowIndexNewsInfoActivity news, int id, final String toast) throws Exception {
		// Recorded toasts are cleared first so that an earlier toast with the same text cannot
		// satisfy the wait straight away.
		ShadowToast.reset();
		news.findViewById(id).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void countsVotingCollectShareAndCommentsWithSignIn() throws Exception {
		final ShowIndexNewsInfoActivity news = openNews(0);
		// The header shows the total of 11, while the list below holds only the first page of 10.
		// Pulling up loads the one remaining comment, giving 11.
		waitFor(() -> "最新评论(11)".equals(text(news, R.id.tv_newsinfo_comment_number)));
		assertEquals("https://api.info.example/InfoView/ViewPage?ID=N1",
				shadowOf((WebView) news.findViewById(R.id.wv_main_show)).getLastLoadedUrl());
		assertEquals("0", text(news, R.id.tv_newsinfo_head_item1));
		assertEquals(10, comments(news).getCount());
		news.onPullUpToRefresh((PullToRefreshListView) news.findViewById(R.id.plv_common_pulltofresh));
		waitFor(() -> comments(news).getCount() == 11);

		// This like tap comes before sign-in. The like count is checked only after the signed-in
		// tap below, where it goes from 0 to 1.
		news.findViewById(R.id.btn_newsinfo_head_item1).performClick();
		signIn(news, "13800000000");

		tap(news, R.id.btn_newsinfo_head_item1, "点赞成功");
		waitFor(() -> "1".equals(text(news, R.id.tv_newsinfo_head_item1)));
		tap(news, R.id.btn_newsinfo_head_item4, "收藏成功");
		// A second collect tap on the same news is refused with the already-collected toast; it
		// does not toggle the favourite off.
		tap(news, R.id.btn_newsinfo_head_item4, "您已经收藏过了");

		news.findViewById(R.id.btn_newsinfo_head_item5).performClick();
		// Share starts a chooser, and the real send intent is the one wrapped in the chooser's
		// EXTRA_INTENT.
		Intent send = shadowOf(news).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("今日要闻第1期", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/InfoView/ViewPage?ID=N1"));

		((EditText) news.findViewById(R.id.et_show_newinfo_input)).setText("写得很好");
		tap(news, R.id.btn_show_newinfo_send, "评论成功");
		// Sending raises the total from 11 to 12. The new comment is listed first and carries the
		// signed-in user's nickname.
		waitFor(() -> "最新评论(12)".equals(text(news, R.id.tv_newsinfo_comment_number)));
		NewsCommentItem first = (NewsCommentItem) comments(news).getItem(0);
		assertEquals("写得很好", first.comment.content);
		assertEquals("快乐小王", first.nickName);
	}

	@Test
	public void noCommentsRowAndEmptyCommentRefused() throws Exception {
		final ShowIndexNewsInfoActivity news = openNews(1);
		// This news has no comments, yet the list holds one row: the placeholder row whose
		// area_show_newsinfo_item2 is visible.
		waitFor(() -> comments(news).getCount() == 1);
		View row = comments(news).getView(0, null, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.area_show_newsinfo_item2).getVisibility());
		news.findViewById(R.id.btn_show_newinfo_send).performClick();
		// The empty-input toast is read right after the click with no wait, so the refusal happens
		// on the click itself.
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
	}
}
