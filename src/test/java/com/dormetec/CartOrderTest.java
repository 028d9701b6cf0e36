package com.dormetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dormetec.activity.ActivityProductInfo;
import com.dormetec.activity.ActivityShopCar;
import com.dormetec.entity.EntityUserInfo;
import com.dormetec.utile.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CartOrderTest extends ShopTestBase {

	@Before
	public void login() {
		EntityUserInfo u = new EntityUserInfo();
		u.uid = "1";
		u.phone_num = "13800000000";
		u.nickname = "演示用户";
		Utils.putUserInfo(RuntimeEnvironment.getApplication(), u);
	}

	private static <T extends Activity> T open(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			@SuppressWarnings("unchecked")
			Class<T> c = (Class<T>) Class.forName(next.getComponent().getClassName());
			return Robolectric.buildActivity(c, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static String shown(Activity a) {
		return Screen.dump(a.getWindow().getDecorView());
	}

	private static ActivityProductInfo product(String id) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityProductInfo.class).putExtra("id", id);
		final ActivityProductInfo p = Robolectric.buildActivity(ActivityProductInfo.class, i).setup().get();
		Screen.waitUntil(() -> shown(p).contains("销量"));
		return p;
	}

	@Test
	public void explore() throws Exception {
		ActivityProductInfo p = product("2");
		LinearLayout kinds = p.findViewById(R.id.linearlayout_product_info_kinds);
		kinds.getChildAt(1).performClick();
		p.findViewById(R.id.button_product_info_add).performClick();
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		ActivityProductInfo p7 = product("7");
		p7.findViewById(R.id.button_product_info_add).performClick();
		p7.findViewById(R.id.imagebutton_title_right).performClick();
		final ActivityShopCar car = open(p7);
		Screen.idleFor(1500);
		System.out.println("CART\n" + shown(car));
		System.out.println("CARTDATA " + RuntimeEnvironment.getApplication().getSharedPreferences("shopcar", 0).getAll());
	}
}
