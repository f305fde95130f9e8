/*
 * Starts the store server and the manifest's launcher, then runs the main looper for about two
 * seconds so late replies can show. It then prints every visible non-empty text in the window and
 * draws the whole decor view into a 480×800 PNG named after the shown activity's class, under
 * target/screenshots.
 */
package com.telmelio.store;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: the store server stand-in comes up, the launcher starts as the home
 * screen starts it, and what the screen shows is printed and saved to target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestSupport.server();
		Activity screen = TestSupport.launch().get();
		// Each settle only idles the main looper for a second. Two of them give replies from
		// network threads, and what they post back, time to reach the screen before it is read.
		TestSupport.settle();
		TestSupport.settle();
		View root = screen.getWindow().getDecorView();
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		printTexts(root);
		// The EXACTLY specs match the bitmap below, so the drawing fills it. Without measure and
		// layout the tree would draw unsized.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screenshots/" + screen.getClass().getSimpleName() + ".png");
		// mkdirs creates the folder on the first run. Later runs overwrite the file of the same
		// name.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	/**
	 * Walks the tree depth first. A view that is not VISIBLE is skipped together with its whole
	 * subtree, so a GONE layout hides every text inside it.
	 */
	private static void printTexts(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				printTexts(((ViewGroup) v).getChildAt(i));
	}
}
