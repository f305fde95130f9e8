/*
 * Walks the older catalogue screens under Robolectric, each test starting from the older home that
 * the base class starts. Most screens are reached from the intent the app started after a tap, and
 * open checks that intent's target class before building the activity. Lists are read by binding
 * each adapter row afresh and reading its title, popups are driven through their list and
 * expandable-list adapters, and the results are compared with the goods the store server holds.
 */
package com.telmelio.store;

import static com.telmelio.store.TestSupport.showsGoods;
import static com.telmelio.store.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmelio.store.activity.FoodListActivityOld_;
import com.telmelio.store.activity.GoodListActivityOld_;
import com.telmelio.store.activity.GoodListActivity_;
import com.telmelio.store.activity.HotWordActivity_;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import storeserver.CartLine;
import storeserver.Sku;
import storeserver.StoreServer;
import storeserver.User;

/** The older catalogue from the older home: categories, hot words, the product lists and add to cart. */
@RunWith(RobolectricTestRunner.class)
public class CatalogOldTest extends HomeOldTestBase {

	/**
	 * Fails unless the intent targets cls, then creates, shows and returns that activity, so the
	 * screen driven is the one the app asked for.
	 */
	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().visible().get();
	}

	/** The titles the list shows, header and footer left out. */
	static List<String> rows(ListView list) {
		// The cast holds only while the list has header or footer views, which make ListView wrap
		// its adapter in a HeaderViewListAdapter; the loop skips the header positions at the start
		// and the footer positions at the end.
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		List<String> out = new ArrayList<>();
		for (int i = a.getHeadersCount(); i < a.getCount() - a.getFootersCount(); i++)
			out.add(text(row(list, i), R.id.tv_goods_title));
		return out;
	}

	/**
	 * Binds a fresh view with nothing to recycle, so it reflects the adapter's data even for rows
	 * not on screen.
	 */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The list once it shows that many rows. */
	static List<String> rows(ListView list, int count) {
		// Counts the adapter less two, taking the list to hold one header and one footer: waiting
		// for 10 goods ends when the adapter reports 12.
		waitUntil(() -> list.getAdapter().getCount() - 2 == count);
		return rows(list);
	}

	/**
	 * After a list's first page it asks for its categories and sort options through the same callback, which reads a
	 * reply by the last request sent: a user's next tap comes after that reply, so the test waits for it too.
	 */
	static void settled() {
		TestSupport.settle();
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps the row of the popup's list that shows that text. */
	static void pick(ListView list, String text) {
		// A row is either a plain TextView or a layout whose rb_srote_id child carries the label;
		// the item click passes the position as both position and id.
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View v = a.getView(i, null, list);
			if (v instanceof TextView ? text.equals(((TextView) v).getText().toString())
					: text.equals(text(v, R.id.rb_srote_id))) {
				list.performItemClick(v, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Opens the group of the three-level popup's second level that shows that text and taps its child of that text. */
	static void pick(ExpandableListView sub, String group, String child) {
		android.widget.ExpandableListAdapter a = sub.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++)
			if (group.equals(((TextView) a.getGroupView(g, false, null, sub)).getText().toString())) {
				// The group is expanded before its child's flat position is looked up, since a
				// collapsed group's children have no place in the flat list; if no child matches,
				// later groups are still searched before failing.
				sub.expandGroup(g);
				for (int c = 0; c < a.getChildrenCount(g); c++)
					if (child.equals(((TextView) a.getChildView(g, c, false, null, sub)).getText().toString())) {
						sub.performItemClick(null, sub.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
						return;
					}
			}
		throw new AssertionError("no " + group + " / " + child);
	}

	/** The device's anonymous user, once the start has logged it in: the older screens use its session. */
	static User device(StoreServer server) {
		// Waits until the token in the shared preferences and the session the HTTP layer sends
		// belong to the same server user, then returns that session's user.
		waitUntil(() -> {
			synchronized (server.state) {
				User u = server.state.userByToken(Constant.mySharedPreferences.getString("token", "-1"));
				return u != null && u == server.state.userBySession(HttpUtils.M_TOKEN_VALUE);
			}
		});
		return server.state.userBySession(HttpUtils.M_TOKEN_VALUE);
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void categoryTilesOpenTheirListsFromTheServer() {
		Constant.from = ""; // as the app starts: no detail or payment screen came back to the goods list
		MainActivityNew home = startHome().get();
		// button1 leads to the categories screen, whose dried-food tile starts the food list with
		// cat_id 4; its rows are read once three are shown.
		Activity foods = open(com.telmelio.store.activity.CategoryActivity_.class, click(home, R.id.button1));
		Intent dried = click(foods, R.id.new4_id);
		assertEquals("4", dried.getStringExtra("cat_id"));
		Activity driedList = open(com.telmelio.store.activity.FoodListActivity_.class, dried);
		ListView dl = (ListView) driedList.findViewById(R.id.list_foods_xl);
		assertEquals(List.of("野生黑木耳", "宁夏枸杞", "新疆红枣"), rows(dl, 3));
		settled();
		driedList.findViewById(R.id.txt_foods_sentiment).performClick();
		pick((ListView) popup().getContentView().findViewById(R.id.list_goods_srote), "价格从低到高");
		waitUntil(() -> List.of("新疆红枣", "宁夏枸杞", "野生黑木耳").equals(rows(dl)));
		driedList.findViewById(R.id.txt_foods_category).performClick();
		View tree = popup().getContentView();
		// The first-level list picks 干货, then its expandable list opens 滋补干货 and taps 枸杞, which
		// leaves one row.
		pick((ListView) tree.findViewById(R.id.list_view_three_level), "干货");
		pick((ExpandableListView) tree.findViewById(R.id.elist_view_three_level), "滋补干货", "枸杞");
		assertEquals(List.of("宁夏枸杞"), rows(dl, 1));

		Activity goods = open(com.telmelio.store.activity.CategoryGoodActivity_.class, click(home, R.id.button3));
		Intent home12 = click(goods, R.id.new2_id1);
		assertEquals("12", home12.getStringExtra("cat_id"));
		Activity homeList = open(GoodListActivity_.class, home12);
		assertEquals(List.of("竹纤维毛巾", "纯棉四件套"), rows((ListView) homeList.findViewById(R.id.list_goods), 2));
	}

	@Test
	public void hotWordsShowOpenTheirTargetsAndKeepTheHistory() {
		MainActivityNew home = startHome().get();
		// The hot-words intent is kept so each later step reopens the same screen; a word's tap
		// finishes the screen, as the isFinishing check shows.
		Intent hotIntent = click(home, R.id.txt_foods_search_et);
		Activity hot = open(HotWordActivity_.class, hotIntent);
		ViewGroup words = (ViewGroup) hot.findViewById(R.id.layout_hot_product_spec_spec);
		waitUntil(() -> words.getChildCount() == 3);
		assertEquals("五常大米", ((Button) words.getChildAt(0)).getText().toString());
		assertEquals("枸杞", ((AutoCompleteTextView) hot.findViewById(R.id.edi_hot_search_et1)).getText().toString());

		// Word 0 leads to the detail of sku 1001, word 1 to the food list for cat_id 4 and word 2
		// to the goods list for cat_id 12.
		Intent detail = click(hot, words.getChildAt(0));
		assertEquals("com.telmelio.store.activity.DetailsActivity_", detail.getComponent().getClassName());
		showsGoods(detail, 1001);
		assertTrue(hot.isFinishing());
		hot = open(HotWordActivity_.class, hotIntent);
		ViewGroup again = (ViewGroup) hot.findViewById(R.id.layout_hot_product_spec_spec);
		waitUntil(() -> again.getChildCount() == 3);
		Intent foods = click(hot, again.getChildAt(1));
		assertEquals("com.telmelio.store.activity.FoodListActivity_", foods.getComponent().getClassName());
		assertEquals("4", foods.getStringExtra("cat_id"));
		hot = open(HotWordActivity_.class, hotIntent);
		ViewGroup third = (ViewGroup) hot.findViewById(R.id.layout_hot_product_spec_spec);
		waitUntil(() -> third.getChildCount() == 3);
		Intent goods = click(hot, third.getChildAt(2));
		assertEquals(GoodListActivity_.class.getName(), goods.getComponent().getClassName());
		assertEquals("12", goods.getStringExtra("cat_id"));

		hot = open(HotWordActivity_.class, hotIntent);
		AutoCompleteTextView box = (AutoCompleteTextView) hot.findViewById(R.id.edi_hot_search_et1);
		// Waits for the prefilled text before clearing it, so the prefill cannot land after the
		// box is emptied; an empty search then only toasts.
		waitUntil(() -> "枸杞".equals(box.getText().toString()));
		box.setText("");
		hot.findViewById(R.id.bnt_hot_search_btn1).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		box.setText("红枣");
		// A typed keyword starts the food list with it as the keyword extra and, on the next
		// visit, heads the search history.
		Intent found = click(hot, R.id.bnt_hot_search_btn1);
		assertEquals("com.telmelio.store.activity.FoodListActivity_", found.getComponent().getClassName());
		assertEquals("红枣", found.getStringExtra("keyword"));

		hot = open(HotWordActivity_.class, hotIntent);
		assertEquals(View.VISIBLE, hot.findViewById(R.id.history_frame_food1).getVisibility());
		ListView history = (ListView) hot.findViewById(R.id.history_hot_list_food1);
		assertEquals("红枣", text(history.getAdapter().getView(0, null, history), R.id.history_item_view));

		synchronized (server.state) { // a search before the hot words have come
			// Opening and searching while holding the lock on the server's state keeps both ahead
			// of any reply that needs that lock; the food list must start even so.
			hot = open(HotWordActivity_.class, hotIntent);
			((AutoCompleteTextView) hot.findViewById(R.id.edi_hot_search_et1)).setText("红枣");
			hot.findViewById(R.id.bnt_hot_search_btn1).performClick();
		}
		assertEquals("com.telmelio.store.activity.FoodListActivity_", next().getComponent().getClassName());
	}

	static Intent click(Activity a, View v) {
		v.performClick();
		return next();
	}

	@Test
	public void listSortsAndPicksACategoryFromThePopups() {
		MainActivityNew home = startHome().get();
		Activity list = open(FoodListActivityOld_.class, click(home, R.id.button1));
		ListView lv = (ListView) list.findViewById(R.id.list_foods_xl);
		assertEquals("Wuchang Rice", rows(lv, 8).get(0));
		settled();

		list.findViewById(R.id.txt_foods_sentiment).performClick();
		// Sorting high to low changes both the row order and the sort label, which takes the
		// option's text.
		pick((ListView) popup().getContentView().findViewById(R.id.list_goods_srote), "Price: high to low");
		waitUntil(() -> "West Lake Longjing Tea".equals(rows(lv).get(0)));
		assertEquals(List.of("West Lake Longjing Tea", "Yunnan Pu'er Tea Cake", "Wuchang Rice", "Pure Milk", "Wild Wood Ear",
				"Ningxia Goji", "Organic Millet", "Xinjiang Red Dates"), rows(lv));
		assertEquals("Price: high to low", text(list, R.id.txt_foods_sentiment));

		list.findViewById(R.id.txt_foods_category).performClick();
		View tree = popup().getContentView();
		// A first-level pick, then a group and child of the expandable list, narrow the list to
		// one good, and the category label shows the child's name.
		pick((ListView) tree.findViewById(R.id.list_view_three_level), "Dried Food");
		pick((ExpandableListView) tree.findViewById(R.id.elist_view_three_level), "Tonic Food", "Goji");
		assertEquals(List.of("Ningxia Goji"), rows(lv, 1));
		assertEquals("Goji", text(list, R.id.txt_foods_category));
	}

	@Test
	public void bothListsClearTheirSearchBoxAndCloseFromTheirBackText() {
		MainActivityNew home = startHome().get();
		Activity goods = open(GoodListActivityOld_.class, click(home, R.id.button3));
		Activity foods = open(com.telmelio.store.activity.FoodListActivity_.class,
				com.telmelio.store.activity.FoodListActivity_.intent(home).get());
		((TextView) goods.findViewById(R.id.edi_goods_search_et)).setText("毛巾");
		((TextView) foods.findViewById(R.id.edi_foods_search_et)).setText("大米");
		goods.findViewById(R.id.btn_qurey_delete_id).performClick();
		foods.findViewById(R.id.btn_qurey_delete_id).performClick();
		// Joining both boxes' text lets one assertion show that each delete button cleared its own
		// box.
		assertEquals("", text(goods, R.id.edi_goods_search_et) + text(foods, R.id.edi_foods_search_et));
		goods.findViewById(R.id.txt_goods_title_back).performClick();
		foods.findViewById(R.id.txt_foods_title_back).performClick();
		assertTrue(goods.isFinishing() && foods.isFinishing());
	}

	@Test
	public void sidePanelFiltersByBrandAndPlace() {
		MainActivityNew home = startHome().get();
		Activity list = open(GoodListActivityOld_.class, click(home, R.id.button3));
		ListView lv = (ListView) list.findViewById(R.id.list_goods);
		rows(lv, 7);
		settled();
		list.findViewById(R.id.txt_goods_filtrate_id).performClick();
		View panel = list.findViewById(R.id.filtrate_panel);
		assertTrue(panel.isShown());

		// The brand row opens its own popup; a pick fills the panel's label, and the filter button
		// reloads the list and hides the panel.
		panel.findViewById(R.id.lin_brand).performClick();
		waitUntil(() -> popup() != null && popup().isShowing());
		pick((ListView) popup().getContentView().findViewById(R.id.list_view_brand1), "Homesafe");
		assertEquals("Homesafe", text(panel, R.id.txt_brand_id));
		panel.findViewById(R.id.btn_filter_id).performClick();
		assertEquals(List.of("Bamboo Fibre Towels", "Steel Vacuum Flask", "Ceramic Tableware Set", "Cotton Bedding Set"),
				rows(lv, 4));
		assertTrue(!panel.isShown());

		list.findViewById(R.id.txt_goods_filtrate_id).performClick();
		// Keeps the brand popup so the wait can tell the place popup apart from it; with the place
		// set, three of the four brand results remain.
		PopupWindow brands = popup();
		panel.findViewById(R.id.lin_place).performClick();
		waitUntil(() -> popup() != brands);
		pick((ListView) popup().getContentView().findViewById(R.id.list_view_place2), "Shenzhen");
		assertEquals("Shenzhen", text(panel, R.id.txt_place_id));
		panel.findViewById(R.id.btn_filter_id).performClick();
		assertEquals(List.of("Bamboo Fibre Towels", "Steel Vacuum Flask", "Cotton Bedding Set"), rows(lv, 3));
	}

	@Test
	public void pagingAddsTheNextPageAndARowOpensItsDetail() {
		// Adds skus 1901 to 1904 to the foods, so the list grows from eight to twelve: the first
		// page shows ten and the footer's tap loads 杂粮3 and 杂粮4 as rows 10 and 11.
		List<Sku> extra = new ArrayList<>();
		synchronized (server.state) {
			for (int i = 1; i <= 4; i++) {
				Sku g = new Sku();
				g.skuId = 1900 + i;
				g.type = "1";
				g.category = "粮油蔬果";
				g.goodsName = "杂粮" + i;
				g.brief = "";
				g.price = 10 + i;
				g.stock = 10;
				g.image = "/goods/1001/1.jpg";
				g.specifications = "1kg";
				extra.add(g);
			}
			server.state.goods.addAll(extra);
		}
		try {
			MainActivityNew home = startHome().get();
			Activity list = open(FoodListActivityOld_.class, click(home, R.id.button1));
			ListView lv = (ListView) list.findViewById(R.id.list_foods_xl);
			assertEquals(10, rows(lv, 10).size());
			settled();
			// The footer is the adapter's last position, and its first child is the text that
			// loads the next page.
			TextView footer = (TextView) ((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv))
					.getChildAt(0);
			assertEquals(View.VISIBLE, footer.getVisibility());
			footer.performClick();
			assertEquals(List.of("杂粮3", "杂粮4"), rows(lv, 12).subList(10, 12));

			// Position 1 is the first good after the header, sku 1001, whose detail the tap opens.
			lv.performItemClick(row(lv, 1), 1, 1);
			Intent detail = next();
			assertEquals("com.telmelio.store.activity.DetailsActivity_", detail.getComponent().getClassName());
			showsGoods(detail, 1001);
		} finally {
			// Removes the added goods whatever the outcome, so nothing after this test sees them
			// in the server's catalogue.
			synchronized (server.state) {
				server.state.goods.removeAll(extra);
			}
		}
	}

	@Test
	public void addToCartTakesASpecAndANumberUpToTheStock() {
		// The device's session user is taken first, since the add lands in that anonymous
		// account's cart.
		User me = device(server);
		MainActivityNew home = startHome().get();
		Activity list = open(GoodListActivityOld_.class, click(home, R.id.button3));
		ListView lv = (ListView) list.findViewById(R.id.list_goods);
		// rows drops the header but row takes adapter positions, so the flask's title index gets
		// one added.
		int flask = rows(lv, 7).indexOf("Steel Vacuum Flask") + 1;
		settled();
		int stock;
		// With a stock of 5, four taps on add take the number from 1 to 5, a fifth only toasts,
		// and one decrease leaves 4 for the server line.
		synchronized (server.state) {
			stock = server.state.sku(2004).stock;
		}
		row(lv, flask).findViewById(R.id.img_item_shoppcar_id).performClick();
		Dialog spec = ShadowDialog.getLatestDialog();
		ViewGroup specs = (ViewGroup) spec.findViewById(R.id.layout_window_product_spec_spec);
		assertEquals(1, specs.getChildCount());
		assertTrue(((android.widget.RadioButton) specs.getChildAt(0)).isChecked());
		for (int i = 1; i < stock; i++)
			spec.findViewById(R.id.btn_window_product_spec_add).performClick();
		EditText number = (EditText) spec.findViewById(R.id.et_window_product_spec_number);
		assertEquals(String.valueOf(stock), number.getText().toString());
		spec.findViewById(R.id.btn_window_product_spec_add).performClick();
		assertEquals("抱歉，库存不足", ShadowToast.getTextOfLatestToast());
		spec.findViewById(R.id.btn_window_product_spec_decr).performClick();

		// Confirming sends the add; the success toast marks the reply, after which the server
		// holds one line of sku 2004 one below the stock.
		spec.findViewById(R.id.btn_window_product_spec_decr_confrim).performClick();
		waitUntil(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
		synchronized (server.state) {
			assertEquals(1, me.cart.size());
			CartLine line = me.cart.get(0);
			assertEquals(2004, line.skuId);
			assertEquals(stock - 1, line.number);
		}
	}
}
