package com.dormetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormetec.activity.ActivityMain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ContentTest extends ShopTestBase {

	static String shown(Activity a) {
		return Screen.dump(a.getWindow().getDecorView());
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void explore() throws Exception {
		final ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		Screen.waitUntil(() -> shown(main).contains("碎花雪纺连衣裙"));
		System.out.println("HOME\n" + shown(main));
		ViewPager vp = main.findViewById(R.id.viewPager);
		LinearLayout dots = main.findViewById(R.id.viewGroup);
		System.out.println("dots " + dots.getChildCount() + " vp children " + vp.getChildCount() + " cur " + vp.getCurrentItem());
		for (int i = 0; i < vp.getChildCount(); i++) {
			System.out.println(" child " + i + " left " + vp.getChildAt(i).getLeft() + " scroll " + vp.getScrollX());
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		Screen.idleFor(300);
		System.out.println("after carousel cur " + vp.getCurrentItem() + " children " + vp.getChildCount());
		for (int i = 0; i < dots.getChildCount(); i++) {
			System.out.println(" dot " + i + " " + shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId());
		}
		for (int i = 0; i < vp.getChildCount(); i++) {
			System.out.println(" child " + i + " left " + vp.getChildAt(i).getLeft() + " scroll " + vp.getScrollX());
			vp.getChildAt(i).performClick();
			Intent it = next(main);
			System.out.println("  -> " + (it == null ? null : it.getComponent().getShortClassName() + " " + it.getExtras()));
		}
		GridView cate = main.findViewById(R.id.banana_gv_category);
		System.out.println("cols " + cate.getNumColumns() + " count " + cate.getAdapter().getCount());
		cate.performItemClick(cate.getChildAt(0), 0, 0);
		Intent it = next(main);
		System.out.println("cate -> " + it.getComponent().getShortClassName() + " " + it.getExtras());
		RecyclerView rv = main.findViewById(R.id.banana_hlv);
		System.out.println("rv children " + rv.getChildCount());
		rv.getChildAt(1).performClick();
		it = next(main);
		System.out.println("rv -> " + it);
		View index = (View) main.findViewById(R.id.jviewpager_index).getParent();
		index.findViewById(R.id.textview_title_product).performClick();
		Screen.idleFor(1500);
		System.out.println("SPECIAL\n" + shown(main));
		index.findViewById(R.id.imagebutton_title_left).performClick();
		Screen.idleFor(300);
		System.out.println("popup " + ShadowToast.getTextOfLatestToast());
	}
}
