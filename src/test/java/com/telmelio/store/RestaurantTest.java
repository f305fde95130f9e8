/*
 * Drives the restaurant map, its search, the restaurant detail and booking by phone against a
 * local store server, read through a RestaurantApi view of its seeded restaurants and recorded
 * bookings. Each test reaches the map through openMap, which logs in through the launcher, clicks
 * the map button and waits for the first markers; openDetail then taps a marker and its info
 * window to reach the detail screen. Marker names come from each marker's extra-info bundle, so
 * name lists compare in marker order. setUp clears the stubbed location system properties and the
 * session token before each test.
 */
package com.telmelio.store;

import static com.telmelio.store.TestSupport.launchLoggedIn;
import static com.telmelio.store.TestSupport.token;
import static com.telmelio.store.TestSupport.server;
import static com.telmelio.store.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.telmelio.store.activity.RestauranMapActivity;
import com.telmelio.store.activity.RestaurantsDetailActivity;
import com.telmelio.store.activity.SearchActivity;
import com.telmelio.store.utils.HttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import storeserver.RestaurantApi;
import storeserver.RestaurantApi.Booking;
import storeserver.RestaurantApi.Restaurant;
import storeserver.StoreServer;

/** The restaurant map from the home screen's button, the restaurant detail and booking by phone. */
@RunWith(RobolectricTestRunner.class)
public class RestaurantTest {
	/** The restaurants within reach of the reported position (22.54, 114.06), nearest first. */
	private static final List<String> NEARBY = List.of("海景粤菜馆", "蜀香川菜馆", "老码头火锅", "云顶西餐厅", "湘里人家");
	private StoreServer server;
	private RestaurantApi api;

	@Before
	public void setUp() {
		// System properties outlive a single test in the JVM, so any stubbed latitude or longitude
		// set before is removed here.
		System.clearProperty("stub.location.lat");
		System.clearProperty("stub.location.lng");
		// a new process starts without a session (the last test's would otherwise be sent)
		HttpUtils.M_TOKEN_VALUE = "";
		server = server();
		// The api reads restaurants and bookings from the same server the app sends its requests
		// to.
		api = RestaurantApi.of(server);
	}


	private static Intent next() {
		// Each call consumes one started intent from the application shadow; null once none are
		// left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The launcher, logged in; then the restaurant-map button; the map once its first markers are on. */
	private RestauranMapActivity openMap() {
		Activity main = launchLoggedIn(server);
		main.findViewById(R.id.button4).performClick();
		// Advances the main looper by 600 ms of fake time, so work posted with a delay after the
		// click runs before the started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Intent intent = next();
		assertEquals(RestauranMapActivity.class.getName(), intent.getComponent().getClassName());
		RestauranMapActivity map = Robolectric.buildActivity(RestauranMapActivity.class, intent).setup().get();
		// Markers are added after an asynchronous load; any marker at all means the first result
		// set has been drawn.
		waitUntil(() -> !map(map).getMarkers().isEmpty());
		return map;
	}

	private static BaiduMap map(Activity a) {
		return ((MapView) a.findViewById(R.id.mapView)).getMap();
	}

	private static List<String> names(BaiduMap map) {
		List<String> out = new ArrayList<>();
		for (Marker m : map.getMarkers())
			out.add(m.getExtraInfo().getString("name"));
		return out;
	}

	private static void search(Activity map, String word) {
		TextView box = (TextView) map.findViewById(R.id.edi_foods_search_et);
		box.setText(word);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** Taps the marker of that restaurant, then its window; the detail screen it opens, loaded. */
	private RestaurantsDetailActivity openDetail(RestauranMapActivity map, String name) {
		// Clicking the matching marker opens its info window, whose view is a Button labelled with
		// the restaurant name.
		for (Marker m : map(map).getMarkers())
			if (name.equals(m.getExtraInfo().getString("name")))
				map(map).clickMarker(m);
		Button window = (Button) map(map).getInfoWindow().getView();
		assertEquals(name, window.getText().toString());
		window.performClick();
		Intent intent = next();
		assertEquals(RestaurantsDetailActivity.class.getName(), intent.getComponent().getClassName());
		RestaurantsDetailActivity detail = Robolectric.buildActivity(RestaurantsDetailActivity.class, intent).setup()
				.get();
		// Waits until the name view can be found on the detail screen before the tests read it.
		waitUntil(() -> detail.findViewById(R.id.txt_restaurant_name) != null);
		return detail;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void mapShowsNearbyRestaurantsSearchesAndOpensOne() {
		RestauranMapActivity map = openMap();
		// At the reported position the five nearby restaurants arrive nearest first, and the info
		// window opens on the nearest, 海景粤菜馆.
		assertEquals(NEARBY, names(map(map)));
		assertEquals(NEARBY.get(0), ((Button) map(map).getInfoWindow().getView()).getText().toString());

		// The surrounding spaces do not stop the match: the result is the single restaurant 老码头火锅.
		search(map, " 火锅 ");
		waitUntil(() -> names(map(map)).equals(List.of("老码头火锅")));
		// Whitespace-only input is refused with the same toast as empty input.
		search(map, "  ");
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		// A matching name outside the nearby range gives the no-result toast and leaves the map
		// with no markers.
		search(map, "广府茶楼"); // a restaurant, but too far away
		waitUntil(() -> "暂时没有该食府".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of(), names(map(map)));

		search(map, "");
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		search(map, "菜");
		// Waits for exactly three markers before opening 湘里人家, one of them.
		waitUntil(() -> names(map(map)).size() == 3);
		RestaurantsDetailActivity detail = openDetail(map, "湘里人家");
		waitUntil(() -> text(detail, R.id.txt_restaurant_name).equals("湘里人家"));
	}

	@Test
	public void detailShowsTheRestaurantAndBookingCallsAndRecords() {
		RestaurantsDetailActivity detail = openDetail(openMap(), "蜀香川菜馆");
		// 2522 is the id of 蜀香川菜馆, the restaurant opened above; its record supplies the expected
		// name, address, phone, images and dishes.
		Restaurant r = api.restaurant(2522);
		waitUntil(() -> text(detail, R.id.txt_restaurant_name).equals(r.restaurantName));
		assertEquals("地址：" + r.address, text(detail, R.id.txt_restaurant_address));
		assertEquals("预定电话：" + r.phone, text(detail, R.id.txt_restaurant_phone));
		// One child view per image and one per dish; the first dish row is name, four spaces and
		// the price with two decimals.
		assertEquals(r.images.size(), ((LinearLayout) detail.findViewById(R.id.lin_restaurant_images)).getChildCount());
		LinearLayout dishes = (LinearLayout) detail.findViewById(R.id.lin_restaurant_dishes);
		assertEquals(r.dishes.size(), dishes.getChildCount());
		assertEquals("水煮鱼    ¥88.00", ((TextView) dishes.getChildAt(0)).getText().toString());

		// Bookings accumulate on the server list, so the count before the click marks where the
		// new one will be.
		int before = api.bookings.size();
		detail.findViewById(R.id.btn_restaur_add_car).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否拨打食府预定电话", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the positive button's handler, which starts the call intent and sends the
		// booking.
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + r.phone, call.getDataString());
		// The booking is recorded asynchronously; the test waits for exactly one more entry, then
		// checks it names restaurant 2522 and the logged-in user.
		waitUntil(() -> api.bookings.size() == before + 1);
		Booking b = api.bookings.get(before);
		assertEquals(2522, b.restaurantId());
		assertEquals(server.state.userByToken(token()).id, b.userId());
	}

	@Test
	public void cancellingTheBookingNeitherCallsNorRecords() {
		RestaurantsDetailActivity detail = openDetail(openMap(), "海景粤菜馆");
		waitUntil(() -> text(detail, R.id.txt_restaurant_name).equals("海景粤菜馆"));
		int before = api.bookings.size();
		detail.findViewById(R.id.btn_restaur_add_car).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets pending work finish so the two checks below see everything the negative button
		// could have caused.
		TestSupport.settle();
		assertNull(next());
		assertEquals(before, api.bookings.size());
	}

	@Test
	public void categoryFromTheSearchScreenShowsOnlyThatCuisineNearby() {
		RestauranMapActivity map = openMap();
		map.findViewById(R.id.search_txt1).performClick();
		Intent intent = next();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		// The map's category link opens the search screen with type "3".
		assertEquals("3", intent.getStringExtra("type"));
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		AdapterView<?> grid = (AdapterView<?>) search.findViewById(R.id.class_gridView);
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		// Grid position of 粤菜, found by the string value of each adapter item; stays -1 if no item
		// matches.
		int cantonese = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if ("粤菜".equals(String.valueOf(grid.getAdapter().getItem(i))))
				cantonese = i;
		// Clicks with no view, using the index as both position and id.
		grid.performItemClick(null, cantonese, cantonese);

		intent = next();
		assertEquals(RestauranMapActivity.class.getName(), intent.getComponent().getClassName());
		RestauranMapActivity byCuisine = Robolectric.buildActivity(RestauranMapActivity.class, intent).setup().get();
		waitUntil(() -> !map(byCuisine).getMarkers().isEmpty());
		// 广府茶楼 is Cantonese too, but far away
		assertEquals(List.of("海景粤菜馆"), names(map(byCuisine)));
		Restaurant r = api.restaurant(2521);
		// The map is centred on restaurant 2521's latitude, within 1e-9 degrees.
		assertEquals(r.lat, map(byCuisine).getMapStatus().target.latitude, 1e-9);
	}
}
