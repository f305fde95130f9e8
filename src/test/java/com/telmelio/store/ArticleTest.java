/*
 * Runs the news path from the launcher: a paged article list, an article with images loaded in the
 * background, and reading it aloud. openList waits for the login token before it presses the news
 * button, then builds the list screen from the intent that button started. The list view wraps its
 * items in a HeaderViewListAdapter with a header first and the load-more footer last, so items(a)
 * unwraps it and row i sits at position i + 1. Reading aloud hands the text to the synthesizer one
 * part at a time, and the later tests check that screen-off and leaving stop it after the first
 * part.
 */
package com.telmelio.store;

import static com.telmelio.store.TestSupport.launch;
import static com.telmelio.store.TestSupport.server;
import static com.telmelio.store.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.telmelio.store.activity.InformationDetailActivity;
import com.telmelio.store.activity.InformationListActivity;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import storeserver.ArticleApi;
import storeserver.ArticleApi.Article;
import storeserver.StoreServer;

/** Articles from the home screen's news button: the paged list, the article, reading it aloud. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
	private StoreServer server;
	private List<Article> articles;

	@Before
	public void setUp() {
		server = server();
		// The articles the server was seeded with, used to check what the screens show.
		articles = ArticleApi.of(server).articles;
	}

	/** The launcher, logged in; then the news button; returns the list screen it opens. */
	private InformationListActivity openList() {
		Activity main = launch().get();
		// "-1" is the default read while no token is stored, so the wait ends once login has saved
		// one.
		waitUntil(() -> !"-1".equals(Constant.mySharedPreferences.getString("token", "-1")));
		main.findViewById(R.id.button5).performClick();
		// Advances the main looper by 600 ms so work the click posted with a delay runs before the
		// started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(InformationListActivity.class.getName(), next.getComponent().getClassName());
		InformationListActivity list = Robolectric.buildActivity(InformationListActivity.class, next).setup().get();
		// The first page loads asynchronously; the wait ends once rows appear.
		waitUntil(() -> items(list).getCount() > 0);
		return list;
	}

	private static XListView listView(Activity a) {
		return (XListView) a.findViewById(R.id.list_news_lsit_id);
	}

	private static ListAdapter items(Activity a) {
		return ((HeaderViewListAdapter) listView(a).getAdapter()).getWrappedAdapter();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The load-more footer's text view, or null while it is hidden. */
	private static TextView footer(Activity a) {
		XListView lv = listView(a);
		// The footer is the last position of the wrapping adapter, and its first child is the hint
		// text that is hidden once no pages remain.
		View f = ((HeaderViewListAdapter) lv.getAdapter()).getView(lv.getAdapter().getCount() - 1, null, lv);
		TextView hint = (TextView) ((android.view.ViewGroup) f).getChildAt(0);
		return hint.getVisibility() == View.VISIBLE ? hint : null;
	}

	/** Taps the row of item i and starts the detail screen it asks for. */
	private ActivityController<InformationDetailActivity> open(InformationListActivity list, int i) {
		// Position and id are i + 1 because the header occupies position 0.
		listView(list).performItemClick(null, i + 1, i + 1);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(InformationDetailActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(InformationDetailActivity.class, next).setup();
	}

	private static ImageSpan[] images(CharSequence content) {
		return ((Spanned) content).getSpans(0, content.length(), ImageSpan.class);
	}

	private static String plain(Article a) {
		// The text as the reader speaks it, with tags and spaces removed, so the spoken parts can
		// be compared against it.
		return Constant.removeHtmlTag(a.content).replace(" ", "");
	}

	@Test
	public void newsButtonListsArticlesAndOpensOneReadAloud() {
		InformationListActivity list = openList();
		assertEquals(ArticleApi.PAGE_SIZE, items(list).getCount());
		View row = items(list).getView(0, null, listView(list));
		Article first = articles.get(0);
		assertEquals(first.title, text(row, R.id.information_name));
		// The row preview is the whole content with tags removed.
		assertEquals(Constant.removeHtmlTag(first.content), text(row, R.id.information_center));

		InformationDetailActivity detail = open(list, 0).get();
		assertEquals(first.title, text(detail.getWindow().getDecorView(), R.id.fragment_news_detail_title));
		assertEquals(first.author, text(detail.getWindow().getDecorView(), R.id.fragment_news_detail_source));
		TextView contentView = (TextView) detail.findViewById(R.id.fragment_news_detail_content);
		assertTrue(contentView.getText().toString().contains("春茶上市的季节"));
		// the images are fetched off the main thread, and the text is set again with them
		waitUntil(() -> images(contentView.getText()).length == 1 && images(contentView.getText())[0].getDrawable() != null
				&& images(contentView.getText())[0].getDrawable().getIntrinsicWidth() == 320);
		assertEquals("http://img.shop.example/article/1/2.jpg", images(contentView.getText())[0].getSource());

		detail.findViewById(R.id.image_mike).performClick();
		// A text longer than 500 characters is split into a 500-character part and the rest; 620
		// characters would give 500 + 120.
		waitUntil(() -> detail.getSpeechSynthesizer().getSpokenTexts().size() == 2);
		List<String> spoken = detail.getSpeechSynthesizer().getSpokenTexts();
		assertTrue(plain(first).length() > 500);
		assertEquals(500, spoken.get(0).length());
		assertEquals(plain(first), spoken.get(0) + spoken.get(1));
	}

	@Test
	public void loadMoreAppendsPagesUntilTheLastAndRefreshStartsAgain() {
		InformationListActivity list = openList();
		// The footer loads page 2, and the two pages hold every seeded article.
		footer(list).performClick();
		waitUntil(() -> items(list).getCount() == articles.size());
		assertEquals(articles.get(articles.size() - 1).title,
				text(items(list).getView(articles.size() - 1, null, listView(list)), R.id.information_name));
		// page 2 is the last page, so load-more ends without asking for a page 3
		waitUntil(() -> footer(list) == null);
		// The list ends without any toast being shown.
		assertNull(ShadowToast.getTextOfLatestToast());

		// Refresh starts again from page 1, so only one page of rows remains.
		list.findViewById(R.id.information_refresh).performClick();
		waitUntil(() -> items(list).getCount() == ArticleApi.PAGE_SIZE);
		assertEquals(articles.get(0).title, text(items(list).getView(0, null, listView(list)), R.id.information_name));
	}

	/** Waits, without running the main looper, until the first part has been handed to the synthesizer. */
	private static void untilFirstPartSpoken(InformationDetailActivity detail) throws InterruptedException {
		// Polls with sleeps instead of waitUntil so the main looper does not run, which keeps the
		// reading stopped after its first part.
		long end = System.currentTimeMillis() + 10000;
		while (detail.getSpeechSynthesizer().getSpokenTexts().isEmpty() && System.currentTimeMillis() < end)
			Thread.sleep(10);
		assertEquals(1, detail.getSpeechSynthesizer().getSpokenTexts().size());
	}

	@Test
	public void screenOffOrLeavingStopsTheReading() throws Exception {
		InformationListActivity list = openList();
		InformationDetailActivity detail = open(list, 0).get();
		detail.findViewById(R.id.image_mike).performClick();
		untilFirstPartSpoken(detail);
		// Sends the screen-off broadcast straight to each receiver registered for it.
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			if (w.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF))
				w.broadcastReceiver.onReceive(detail, new Intent(Intent.ACTION_SCREEN_OFF));
		TestSupport.settle();
		// After pending work runs, the second part was never handed over, so the reading stopped.
		assertEquals(1, detail.getSpeechSynthesizer().getSpokenTexts().size());

		// A new detail screen for the same article, this time stopped by leaving it.
		ActivityController<InformationDetailActivity> again = open(list, 0);
		again.get().findViewById(R.id.image_mike).performClick();
		untilFirstPartSpoken(again.get());
		// Pausing and stopping the screen ends the reading after its first part, the same as
		// screen-off.
		again.pause().stop();
		TestSupport.settle();
		assertEquals(1, again.get().getSpeechSynthesizer().getSpokenTexts().size());
	}
}
