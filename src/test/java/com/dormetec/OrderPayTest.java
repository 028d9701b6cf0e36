/*
 * Drives the order and payment screens under Robolectric against the shop server that ShopTestBase
 * starts fresh for each test. Each test checks what a screen shows and also the order as the
 * server stores it. Helpers open an order screen and wait for its data, read a stored order by
 * reflection, wait for a toast, and synthesise horizontal swipes. The tests depend on the server's
 * seed: order 1 awaits payment, order 3 is shipped, order 5 is cancelled, and user 1 owns them.
 * Robolectric only records an activity that is started, so each test builds the next screen itself
 * from the recorded intent.
 */
package com.dormetec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alipay.sdk.app.PayTask;
import com.dormetec.activity.ActivityInform;
import com.dormetec.activity.ActivityLoginRegister;
import com.dormetec.activity.ActivityLogisticsInfo;
import com.dormetec.activity.ActivityMain;
import com.dormetec.activity.ActivityOrderCreate;
import com.dormetec.activity.ActivityOrderInfo;
import com.dormetec.entity.EntityAddress;
import com.dormetec.custom.pulltorefresh.PullToRefreshListView;
import com.dormetec.net.JApi;
import com.dormetec.net.OnResponse;
import com.dormetec.stub.ShopServer;
import com.dormetec.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Orders in the user centre, the order screen, the cashier, the three payments, notices and push. */
public class OrderPayTest extends ShopTestBase {

	/**
	 * Runs after every test so that a paid result set by one test cannot carry into the next. The
	 * three values are the unpaid answers each payment class starts with: Alipay 6001 (user
	 * cancelled), WeChat errCode -2, and UnionPay "cancel".
	 */
	@After
	public void unpaid() {
		PayTask.resultStatusForTests = "6001";
		WXAPIFactory.payResultForTests = -2;
		PayActivity.payResultForTests = "cancel";
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The server's stored order (its real state, read back). */
	@SuppressWarnings("unchecked")
	private Map<String, Object> order(String id) throws Exception {
		// Reads the server's private order list directly, so assertions see the stored state and
		// not what a screen shows. It iterates under the server's monitor, the same monitor
		// StartTest holds to delay the server's answers. It returns the stored map itself, so a
		// put() on the result changes what the server holds. It returns null when no order has the
		// id, as after a delete.
		Field f = ShopServer.class.getDeclaredField("orders");
		f.setAccessible(true);
		synchronized (server) {
			for (Map<String, Object> o : (List<Map<String, Object>>) f.get(server)) {
				// String.valueOf lets a stored id match the string argument whether it is kept as
				// a number or as a string.
				if (id.equals(String.valueOf(o.get("id")))) {
					return o;
				}
			}
		}
		return null;
	}

	private String state(String id) throws Exception {
		Map<String, Object> o = order(id);
		// Returns null for a missing order, but returns the text "null" when the order exists
		// without a state key.
		return o == null ? null : String.valueOf(o.get("state"));
	}

	private static void waitToast(String text) throws Exception {
		// Only the latest toast is compared. If the wanted text is already the latest toast, the
		// wait succeeds at once, so a test that expects the same text twice must reset ShadowToast
		// in between.
		Screen.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static ActivityOrderInfo openOrder(String id) throws Exception {
		Intent i = new Intent(app(), ActivityOrderInfo.class).putExtra("id", id);
		ActivityOrderInfo a = Robolectric.buildActivity(ActivityOrderInfo.class, i).setup().get();
		// Waits until the serial-number view has text, which means the order's details have
		// arrived and the buttons that depend on its state are set.
		Screen.waitUntil(() -> ((TextView) a.findViewById(R.id.textview_order_info_sn)).length() > 0);
		return a;
	}

	/**
	 * Sends one DOWN, five MOVEs spaced 20 ms apart and an UP at 120 ms. For example, going from
	 * 470 to 10 moves through 378, 286, 194, 102 and 10. When fromX equals toX the moves are
	 * skipped and the gesture is a tap at that point.
	 */
	private static void swipe(View list, float y, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 5 && fromX != toX; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, y, 0));
	}

	/**
	 * The very tall screen lets all five order rows be laid out at once; getChildCount on a
	 * ListView counts only the rows that are on screen.
	 */
	@Test
	@Config(qualifiers = "h2000dp")
	public void userCentreListsOrdersSlideDeletesTapOpens() throws Exception {
		login("1");
		ActivityController<ActivityMain> started = Robolectric.buildActivity(ActivityMain.class).setup();
		ActivityMain main = started.get();
		Screen.idleFor(500);
		main.findViewById(R.id.imagebutton_title_left).performClick();
		// The title's left button opens a popup menu, and the user-centre entry is pressed inside
		// it.
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.imagebutton_menu_ucenter).performClick();
		Screen.waitUntil(() -> Screen.shown(main).contains("我的收藏") && Screen.shown(main).contains("每日坚果礼盒"));
		ViewGroup tabs = main.findViewById(R.id.linearlayout_ucenter);
		tabs.getChildAt(1).performClick();
		// The order list is only found once the second tab has been built, so the wait checks for
		// null before it counts five rows.
		Screen.waitUntil(() -> main.findViewById(R.id.pulltorefresh_ucenter_order) != null
				&& ((ListView) main.findViewById(R.id.pulltorefresh_ucenter_order)).getChildCount() == 5);
		ListView list = main.findViewById(R.id.pulltorefresh_ucenter_order);
		// The rows are newest first: row 0 is order 5 and row 4 is order 1.
		String[] states = {"交易取消", "交易完成", "待收货", "待发货", "待付款"};
		for (int i = 0; i < 5; i++) {
			View row = list.getChildAt(i);
			TextView st = row.findViewById(R.id.textview_my_order_status);
			assertEquals(states[i], st.getText().toString());
			// The two rows with i of 3 or more (待发货 and 待付款) must be red; the others must be gray.
			int colour = main.getResources().getColor(i >= 3 ? R.color.tx_red : R.color.tx_gray);
			assertEquals(states[i], colour, st.getCurrentTextColor());
			// Only row 3, the order with two products, has a visible expand arrow.
			assertEquals(i == 3 ? View.VISIBLE : View.GONE, row.findViewById(R.id.imagebutton_my_order_arrow).getVisibility());
		}
		// the arrow of the two-product order shows both products
		View two = list.getChildAt(3);
		ListView products = two.findViewById(R.id.listview_my_order);
		int before = products.getLayoutParams().height;
		two.findViewById(R.id.imagebutton_my_order_arrow).performClick();
		assertTrue(products.getLayoutParams().height > before);

		// slide the first row (order 5) open and tap its revealed holder
		View first = list.getChildAt(0);
		float y = first.getTop() + first.getHeight() / 2f;
		// A swipe from near the right edge to the left opens the row. When the scrollX equals the
		// width of right_holder, the holder is fully revealed.
		swipe(list, y, list.getWidth() - 10, 10);
		Screen.idleFor(300);
		assertEquals(first.findViewById(R.id.right_holder).getWidth(), first.getScrollX());
		// A swipe with no movement is a tap at the right edge, which lands on the revealed holder
		// and asks for confirmation.
		swipe(list, y, list.getWidth() - 5, list.getWidth() - 5);
		Screen.idleFor(300);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(Screen.dump(dialog.getWindow().getDecorView()).contains("是否确认删除这个订单记录"));
		dialog.findViewById(R.id.dialog_out_sure).performClick();
		waitToast("删除成功");
		Screen.waitUntil(() -> list.getChildCount() == 4);
		// The order must be gone from the server as well as from the list.
		assertNull(order("5"));
		assertFalse(Screen.shown(main).contains("202502101400000005"));

		// a row tap opens the order
		list.getChildAt(0).findViewById(R.id.linearlayout_my_order).performClick();
		// After the delete, the first row is order 4, and tapping it starts the order screen with
		// id "4".
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityOrderInfo.class.getName(), next.getComponent().getClassName());
		assertEquals("4", next.getStringExtra("id"));
		started.pause().stop().destroy(); // the order tab's fragment is gone; screens opened later must not reach it
	}

	@Test
	public void actionsFollowTheStateAndAStaleScreenGetsTheRefusal() throws Exception {
		for (String id : new String[] {"2", "4"}) {
			ActivityOrderInfo info = openOrder(id);
			assertEquals(id, View.GONE, info.findViewById(R.id.linearlayout_order_info_submit).getVisibility());
			assertEquals(id, View.GONE, info.findViewById(R.id.select_pay_way).getVisibility());
			assertEquals(id, View.GONE, info.findViewById(R.id.textview_title_right).getVisibility());
		}
		// Both screens are opened before either one acts, so the second still offers the actions
		// for state 1 after the first cancels the order.
		ActivityOrderInfo first = openOrder("1"), stale = openOrder("1");
		first.findViewById(R.id.textview_title_right).performClick();
		waitToast("取消订单成功");
		stale.findViewById(R.id.textview_title_right).performClick();
		waitToast("当前订单不能取消");
		// A refused cancel leaves the screen open, whereas a successful cancel finishes it.
		assertFalse(stale.isFinishing());
		// With UnionPay chosen on a cancelled order, only the retry toast appears and no plug-in
		// screen is requested.
		stale.findViewById(R.id.yl_lin).performClick();
		stale.findViewById(R.id.button_order_info_submit).performClick();
		waitToast("请稍后再试");
		assertNull(shadowOf(stale).getNextStartedActivityForResult());
		// None of the attempts above changed the order, which stays cancelled.
		assertEquals("5", state("1"));
		// paid, but the server refuses to record it: the refusal shows and the wait ends
		PayTask.resultStatusForTests = "9000";
		stale.findViewById(R.id.zfb_lin).performClick();
		stale.findViewById(R.id.button_order_info_submit).performClick();
		waitToast("订单不是待付款状态");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// WeChat's unified order answers an error
		System.setProperty("wxpay.server", "http://127.0.0.1:" + server.port() + "/none/");
		// Clears the recorded toasts so that only a toast from this WeChat attempt can satisfy the
		// wait.
		ShadowToast.reset();
		stale.findViewById(R.id.wx_lin).performClick();
		stale.findViewById(R.id.button_order_info_submit).performClick();
		waitToast("请稍后再试");
	}

	@Test
	public void orderScreenOffersWhatItsStateAllows() throws Exception {
		// state 1: the three ways and 取消订单; the title button cancels it
		ActivityOrderInfo pending = openOrder("1");
		assertEquals("待付款", ((TextView) pending.findViewById(R.id.textview_order_info_status)).getText().toString());
		assertEquals(View.VISIBLE, pending.findViewById(R.id.select_pay_way).getVisibility());
		TextView cancel = pending.findViewById(R.id.textview_title_right);
		assertEquals("取消订单", cancel.getText().toString());
		// A successful cancel finishes the screen and leaves the stored order in state 5.
		cancel.performClick();
		waitToast("取消订单成功");
		assertTrue(pending.isFinishing());
		assertEquals("5", state("1"));

		// state 3: tracking row → ActivityLogisticsInfo; confirm receipt through its dialog
		ActivityOrderInfo shipped = openOrder("3");
		assertTrue(Screen.shown(shipped), Screen.shown(shipped).contains("顺丰速运") && Screen.shown(shipped).contains("SF1234567890"));
		shipped.findViewById(R.id.expressage_lin).performClick();
		// The tracking row starts the logistics screen. The test builds that screen from the
		// recorded intent and waits for its records to load.
		Intent track = shadowOf(shipped).getNextStartedActivity();
		Activity logistics = Robolectric.buildActivity(ActivityLogisticsInfo.class, track).setup().get();
		Screen.waitUntil(() -> Screen.shown(logistics).contains("正在派送途中"));
		String records = Screen.shown(logistics);
		// The tracking records are listed newest first, and there are four of them.
		assertTrue(records, records.indexOf("正在派送途中") < records.indexOf("快件到达"));
		assertEquals(4, ((ListView) logistics.findViewById(R.id.listview_logistics)).getAdapter().getCount());
		Button submit = shipped.findViewById(R.id.button_order_info_submit);
		assertEquals("确认收货", submit.getText().toString());
		// Confirming receipt first shows a warning dialog, and the order moves to state 4 only
		// after its OK button is pressed.
		submit.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(Screen.dump(dialog.getWindow().getDecorView()).contains("钱货两空"));
		dialog.findViewById(R.id.dialog_out_sure).performClick();
		waitToast("确认收货成功");
		assertEquals("4", state("3"));

		// state 5: buy again → wait_indent → 待付款 on screen, ready to pay
		ActivityOrderInfo cancelled = openOrder("5");
		TextView status = cancelled.findViewById(R.id.textview_order_info_status);
		Button again = cancelled.findViewById(R.id.button_order_info_submit);
		assertEquals("重新购买", again.getText().toString());
		again.performClick();
		// Buying again updates the same screen in place. The status becomes 待付款 in red, the button
		// becomes 确认付款, and the payment ways are shown.
		Screen.waitUntil(() -> "待付款".equals(status.getText().toString()));
		assertEquals("1", state("5"));
		assertEquals("确认付款", again.getText().toString());
		assertEquals(View.VISIBLE, cancelled.findViewById(R.id.select_pay_way).getVisibility());
		assertEquals(cancelled.getResources().getColor(R.color.tx_red), status.getCurrentTextColor());
	}

	@Test
	public void unpaidAnswerReportsPayFailureWithItsWay() throws Exception {
		// Because order() returns the stored map, this new price is what the order screen will
		// load.
		order("1").put("total_price", 19.99); // 19.99 * 100 is 1998.99… in binary
		ActivityOrderInfo info = openOrder("1");
		Button submit = info.findViewById(R.id.button_order_info_submit);
		// Alipay (chosen at start)
		submit.performClick();
		// With 6001, PayTask's memo is 用户取消, and the screen shows that memo as a toast.
		waitToast("用户取消");
		// Each failed attempt is recorded on the server with the payment way's name at the start
		// of pay_failure.
		Screen.waitUntil(() -> String.valueOf(order("1").get("pay_failure")).startsWith("支付宝"));
		// WeChat: unified order at the stand-in, then the SDK opens WXPayEntryActivity
		info.findViewById(R.id.wx_lin).performClick();
		submit.performClick();
		// sendReq starts WXPayEntryActivity with errCode -2. Building that activity delivers the
		// unpaid response, which shows 支付失败.
		Screen.waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent wx = shadowOf(app()).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
		Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup();
		waitToast("支付失败");
		Screen.waitUntil(() -> String.valueOf(order("1").get("pay_failure")).startsWith("微信支付"));
		// The fee is 1999 and not 1998, so the conversion to the smallest unit rounds the product
		// 1998.99… rather than truncating it.
		assertEquals("1999", order("1").get("total_fee"));
		// UnionPay: a transaction number from the server, then the plug-in's screen answers
		info.findViewById(R.id.yl_lin).performClick();
		submit.performClick();
		payUnionPay(info);
		waitToast("取消了支付");
		Screen.waitUntil(() -> String.valueOf(order("1").get("pay_failure")).startsWith("银联支付"));
		// The UnionPay amount is converted in the same way and is also 1999.
		assertEquals("1999", order("1").get("txn_amt"));
		// After three unpaid attempts the order still awaits payment.
		assertEquals("1", state("1"));
	}

	private static void payUnionPay(ActivityOrderInfo info) throws Exception {
		// Waits for the screen to start the plug-in for a result, builds the plug-in from that
		// intent, and hands the plug-in's result code and intent back to the screen as its
		// activity result. The result the plug-in reports follows PayActivity.payResultForTests:
		// "cancel" leads to 取消了支付 and "success" to 支付成功！.
		Screen.waitUntil(() -> shadowOf(info).peekNextStartedActivityForResult() != null);
		Intent toPlugin = shadowOf(info).getNextStartedActivityForResult().intent;
		PayActivity plugin = Robolectric.buildActivity(PayActivity.class, toPlugin).setup().get();
		shadowOf(info).receiveResult(toPlugin, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
	}

	@Test
	public void cashierPaysTheOrderJustPlaced() throws Exception {
		login("1");
		// A one-element array lets the anonymous callback store the answer. On success the answer
		// is "sn|id"; split takes a regex, so the bar has to be escaped.
		String[] placed = new String[1];
		ArrayList<String> datas = new ArrayList<>();
		datas.add("7|98|1|无");
		JApi.getInstance(app()).PublishOrder("1", 98, "1", "", "演示用户", "13800000000", "浙江省 杭州市 西湖区",
				"文三路 100 号", "310000", "演示用户", "13800000000", datas, "test", new OnResponse<String>() {
					public void responseOk(String temp, int total) {
						placed[0] = temp;
					}

					public void responseFail(String msg) {
						placed[0] = msg;
					}
				});
		// Waits for either callback; a failure message would make the split below lack an id.
		Screen.waitUntil(() -> placed[0] != null);
		String[] snId = placed[0].split("\\|");
		EntityAddress address = new EntityAddress();
		address.name = "演示用户";
		address.phone = "13800000000";
		address.area = "浙江省 杭州市 西湖区";
		address.address = "文三路 100 号";
		// The cashier gets the new order's serial number and id, its price and the delivery
		// address in its intent. It shows the price 98.0 as ￥98.
		Intent i = new Intent(app(), ActivityOrderCreate.class).putExtra("subject", "每日坚果礼盒").putExtra("body", "每日坚果礼盒")
				.putExtra("sn", snId[0]).putExtra("id", snId[1]).putExtra("price", 98.0).putExtra("entityAddress", address);
		ActivityOrderCreate cashier = Robolectric.buildActivity(ActivityOrderCreate.class, i).setup().get();
		String shown = Screen.shown(cashier);
		assertTrue(shown, shown.contains("收银台") && shown.contains(snId[0]) && shown.contains("￥98")
				&& shown.contains("每日坚果礼盒") && shown.contains("文三路 100 号"));
		// WeChat, unpaid
		cashier.findViewById(R.id.wx_lin).performClick();
		cashier.findViewById(R.id.button_order_info_submit).performClick();
		Screen.waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
		// The unpaid WeChat attempt is recorded against the order that was just placed.
		Screen.waitUntil(() -> String.valueOf(order(snId[1]).get("pay_failure")).startsWith("微信支付"));
		// Alipay, set paid by the test: OrderPayment moves the order to state 2
		PayTask.resultStatusForTests = "9000";
		cashier.findViewById(R.id.zfb_lin).performClick();
		cashier.findViewById(R.id.button_order_info_submit).performClick();
		// A paid Alipay result sets the order's pay_type, and the cashier then finishes.
		waitToast("支付成功！");
		assertEquals("2", state(snId[1]));
		assertEquals("支付宝", order(snId[1]).get("pay_type"));
		assertTrue(cashier.isFinishing());
	}

	@Test
	public void paidStandInsMoveOrderToPaid() throws Exception {
		// Set before the screen pays, because sendReq reads the value when it builds the response.
		WXAPIFactory.payResultForTests = 0;
		ActivityOrderInfo info = openOrder("1");
		info.findViewById(R.id.wx_lin).performClick();
		info.findViewById(R.id.button_order_info_submit).performClick();
		Screen.waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Activity wx = Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
		waitToast("支付成功");
		assertEquals("2", state("1"));
		assertEquals("微信支付", order("1").get("pay_type"));
		// After a paid response, the WeChat result screen goes on to start the main screen.
		assertEquals(ActivityMain.class.getName(), shadowOf(wx).getNextStartedActivity().getComponent().getClassName());

		PayActivity.payResultForTests = "success";
		ActivityOrderInfo again = openOrder("5");
		// The button on a cancelled order buys again first, which returns order 5 to state 1; only
		// then can it be paid through UnionPay.
		again.findViewById(R.id.button_order_info_submit).performClick();
		Screen.waitUntil(() -> "1".equals(state("5")));
		again.findViewById(R.id.yl_lin).performClick();
		again.findViewById(R.id.button_order_info_submit).performClick();
		payUnionPay(again);
		waitToast("支付成功！");
		assertEquals("2", state("5"));
		assertEquals("银联支付", order("5").get("pay_type"));
	}

	@Test
	public void noticesListTheUsersNoticesAndOpenTheOrder() throws Exception {
		// No user is logged in yet, so the notices entry leads to the login screen first.
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		Screen.idleFor(300);
		main.findViewById(R.id.imagebutton_title_left).performClick();
		// The button is kept so that it can be pressed again after login without reopening the
		// popup.
		View msgButton = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.imagebutton_menu_msg);
		msgButton.performClick(); // logged out: the login screen instead
		assertEquals(ActivityLoginRegister.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		login("1");
		msgButton.performClick();
		Intent msg = shadowOf(main).getNextStartedActivity();
		ActivityInform inform = Robolectric.buildActivity(ActivityInform.class, msg).setup().get();
		// The adapter belongs to the inner refreshable ListView, not to the pull-to-refresh
		// wrapper.
		ListView list = ((PullToRefreshListView) inform.findViewById(R.id.pulltorefresh_inform)).getRefreshableView();
		Screen.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		String shown = Screen.shown(inform);
		// The notice about the order being submitted must come before the payment notice in what
		// is shown.
		assertTrue(shown, shown.indexOf("订单已提交") < shown.indexOf("支付成功"));
		assertTrue(shown, shown.contains("您的订单 202503051030000001 已提交，请尽快完成付款。"));
		// Tapping the first notice opens its order, order 1, with the id in the intent.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = shadowOf(inform).getNextStartedActivity();
		assertEquals(ActivityOrderInfo.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("id"));
		// cancelling the order opened from a notice (the user centre never built)
		ActivityOrderInfo info = Robolectric.buildActivity(ActivityOrderInfo.class, open).setup().get();
		// The title's cancel text appears only once the order's details have loaded.
		Screen.waitUntil(() -> "取消订单".equals(((TextView) info.findViewById(R.id.textview_title_right)).getText().toString()));
		info.findViewById(R.id.textview_title_right).performClick();
		waitToast("取消订单成功");
		assertEquals("5", state("1"));
	}

	@Test
	public void openedPushNotificationOpensItsOrderOrTheMainScreen() throws Exception {
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.dormetec")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"oid\":\"3\"}");
		// The broadcast uses the action and category the app's receiver is registered for. The
		// extras JSON names order 3 under oid.
		app().sendBroadcast(opened);
		Screen.idleFor(100);
		Intent order = shadowOf(app()).getNextStartedActivity();
		assertEquals(ActivityOrderInfo.class.getName(), order.getComponent().getClassName());
		ActivityOrderInfo info = Robolectric.buildActivity(ActivityOrderInfo.class, order).setup().get();
		Screen.waitUntil(() -> Screen.shown(info).contains("202502281100000003") && Screen.shown(info).contains("待收货"));
		// Both extras without an oid and extras that are not JSON must fall back to starting the
		// main screen.
		for (String extras : new String[] {"{}", "not json"}) {
			app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.dormetec")
					.putExtra(JPushInterface.EXTRA_EXTRA, extras));
			Screen.idleFor(50);
			assertEquals(extras, ActivityMain.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
