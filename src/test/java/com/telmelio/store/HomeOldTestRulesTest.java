/*
 * Fallback and branch cases of the older home, run on the setup of HomeOldTestBase. They cover an
 * empty ad list, search falling back from foods to goods to an empty food list, the screens the
 * Chinese locale opens, a district with no terminals, no network, a missing city, an unknown
 * scanned code and the scanner's registration mode. Any test that empties shared server data puts
 * it back in a finally block. Tests that set stub.* properties rely on tearDown to clear them.
 */
package com.telmelio.store;

import static com.telmelio.store.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import com.baidu.mapapi.map.MapView;
import com.telmelio.store.activity.AuthResultActivity;
import com.telmelio.store.activity.BaiduMapActivity;
import com.telmelio.store.activity.MipcaActivityCapture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import storeserver.HomeApi;

/** The rules the older home's jobs rest on: fallbacks, the language's lists, no terminals, offline, unknown codes. */
@RunWith(RobolectricTestRunner.class)
public class HomeOldTestRulesTest extends HomeOldTestBase {

	/** Searches the box's text with the button; the list screen opened. */
	static Intent search(Activity home, String keyword) {
		((AutoCompleteTextView) home.findViewById(R.id.edi_foods_search_et)).setText(keyword);
		// The list screen's Intent comes from next(), so a search that starts no screen would
		// leave this call waiting.
		return click(home, R.id.bnt_foods_search_btn);
	}

	@Test
	public void withoutBannersTheFixedBannerShows() {
		// The ads are copied and then cleared under the lock; the finally block adds them back so
		// that later tests on the same server still see them.
		HomeApi api = HomeApi.of(server);
		List<HomeApi.Ad> ads;
		synchronized (server.state) {
			ads = new ArrayList<>(api.ads);
			api.ads.clear();
		}
		try {
			MainActivityNew home = startHome().get();
			ViewPager pager = (ViewPager) home.findViewById(R.id.view_home_adv_pager);
			// With no ads the pager holds a single page, and that page's background must come from
			// R.drawable.banner3.
			waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
			ImageView page = (ImageView) pager.getChildAt(0);
			assertEquals(R.drawable.banner3, shadowOf(page.getBackground()).getCreatedFromResId());
		} finally {
			synchronized (server.state) {
				api.ads.addAll(ads);
			}
		}
	}

	@Test
	public void searchFindsFoodsElseGoodsElseOpensTheEmptyFoodList() {
		MainActivityNew home = startHome().get();
		// This keyword is expected to open GoodListActivityOld_ with type "0". The next keyword
		// opens FoodListActivityOld_ with type "1" as the fallback.
		Intent goods = search(home, "毛巾");
		assertEquals("com.telmelio.store.activity.GoodListActivityOld_", goods.getComponent().getClassName());
		assertEquals("0", goods.getStringExtra("type"));
		Intent none = search(home, "钢琴");
		assertEquals("com.telmelio.store.activity.FoodListActivityOld_", none.getComponent().getClassName());
		assertEquals("1", none.getStringExtra("type"));

		((AutoCompleteTextView) home.findViewById(R.id.edi_foods_search_et)).setText("");
		// An empty box shows a toast and queues no activity, which is why this click is not made
		// through click().
		home.findViewById(R.id.bnt_foods_search_btn).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void inChineseTheCategoryScreensAndNewListsOpen() {
		// Under the zh-rCN qualifier the same buttons open category screens, and searches open the
		// list classes without the Old suffix.
		MainActivityNew home = startHome().get();
		assertEquals("com.telmelio.store.activity.CategoryActivity_", click(home, R.id.button1).getComponent().getClassName());
		assertEquals("com.telmelio.store.activity.CategoryGoodActivity_", click(home, R.id.button3).getComponent().getClassName());
		assertEquals("com.telmelio.store.activity.FoodListActivity_", search(home, "大米").getComponent().getClassName());
		assertEquals(com.telmelio.store.activity.GoodListActivity_.class.getName(),
				search(home, "保温杯").getComponent().getClassName());
	}

	@Test
	public void aDistrictWithoutTerminalsShowsNoneAndOfflineTheMapStaysShut() {
		// staticList starts as an empty list, and the wait is for the home to set it to null for
		// this district.
		System.setProperty("stub.location.district", "罗湖区");
		MainActivityNew.staticList = new ArrayList<>();
		MainActivityNew home = startHome().get();
		waitUntil(() -> MainActivityNew.staticList == null);
		Activity map = Robolectric.buildActivity(BaiduMapActivity.class, click(home, R.id.location_tv)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// A district with no terminals gives a toast and a map with no markers.
		assertEquals("未检测到终端设备", ShadowToast.getTextOfLatestToast());
		assertTrue(((MapView) map.findViewById(R.id.mapView)).getMap().getMarkers().isEmpty());

		// With no active network, clicking the label shows a toast and opens no map.
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		home.findViewById(R.id.location_tv).performClick();
		assertEquals("请检查您的网络是否可用！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void withoutACityTheLabelOffersToLocateAgain() {
		// An empty city leaves the label offering to locate again. Once the property is cleared, a
		// click relocates to the default city without starting a screen.
		System.setProperty("stub.location.city", "");
		MainActivityNew home = startHome().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("重新定位", text(home, R.id.location_tv));
		System.clearProperty("stub.location.city");
		home.findViewById(R.id.location_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("深圳市", text(home, R.id.location_tv));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void anUnknownCodeIsReportedAndGoesHome() throws Exception {
		cameraSees("HDX-9999-0001");
		List<DataSource> played = recordSounds();
		// The scanner is built directly, not from the home, so the next queued Intent is the
		// result screen it started.
		ActivityController<MipcaActivityCapture> scanner = Robolectric.buildActivity(MipcaActivityCapture.class,
				new Intent(RuntimeEnvironment.getApplication(), MipcaActivityCapture.class)).setup();
		Activity result = Robolectric.buildActivity(AuthResultActivity.class, next()).setup().get();
		waitUntil(() -> result.findViewById(R.id.activity_auth_result_container).getVisibility() == View.VISIBLE);
		// An unknown code shows the sorry text and plays bed.mp3 once. After 300 ms the home
		// opens, and the scanner must be finishing by then.
		assertEquals(result.getString(R.string.sorry_is_a_good_thing), text(result, R.id.activity_auth_result_text));
		assertEquals(List.of(asset("bed.mp3")), played);
		idleFor(300);
		assertEquals(MainActivityNew_.class.getName(), next().getComponent().getClassName());
		assertTrue(scanner.get().isFinishing());
	}

	@Test
	public void aReferrersCodeGoesBackToRegistrationAndNoCodeStays() throws Exception {
		cameraSees("http://shop.example/r?u=abc");
		// With flag 2 the scanner does not start a screen. It returns result code 200 with the
		// scanned text in the "qr" extra.
		Intent forRegister = new Intent(RuntimeEnvironment.getApplication(), MipcaActivityCapture.class).putExtra("flag", 2);
		MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class, forRegister).setup().get();
		assertEquals(200, shadowOf(scanner).getResultCode());
		assertEquals("http://shop.example/r?u=abc", shadowOf(scanner).getResultIntent().getStringExtra("qr"));

		// With a path to no file, the scanner stays open, shows the capture_no_qr hint and starts
		// nothing.
		System.setProperty("stub.camera.image", "/nonexistent.png");
		scanner = Robolectric.buildActivity(MipcaActivityCapture.class, forRegister).setup().get();
		assertEquals(scanner.getString(R.string.capture_no_qr), text(scanner, R.id.capture_hint));
		assertFalse(scanner.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
