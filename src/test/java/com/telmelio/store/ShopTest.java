/*
 * Drives the older shop screens (favourites, city choice, shop filtering, shop detail with
 * sharing, and table booking), each started directly through ShopTestBase after the seeded user
 * has logged in. Assertions read the app's views and the server's ShopApi lists of collects and
 * bookings. Wheel-dialog helpers pick values by index and confirm them, so booking tests express
 * dates, times and head counts as wheel positions. The tests rely on the seed data: the user's
 * favourites, six cities, and shops 3001 to 3003.
 */
package com.telmelio.store;

import static com.telmelio.store.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.telmelio.store.activity.CityChooseActivity;
import com.telmelio.store.activity.MyCollectActivity_;
import com.telmelio.store.activity.MyCollectListActivity_;
import com.telmelio.store.activity.NewShopListActivity_;
import com.telmelio.store.activity.ShopDetailActivity;
import com.telmelio.store.activity.ShopFiltrateActivity;
import com.telmelio.store.activity.ShopListActivity;
import com.telmelio.store.activity.ShopReserveActivity;
import com.telmelio.store.activity.ShopTypeActivity;
import com.telmelio.store.activity.SinaMicroblogActivity;
import com.telmelio.store.config.UserConfig;
import com.telmelio.store.view.SideBar;
import com.telmelio.store.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import storeserver.ShopApi;

/** The older shop screens, started by the host after the launcher, logged in: favourites, shops, shop detail, booking. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends ShopTestBase {

	private ShopApi shops() {
		// Gives the ShopApi view of the server the test runs against, for its collects and
		// bookings.
		return ShopApi.of(server);
	}

	private boolean collected(String id) {
		// Reads under the server.state lock, the same lock ShopTestBase takes for the session
		// user.
		synchronized (server.state) {
			// The user is compared by identity, so the collect must belong to the seeded User
			// object itself, with the goods id compared as a string.
			return shops().collects.stream().anyMatch(c -> c.user() == user && c.goods_id().equals(id));
		}
	}

	private static Bundle extras(String key, String value) {
		Bundle b = new Bundle();
		b.putString(key, value);
		return b;
	}

	private MyCollectActivity_ favourites() {
		MyCollectActivity_ c = start(MyCollectActivity_.class, null).get();
		// Waits for the food count to change from "0"; this relies on the seeded user having food
		// favourites, or the wait would never end.
		waitUntil(() -> !"0".equals(text(c, R.id.food_order_num_id)));
		return c;
	}

	/** The detail of shop id, once its pages are built. */
	private ShopDetailActivity detail(String id) {
		ShopDetailActivity a = start(ShopDetailActivity.class, extras("goods_id", id)).get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.activity_shop_detail_pager);
		// Both the pager's adapter and the description title must exist before the tests read tabs
		// or page texts.
		waitUntil(() -> pager.getAdapter() != null && a.findViewById(R.id.fragment_shop_detail_desc_title) != null);
		return a;
	}

	private static List<String> tabs(ShopDetailActivity a) {
		// The tabs view holds a strip as its first child, and each child of the strip is one
		// TextView tab, read in order.
		LinearLayout strip = (LinearLayout) ((android.view.ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < strip.getChildCount(); i++)
			out.add(((TextView) strip.getChildAt(i)).getText().toString());
		return out;
	}

	@Test
	public void favouritesCountPerKindAndOnlyNonEmptyKindsOpenTheirList() {
		MyCollectActivity_ c = favourites();
		// Counts per kind of favourite: two foods, one restaurant, no goods.
		assertEquals("2", text(c, R.id.food_order_num_id));
		assertEquals("1", text(c, R.id.restaurants_order_num_id));
		assertEquals("0", text(c, R.id.restaurants_goods_num_id));

		click(c, R.id.relat_my_collect3_id);
		// The empty kind opens nothing; peek leaves the started-activity queue untouched for the
		// clicks that follow.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		click(c, R.id.relat_my_collect1_id);
		// The food favourites list shows both seeded foods in this order.
		ListView foods = (ListView) next(MyCollectListActivity_.class).get().findViewById(R.id.food_collect_listview_id);
		waitUntil(() -> texts(foods, R.id.new_food_item_title_id).equals(List.of("五常大米", "西湖龙井")));

		click(c, R.id.relat_my_collect2_id);
		ListView list = (ListView) next(NewShopListActivity_.class).get().findViewById(R.id.new_fragment_shop_list_list);
		// The restaurant favourites open the newer shop list with the one shop and its cuisine.
		waitUntil(() -> texts(list, R.id.new_item_shop_list_title).equals(List.of("海景粤菜馆")));
		assertEquals("粤菜", texts(list, R.id.new_item_shop_list_type).get(0));
	}

	@Test
	public void deletingAFavouriteAsksFirstAndTakesItOffTheListAndTheServer() {
		MyCollectActivity_ c = favourites();
		click(c, R.id.relat_my_collect1_id);
		ListView foods = (ListView) next(MyCollectListActivity_.class).get().findViewById(R.id.food_collect_listview_id);
		waitUntil(() -> texts(foods, R.id.new_food_item_title_id).size() == 2);

		// Position 1 is 五常大米, goods 1001: row positions count the list's header row while texts
		// skips it, so the second title is one position further down than its index in texts.
		click(row(foods, 1).findViewById(R.id.new_food_item_delete_id));
		assertEquals("你确定要删除所选中的商品吗？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Cancelling the dialog keeps the favourite on the server.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(collected("1001"));
		click(row(foods, 1).findViewById(R.id.new_food_item_delete_id));
		confirm();
		// After confirming, the row leaves the list and only the deleted id is gone from the
		// server; 1003 stays collected.
		waitUntil(() -> texts(foods, R.id.new_food_item_title_id).equals(List.of("西湖龙井")));
		assertFalse(collected("1001"));
		assertTrue(collected("1003"));
	}

	@Test
	public void cityIsChosenFromTheLetterListAndItsSearch() {
		CityChooseActivity a = start(CityChooseActivity.class, null).get();
		ListView list = (ListView) a.findViewById(R.id.fragment_shop_city_choose_list);
		// Six cities in order of their initial letters.
		assertEquals(List.of("广州市", "杭州市", "南京市", "宁波市", "深圳市", "苏州市"), texts(list, R.id.item_city_sort_name));
		List<String> letters = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView letter = (TextView) row(list, i).findViewById(R.id.item_city_sort_letter);
			letters.add(letter.getVisibility() == View.VISIBLE ? letter.getText().toString() : "");
		}
		// A section letter shows only on the first city of its letter, so 宁波市 and 苏州市, following
		// 南京市 and 深圳市, show none.
		assertEquals(List.of("G", "H", "N", "", "S", ""), letters);

		SideBar bar = (SideBar) a.findViewById(R.id.fragment_shop_city_choose_letter);
		// The touch lands half-way into cell 18 of LETTERS.length equal cells down the bar, the
		// cell the test expects to be S.
		float y = bar.getHeight() * (18.5f / SideBar.LETTERS.length);
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
		idle();
		// While pressed, the overlay shows the touched letter and the list has jumped to the first
		// S city, 深圳市 at position 4.
		assertEquals("S", text(a, R.id.dialog));
		assertEquals(View.VISIBLE, a.findViewById(R.id.dialog).getVisibility());
		assertEquals(4, list.getSelectedItemPosition());
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
		// Lifting the finger hides the overlay again, using INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.dialog).getVisibility());

		// Searching S keeps the two cities whose letter is S; searching 州 matches the character in
		// three names.
		type(a, R.id.fragment_shop_city_choose_search_et, "S");
		assertEquals(List.of("深圳市", "苏州市"), texts(list, R.id.item_city_sort_name));
		type(a, R.id.fragment_shop_city_choose_search_et, "州");
		assertEquals(List.of("广州市", "杭州市", "苏州市"), texts(list, R.id.item_city_sort_name));
		type(a, R.id.fragment_shop_city_choose_search_et, "S");
		// Choosing 深圳市 saves it in UserConfig, sets result code 100 with the city as the "city"
		// extra, and finishes the screen.
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals("深圳市", UserConfig.config.city().get());
		assertEquals(100, shadowOf(a).getResultCode());
		assertEquals("深圳市", shadowOf(a).getResultIntent().getStringExtra("city"));
		assertTrue(a.isFinishing());
	}

	private ShopFiltrateActivity filter(String city) {
		HashMap<String, String> params = new HashMap<>();
		// Every filter starts at "0"; city is added only when given, so filter(null) exercises the
		// missing-city path.
		for (String k : new String[] { "district", "cuisine", "brand", "price" })
			params.put(k, "0");
		if (city != null)
			params.put("city", city);
		Intent i = new Intent().putExtra("params", params);
		// The map goes in as a serializable extra named "params" and is passed to start through
		// the intent's extras bundle.
		return start(ShopFiltrateActivity.class, i.getExtras()).get();
	}

	@Test
	public void shopsAreFilteredByPlaceAndCuisineInTheChosenCity() {
		filter(null);
		// Without a city the filter screen only shows a toast asking for one.
		waitUntil(() -> "请先选择城市".equals(ShadowToast.getTextOfLatestToast()));

		CityChooseActivity city = start(CityChooseActivity.class, null).get();
		type(city, R.id.fragment_shop_city_choose_search_et, "深圳");
		ListView cities = (ListView) city.findViewById(R.id.fragment_shop_city_choose_list);
		// Choosing the city through the search stores 深圳市 in UserConfig, which filter then passes
		// on as the city.
		cities.performItemClick(row(cities, 0), 0, 0);
		ShopFiltrateActivity f = filter(UserConfig.config.city().get());
		ExpandableListView places = (ExpandableListView) f.findViewById(R.id.fragment_shop_filtate_expand_list);
		waitUntil(() -> places.getExpandableListAdapter() != null);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < places.getExpandableListAdapter().getChildrenCount(0); i++)
			names.add(text(places.getExpandableListAdapter().getChildView(0, i, false, null, places), R.id.item_filtrate_list_radio));
		// Group 0 lists 全部商区 first, then the districts of 深圳市.
		assertEquals(List.of("全部商区", "福田区", "南山区"), names);
		// Clicks child 1 of group 0, 福田区; its flat position is 2 because the group row takes 0 and
		// child 0 takes 1.
		places.performItemClick(places.getExpandableListAdapter().getChildView(0, 1, false, null, places), 2, 0);
		click(f, R.id.fragment_shop_filtate_type2);
		ListView cuisines = (ListView) f.findViewById(R.id.fragment_shop_filtate_list);
		assertEquals(List.of("全部菜系", "川菜", "粤菜", "湘菜", "火锅", "西餐"), texts(cuisines, R.id.item_filtrate_list_radio));
		// Position 2 in the cuisine list is 粤菜, after 全部菜系 and 川菜.
		cuisines.performItemClick(row(cuisines, 2), 2, 2);
		LinearLayout tips = (LinearLayout) f.findViewById(R.id.fragment_shop_filtate_tips_layout);
		// The chosen filters show as tips, two after these choices, the second being the 粤菜
		// cuisine.
		assertEquals(2, tips.getChildCount());
		assertEquals("粤菜", text(tips.getChildAt(1), R.id.item_filtrate_tips_text));

		click(f, R.id.fragment_shop_filtate_confirm);
		ListView found = (ListView) next(ShopListActivity.class).get().findViewById(R.id.act_shop_list_list);
		// Confirming opens ShopListActivity, whose results match both the district and the
		// cuisine.
		waitUntil(() -> texts(found, R.id.item_shop_list_title).equals(List.of("海景粤菜馆")));
		assertEquals("粤菜", texts(found, R.id.item_shop_list_type).get(0));

		// dropping the cuisine tip drops that filter
		click(tips.getChildAt(1).findViewById(R.id.item_filtrate_tips_text));
		// Without the cuisine tip the same search returns two shops.
		click(f, R.id.fragment_shop_filtate_confirm);
		ListView all = (ListView) next(ShopListActivity.class).get().findViewById(R.id.act_shop_list_list);
		waitUntil(() -> texts(all, R.id.item_shop_list_title).equals(List.of("海景粤菜馆", "湘里人家")));
		all.performItemClick(row(all, 1), 1, 1);
		// Row 1, 湘里人家, opens its detail with goods_id 3003.
		assertEquals("3003", next(ShopDetailActivity.class).get().goods_id);

		ShopTypeActivity style = start(ShopTypeActivity.class, null).get();
		click(style, R.id.relat_restaufrants_Western_id);
		assertEquals(200, shadowOf(style).getResultCode());
		// The Western entry returns result code 200 with 1 as the "data" extra.
		assertEquals(1, shadowOf(style).getResultIntent().getIntExtra("data", -1));
	}

	@Test
	public void shopDetailShowsItsTabsAndSharesThroughTheShareStandIn() {
		ShopDetailActivity a = detail("3001");
		// Three tabs: the description, the source page and the process page.
		assertEquals(List.of("食府详情", "源头控制", "过程管理"), tabs(a));
		assertEquals("海景粤菜馆", text(a, R.id.fragment_shop_detail_desc_title));
		assertEquals("0755-83001001", text(a, R.id.fragment_shop_detail_desc_phone));
		assertEquals("深圳市福田区福华一路88号", text(a, R.id.fragment_shop_detail_desc_address));
		assertEquals("正宗粤菜，海鲜现点现做。", text(a, R.id.fragment_shop_detail_desc_desc).trim());
		// Shop 3001 takes bookings, so its reserve button is enabled; shop 3002 in the last test
		// does not.
		assertTrue(a.findViewById(R.id.fragment_shop_detail_desc_reserve).isEnabled());

		ViewPager pager = (ViewPager) a.findViewById(R.id.activity_shop_detail_pager);
		pager.setCurrentItem(2);
		// Selecting the last page and idling makes the pager build the source and process pages
		// before their lists are read.
		idle();
		List<String> process = new ArrayList<>(), source = new ArrayList<>();
		for (int page = 1; page <= 2; page++) {
			ListView l = (ListView) pager.getChildAt(page).findViewById(R.id.list_fragment_detail_process);
			for (int i = 0; i < l.getAdapter().getCount(); i++) {
				View r = row(l, i);
				if (page == 2)
					process.add(text(r, R.id.shop_detail_process_title));
				else
					source.add(((TextView) ((android.view.ViewGroup) r).getChildAt(0)).getText().toString().trim());
			}
		}
		assertEquals(List.of("食材来源", "检测报告"), source);
		assertEquals(List.of("明厨亮灶", "餐具消毒"), process);

		shadowOf(a).clickMenuItem(R.id.menu_score_detail_share);
		// The share dialog shown last offers three custom logos; choosing the Weibo one closes it
		// and opens the app's own Weibo screen.
		OnekeyShare share = OnekeyShare.getLastShown();
		assertEquals(List.of("QQ", "微信朋友圈", "新浪微博"), share.getCustomerLogoLabels());
		share.clickCustomerLogo("新浪微博");
		assertFalse(share.isShowing());
		SinaMicroblogActivity s = next(SinaMicroblogActivity.class).get();
		// The expected text names the shop and ends with its detail link carrying goods_id 3001.
		String said = "我在示例商城发现了海景粤菜馆，快来看看吧【http://api.shop.example/wap/shop/details.html?goods_id=3001】";
		assertEquals(said, text(s, R.id.share_text));
		assertEquals("分享到新浪微博", text(s, R.id.sina_btn1));
		click(s, R.id.sina_btn1);
		Platform weibo = ShareSDK.getPlatform(s, SinaWeibo.NAME);
		// Pressing the button shares exactly that text through the SinaWeibo platform, and the
		// success toast follows.
		assertEquals(said, ((SinaWeibo.ShareParams) weibo.getSharedParams().get(0)).text);
		assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
	}

	/** Picks the wheels of the date dialog: year (0 = this year), month and day indexes. */
	private static void pickDate(ShopReserveActivity r, int year, int month, int day) {
		click(r, R.id.shop_reserve_date_edit);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) d.findViewById(R.id.year)).setCurrentItem(year, false);
		((WheelView) d.findViewById(R.id.month)).setCurrentItem(month, false);
		((WheelView) d.findViewById(R.id.day)).setCurrentItem(day, false);
		click(d.findViewById(R.id.btn_datetime_sure));
	}

	private static void pickTime(ShopReserveActivity r, int hour, int min) {
		click(r, R.id.shop_reserve_time_edit);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The time picker reuses the date-time dialog with the year wheel hidden.
		assertEquals(View.GONE, d.findViewById(R.id.year).getVisibility());
		((WheelView) d.findViewById(R.id.hour)).setCurrentItem(hour, false);
		((WheelView) d.findViewById(R.id.min)).setCurrentItem(min, false);
		click(d.findViewById(R.id.btn_datetime_sure));
	}

	private static void pickPeople(ShopReserveActivity r, int id, int n) {
		click(r, id);
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.picker)).setCurrentItem(n, false);
		click(d.findViewById(R.id.btn_datetime_sure));
	}

	@Test
	public void bookingFormChecksItsFieldsAndTheServerKeepsTheBooking() {
		ShopDetailActivity a = detail("3001");
		click(a, R.id.fragment_shop_detail_desc_reserve);
		ShopReserveActivity r = next(ShopReserveActivity.class).get();
		// Confirm checks the phone first, then the head count, then date and time, toasting the
		// first check that fails.
		click(r, R.id.shop_reserve_confirm);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(r, R.id.shop_reserve_phone_edit, "13800138000");
		click(r, R.id.shop_reserve_confirm);
		assertEquals("请选择用餐人数", ShadowToast.getTextOfLatestToast());
		pickPeople(r, R.id.shop_reserve_adult_person, 2);
		pickPeople(r, R.id.shop_reserve_child_person, 1);
		// Only the adult count is read back here; the child count is checked on the stored
		// booking.
		assertEquals("2", text(r, R.id.shop_reserve_adult_person));
		click(r, R.id.shop_reserve_confirm);
		assertEquals("请选择预订日期和时间", ShadowToast.getTextOfLatestToast());

		// Year index 1 is next year; month 0 and day 4 give 5 January, shown as next-1-5 without
		// zero padding.
		int next = Calendar.getInstance().get(Calendar.YEAR) + 1;
		pickDate(r, 1, 0, 4);
		assertEquals(next + "-1-5", text(r, R.id.shop_reserve_date_edit));
		pickTime(r, 18, 30);
		assertEquals("18:30", text(r, R.id.shop_reserve_time_edit));
		type(r, R.id.shop_reserve_name_edit, "小明");
		type(r, R.id.shop_reserve_remark_edit, "靠窗");
		click(r, R.id.shop_reserve_confirm);
		// A valid form finishes the screen once the booking is sent and accepted.
		waitUntil(r::isFinishing);
		ShopApi.Booking b = shops().bookings.get(0);
		assertEquals(user, b.user);
		assertEquals("3001", b.goods_id);
		// The server keeps every field as a string, joins date and time with a space, and gives a
		// new booking the status 待确认.
		assertEquals(List.of("小明", "13800138000", "2", "1", next + "-1-5 18:30", "靠窗", "待确认"),
				List.of(b.name, b.phone, b.adult, b.child, b.booking_time, b.remark, b.status));
	}

	@Test
	public void noBookingForAPastTimeNorAtAShopThatTakesNone() {
		// Shop 3002 takes no bookings, so its reserve button is disabled.
		assertFalse(detail("3002").findViewById(R.id.fragment_shop_detail_desc_reserve).isEnabled());

		ShopReserveActivity r = start(ShopReserveActivity.class, extras("goods_id", "3001")).get();
		type(r, R.id.shop_reserve_phone_edit, "13800138000");
		type(r, R.id.shop_reserve_name_edit, "小明");
		pickPeople(r, R.id.shop_reserve_adult_person, 3);
		// Wheel index 0 everywhere means 1 January of this year, which with 12:00 is a past time
		// here.
		pickDate(r, 0, 0, 0);
		pickTime(r, 12, 0);
		click(r, R.id.shop_reserve_confirm);
		// The past time is refused with a toast; the form stays open and the server records no
		// booking.
		waitUntil(() -> "请选择今后的用餐时间".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(r.isFinishing());
		assertTrue(shops().bookings.isEmpty());
	}
}
