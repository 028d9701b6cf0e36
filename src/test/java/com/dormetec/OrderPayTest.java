package com.dormetec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dormetec.activity.ActivityMain;
import com.dormetec.entity.EntityUserInfo;
import com.dormetec.utile.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

public class OrderPayTest extends ShopTestBase {

	private static void login() {
		EntityUserInfo u = new EntityUserInfo();
		u.uid = "1";
		u.phone_num = "13800000000";
		u.nickname = "演示用户";
		Utils.putUserInfo(RuntimeEnvironment.getApplication(), u);
	}

	@Test
	public void explore() throws Exception {
		login();
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		Screen.idleFor(1500);
		main.findViewById(R.id.imagebutton_title_left).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.imagebutton_menu_ucenter).performClick();
		Screen.idleFor(1500);
		System.out.println("DUMP1\n" + Screen.dump(main.getWindow().getDecorView()));
		View tabs = main.findViewById(R.id.linearlayout_ucenter);
		((android.view.ViewGroup) tabs).getChildAt(1).performClick();
		Screen.idleFor(1500);
		System.out.println("DUMP2\n" + Screen.dump(main.getWindow().getDecorView()));
	}
}
