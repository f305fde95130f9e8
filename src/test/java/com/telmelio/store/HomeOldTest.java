/*
 * Robolectric tests of the older home flow. Each test starts from the state HomeOldTestBase.setUp
 * leaves: the launcher has run, a token is stored and the started-activity queue is empty. Tests
 * drive the screens with startHome, click, next and idleFor. Several tests act on a view and read
 * the next queued Intent to check the chosen screen class and extras; others build that screen
 * from the Intent to check what it loads or shows. Expected ads, terminals, installs and versions
 * come from the shared StoreServer state, and counters are compared under
 * synchronized(server.state). Static fields such as MainActivityNew.staticList and
 * Constant.goodKey1 carry data across screens, so tests reset them or wait on them.
 */
package com.telmelio.store;

import static com.telmelio.store.TestSupport.popupSharesAndSearches;
import static com.telmelio.store.TestSupport.settle;
import static com.telmelio.store.TestSupport.showsGoods;
import static com.telmelio.store.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.telmelio.store.activity.AuthResultActivity;
import com.telmelio.store.activity.BaiduMapActivity;
import com.telmelio.store.activity.DetailDesc_;
import com.telmelio.store.activity.DetailsActivity_;
import com.telmelio.store.activity.InformationListActivity_;
import com.telmelio.store.activity.MipcaActivityCapture;
import com.telmelio.store.activity.UserCenterActivity;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.Urls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.util.DataSource;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import storeserver.HomeApi;

/** The older home (WelcomeActivity_ → MainActivityNew_), started by the host after the launcher ran. */
@RunWith(RobolectricTestRunner.class)
public class HomeOldTest extends HomeOldTestBase {
	@Test
	public void welcomeGuideAdvancesAndOpensHome() {
		// setup() runs create, start and resume, so the guide pager and its timer are live before
		// the looper clock is advanced.
		Activity welcome = Robolectric.buildActivity(WelcomeActivity_.class,
				new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity_.class)).setup().get();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.view_home_adv_pager);
		// The guide has three pages, and each 3000 ms idle should move it one page: first to page
		// 1, then to page 2.
		assertEquals(3, pager.getAdapter().getCount());
		for (int page = 1; page < 3; page++) {
			idleFor(3000);
			assertEquals(page, pager.getCurrentItem());
		}
		// Nothing may start before the last page has had its own interval, so the home is expected
		// only after the third 3000 ms step, 9000 ms in all.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		idleFor(3000);
		assertEquals(MainActivityNew_.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void bannerShowsTheServersAdsAndAdvances() {
		MainActivityNew home = startHome().get();
		ViewPager pager = (ViewPager) home.findViewById(R.id.view_home_adv_pager);
		// The adapter is filled from the server's ads, so the test polls until three pages exist;
		// the dot container must then hold one dot per page.
		waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		assertEquals(3, ((android.view.ViewGroup) home.findViewById(R.id.view_home_adv_dot_container)).getChildCount());
		// One 3000 ms tick of the auto-scroll must move the banner from page 0 to page 1.
		idleFor(3000);
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void searchSuggestsKeepsHistoryAndOpensTheFoodList() {
		MainActivityNew home = startHome().get();
		// Suggestions come from Constant.goodKey1, so the test waits for a known entry to arrive
		// before it types and checks the adapter.
		waitUntil(() -> Constant.goodKey1.contains("五常大米"));
		AutoCompleteTextView box = (AutoCompleteTextView) home.findViewById(R.id.edi_foods_search_et);
		// The typed prefix must filter the suggestions down to the single full entry asserted
		// next.
		box.setText("五常");
		waitUntil(() -> box.getAdapter().getCount() == 1);
		assertEquals("五常大米", box.getAdapter().getItem(0));

		// A button search passes the keyword as the "keyword" extra with type "1". It also appends
		// the keyword plus a trailing comma to history_food1 in the network_url_home preferences.
		Intent list = click(home, R.id.bnt_foods_search_btn);
		assertEquals("com.telmelio.store.activity.FoodListActivityOld_", list.getComponent().getClassName());
		assertEquals("五常", list.getStringExtra("keyword"));
		assertEquals("1", list.getStringExtra("type"));
		assertEquals("五常,", home.getSharedPreferences("network_url_home", 0).getString("history_food1", ""));

		// The box is made the current focus, then Enter is sent as a down/up pair; that pair must
		// open the food list once.
		shadowOf(home).setCurrentFocus(box);
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("com.telmelio.store.activity.FoodListActivityOld_", next().getComponent().getClassName());
		// After settle(), the null check proves the down/up pair did not queue a second screen.
		settle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void buttonsLinksAndTabsOpenWhatTheCodeNames() {
		MainActivityNew home = startHome().get();
		// Class names given as strings are compared textually, so those activities need not be
		// imported here.
		assertEquals("com.telmelio.store.activity.FoodListActivityOld_", click(home, R.id.button1).getComponent().getClassName());
		assertEquals(MipcaActivityCapture.class.getName(), click(home, R.id.button2).getComponent().getClassName());
		assertEquals("com.telmelio.store.activity.GoodListActivityOld_", click(home, R.id.button3).getComponent().getClassName());
		assertEquals(InformationListActivity_.class.getName(), click(home, R.id.button4).getComponent().getClassName());
		assertEquals("com.telmelio.store.activity.HotWordActivity_", click(home, R.id.txt_foods_search_et).getComponent().getClassName());

		// Links and expected type extras are paired by index, and the order is not sequential: the
		// second link carries "3" and the third carries "2".
		int[] links = { R.id.txt_view1, R.id.txt_view2, R.id.txt_view3, R.id.txt_view4 };
		String[] types = { "1", "3", "2", "4" };
		for (int i = 0; i < links.length; i++) {
			Intent page = click(home, links[i]);
			assertEquals(DetailDesc_.class.getName(), page.getComponent().getClassName());
			assertEquals(types[i], page.getStringExtra("type"));
		}
		// Building DetailDesc_ from the first link's Intent checks that type "1" becomes the query
		// of the page the WebView loads.
		Activity about = Robolectric.buildActivity(DetailDesc_.class, click(home, R.id.txt_view1)).setup().get();
		String url = shadowOf((WebView) about.findViewById(R.id.webview_url_id)).getLastLoadedUrl();
		assertEquals("http://api.shop.example/wap/desc.html?type=1", url);

		assertEquals(UserCenterActivity.class.getName(),
				click(home, R.id.fragment_bottom_user_center_container).getComponent().getClassName());
		// Clicking the cart tab must queue no activity, unlike the user center tab above it.
		home.findViewById(R.id.fragment_bottom_cart_container).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void locationOpensTheMapWithTheDistrictsTerminals() {
		// staticList is static and can survive from an earlier test, so it is cleared first; the
		// wait below then only ends once this run's home has filled it.
		MainActivityNew.staticList = null;
		MainActivityNew home = startHome().get();
		waitUntil(() -> MainActivityNew.staticList != null);
		// The label then holds the city that the location stub reports.
		assertEquals("深圳市", text(home, R.id.location_tv));

		Intent map = click(home, R.id.location_tv);
		assertEquals(BaiduMapActivity.class.getName(), map.getComponent().getClassName());
		// The map is built from the home's Intent, and the looper is idled so its markers are
		// placed. Each marker's "addr" extra is gathered into a set, so marker order does not
		// matter.
		Activity terminals = Robolectric.buildActivity(BaiduMapActivity.class, map).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Set<String> addresses = new HashSet<>();
		for (Marker m : ((MapView) terminals.findViewById(R.id.mapView)).getMap().getMarkers())
			addresses.add(m.getExtraInfo().getString("addr"));
		assertEquals(Set.of("深南大道6008号", "华强北路1002号"), addresses);
	}

	@Test
	public void scannedGenuineCodeOpensThatGoodsWithItsSound() throws Exception {
		// The QR picture is prepared before the scanner is built; the scanner must already be
		// finishing when setup() returns, having handed the code on.
		cameraSees("HDX-1001-0001");
		// Sound recording is hooked before the result screen exists, so the list also captures the
		// first sound it plays.
		List<DataSource> played = recordSounds();
		MainActivityNew home = startHome().get();
		Intent scan = click(home, R.id.button2);
		assertTrue(Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get().isFinishing());

		// The code scanned from the picture reaches the result screen as the "QR" extra.
		Intent check = next();
		assertEquals("HDX-1001-0001", check.getStringExtra("QR"));
		Activity result = Robolectric.buildActivity(AuthResultActivity.class, check).setup().get();
		// The result container becomes visible only after the check completes, so the test polls
		// for it before reading the text.
		waitUntil(() -> result.findViewById(R.id.activity_auth_result_container).getVisibility() == View.VISIBLE);
		assertEquals(result.getString(R.string.auth_is_good), text(result, R.id.activity_auth_result_text));
		assertEquals(List.of(asset("good.mp3")), played);

		// After 300 ms the result screen moves on by itself, and the detail it opens must show
		// goods 1001.
		idleFor(300);
		Intent detail = next();
		assertEquals(DetailsActivity_.class.getName(), detail.getComponent().getClassName());
		popupSharesAndSearches(showsGoods(detail, 1001));
	}

	@Test
	public void firstRunReportsTheInstallOnce() {
		// The "official" install count is read before the home starts, under the same lock that
		// the later reads take.
		HomeApi home = HomeApi.of(server);
		int before;
		synchronized (server.state) {
			before = home.installs.getOrDefault("official", 0);
		}
		ActivityController<MainActivityNew_> c = startHome();
		waitUntil(() -> {
			synchronized (server.state) {
				return home.installs.getOrDefault("official", 0) == before + 1;
			}
		});
		// A pause and resume followed by settle() must not report again, so the count stays at
		// before + 1.
		c.pause().resume();
		settle();
		synchronized (server.state) {
			assertEquals(before + 1, (int) home.installs.get("official"));
		}
	}

	@Test
	public void newerVersionOffersTheUpdateAndStartsTheDownload() {
		// A server version id above the 1 set in setUp makes the home offer an update.
		server.state.version.id = 2;
		startHome();
		// The dialog appears only after the version check returns, so the test polls for it.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("升级新版本", shadowOf(dialog).getTitle().toString());
		// Pressing the positive button starts UpdateService; its "url" extra is Urls.UPDATAURL
		// followed by the server's file name.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
		assertEquals(Urls.UPDATAURL + server.state.version.file, started.getStringExtra("url"));
	}
}
