package com.dormetec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dormetec.activity.ActivityAllProduct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CatalogueTest extends ShopTestBase {

	@Test
	public void explore() throws Exception {
		ActivityAllProduct a = Robolectric.buildActivity(ActivityAllProduct.class).setup().get();
		Screen.idleFor(1500);
		System.out.println("== all\n" + Screen.dump(a.getWindow().getDecorView()));
		a.findViewById(R.id.product_jg_lin).performClick();
		Screen.idleFor(1000);
		System.out.println("== price\n" + Screen.dump(a.getWindow().getDecorView()));
		a.findViewById(R.id.textview_title_right).performClick();
		Screen.idleFor(1000);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		System.out.println("== pop " + pop.isShowing() + "\n" + Screen.dump(pop.getContentView()));
		ListView lv = pop.getContentView().findViewById(R.id.pop_category_lv);
		GridView g = lv.getChildAt(1).findViewById(R.id.item_category_all_gv);
		g.performItemClick(g.getChildAt(0), 0, 0);
		Screen.idleFor(1000);
		System.out.println("== pick " + pop.isShowing() + "\n" + Screen.dump(a.getWindow().getDecorView()));
		a.findViewById(R.id.textview_title_right).performClick();
		Screen.idleFor(1000);
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.pop_category_pp).performClick();
		Screen.idleFor(1000);
		System.out.println("== pop pp " + pop.isShowing() + "\n" + Screen.dump(pop.getContentView()));
		lv = pop.getContentView().findViewById(R.id.pop_category_lv);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Screen.idleFor(1000);
		System.out.println("== brand " + pop.isShowing() + "\n" + Screen.dump(a.getWindow().getDecorView()));
	}
}
