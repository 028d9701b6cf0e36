/*
 * Robolectric tests for the cart, the order form and the address and contact books, driven by
 * clicks on real screens. Cart contents are seeded straight into the preferences store with
 * Utils.updateShopCar and shown through the reload broadcast. Orders, addresses and contacts go
 * through the server and are awaited with Screen.waitUntil. Screens are opened from each recorded
 * start by open, and results are handed back by back. Totals test the reduction rule: only chosen
 * rows count, and the highest threshold reached applies once per full multiple.
 */
package com.dormetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormetec.activity.ActivityMyAddress;
import com.dormetec.activity.ActivityOrderCreate;
import com.dormetec.activity.ActivityProductInfo;
import com.dormetec.activity.ActivityShopCar;
import com.dormetec.activity.ActivityUcenterSetting;
import com.dormetec.custom.pulltorefresh.PullToRefreshListView;
import com.dormetec.entity.EntityAddress;
import com.dormetec.entity.EntityOrderInfo;
import com.dormetec.entity.EntityShopCar;
import com.dormetec.net.JApi;
import com.dormetec.net.OnResponse;
import com.dormetec.utile.Utils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cart, order form, addresses and contacts, logged in as the demo user, against the stub server. */
public class CartOrderTest extends ShopTestBase {

	@Before
	public void login() {
		login("1");
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void cartFilledFromProductPagesTotalsAndChecksOut() throws Exception {
		ActivityProductInfo shirt = product("2"); // 59, 满100减10, M|L|XL
		kinds(shirt, R.id.linearlayout_product_info_kinds).getChildAt(1).performClick(); // L
		shirt.findViewById(R.id.button_product_info_add).performClick();
		ActivityProductInfo nuts = product("7"); // 98, 满99减10
		nuts.findViewById(R.id.button_product_info_add).performClick();
		nuts.findViewById(R.id.imagebutton_title_right).performClick();
		final ActivityShopCar car = open(nuts);
		final RecyclerView like = car.findViewById(R.id.recyclerview_shop_like);
		Screen.waitUntil(() -> like.getChildCount() > 0);
		String s = Screen.shown(car);
		// 157 reaches both 99 and 100, and the higher threshold applies once, so 10 comes off and
		// the total is 147.
		assertTrue(s, s.contains("纯棉基础白T恤") && s.contains("每日坚果礼盒") && s.contains("合计：￥147") && s.contains("已减10"));
		// the spec chosen on the product page is the one selected in the cart
		LinearLayout specs = kinds(row(car, 0), R.id.linearlayout_shopcar_kinds);
		assertEquals("L", ((TextView) specs.getChildAt(1)).getText().toString());
		// The selected spec is shown disabled and the others enabled, so the selected one cannot
		// be picked again.
		assertFalse(specs.getChildAt(1).isEnabled());
		assertTrue(specs.getChildAt(0).isEnabled());
		row(car, 0).findViewById(R.id.button_shopcar_plus).performClick();
		row(car, 0).findViewById(R.id.button_shopcar_plus).performClick(); // 3 x 59 + 98 = 275, 2 x 10 off
		assertTotal(car, "合计：￥255", "已减20");
		row(car, 1).findViewById(R.id.checkbox_shopcar_choose_row).performClick(); // only the shirts: 177
		// 177 still reaches 100 once, so 10 comes off and the total is 167.
		assertTotal(car, "合计：￥167", "已减10");

		like.getChildAt(0).performClick(); // the most popular product first
		Intent info = shadowOf(car).getNextStartedActivity();
		assertEquals(ActivityProductInfo.class.getName(), info.getComponent().getClassName());
		assertEquals("7", info.getStringExtra("id"));

		specs.getChildAt(2).performClick(); // XL in the cart
		assertTrue(specs.getChildAt(1).isEnabled() && !specs.getChildAt(2).isEnabled());
		car.findViewById(R.id.button_shop_car_settle).performClick();
		Bundle b = shadowOf(car).getNextStartedActivity().getExtras();
		assertFalse(b.getBoolean("isSingle"));
		// Each chosen row becomes id|price|count|spec, using the spec last chosen in the cart. The
		// unchosen nuts are left out, and total_price is the 177 before the reduction.
		assertEquals(Arrays.asList("2|59.0|3|XL"), b.getStringArrayList("datas"));
		assertEquals(Arrays.asList("p2.jpg"), b.getStringArrayList("imgs"));
		assertEquals(Arrays.asList("100,10"), b.getStringArrayList("fulls"));
		assertEquals("纯棉基础白T恤", b.getString("subject"));
		assertTrue(b.getString("body").contains("纯棉基础白T恤"));
		assertEquals(177.0, b.getDouble("total_price"), 0.001);
	}

	@Test
	public void orderFromCartNeedsAddressContactAndMessageThenLeavesCart() throws Exception {
		fillCart(item("2", 59, "100", "10", 2, "M|L|XL", "L"), item("7", 98, "99", "10", 1, "", "无"));
		final ActivityShopCar car = Robolectric.buildActivity(ActivityShopCar.class).setup().get();
		// Unchoosing row 1 (the nuts) leaves only the two shirts for the form: 118 less 10.
		row(car, 1).findViewById(R.id.checkbox_shopcar_choose_row).performClick();
		car.findViewById(R.id.button_shop_car_settle).performClick();
		Activity form = open(car);
		String s = Screen.shown(form);
		assertTrue(s, s.contains("共1件") && s.contains("￥108") && s.contains("已减10"));
		// Refusals come in a fixed order: address, then contact, then an empty message once the
		// gift option shows its message box.
		submit(form, "收货地址不能为空");
		choose(form, R.id.textview_order_generated_address, R.id.pulltorefresh_my_address, 1);
		assertTrue(Screen.shown(form).contains("漕溪北路 88 号"));
		submit(form, "联系人不能为空");
		choose(form, R.id.textview_order_generated_contact, R.id.pulltorefresh_my_contact, 1);
		assertTrue(Screen.shown(form).contains("小红 13700000000"));
		tap(form, "送给朋友");
		assertEquals(View.VISIBLE, form.findViewById(R.id.linearlayout_order_generated_msg).getVisibility());
		submit(form, "送朋友要说的话不能为空");
		((EditText) form.findViewById(R.id.edittext_order_generated_msg)).setText("生日快乐");

		// The cashier's extras carry the reduced price. The server's order is then fetched by the
		// returned id to check what was actually stored.
		ActivityOrderCreate cashier = placeOrder(form);
		Bundle b = cashier.getIntent().getExtras();
		assertEquals(108.0, b.getDouble("price"), 0.001);
		assertEquals("p2", b.getString("subject"));
		assertEquals("漕溪北路 88 号", ((EntityAddress) b.getSerializable("entityAddress")).address);
		s = Screen.shown(cashier);
		assertTrue(s, s.contains("￥108") && s.contains(b.getString("sn")) && s.contains("漕溪北路 88 号"));
		EntityOrderInfo o = order(b.getString("id"));
		assertEquals(b.getString("sn"), o.order_sn);
		assertEquals("1", o.state);
		assertEquals("108", o.total_price);
		// send is "2" for this gift order and "1" in the buy-now test, which keeps the default.
		assertEquals("2", o.send);
		assertEquals("生日快乐", o.send_describe);
		assertEquals("小红", o.l_name);
		assertEquals("2|2|L", o.entityCommodities.get(0).id + "|" + o.entityCommodities.get(0).c + "|"
				+ o.entityCommodities.get(0).info);
		// the ordered product left the cart; the open cart reloaded on the broadcast
		s = Screen.shown(car);
		assertTrue(s, !s.contains("p2") && s.contains("p7"));
		// The store itself now holds only the nuts, matching the reloaded screen.
		assertEquals(1, Utils.getShopCar(car).size());
	}

	@Test
	public void buyNowOrderFormWithSpecAndLeaveDialog() throws Exception {
		ActivityProductInfo lipstick = product("4"); // 89, 正红|豆沙|枫叶
		lipstick.findViewById(R.id.button_product_info_buy).performClick();
		Activity form = open(lipstick);
		String s = Screen.shown(form);
		// The buy-now form lists the product, its price and its specs, with no reduction line.
		assertTrue(s, s.contains("丝绒哑光口红") && s.contains("￥89") && s.contains("豆沙") && !s.contains("已减"));
		// Both the back key and the title's back button ask before leaving. Cancel keeps the form
		// open and confirm finishes it.
		form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog leave = ShadowDialog.getLatestDialog();
		assertEquals("是否确认放弃填写", ((TextView) leave.findViewById(R.id.dialog_alert_content)).getText().toString());
		leave.findViewById(R.id.dialog_out_cancel).performClick();
		assertFalse(leave.isShowing() || form.isFinishing());
		form.findViewById(R.id.imagebutton_title_left).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_out_sure).performClick(); // 放弃
		assertTrue(form.isFinishing());

		lipstick.findViewById(R.id.button_product_info_buy).performClick();
		form = open(lipstick);
		// The spec is changed on the form itself, after buying, and the stored order keeps that
		// choice.
		kinds(form, R.id.linearlayout_order_generated_kinds).getChildAt(1).performClick(); // 豆沙
		choose(form, R.id.textview_order_generated_address, R.id.pulltorefresh_my_address, 0);
		choose(form, R.id.textview_order_generated_contact, R.id.pulltorefresh_my_contact, 0);
		ActivityOrderCreate cashier = placeOrder(form);
		EntityOrderInfo o = order(cashier.getIntent().getStringExtra("id"));
		assertEquals("89", o.total_price);
		assertEquals("1", o.send);
		assertEquals("文三路 100 号 3 幢 501", o.s_address);
		assertEquals("4|1|豆沙", o.entityCommodities.get(0).id + "|" + o.entityCommodities.get(0).c + "|"
				+ o.entityCommodities.get(0).info);
		assertTrue(lipstick.isFinishing()); // closed by the "com.example.sayhipro" broadcast
	}

	@Test
	public void addressesAddEditDeleteFromSettings() throws Exception {
		ActivityUcenterSetting setting = Robolectric.buildActivity(ActivityUcenterSetting.class).setup().get();
		setting.findViewById(R.id.linearlayout_setting_address).performClick();
		final Activity list = open(setting);
		// The list loads from the server, so the test waits for a seeded address before adding
		// one.
		waitShown(list, "文三路");
		list.findViewById(R.id.textview_title_right).performClick(); // 新增
		Activity edit = open(list);
		assertTrue(Screen.shown(edit).contains("新增收货地址"));
		fill(edit, R.id.edittext_compile_address_name, "李雷", R.id.edittext_compile_address_phone, "1234567",
				R.id.edittext_compile_address_area, "江苏省 南京市 玄武区", R.id.edittext_compile_address_address, "中山路 1 号",
				R.id.edittext_compile_address_postcode, "2100");
		// Checks run in order: the 7-digit phone is refused first, and the 4-digit postcode is
		// refused only after the phone is fixed.
		save(edit, "请填写正确的手机号");
		fill(edit, R.id.edittext_compile_address_phone, "13912345678");
		save(edit, "请填写正确的邮政编码");
		fill(edit, R.id.edittext_compile_address_postcode, "210000");
		saved(list, edit, "中山路 1 号");

		// Row 2 is the address just added, after the two seeded ones, and tapping it opens the
		// edit page already filled in.
		tapRow(list, R.id.pulltorefresh_my_address, 2);
		edit = open(list);
		assertTrue(Screen.shown(edit).contains("编辑收货地址"));
		assertEquals("13912345678", ((EditText) edit.findViewById(R.id.edittext_compile_address_phone)).getText().toString());
		fill(edit, R.id.edittext_compile_address_address, "中山路 2 号");
		saved(list, edit, "中山路 2 号");

		deleteByLongPress(list, R.id.pulltorefresh_my_address, 2, "是否删除这条收货地址", "中山路 2 号");
		// another user has an address book of its own
		login("2");
		// After switching to uid 2, the address screen gets 800 ms to load and must list none of
		// uid 1's addresses.
		Activity other = Robolectric.buildActivity(ActivityMyAddress.class).setup().get();
		Screen.idleFor(800);
		assertEquals(0, rows(other, R.id.pulltorefresh_my_address).getCount());
	}

	@Test
	public void contactsAddEditDeleteFromSettingsWithTheirChecks() throws Exception {
		ActivityUcenterSetting setting = Robolectric.buildActivity(ActivityUcenterSetting.class).setup().get();
		setting.findViewById(R.id.linearlayout_setting_contact).performClick();
		final Activity list = open(setting);
		waitShown(list, "小红");
		list.findViewById(R.id.textview_title_right).performClick();
		Activity edit = open(list);
		assertTrue(Screen.shown(edit).contains("新增联系人"));
		// Contact checks run in order: empty name, non-Chinese name, empty phone, a phone starting
		// 12, and then a valid save.
		save(edit, "联系人姓名不能为空");
		fill(edit, R.id.edittext_compile_contact_name, "Tom");
		save(edit, "联系人姓名必须为中文");
		fill(edit, R.id.edittext_compile_contact_name, "韩梅梅");
		save(edit, "联系人手机号不能为空");
		fill(edit, R.id.edittext_compile_contact_phone, "12612345678");
		save(edit, "请填写正确的手机号");
		fill(edit, R.id.edittext_compile_contact_phone, "13612345678");
		saved(list, edit, "韩梅梅");

		tapRow(list, R.id.pulltorefresh_my_contact, 2);
		edit = open(list);
		assertTrue(Screen.shown(edit).contains("编辑联系人"));
		fill(edit, R.id.edittext_compile_contact_name, "李华");
		saved(list, edit, "李华");
		// Editing renames the row in place rather than adding another one, so the old name
		// disappears.
		assertFalse(Screen.shown(list).contains("韩梅梅"));
		deleteByLongPress(list, R.id.pulltorefresh_my_contact, 2, "是否删除这条联系人信息", "李华");
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void cartCountsTotalsAndTheReductionRule() throws Exception {
		fillCart(item("9", 39.9, "", "", 3, "原味|抹茶", "抹茶"));
		ActivityShopCar car = Robolectric.buildActivity(ActivityShopCar.class).setup().get();
		// 3 × 39.9 need not be exactly 119.7 as a double, so the shown total depends on rounding
		// to the cent.
		assertTotal(car, "合计：￥119.7", null); // rounded to the cent, no offer
		View minus = row(car, 0).findViewById(R.id.button_shopcar_minus), plus = row(car, 0).findViewById(R.id.button_shopcar_plus);
		// Three minus taps from 3 stop at 1, and 100 plus taps from 1 stop at 99. The stored count
		// follows the screen.
		for (int i = 0; i < 3; i++) {
			minus.performClick();
		}
		assertEquals("1", count(car, 0));
		for (int i = 0; i < 100; i++) {
			plus.performClick();
		}
		assertEquals("99", count(car, 0));
		assertEquals(99, Utils.getShopCar(car).get(0).count);

		// below the threshold nothing is taken off; each full multiple takes it off once more
		reload(car, item("2", 59, "100", "10", 1, "M|L|XL", "M"));
		assertTotal(car, "合计：￥59", null);
		reload(car, item("2", 59, "100", "10", 4, "M|L|XL", "M"));
		// 4 × 59 = 236 reaches 100 twice, so 20 comes off.
		assertTotal(car, "合计：￥216", "已减20");
		// of several offers the highest threshold reached applies: 325 = 2 x 150 -> 40 (not 3 x 10)
		reload(car, item("2", 59, "100", "10", 4, "M|L|XL", "M"), item("4", 89, "150", "20", 1, "正红|豆沙|枫叶", "豆沙"));
		assertTotal(car, "合计：￥285", "已减40");
		// an unchosen row counts for nothing; checkout with nothing chosen is refused
		row(car, 0).findViewById(R.id.checkbox_shopcar_choose_row).performClick();
		// Unchoosing the shirts leaves 89, which is below the 150 threshold, so no reduction
		// shows.
		assertTotal(car, "合计：￥89", null);
		row(car, 1).findViewById(R.id.checkbox_shopcar_choose_row).performClick();
		assertTotal(car, "合计：￥0", null);
		car.findViewById(R.id.button_shop_car_settle).performClick();
		assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(car).getNextStartedActivity());

		// the same product added twice with two specs is one row: counts add up, the last spec is selected
		reload(car);
		ActivityProductInfo shirt = product("2");
		LinearLayout specs = kinds(shirt, R.id.linearlayout_product_info_kinds);
		shirt.findViewById(R.id.button_product_info_add).performClick(); // M
		specs.getChildAt(2).performClick();
		shirt.findViewById(R.id.button_product_info_add).performClick(); // XL
		// Idling the main looper delivers the pending reload to the cart that is still open.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, rows(car).getCount());
		assertEquals("2", count(car, 0));
		// The last add's spec, XL at index 2, is the selected one and so is disabled.
		assertFalse(kinds(row(car, 0), R.id.linearlayout_shopcar_kinds).getChildAt(2).isEnabled());
	}

	@Test
	public void failedSubmitKeepsFormAndRetryChargesTheReducedPriceOnce() throws Exception {
		fillCart(item("2", 59, "100", "10", 2, "M|L|XL", "M"));
		ActivityShopCar car = Robolectric.buildActivity(ActivityShopCar.class).setup().get();
		car.findViewById(R.id.button_shop_car_settle).performClick();
		Activity form = open(car);
		choose(form, R.id.textview_order_generated_address, R.id.pulltorefresh_my_address, 0);
		choose(form, R.id.textview_order_generated_contact, R.id.pulltorefresh_my_contact, 0);
		String shop = System.getProperty("shop.server");
		// The shop.server property is pointed at an unreachable local port and restored
		// afterwards, so only this submit fails.
		System.setProperty("shop.server", "http://127.0.0.1:1/"); // the shop cannot be reached
		ShadowToast.reset();
		form.findViewById(R.id.button_order_generated_submit).performClick();
		// Any toast counts as the failure message. The form must stay open, start nothing and
		// leave the cart as it was.
		Screen.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertFalse(form.isFinishing());
		assertNull(shadowOf(form).getNextStartedActivity());
		assertEquals(1, Utils.getShopCar(car).size());
		System.setProperty("shop.server", shop);
		ActivityOrderCreate cashier = placeOrder(form);
		assertEquals(108.0, cashier.getIntent().getDoubleExtra("price", 0), 0.001);
		// Both the cashier and the server show 2 × 59 − 10 = 108, with the reduction applied once.
		assertEquals("108", order(cashier.getIntent().getStringExtra("id")).total_price);
	}

	// ---------------------------------------------------------------- helpers

	/** Builds the activity that from started last, as the system would. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Activity from) throws Exception {
		// Reads the last recorded start, loads its target class by name and runs it through setup
		// with that intent. The caller's variable type decides T, and a mismatch shows up as a
		// ClassCastException at the call site.
		Intent next = shadowOf(from).getNextStartedActivity();
		Class<T> c = (Class<T>) Class.forName(next.getComponent().getClassName());
		return Robolectric.buildActivity(c, next).setup().get();
	}

	/** Hands child's result back to parent, which started it for a result. */
	private static void back(Activity parent, Activity child) {
		// The child's intent is the one the parent recorded when starting it, so it identifies the
		// pending request.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static void waitShown(final Activity a, final String text) throws Exception {
		Screen.waitUntil(() -> Screen.shown(a).contains(text));
	}

	private static ActivityProductInfo product(String id) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityProductInfo.class).putExtra("id", id);
		ActivityProductInfo p = Robolectric.buildActivity(ActivityProductInfo.class, i).setup().get();
		// Waits for the text 销量, which is shown with the loaded product details, before returning.
		waitShown(p, "销量");
		return p;
	}

	private static LinearLayout kinds(Activity a, int id) {
		return a.findViewById(id);
	}

	private static LinearLayout kinds(View row, int id) {
		return row.findViewById(id);
	}

	private static ListView rows(Activity car) {
		return car.findViewById(R.id.listview_shop_car);
	}

	private static View row(Activity car, int i) {
		// getChildAt indexes the rows currently laid out on screen, not adapter positions.
		return rows(car).getChildAt(i);
	}

	private static String count(Activity car, int i) {
		return ((TextView) row(car, i).findViewById(R.id.textview_shopcar_count)).getText().toString();
	}

	private static void assertTotal(Activity car, String total, String sub) {
		assertEquals(total, ((TextView) car.findViewById(R.id.textview_shop_car_total)).getText().toString());
		TextView t = car.findViewById(R.id.textview_shop_car_sub);
		// A hidden reduction line reads as null, so callers pass null to mean no reduction.
		assertEquals(sub, t.getVisibility() == View.VISIBLE ? t.getText().toString() : null);
	}

	private static EntityShopCar item(String id, double price, String full, String sub, int count, String standard,
			String select) {
		EntityShopCar e = new EntityShopCar();
		e.id = id;
		// Name and image come from the id: product 2 becomes "p2" and "p2.jpg", which the order
		// assertions look for.
		e.name = "p" + id;
		e.img = "p" + id + ".jpg";
		e.current_price = price;
		e.full = full;
		e.subtract = sub;
		e.count = count;
		e.standard = standard;
		e.standardSelect = select;
		return e;
	}

	private static void fillCart(EntityShopCar... items) {
		// Writes the cart store directly and replaces its whole content, without any screen
		// noticing.
		Utils.updateShopCar(RuntimeEnvironment.getApplication(), new ArrayList<EntityShopCar>(Arrays.asList(items)));
	}

	/** A new cart content, shown by the open cart through the app's reload broadcast. */
	private static void reload(Activity car, EntityShopCar... items) {
		fillCart(items);
		// The open cart reloads on this broadcast, and idling the main looper runs the receiver
		// before the caller asserts.
		car.sendBroadcast(new Intent("com.example.sayhi"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView rows(Activity a, int pullId) {
		return ((PullToRefreshListView) a.findViewById(pullId)).getRefreshableView();
	}

	private static void tapRow(Activity a, int pullId, int i) {
		ListView l = rows(a, pullId);
		// performItemClick goes through the list's item listener with the row view, position and
		// id, as a real tap would.
		l.performItemClick(l.getChildAt(i), i, l.getItemIdAtPosition(i));
	}

	/** Taps a form's address or contact line and picks row i of the list it opens in choose mode. */
	private static void choose(Activity form, int lineId, int pullId, int i) throws Exception {
		form.findViewById(lineId).performClick();
		final Activity list = open(form);
		Screen.waitUntil(() -> rows(list, pullId).getChildCount() > i);
		tapRow(list, pullId, i);
		// A list opened in choose mode must finish with result code 2 after the tap.
		assertEquals(2, shadowOf(list).getResultCode());
		assertTrue(list.isFinishing());
		back(form, list);
	}

	/** Taps the view showing text, or the nearest parent that handles taps. */
	private static void tap(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		View v = found.get(0);
		// Climbs from the first view holding the text to the nearest ancestor with a click
		// listener, since a label can sit inside a clickable row.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	private static void submit(Activity form, String refusal) {
		form.findViewById(R.id.button_order_generated_submit).performClick();
		assertEquals(refusal, ShadowToast.getTextOfLatestToast());
		// Refusals come from local checks, so the toast is asserted at once and the form must stay
		// open.
		assertFalse(form.isFinishing());
	}

	private static ActivityOrderCreate placeOrder(final Activity form) throws Exception {
		form.findViewById(R.id.button_order_generated_submit).performClick();
		// Submitting goes to the server. The form finishes on success, and the cashier is then
		// opened from its recorded start.
		Screen.waitUntil(form::isFinishing);
		assertEquals("订单创建成功", ShadowToast.getTextOfLatestToast());
		return open(form);
	}

	private static void fill(Activity a, Object... idText) {
		// Arguments alternate between a view id and its text.
		for (int i = 0; i < idText.length; i += 2) {
			((EditText) a.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
		}
	}

	private static void save(Activity edit, String refusal) {
		edit.findViewById(R.id.textview_title_right).performClick();
		assertEquals(refusal, ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
	}

	/** Saves the edit page; the list reloads on its return and shows text. */
	private static void saved(Activity list, final Activity edit, String text) throws Exception {
		edit.findViewById(R.id.textview_title_right).performClick();
		// The test first waits for the edit page to finish, then hands its result back to the
		// list, which must then show the text.
		Screen.waitUntil(edit::isFinishing);
		back(list, edit);
		waitShown(list, text);
	}

	/** A real long press on row i: only the delete dialog (no edit page); 是 deletes and reloads. */
	private static void deleteByLongPress(final Activity list, int pullId, int i, String question, final String gone)
			throws Exception {
		ListView l = rows(list, pullId);
		View row = l.getChildAt(i);
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding the press for 800 ms before the UP lets the long press fire as a finger would,
		// and the 300 ms idle afterwards lets the dialog appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		l.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, shadowOf(d).getMessage().toString());
		// No started activity means the long press did not also count as a tap that opens the edit
		// page.
		assertNull(shadowOf(list).getNextStartedActivity());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.waitUntil(() -> !Screen.shown(list).contains(gone));
		// Once the added row is deleted, the two seeded rows remain.
		assertEquals(2, rows(list, pullId).getCount());
	}

	private static EntityOrderInfo order(String id) throws Exception {
		// A one-element array lets the anonymous callback pass its result out. A failed reply
		// throws AssertionError from the callback.
		final EntityOrderInfo[] got = new EntityOrderInfo[1];
		JApi.getInstance(RuntimeEnvironment.getApplication()).OrderInfo(id, "CartOrderTest", new OnResponse<EntityOrderInfo>() {
			@Override
			public void responseOk(EntityOrderInfo temp, int total) {
				got[0] = temp;
			}

			@Override
			public void responseFail(String msg) {
				throw new AssertionError(msg);
			}
		});
		Screen.waitUntil(() -> got[0] != null);
		return got[0];
	}
}
