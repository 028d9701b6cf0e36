/*
 * Checks that the launcher's home screen is filled from the shop server started for each test:
 * categories, the recommended and hot lists, and a banner pager with pages. The second test holds
 * the server's monitor while the home screen is created and then paused and stopped. The shop's
 * answers therefore arrive only after the user has left, and the test checks that the list still
 * appears once the screen is restarted.
 */
package com.dormetec;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.dormetec.activity.ActivityMain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends ShopTestBase {

	@Test
	public void launcherShowsHomeFilledFromShop() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dormetec");
		// The manifest's launcher must be ActivityMain.
		assertTrue(launch.getComponent().getClassName().equals(ActivityMain.class.getName()));
		final Activity main = Robolectric.buildActivity(ActivityMain.class, launch).setup().get();
		// Waits for a fixed heading and for a product name, which appears only after the server
		// has answered.
		Screen.waitUntil(() -> Screen.dump(main.getWindow().getDecorView()).contains("今日推荐")
				&& Screen.dump(main.getWindow().getDecorView()).contains("碎花雪纺连衣裙"));
		String shown = Screen.dump(main.getWindow().getDecorView());
		assertTrue(shown, shown.contains("服饰") && shown.contains("美妆"));
		assertTrue(shown, shown.contains("本周热卖") && shown.contains("香蕉家"));
		assertTrue(((ViewPager) main.findViewById(R.id.viewPager)).getAdapter().getCount() > 0);
	}

	@Test
	public void homeLeftWhileLoadingIsFilledOnReturn() throws Exception {
		ActivityController<ActivityMain> home;
		synchronized (server) { // the shop answers only once the user has left
			home = Robolectric.buildActivity(ActivityMain.class).setup();
			home.pause().stop(); // the home key
		}
		// Once the monitor is released, this idle lets the delayed answers reach the stopped
		// screen.
		Screen.idleFor(300);
		// Follows the order of calls Android makes when an app returns from the background; the
		// products must be shown afterwards.
		home.restart().start().resume();
		Screen.waitUntil(() -> Screen.shown(home.get()).contains("碎花雪纺连衣裙"));
	}
}
