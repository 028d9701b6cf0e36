/*
 * Robolectric tests that drive the account screens with clicks and typed text, then check both the
 * user stored on the device and the server's own user records. Robolectric only records started
 * activities, so results between screens are handed back by hand with receiveResult. Network
 * replies are awaited with Screen.waitUntil, while local form checks are asserted right after the
 * click. The private helpers build the login screen, open the title menu popup, find menu tab rows
 * and read server users by reflection.
 */
package com.dormetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dormetec.activity.ActivityLoginRegister;
import com.dormetec.activity.ActivityMain;
import com.dormetec.activity.ActivityModifyNickname;
import com.dormetec.activity.ActivityMyAddress;
import com.dormetec.activity.ActivityMyContact;
import com.dormetec.activity.ActivityUcenterSetting;
import com.dormetec.custom.JViewPager;
import com.dormetec.custom.vertical.VerticalViewPager;
import com.dormetec.entity.EntityUserInfo;
import com.dormetec.utile.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** Register, log in, log out, settings, nickname, through the real screens against the stub server. */
public class AccountTest extends ShopTestBase {

	@Test
	public void loginFromMenuStoresUserShowsNicknameAndTagsPush() throws Exception {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		View menu = openMenu(main);
		// Before login the menu shows an empty nickname, and tapping the header while logged out
		// must start the login screen.
		assertEquals("", uname(menu));
		menu.findViewById(R.id.imagebutton_menu_uheader).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		ActivityLoginRegister login = loginScreen(open);
		type(login, R.id.edittext_login_phone, "13800000000");
		type(login, R.id.edittext_login_pwd, "123456");
		login.findViewById(R.id.button_login).performClick();
		// Login replies over the network, so the test waits for the login screen to finish before
		// reading the stored user.
		Screen.waitUntil(login::isFinishing);

		EntityUserInfo user = Utils.getUserInfo(main);
		assertEquals("1", user.uid);
		assertEquals("13800000000", user.phone_num);
		assertEquals("演示用户", user.nickname);
		// This test expects the "tag" preferences to hold the uid under the uid's own key after
		// login.
		assertEquals("1", main.getSharedPreferences("tag", Context.MODE_PRIVATE).getString("1", ""));
		// The nickname is expected on a reopened menu once the login screen's result reaches the
		// main screen.
		shadowOf(main).receiveResult(open, Activity.RESULT_CANCELED, null);
		assertEquals("演示用户", uname(openMenu(main)));
	}

	@Test
	public void registerFromOtherTabThenLogOutThere() throws Exception {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		View menu = openMenu(main);
		// Tab row 4 counts LinearLayout rows only. The short idle lets the tab switch settle
		// before the button is read.
		tabRow(menu, 4).performClick();
		Screen.idleFor(50);
		TextView button = (TextView) main.findViewById(R.id.button_other);
		assertEquals("登录", button.getText().toString());
		button.performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		ActivityLoginRegister screen = loginScreen(open);
		VerticalViewPager pager = (VerticalViewPager) screen.findViewById(R.id.verticalviewpager);
		// The jump link flips the vertical pager to the register page (1) and shows the back
		// arrow, which flips it back to 0.
		screen.findViewById(R.id.linearlayout_login_jump).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.imagebutton_login_register_back).getVisibility());
		screen.findViewById(R.id.imagebutton_login_register_back).performClick();
		assertEquals(0, pager.getCurrentItem());
		screen.findViewById(R.id.linearlayout_login_jump).performClick();
		// The hardware back key on the register page returns to the login page instead of
		// finishing the screen.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, pager.getCurrentItem());
		assertFalse(screen.isFinishing());

		screen.findViewById(R.id.linearlayout_login_jump).performClick();
		type(screen, R.id.edittext_register_uname, "新蕉友");
		type(screen, R.id.edittext_register_phone, "13700000001");
		type(screen, R.id.edittext_register_pwd, "abcdef");
		screen.findViewById(R.id.button_register).performClick();
		Screen.waitUntil(screen::isFinishing);
		EntityUserInfo user = Utils.getUserInfo(main);
		assertEquals("新蕉友", user.nickname);
		assertEquals("13700000001", user.phone_num);
		// The server's stored record is checked as well, so a registration saved only on the
		// device fails here.
		assertEquals("13700000001", serverUser(user.uid).get("phone_num"));
		assertEquals("abcdef", serverUser(user.uid).get("pwd"));

		shadowOf(main).receiveResult(open, Activity.RESULT_CANCELED, null);
		// After the result comes back, the same button reads as log out. Confirming its dialog
		// clears the local user and restores the logged-out labels.
		assertEquals("退出登录", button.getText().toString());
		assertEquals("新蕉友", uname(openMenu(main)));
		button.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_out_sure).performClick();
		assertFalse(Utils.isLogin(main));
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
		assertEquals("登录", button.getText().toString());
		assertEquals("", uname(openMenu(main)));
	}

	@Test
	public void startWhileLoggedInTagsPushAndUpdatesLoginTime() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		EntityUserInfo stored = new EntityUserInfo();
		stored.uid = "2";
		stored.phone_num = "13900000000";
		stored.nickname = "小蕉";
		// A user is stored locally before the main screen starts, so the start takes the
		// already-logged-in path.
		assertTrue(Utils.putUserInfo(app, stored));
		// The server's login_time is kept from before the start. Waiting until it differs shows
		// that the start reported the login to the server.
		Object seedTime = serverUser("2").get("login_time");

		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		Screen.waitUntil(() -> !seedTime.equals(serverUser("2").get("login_time")));
		assertEquals("2", app.getSharedPreferences("tag", Context.MODE_PRIVATE).getString("2", ""));
		assertEquals("小蕉", uname(openMenu(main)));
	}

	@Test
	public void settingsOpenItsEntriesAndLogOutReturnsToHome() throws Exception {
		ActivityMain main = loggedInMainOnUserCentre();
		main.findViewById(R.id.imagebutton_title_right).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		// The title's right button on the user centre must open settings, and each of its three
		// entries must start its own screen.
		assertEquals(ActivityUcenterSetting.class.getName(), open.getComponent().getClassName());
		ActivityUcenterSetting setting = Robolectric.buildActivity(ActivityUcenterSetting.class, open).setup().get();
		assertStarts(setting, R.id.linearlayout_setting_nickname, ActivityModifyNickname.class);
		assertStarts(setting, R.id.linearlayout_setting_address, ActivityMyAddress.class);
		assertStarts(setting, R.id.linearlayout_setting_contact, ActivityMyContact.class);

		// back while logged in: the user centre stays and refreshes
		setting.findViewById(R.id.imagebutton_title_left).performClick();
		assertTrue(setting.isFinishing());
		shadowOf(main).receiveResult(open, Activity.RESULT_CANCELED, null);
		// Page 5 of the main pager is the user centre. A cancelled return while still logged in
		// must leave the pager there.
		assertEquals(5, ((JViewPager) main.findViewById(R.id.jviewpager_main)).getCurrentItem());

		main.findViewById(R.id.imagebutton_title_right).performClick();
		open = shadowOf(main).getNextStartedActivity();
		setting = Robolectric.buildActivity(ActivityUcenterSetting.class, open).setup().get();
		setting.findViewById(R.id.button_setting_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_out_sure).performClick();
		assertTrue(setting.isFinishing());
		assertFalse(Utils.isLogin(main));
		// Passing the settings screen's own result code back lets the main screen see the logout
		// and fall back to page 0.
		shadowOf(main).receiveResult(open, shadowOf(setting).getResultCode(), null);
		assertEquals(0, ((JViewPager) main.findViewById(R.id.jviewpager_main)).getCurrentItem());
		assertEquals("", uname(openMenu(main)));
	}

	@Test
	public void modifyNicknameRefusesEmptyAndSameThenSavesOnServerAndDevice() throws Exception {
		ActivityMain main = loggedInMainOnUserCentre();
		main.findViewById(R.id.imagebutton_title_right).performClick();
		Intent toSetting = shadowOf(main).getNextStartedActivity();
		ActivityUcenterSetting setting = Robolectric.buildActivity(ActivityUcenterSetting.class, toSetting).setup().get();
		setting.findViewById(R.id.linearlayout_setting_nickname).performClick();
		ActivityModifyNickname modify = Robolectric
				.buildActivity(ActivityModifyNickname.class, shadowOf(setting).getNextStartedActivity()).setup().get();
		TextView name = (TextView) modify.findViewById(R.id.edittext_modify_nickname);
		// The edit box starts with the current nickname, so submitting it unchanged is refused
		// before the empty-name case is tried.
		assertEquals("演示用户", name.getText().toString());
		View submit = modify.findViewById(R.id.textview_title_right);
		submit.performClick();
		assertEquals("与原昵称相同", ShadowToast.getTextOfLatestToast());
		name.setText("");
		submit.performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		name.setText("香蕉君");
		submit.performClick();
		// A valid name goes to the server, so the test waits for the screen to finish before
		// checking both stores.
		Screen.waitUntil(modify::isFinishing);
		assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("香蕉君", Utils.getUserInfo(main).nickname);
		assertEquals("香蕉君", serverUser("1").get("nickname"));

		setting.findViewById(R.id.imagebutton_title_left).performClick();
		shadowOf(main).receiveResult(toSetting, Activity.RESULT_CANCELED, null);
		// Returning from settings must refresh both the user-centre label and the menu nickname.
		assertEquals("香蕉君", ((TextView) main.findViewById(R.id.textview_ucenter_uname)).getText().toString());
		assertEquals("香蕉君", uname(openMenu(main)));
	}

	@Test
	public void loginChecksAndServerRefusals() throws Exception {
		ActivityLoginRegister login = loginScreen(new Intent(RuntimeEnvironment.getApplication(), ActivityLoginRegister.class));
		// Each row holds a phone, a password and the expected refusal. These checks run on the
		// device, so the toast is asserted straight after the click. An 11-digit number starting
		// 12 and a 10-digit number both count as malformed.
		String[][] cases = {
				{"", "123456", "手机号不能为空"},
				{"12345678901", "123456", "手机号格式不正确"},
				{"1380000000", "123456", "手机号格式不正确"},
				{"13800000000", "", "密码不能为空"},
				{"13800000000", "12345", "密码长度不能小于6位"},
		};
		for (String[] c : cases) {
			type(login, R.id.edittext_login_phone, c[0]);
			type(login, R.id.edittext_login_pwd, c[1]);
			// Resetting toasts first keeps an earlier refusal from satisfying the check.
			ShadowToast.reset();
			login.findViewById(R.id.button_login).performClick();
			assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
		}
		// These cases pass the local checks and are refused by the server, so each one waits for
		// its toast: a wrong password for a known phone, and two well-formed phones that are not
		// registered.
		String[][] refused = {{"13800000000", "654321", "密码错误"}, {"13100000000", "123456", "该手机号尚未注册"},
				{"17700000000", "123456", "该手机号尚未注册"}};
		for (String[] c : refused) {
			type(login, R.id.edittext_login_phone, c[0]);
			type(login, R.id.edittext_login_pwd, c[1]);
			ShadowToast.reset();
			login.findViewById(R.id.button_login).performClick();
			Screen.waitUntil(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
		}
		assertFalse(login.isFinishing());
		assertFalse(Utils.isLogin(login));
	}

	@Test
	public void registerChecksAndRepeatedPhone() throws Exception {
		ActivityLoginRegister screen = loginScreen(new Intent(RuntimeEnvironment.getApplication(), ActivityLoginRegister.class));
		screen.findViewById(R.id.linearlayout_login_jump).performClick();
		// Each row holds a nickname, a phone, a password and the expected refusal.
		String[][] cases = {
				{"", "13700000002", "abcdef", "昵称不能为空"},
				{"阿蕉", "", "abcdef", "手机号不能为空"},
				{"阿蕉", "15400000000", "abcdef", "手机号格式不正确"},
				{"阿蕉", "13700000002", "", "密码不能为空"},
				{"阿蕉", "13700000002", "abcde", "密码长度不能小于6位"},
		};
		for (String[] c : cases) {
			type(screen, R.id.edittext_register_uname, c[0]);
			type(screen, R.id.edittext_register_phone, c[1]);
			type(screen, R.id.edittext_register_pwd, c[2]);
			ShadowToast.reset();
			screen.findViewById(R.id.button_register).performClick();
			assertEquals(c[0] + "/" + c[1] + "/" + c[2], c[3], ShadowToast.getTextOfLatestToast());
		}
		type(screen, R.id.edittext_register_uname, "阿蕉");
		type(screen, R.id.edittext_register_phone, "13800000000");
		type(screen, R.id.edittext_register_pwd, "abcdef");
		screen.findViewById(R.id.button_register).performClick();
		// An already-registered phone is refused by the server, and the server's existing record
		// for uid 1 must keep its password and nickname.
		Screen.waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		assertFalse(Utils.isLogin(screen));
		assertEquals("123456", serverUser("1").get("pwd"));
		assertEquals("演示用户", serverUser("1").get("nickname"));
	}

	// ---------------------------------------------------------------- helpers

	/** Logs in as the demo user through the menu's user-centre button, then opens the user centre there. */
	private ActivityMain loggedInMainOnUserCentre() throws Exception {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// The user-centre button, tapped while logged out, starts the login screen first. After
		// login and the returned result, a second tap opens the user centre on page 5.
		openMenu(main).findViewById(R.id.imagebutton_menu_ucenter).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		ActivityLoginRegister login = loginScreen(open);
		type(login, R.id.edittext_login_phone, "13800000000");
		type(login, R.id.edittext_login_pwd, "123456");
		login.findViewById(R.id.button_login).performClick();
		Screen.waitUntil(login::isFinishing);
		shadowOf(main).receiveResult(open, Activity.RESULT_CANCELED, null);
		openMenu(main).findViewById(R.id.imagebutton_menu_ucenter).performClick();
		Screen.idleFor(50);
		assertEquals(5, ((JViewPager) main.findViewById(R.id.jviewpager_main)).getCurrentItem());
		return main;
	}

	private static ActivityLoginRegister loginScreen(Intent open) {
		assertEquals(ActivityLoginRegister.class.getName(), open.getComponent().getClassName());
		// setup runs the activity through create, start and resume, so its views are ready to
		// click.
		return Robolectric.buildActivity(ActivityLoginRegister.class, open).setup().get();
	}

	private static void assertStarts(Activity from, int row, Class<?> screen) {
		from.findViewById(row).performClick();
		// Clicks a row and checks that the next recorded start targets the given screen class.
		assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	/** Taps the title's menu button; answers the menu popup's content. */
	private static View openMenu(ActivityMain main) {
		main.findViewById(R.id.imagebutton_title_left).performClick();
		// The menu is a popup window, so its content comes from the application's latest popup
		// rather than from the activity's view tree.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static String uname(View menu) {
		return ((TextView) menu.findViewById(R.id.textview_menu_uname)).getText().toString();
	}

	/** The menu's tab row for tab index (LinearLayout children of linearlayout_menu). */
	private static View tabRow(View menu, int index) {
		android.view.ViewGroup rows = (android.view.ViewGroup) menu.findViewById(R.id.linearlayout_menu);
		for (int i = 0, n = 0; i < rows.getChildCount(); i++) {
			// The counter advances only on LinearLayout children and is post-incremented. For
			// children TextView, row, divider, row, index 1 returns the second row; too few rows
			// throws.
			if (rows.getChildAt(i) instanceof android.widget.LinearLayout && n++ == index) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no menu row " + index);
	}

	/**
	 * Sets the text directly, without key events or focus changes.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The stub server's own record of a user (its in-memory store). */
	@SuppressWarnings("unchecked")
	private Map<String, Object> serverUser(String uid) throws Exception {
		// The server keeps its users in a private list field named users, read here by reflection.
		// Comparing through String.valueOf matches a uid stored either as a number or as text.
		Field users = server.getClass().getDeclaredField("users");
		users.setAccessible(true);
		for (Map<String, Object> u : (List<Map<String, Object>>) users.get(server)) {
			if (uid.equals(String.valueOf(u.get("uid")))) {
				return u;
			}
		}
		throw new AssertionError("no user " + uid + " on the server");
	}
}
