/*
 * Runs the newer catalogue flow from the launcher under Robolectric. Launcher buttons open
 * recommended lists, and from there the tests drive and check voice search, keyword and category
 * search, the restaurant map search, the goods detail with its photos, description and supervision
 * pages, and sharing. Expected names come from the in-process server's seeded goods and seed JSON
 * through names and seedNames, so the assertions follow the data file. Each new screen is built by
 * start from the intent the previous one started, which consumes that intent and checks its class.
 * The tests therefore take intents in the order the app issues them.
 */
package com.telmelio.store;

import static com.telmelio.store.TestSupport.launch;
import static com.telmelio.store.TestSupport.server;
import static com.telmelio.store.TestSupport.showsGoods;
import static com.telmelio.store.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.telmelio.store.activity.DetailDesc;
import com.telmelio.store.activity.DetailsActivity;
import com.telmelio.store.activity.DetailsActivity_;
import com.telmelio.store.activity.GoodListActivityNew;
import com.telmelio.store.activity.PhotoViewActivity;
import com.telmelio.store.activity.RestauranMapActivity;
import com.telmelio.store.activity.SearchActivity;
import com.telmelio.store.entity.Food;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.Urls;
import com.telmelio.store.view.VoiceRecDialog;
import com.telmelio.store.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.JsonElement;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import storeserver.Sku;
import storeserver.StoreServer;

/** Recommended lists, voice and keyword search, goods detail and share (Gen A, from the launcher). */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {
	private StoreServer server;

	@Before
	public void setUp() {
		// Each test takes the shared server, and the voice text property is cleared so a text set
		// by an earlier test cannot carry over.
		server = server();
		System.clearProperty("stub.voice.text");
	}

	/** Taps a launcher button and returns the list it opens, once the first page shows. */
	private GoodListActivityNew openList(int button) {
		Activity main = launch().get();
		// The launcher is tapped only once the static Constant.PUBLICHENDER3 holds the test
		// server's host name.
		waitUntil(() -> "api.shop.example".equals(Constant.PUBLICHENDER3));
		main.findViewById(button).performClick();
		// Lets main-looper work due within 600 ms run, so the list's intent is queued before start
		// reads it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		GoodListActivityNew list = start(GoodListActivityNew.class);
		// Returns only after the list's adapter has at least one item.
		waitUntil(() -> list.adapter.getCount() > 0);
		return list;
	}

	/** Starts the activity the app last asked for, after checking it is of that class. */
	static <T extends Activity> T start(Class<T> cls) {
		// getNextStartedActivity removes the intent from the queue, so each call reads the next
		// one.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// With no intent queued, next is null and this line throws a NullPointerException rather
		// than failing the assertion.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().visible().get();
	}

	/** The titles the list's rows show. */
	static List<String> titles(Activity list) {
		XListView lv = list.findViewById(R.id.list_goods);
		List<String> out = new ArrayList<>();
		ListAdapter a = lv.getAdapter();
		// Positions 0 and count - 1 are left out: the first row is not a goods row, and the last
		// is the footer that footer() reads.
		for (int i = 1; i < a.getCount() - 1; i++)
			out.add(((TextView) a.getView(i, null, lv).findViewById(R.id.tv_goods_title)).getText().toString());
		return out;
	}

	private List<String> names(String type, boolean recommendedOnly, String word) {
		List<String> out = new ArrayList<>();
		// An empty word matches every goods, since each string contains the empty string; with
		// recommendedOnly false, goods that are not recommended count too. Order follows
		// server.state.goods.
		for (Sku g : server.state.goods)
			if (g.type.equals(type) && (!recommendedOnly || g.recommend) && (g.goodsName + g.brief + g.category).contains(word))
				out.add(g.goodsName);
		return out;
	}

	/** A view of the activity's screen. */
	static <V extends View> V v(Activity a, int id) {
		return a.findViewById(id);
	}

	/** The list's load-more footer text. */
	static TextView footer(Activity list) {
		XListView lv = list.findViewById(R.id.list_goods);
		ListAdapter a = lv.getAdapter();
		// The last adapter row is a ViewGroup whose first child is the footer's text.
		return (TextView) ((ViewGroup) a.getView(a.getCount() - 1, null, lv)).getChildAt(0);
	}

	@Test
	public void foodAndGoodsButtonsListRecommendedItemsPageByPage() {
		List<String> foods = names("1", true, "");
		GoodListActivityNew list = openList(R.id.button1);
		// The first page holds five items; subList(0, 5) also requires the seed to have at least
		// five recommended foods.
		assertEquals(foods.subList(0, 5), titles(list));
		TextView more = footer(list);
		assertEquals(View.VISIBLE, more.getVisibility());
		assertEquals("加载更多", more.getText().toString());
		// Clicking load more brings in the rest, after which the adapter count equals all
		// recommended foods and the footer hides.
		more.performClick();
		waitUntil(() -> list.adapter.getCount() == foods.size());
		assertEquals(foods, titles(list));
		assertEquals(View.GONE, footer(list).getVisibility());

		GoodListActivityNew goods = openList(R.id.button3);
		assertEquals(names("2", true, "").subList(0, 5), titles(goods));
	}

	/** Holds the voice dialog's button down and lets go, as a user speaking. */
	private static void speak(String heard) {
		// Sets the text the stub.voice.text property carries before the button is pressed and
		// released.
		System.setProperty("stub.voice.text", heard);
		VoiceRecDialog dialog = (VoiceRecDialog) ShadowDialog.getLatestDialog();
		long t = SystemClock.uptimeMillis();
		// Down and up are 500 ms apart on the dialog's voice button, and the looper is idled
		// afterwards so the result is handled before returning.
		dialog.getYuyinBt().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		dialog.getYuyinBt().dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void voiceSearchReplacesTheListAndExitWordsCloseTheDialog() {
		GoodListActivityNew list = openList(R.id.button1);
		// Fifteen seconds of main-looper time pass before the dialog is looked up; by then the
		// list is expected to have opened the voice dialog by itself and spoken its prompt.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		VoiceRecDialog dialog = (VoiceRecDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("请说出您想要的产品", dialog.getTextViewYuYin());
		waitUntil(() -> list.getSpeechSynthesizer().getSpokenTexts().contains("请说出您想要的产品"));

		// An empty text is answered with the not-heard prompt.
		speak("");
		waitUntil(() -> list.getSpeechSynthesizer().getSpokenTexts().contains("对不起，我没听清您说的话，请再说一遍"));
		// A second of looper time passes between utterances.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		speak("榴莲");
		// A word with no match keeps the dialog open and leaves the list at its first recommended
		// page.
		waitUntil(() -> list.getSpeechSynthesizer().getSpokenTexts().contains("对不起，没有找到您需要的产品，请重新说!"));
		assertTrue(dialog.isShowing());
		assertEquals(names("1", true, "").subList(0, 5), titles(list));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		speak("茶");
		waitUntil(() -> !dialog.isShowing());
		assertEquals("搜索:茶", ShadowToast.getTextOfLatestToast());
		// A match closes the dialog, shows the search toast and replaces the list with every food
		// containing the word, recommended or not.
		assertEquals(names("1", false, "茶"), titles(list));

		v(list, R.id.img_yuyin).performClick();
		VoiceRecDialog again = (VoiceRecDialog) ShadowDialog.getLatestDialog();
		assertTrue(again.isShowing());
		// An exit phrase closes the reopened dialog without changing the list.
		speak("不需要了，再见");
		assertFalse(again.isShowing());
		assertEquals(names("1", false, "茶"), titles(list));
	}

	/** The texts of a grid's cells. */
	static List<String> cells(Activity a, int grid) {
		GridView g = v(a, grid);
		List<String> out = new ArrayList<>();
		// A missing adapter gives an empty list, which lets callers poll until the grid fills.
		for (int i = 0; g.getAdapter() != null && i < g.getAdapter().getCount(); i++)
			out.add(((TextView) g.getAdapter().getView(i, null, g).findViewById(R.id.search_txt_id)).getText().toString());
		return out;
	}

	/** Types the keyword into the search box and presses the keyboard's search key. */
	static void search(Activity a, String keyword) {
		TextView box = v(a, R.id.edi_foods_search_et);
		box.setText(keyword);
		// The keyword is submitted through the keyboard's search action on the box.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private List<String> seedNames(String key, String type, String field) {
		List<String> out = new ArrayList<>();
		// Reads the named array of the server's seed JSON; a null type takes every entry,
		// otherwise only entries whose type string matches.
		for (JsonElement e : server.state.seed.getAsJsonArray(key))
			if (type == null || type.equals(e.getAsJsonObject().get("type").getAsString()))
				out.add(e.getAsJsonObject().get(field).getAsString());
		return out;
	}

	@Test
	public void keywordSearchShowsHotWordsAndHistoryAndOpensTheMatches() {
		// The goods list keeps its search history in the goods_sp1 preferences, as this test
		// expects, and clearing them makes the history section start hidden.
		RuntimeEnvironment.getApplication().getSharedPreferences("goods_sp1", 0).edit().clear().commit();
		GoodListActivityNew list = openList(R.id.button3);
		v(list, R.id.search_txt).performClick();
		SearchActivity search = start(SearchActivity.class);
		waitUntil(() -> v(search, R.id.hot_id).getVisibility() == View.VISIBLE);
		// Hot words and categories of type 2 are expected because the list was opened from the
		// goods button.
		assertEquals(seedNames("hotWords", "2", "word"), cells(search, R.id.hot_gridView));
		assertEquals(seedNames("categories", "2", "name"), cells(search, R.id.class_gridView));
		assertEquals(View.GONE, v(search, R.id.history_id).getVisibility());

		// A blank keyword is refused with a toast before any search.
		search(search, "  ");
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		// A keyword with no result keeps the search screen open.
		search(search, "榴莲");
		waitUntil(() -> "没有搜到相关信息,请重新搜索!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(search.isFinishing());

		search(search, "毛巾");
		// A keyword with results finishes the search screen and starts a list for it.
		waitUntil(search::isFinishing);
		ActivityController<GoodListActivityNew> shown = Robolectric.buildActivity(GoodListActivityNew.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible();
		GoodListActivityNew found = shown.get();
		waitUntil(() -> found.adapter.getCount() > 0);
		assertEquals(names("2", false, "毛巾"), titles(found));

		// Back from a goods detail, pulling to refresh reloads the same search.
		((XListView) v(found, R.id.list_goods)).performItemClick(null, 1, 0);
		// The list is paused and stopped as when the detail covers it, then restarted after the
		// detail's intent has been consumed.
		shown.pause().stop();
		start(DetailsActivity.class);
		shown.restart().start().resume();
		// onRefresh is called directly, as a pull would; TestSupport.settle is relied on to finish
		// the reload before the titles are compared.
		found.onRefresh();
		TestSupport.settle();
		assertEquals(names("2", false, "毛巾"), titles(found));

		v(found, R.id.search_txt).performClick();
		SearchActivity again = start(SearchActivity.class);
		assertEquals(View.VISIBLE, v(again, R.id.history_id).getVisibility());
		// History lists the latest keyword first and also keeps the one that found nothing.
		assertEquals(List.of("毛巾", "榴莲"), cells(again, R.id.history_gridView));
	}

	@Test
	public void categoryTapSearchesItsNameAndClearingHidesHistory() {
		// The foods list's history is seeded in goods_sp as comma-terminated words, here a single
		// one.
		RuntimeEnvironment.getApplication().getSharedPreferences("goods_sp", 0).edit().putString("history", "大米,").commit();
		GoodListActivityNew list = openList(R.id.button1);
		v(list, R.id.search_txt).performClick();
		SearchActivity search = start(SearchActivity.class);
		assertEquals(List.of("大米"), cells(search, R.id.history_gridView));
		v(search, R.id.relat_delete_id).performClick();
		assertEquals(View.GONE, v(search, R.id.history_id).getVisibility());
		// Clearing empties the whole preference file, not only the history key.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("goods_sp", 0).getAll().isEmpty());

		waitUntil(() -> !cells(search, R.id.class_gridView).isEmpty());
		List<String> categories = cells(search, R.id.class_gridView);
		GridView grid = v(search, R.id.class_gridView);
		// The category is clicked by its index among the grid's cells, so the test does not depend
		// on category order.
		grid.performItemClick(null, categories.indexOf("干货茶叶"), 0);
		waitUntil(search::isFinishing);
		GoodListActivityNew found = start(GoodListActivityNew.class);
		// The category name is passed under the keywor extra; names() searches name, brief and
		// category together, so the foods of that category match.
		assertEquals("干货茶叶", found.getIntent().getStringExtra("keywor"));
		waitUntil(() -> found.adapter.getCount() > 0);
		assertEquals(names("1", false, "干货茶叶"), titles(found));
	}

	@Test
	public void restaurantSearchGoesToTheMapWithKeywordOrCuisine() {
		Activity main = launch().get();
		waitUntil(() -> "api.shop.example".equals(Constant.PUBLICHENDER3));
		main.findViewById(R.id.button4).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Activity map = start(RestauranMapActivity.class);
		v(map, R.id.search_txt1).performClick();
		SearchActivity search = start(SearchActivity.class);
		waitUntil(() -> !cells(search, R.id.class_gridView).isEmpty());
		// The map's search lists every cuisine, so no type filter is applied.
		assertEquals(seedNames("cuisines", null, "cuisineName"), cells(search, R.id.class_gridView));

		search(search, "火锅");
		Intent typed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RestauranMapActivity.class.getName(), typed.getComponent().getClassName());
		// A typed keyword goes back to the map with search type "3" and the keyword, and the
		// search screen finishes.
		assertEquals("3", typed.getStringExtra("SearchType"));
		assertEquals("火锅", typed.getStringExtra("keywor"));
		assertTrue(search.isFinishing());

		v(map, R.id.search_txt1).performClick();
		SearchActivity again = start(SearchActivity.class);
		waitUntil(() -> !cells(again, R.id.class_gridView).isEmpty());
		GridView grid = v(again, R.id.class_gridView);
		// Position 1 picks the second cuisine: the intent carries an empty keyword and that
		// cuisine's id.
		grid.performItemClick(null, 1, 1);
		Intent picked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("", picked.getStringExtra("keywor"));
		assertEquals(server.state.seed.getAsJsonArray("cuisines").get(1).getAsJsonObject().get("cuisineId").getAsString(),
				picked.getStringExtra("resCategoryId"));
	}

	@Test
	public void detailShowsTheSkuAndOpensPhotosDescriptionAndSupervision() {
		GoodListActivityNew list = openList(R.id.button1);
		Sku tea = server.state.sku(1003);
		// One is added for the list's leading row, as in titles.
		int row = titles(list).indexOf(tea.goodsName);
		XListView lv = v(list, R.id.list_goods);
		lv.performItemClick(null, row + 1, row + 1);
		DetailsActivity detail = start(DetailsActivity.class);
		waitUntil(() -> detail.findViewById(R.id.detail_food_name) != null);
		TextView name = v(detail, R.id.detail_food_name);
		assertTrue(name.getText().toString().startsWith(tea.goodsName));
		assertTrue(name.getText().toString().endsWith(tea.specifications));
		// The price is shown with two decimals.
		assertEquals("168.00", ((TextView) v(detail, R.id.txt_detail_price)).getText().toString());
		assertEquals(tea.intro, ((TextView) v(detail, R.id.info_desc)).getText().toString());
		ImageView img = v(detail, R.id.img_food_id);
		// The wait ends only on a bitmap 640 pixels wide.
		waitUntil(() -> img.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 640);

		TextView num = v(detail, R.id.txt_guige_num);
		// Subtracting at 1 leaves 1, so the count never drops below one.
		v(detail, R.id.sub).performClick();
		assertEquals("1", num.getText().toString());
		// Worked: from 1, the first stock - 1 presses reach the stock and the last press is
		// refused with the toast. With a stock of 5, presses take it to 2, 3, 4, 5, and the fifth
		// press is refused.
		for (int i = 0; i < tea.stock; i++)
			v(detail, R.id.add).performClick();
		assertEquals(String.valueOf(tea.stock), num.getText().toString());
		assertEquals("抱歉，库存不足", ShadowToast.getTextOfLatestToast());

		img.performClick();
		PhotoViewActivity photos = start(PhotoViewActivity.class);
		// The photo screen gets the sku's whole image list and starts on the first of them.
		assertEquals(tea.images, photos.getIntent().getStringArrayListExtra("images"));
		assertEquals("1/" + tea.images.size(), ((TextView) v(photos, R.id.photo_view_pager_indication)).getText().toString());
		ImageView photo = ((ViewPager) v(photos, R.id.photo_view_pager)).getChildAt(0).findViewById(R.id.photoView);
		waitUntil(() -> photo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 400);

		v(detail, R.id.img_info_id).performClick();
		String url = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url");
		// The description link has to be one of the quoted URLs in the sku's description HTML.
		assertTrue(url.startsWith("http://img.shop.example/") && tea.desc.contains("\"" + url + "\""));

		ImageView qr = v(detail, R.id.img_identifying_play);
		assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
		qr.performClick();
		DetailDesc supervision = start(DetailDesc.class);
		assertEquals("监管信息", ((TextView) v(supervision, R.id.text_title)).getText().toString());
		// The supervision page loads the sku's code URL into its web view.
		assertEquals(tea.codeUrl, shadowOf((WebView) v(supervision, R.id.webview_url_id)).getLastLoadedUrl());
	}

	@Test
	public void detailDescriptionOpensItsImageAfterAHeading() {
		launch();
		waitUntil(() -> "api.shop.example".equals(Constant.PUBLICHENDER3));
		Sku tea = server.state.sku(1003);
		String desc = tea.desc, gif = "http://img.shop.example/goods/1003/desc.gif";
		// The description is swapped for a heading followed by one image and restored in the
		// finally block, since the sku object is shared server state.
		tea.desc = "<h3>好茶</h3><img src=\"" + gif + "\"/>";
		try {
			DetailsActivity detail = showsGoods(new Intent(RuntimeEnvironment.getApplication(), DetailsActivity_.class)
					.putExtra("goods_id", "1003"), 1003);
			// Intents queued while the detail was shown are cleared, so the next one read is the
			// description's.
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
			v(detail, R.id.img_info_id).performClick();
			// The image URL is found past the heading.
			assertEquals(gif, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url"));
		} finally {
			tea.desc = desc;
		}
	}

	@Test
	public void detailOpensTheGoodsOfAStringIdOrAFood() {
		launch();
		waitUntil(() -> "api.shop.example".equals(Constant.PUBLICHENDER3));
		// Each goods id is opened twice: once by a string goods_id extra and once by a Food object
		// carrying the id.
		for (int skuId : new int[] { 1002, 2005 }) {
			Food food = new Food();
			food.setGoods_id(String.valueOf(skuId));
			Intent detail = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity_.class);
			showsGoods(new Intent(detail).putExtra("goods_id", String.valueOf(skuId)), skuId);
			showsGoods(new Intent(detail).putExtra("food", food), skuId);
		}
	}

	@Test
	public void shareCarriesTheGoodsTitleTextImageAndLink() {
		GoodListActivityNew list = openList(R.id.button3);
		// The first recommended goods is expected in the list's first goods row, position 1.
		Sku first = server.state.goods.stream().filter(g -> g.type.equals("2") && g.recommend).findFirst().get();
		XListView lv = v(list, R.id.list_goods);
		lv.performItemClick(null, 1, 1);
		DetailsActivity detail = start(DetailsActivity.class);
		// Waits for the detail's data before opening the menu.
		waitUntil(() -> detail.goodsDetail != null);
		v(detail, R.id.detail_more).performClick();
		assertTrue(detail.navbarWindow.isShowing());
		detail.navbarWindow.getContentView().findViewById(R.id.navbar_share).performClick();
		OnekeyShare share = OnekeyShare.getLastShown();
		// The share link embeds the goods id in a JSON params query on Urls.SHARA_URL.
		String link = Urls.SHARA_URL + "/wap/goods/details.html?params={\"goodsId\":" + first.goodsId + "}";
		assertEquals(first.goodsName, share.getTitle());
		assertEquals("我在示例商城发现了" + first.goodsName + "，快来看看吧【" + link + "】", share.getText());
		// The image URL puts the image host before the sku's image path and adds a .80x80.jpg
		// suffix.
		assertEquals("http://img.shop.example" + first.image + ".80x80.jpg", share.getImageUrl());
		assertEquals(link, share.getUrl());
		assertEquals(link, share.getTitleUrl());
		// Sharing closes the menu window.
		assertFalse(detail.navbarWindow.isShowing());
	}
}
