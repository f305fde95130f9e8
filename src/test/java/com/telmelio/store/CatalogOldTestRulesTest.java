/*
 * Drives the older food and goods list screens through Robolectric against the in-process server's
 * state and checks their rules. Repeated additions of one item merge into one cart line capped by
 * the stock, the category tree and the side filter narrow each other, and a hot-word search opens
 * the goods list. An item with no stock shows a sold-out dialog. Helpers from CatalogOldTest open
 * screens and read rows, and the local add helper turns the spec dialog into one call that returns
 * the toast it causes. Tests that change stock or the cart do so under the lock on server.state
 * and put the values back.
 */
package com.telmelio.store;

import static com.telmelio.store.CatalogOldTest.open;
import static com.telmelio.store.CatalogOldTest.pick;
import static com.telmelio.store.CatalogOldTest.popup;
import static com.telmelio.store.CatalogOldTest.row;
import static com.telmelio.store.CatalogOldTest.rows;
import static com.telmelio.store.CatalogOldTest.settled;
import static com.telmelio.store.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmelio.store.activity.FoodListActivityOld_;
import com.telmelio.store.activity.GoodListActivityOld_;
import com.telmelio.store.activity.GoodListActivity_;
import com.telmelio.store.activity.HotWordActivity_;
import com.telmelio.store.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import storeserver.User;

/** The rules the older catalogue rests on: the cart's lines and stock, the linked filter, fallbacks, sold-out items. */
@RunWith(RobolectricTestRunner.class)
public class CatalogOldTestRulesTest extends HomeOldTestBase {

	/**
	 * Builds a fresh view for each adapter position instead of reading the visible children, so
	 * rows off screen count too. Each row view must be a TextView or the cast fails, and an empty
	 * adapter gives an empty list.
	 */
	static List<String> texts(ListView list) {
		ListAdapter a = list.getAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++)
			out.add(((TextView) a.getView(i, null, list)).getText().toString());
		return out;
	}

	/** Opens the row's spec dialog, sets the number as typed and adds it to the cart; the toast the list shows. */
	static String add(ListView lv, int position, String number) {
		// Clearing the toast first lets the wait below see only the toast this addition causes,
		// not one left by an earlier call.
		ShadowToast.reset();
		row(lv, position).findViewById(R.id.img_item_shoppcar_id).performClick();
		// The latest dialog is read straight after the click, so this relies on the spec dialog
		// being shown during performClick; otherwise an older dialog would be used.
		Dialog spec = ShadowDialog.getLatestDialog();
		((EditText) spec.findViewById(R.id.et_window_product_spec_number)).setText(number);
		spec.findViewById(R.id.btn_window_product_spec_decr_confrim).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void theCartKeepsOneLinePerItemAndNeverMoreThanTheStock() {
		User me = CatalogOldTest.device(server);
		MainActivityNew home = startHome().get();
		Activity list = open(GoodListActivityOld_.class, click(home, R.id.button3));
		ListView lv = (ListView) list.findViewById(R.id.list_goods);
		// indexOf gives -1 when the name is missing, which makes the position 0; adding one turns
		// the index in the returned names into the position row() is given.
		int towels = rows(lv, 7).indexOf("Bamboo Fibre Towels") + 1;
		settled();
		int stock;
		synchronized (server.state) {
			stock = server.state.sku(2003).stock;
		}
		// Worked case: 2 + 3 = 5 on one line, and the third addition asks for stock - 4, which
		// would bring the line to stock + 1. With a stock of 10 that is 5 + 6 = 11 > 10, so it is
		// refused.
		assertEquals("成功", add(lv, towels, "2"));
		assertEquals("成功", add(lv, towels, "3"));
		assertEquals("库存不足", add(lv, towels, String.valueOf(stock - 4)));
		// One line of 5 shows that the second addition merged into the first and the refused one
		// left nothing; this needs the device user's cart to be empty before the test.
		synchronized (server.state) {
			assertEquals(1, me.cart.size());
			assertEquals(5, me.cart.get(0).number);
		}
	}

	@Test
	public void theSideFilterOffersOnlyThePlacesAndBrandsOfTheChosenCategory() {
		MainActivityNew home = startHome().get();
		Activity list = open(FoodListActivityOld_.class, click(home, R.id.button1));
		ListView lv = (ListView) list.findViewById(R.id.list_foods_xl);
		// The first rows are loaded and the app settled before the category popup is opened; the
		// returned names are not needed here.
		rows(lv, 8);
		settled();
		list.findViewById(R.id.txt_foods_category).performClick();
		View tree = popup().getContentView();
		pick((ListView) tree.findViewById(R.id.list_view_three_level), "Grain & Oil");
		pick((ExpandableListView) tree.findViewById(R.id.elist_view_three_level), "Rice & Grains", "Millet");
		// Grain & Oil, then Rice & Grains with Millet, narrows the list to a single row.
		assertEquals(List.of("Organic Millet"), rows(lv, 1));

		list.findViewById(R.id.txt_foods_filtrate_id).performClick();
		View panel = list.findViewById(R.id.filtrate_panel);
		panel.findViewById(R.id.lin_place).performClick();
		// The wait needs the current popup to hold the place lists, not just any popup.
		waitUntil(() -> popup() != null && popup().getContentView().findViewById(R.id.list_view_place1) != null);
		PopupWindow places = popup();
		// Both place levels offer only the single province and city of the chosen category's
		// goods.
		assertEquals(List.of("Heilongjiang"), texts((ListView) places.getContentView().findViewById(R.id.list_view_place1)));
		assertEquals(List.of("Harbin"), texts((ListView) places.getContentView().findViewById(R.id.list_view_place2)));
		// The place popup's root is tapped before the brand row; the wait after passes only once
		// popup() returns a window other than the place popup.
		places.getContentView().findViewById(R.id.lin_level_root).performClick();
		panel.findViewById(R.id.lin_brand).performClick();
		waitUntil(() -> popup() != places);
		assertEquals(List.of("Black Soil"), texts((ListView) popup().getContentView().findViewById(R.id.list_view_brand1)));
	}

	/**
	 * Runs with the zh-rCN resource qualifier; the goods names expected here are the Chinese ones,
	 * unlike the English names in the other tests.
	 */
	@Test
	@Config(qualifiers = "zh-rCN")
	public void aHotWordSearchWithoutFoodsOpensTheGoodsListWithThoseGoods() {
		// Set before startHome because it is a static value that survives between tests in one
		// process.
		Constant.from = ""; // as the app starts: no detail or payment screen came back to the goods list
		MainActivityNew home = startHome().get();
		Activity hot = open(HotWordActivity_.class, click(home, R.id.txt_foods_search_et));
		AutoCompleteTextView box = (AutoCompleteTextView) hot.findViewById(R.id.edi_hot_search_et1);
		// Waiting for the box to show 枸杞 first means a later fill of the box cannot overwrite the
		// typed keyword.
		waitUntil(() -> "枸杞".equals(box.getText().toString()));
		box.setText("毛巾");
		Intent goods = click(hot, R.id.txt_hot_filtrate_id1);
		// The goods list is started with type "0" and the typed keyword as extras.
		assertEquals("0", goods.getStringExtra("type"));
		assertEquals("毛巾", goods.getStringExtra("keyword"));
		Activity list = open(GoodListActivity_.class, goods);
		ListView lv = (ListView) list.findViewById(R.id.list_goods);
		assertEquals(List.of("竹纤维毛巾"), rows(lv, 1));
		AutoCompleteTextView again = (AutoCompleteTextView) list.findViewById(R.id.edi_foods_search_et);
		again.setText("保温杯"); // a second search replaces the first one's goods
		// The second search goes through the keyboard's search action on the list's own box.
		again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// rows(lv) is polled until it holds only the second search's match.
		waitUntil(() -> List.of("不锈钢保温杯").equals(rows(lv)));
	}

	@Test
	public void anItemOutOfStockShowsSoldOutInsteadOfSpecsAndNumber() {
		User me = CatalogOldTest.device(server);
		int teaStock, setStock;
		synchronized (server.state) { // the last one left of a food and of a goods
			teaStock = server.state.sku(1003).stock;
			setStock = server.state.sku(2005).stock;
			// With one left, both items stay addable; only the wood ear, whose stock these lines
			// leave as seeded, is expected to be sold out.
			server.state.sku(1003).stock = 1;
			server.state.sku(2005).stock = 1;
		}
		// The finally block restores both stocks and drops the two cart lines even when an
		// assertion fails, so later tests see the seeded state.
		try {
			MainActivityNew home = startHome().get();
			Activity list = open(FoodListActivityOld_.class, click(home, R.id.button1));
			ListView lv = (ListView) list.findViewById(R.id.list_foods_xl);
			int woodEar = rows(lv, 8).indexOf("Wild Wood Ear") + 1;
			settled();
			row(lv, woodEar).findViewById(R.id.img_item_shoppcar_id).performClick();
			Dialog spec = ShadowDialog.getLatestDialog();
			// Sold out means the no-stock layout shows while the button row and the spec row are
			// gone.
			assertEquals(View.VISIBLE, spec.findViewById(R.id.layout_no_good_num).getVisibility());
			assertEquals(View.GONE, spec.findViewById(R.id.lin_button).getVisibility());
			assertEquals(View.GONE, spec.findViewById(R.id.linear_guige).getVisibility());

			// A stock of exactly one still counts as available: the food's dialog shows its
			// buttons and no sold-out layout, and its toast differs from the goods list's.
			assertEquals("添加成功", add(lv, rows(lv).indexOf("West Lake Longjing Tea") + 1, "1"));
			assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.lin_button).getVisibility());
			assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.layout_no_good_num).getVisibility());
			Activity goods = open(GoodListActivityOld_.class, click(home, R.id.button3));
			ListView gv = (ListView) goods.findViewById(R.id.list_goods);
			int set = rows(gv, 7).indexOf("Ceramic Tableware Set") + 1;
			settled();
			// The goods dialog behaves the same with one left and shows its spec row.
			assertEquals("成功", add(gv, set, "1"));
			assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.linear_guige).getVisibility());
			assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.layout_no_good_num).getVisibility());
			synchronized (server.state) {
				// Each line appears once and in the order it was added; the cart's other lines are
				// filtered out.
				assertEquals(List.of(1003, 2005), me.cart.stream().map(l -> l.skuId).filter(id -> id == 1003 || id == 2005).toList());
			}
		} finally {
			synchronized (server.state) {
				server.state.sku(1003).stock = teaStock;
				server.state.sku(2005).stock = setStock;
				me.cart.removeIf(l -> l.skuId == 1003 || l.skuId == 2005);
			}
		}
	}
}
