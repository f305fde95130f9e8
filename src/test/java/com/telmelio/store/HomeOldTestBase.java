/*
 * Shared setup and helpers for the older home's tests. Before each test, setUp takes the shared
 * StoreServer and resets its version id to 1, so no update is offered unless a test raises it. It
 * then runs the launcher, waits until a token is stored, and clears the queue of started
 * activities so that next() only sees screens the test itself causes. After each test, the stub.*
 * system properties are cleared, since they outlive a test. The helpers advance the main looper's
 * clock, wait for started Intents, paint a QR picture for the camera setting and record which
 * asset sounds are played.
 */
package com.telmelio.store;

import static com.telmelio.store.TestSupport.launch;
import static com.telmelio.store.TestSupport.server;
import static com.telmelio.store.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telmelio.store.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import storeserver.StoreServer;

/** Start and helpers of the older home's tests: the launcher runs first, as the host starts these screens after it. */
public abstract class HomeOldTestBase {
	/**
	 * Subclasses read this server's state and change it, so any test that alters shared data must
	 * restore it.
	 */
	protected StoreServer server;

	@Before
	public void setUp() {
		server = server();
		server.state.version.id = 1;
		launch();
		// "-1" is only the default that getString returns when nothing is stored, so the wait ends
		// once the launcher has saved a real token.
		waitUntil(() -> !"-1".equals(Constant.mySharedPreferences.getString("token", "-1")));
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	@After
	public void tearDown() {
		System.clearProperty("stub.camera.image");
		System.clearProperty("stub.location.district");
		System.clearProperty("stub.location.city");
	}

	static ActivityController<MainActivityNew_> startHome() {
		return Robolectric.buildActivity(MainActivityNew_.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivityNew_.class)).setup();
	}

	/**
	 * Timed page turns and delays are reached by moving the looper's clock and running what falls
	 * due, without real waiting.
	 */
	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The next screen started, once there is one. */
	static Intent next() {
		// A one-element array lets the lambda hand back the polled Intent. Each poll removes one
		// Intent from the queue, so the oldest started screen is returned.
		Intent[] got = new Intent[1];
		waitUntil(() -> (got[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return got[0];
	}

	/**
	 * A click that starts nothing would keep next() polling, so tests check such clicks with
	 * performClick and a null check instead.
	 */
	static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return next();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A picture of the QR code, as the camera setting names it. */
	static void cameraSees(String code) throws Exception {
		// The code is encoded as a 200×200 QR matrix, and each set module is painted black (0) and
		// every other module white (0xFFFFFF).
		BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < m.getWidth(); x++)
			for (int y = 0; y < m.getHeight(); y++)
				img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
		// The temporary PNG is deleted when the JVM exits; its path is stored in
		// stub.camera.image.
		File f = File.createTempFile("qrcode", ".png");
		f.deleteOnExit();
		ImageIO.write(img, "png", f);
		System.setProperty("stub.camera.image", f.getPath());
	}

	/** Plays the sounds for 200 ms each and keeps which asset (by its offset in the package) each one was. */
	static List<DataSource> recordSounds() {
		List<DataSource> played = new ArrayList<>();
		// Each file descriptor is described as "asset@" plus its offset. asset(name) builds the
		// same string, so a played sound compares equal to the asset it came from.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		// Each media source is added to the list in play order and given a 200 ms length.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(200, 0);
		});
		return played;
	}

	static DataSource asset(String name) throws Exception {
		return DataSource.toDataSource("asset@" + RuntimeEnvironment.getApplication().getAssets().openFd(name).getStartOffset());
	}
}
