/*
 * Runs the app's launcher screen once and reports what it shows, as a way to start the app without
 * a device. It resolves the launcher from the manifest, idles while the screen loads, prints the
 * visible texts, and draws the window into a PNG file.
 */
package com.dormetec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): the app's launcher activity, created through the manifest under Robolectric,
 * against the shop server named by -Dshop.server. Prints what the first screen shows and saves
 * target/screen-main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class is read from the launch intent, so whichever activity the manifest marks as
		// the launcher is the one built.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// The wait can be changed with -Dstart.wait (milliseconds) and defaults to 3000.
		Screen.idleFor(Long.getLong("start.wait", 3000));
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + launcher.getSimpleName() + " (shop server " + System.getProperty("shop.server") + ")");
		System.out.println(Screen.dump(root));
		// The native graphics mode makes the drawing produce real pixels; setup() has already laid
		// the window out, so it has a size.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream throws if the target directory does not exist.
		try (FileOutputStream out = new FileOutputStream("target/screen-main.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: target/screen-main.png");
	}
}
