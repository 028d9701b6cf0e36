/*
 * Robolectric tests that drive the shop app's main screen and its detail screens against the stub
 * server started by the base class. Each test builds an activity, waits until the expected text or
 * row count appears, then taps, drags or feeds WebView callbacks. The tests check what was drawn,
 * which toast appeared last, and which intent was queued as the next started activity. Most
 * helpers work through the shared `main` field, so a test must call home() before using them.
 * ActivityLoveLoveInfo.imageView_first is static state that both the LoveLove screen and the HTML
 * parsers write.
 */
package com.dormetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormetec.activity.ActivityAboutUs;
import com.dormetec.activity.ActivityAd;
import com.dormetec.activity.ActivityAllProduct;
import com.dormetec.activity.ActivityBrandInfo;
import com.dormetec.activity.ActivityContact;
import com.dormetec.activity.ActivityEDenInfoWeb;
import com.dormetec.activity.ActivityLoginRegister;
import com.dormetec.activity.ActivityLoveLoveInfo;
import com.dormetec.activity.ActivityMain;
import com.dormetec.activity.ActivityProductInfo;
import com.dormetec.activity.ActivityRecommentInfo;
import com.dormetec.adapter.AdapterBase;
import com.dormetec.custom.pulltorefresh.PullToRefreshListView;
import com.dormetec.entity.EntityCommodity;
import com.dormetec.entity.EntityCommodityInfo;
import com.dormetec.entity.EntityEdenTalk;
import com.dormetec.utile.JHTMLParse;
import com.dormetec.utile.NoLoveJHTMLParse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

/** Home, recommendations, LoveLove, Eden and the Other tab, against the stub shop server. */
public class ContentTest extends ShopTestBase {
	/**
	 * Set only by home(); indexHeader, menu, tab, list and pages all read it, so calling any of
	 * them first throws a NullPointerException.
	 */
	private ActivityMain main;

	// ---------------------------------------------------------------- the jobs

	@Test
	public void homeShowsBannersCarouselAndOpensItsSections() throws Exception {
		home();
		ViewPager banners = main.findViewById(R.id.viewPager);
		LinearLayout dots = main.findViewById(R.id.viewGroup);
		assertEquals(5, dots.getChildCount());
		// The page index is taken before the automatic turn, so the wait below can compare it with
		// exactly one step on.
		final int first = banners.getCurrentItem();
		Screen.waitUntil(() -> banners.getCurrentItem() == first + 1); // the carousel turns on its own
		for (int i = 0; i < 5; i++) {
			// The dots follow the page modulo 5: with first = 4 the next page is 5, and 5 % 5 = 0
			// lights dot 0 while the other four stay normal.
			assertEquals(i == (first + 1) % 5 ? R.drawable.dian_selected : R.drawable.dian_normal, drawable(dots.getChildAt(i)));
		}
		GridView cate = main.findViewById(R.id.banana_gv_category);
		assertEquals(4, cate.getNumColumns()); // 4 categories -> 4 columns
		// Position 1 is the second category, whose intent must carry cid=2 together with its name.
		cate.performItemClick(cate.getChildAt(1), 1, 0);
		assertOpened(next(main), ActivityAllProduct.class, "cid=2", "cname=美妆");
		RecyclerView today = main.findViewById(R.id.banana_hlv);
		assertEquals(4, today.getAdapter().getItemCount());
		today.getChildAt(1).performClick();
		assertOpened(next(main), ActivityProductInfo.class, "id=4");
		GridView week = main.findViewById(R.id.banana_gv);
		week.performItemClick(week.getChildAt(2), 2, 0);
		assertOpened(next(main), ActivityProductInfo.class, "id=8");
		GridView brands = main.findViewById(R.id.banana_gv_pp);
		brands.performItemClick(brands.getChildAt(1), 1, 0);
		assertOpened(next(main), ActivityBrandInfo.class, "id=2");
		// Each of the three "all" links opens the product list without a cid, so the list is not
		// filtered to one category.
		for (int id : new int[] {R.id.banana_all_today_lin, R.id.banana_all_week_lin, R.id.textview_title_product_all}) {
			main.findViewById(id).performClick();
			Intent all = next(main);
			assertOpened(all, ActivityAllProduct.class);
			// hasExtra checks that the key is absent, which is stricter than checking that its
			// value is null.
			assertFalse(all.hasExtra("cid"));
		}
	}

	@Test
	public void homeSpecialTabAndMenuSwitchTabs() throws Exception {
		home();
		// The product title sits in the header that wraps the index pager, so the view is looked
		// up there and not in the activity root.
		indexHeader().findViewById(R.id.textview_title_product).performClick();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.jviewpager_index)).getCurrentItem());
		// After switching, the title is disabled, so tapping it a second time does nothing.
		assertFalse(indexHeader().findViewById(R.id.textview_title_product).isEnabled());
		ListView special = list(R.id.pulltorefresh_special);
		// Seven seed rows fit within the first request's page size of 20, so they all arrive in
		// one load.
		Screen.waitUntil(() -> special.getCount() == 7);
		Class<?>[] byKind = {ActivityRecommentInfo.class, ActivityLoveLoveInfo.class, ActivityEDenInfoWeb.class};
		for (int i = 0; i < 3; i++) { // seed rows: c=1, 2, 3 of id 1
			special.performItemClick(special.getChildAt(i), i, 0);
			assertOpened(next(main), byKind[i], "id=1");
		}
		String[] titles = {"Banana", "私人推荐", "LoveLove", "伊甸园", "其他"};
		// The loop runs from tab 4 down to tab 0. It ends on tab 0, so menu() ends by taking its
		// header branch. Row r of the menu is child 2r of the menu layout.
		for (int row = 4; row >= 0; row--) {
			PopupWindow menu = menu();
			// A fresh popup is fetched on each pass because the previous one closes when a row is
			// picked.
			assertTrue(menu.isShowing());
			((ViewGroup) menu.getContentView().findViewById(R.id.linearlayout_menu)).getChildAt(2 * row).performClick();
			assertFalse(menu.isShowing());
			assertEquals(row, ((ViewPager) main.findViewById(R.id.jviewpager_main)).getCurrentItem());
			assertEquals(titles[row], ((TextView) main.findViewById(R.id.textview_title_mid)).getText().toString());
		}
		menu().getContentView().findViewById(R.id.imagebutton_menu_ucenter).performClick(); // tab 5 needs a login
		assertOpened(next(main), ActivityLoginRegister.class);
	}

	@Test
	public void recommendationOpensItsPagerOfIndexAndProducts() throws Exception {
		home();
		tab(1);
		ListView rows = list(R.id.pulltorefresh_recomment);
		// Three rows exist on the server, and the wait ensures the list has loaded before a row is
		// clicked.
		Screen.waitUntil(() -> rows.getCount() == 3);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent open = next(main);
		assertOpened(open, ActivityRecommentInfo.class, "id=1", "img=rec_1.jpg");
		// Building the detail activity from the captured intent feeds it the same extras the list
		// click produced.
		Activity info = Robolectric.buildActivity(ActivityRecommentInfo.class, open).setup().get();
		ViewPager pages = info.findViewById(R.id.viewpager_recomment_info);
		// The view-count text appears only after the info request answers, so the wait covers both
		// the adapter and that text.
		Screen.waitUntil(() -> pages.getAdapter() != null && Screen.shown(info).contains("次浏览"));
		assertEquals(4, pages.getAdapter().getCount()); // the index, then products 1, 2, 10
		String s = Screen.shown(info);
		assertTrue(s, s.contains("春日穿搭指南") && s.contains("小蕉") && s.contains("129 次浏览") && s.contains("一件白T"));
		assertTrue(s, s.contains("￥159\n") && s.contains("￥59\n") && s.contains("200g精梳棉，百搭不变形。"));
		View product = null;
		// The pager's child order need not match page order, so the product page is found by its
		// price text rather than by index.
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (Screen.dump(pages.getChildAt(i)).contains("￥59")) {
				product = pages.getChildAt(i);
			}
		}
		assertTrue(Screen.dump(product).contains("1\n")); // product 2 is collected once
		product.findViewById(R.id.linearlayout_recomment_product).performClick();
		assertOpened(next(info), ActivityProductInfo.class, "id=2");
		// A second launch of the same item is a second browse, so the count read this time moves
		// from 129 to 130.
		ActivityController<ActivityRecommentInfo> again = Robolectric.buildActivity(ActivityRecommentInfo.class, open).setup();
		Screen.waitUntil(() -> Screen.shown(again.get()).contains("130 次浏览")); // the server counts each browse
		again.recreate(); // a rotation: the pages come back from the saved state
		// After recreate the wait asks for both the count and a product price, so both the header
		// and the product pages must be shown again.
		Screen.waitUntil(() -> Screen.shown(again.get()).contains("130 次浏览") && Screen.shown(again.get()).contains("￥59\n"));
	}

	@Test
	public void loveLoveOpensTheArticleRenderedFromItsHtml() throws Exception {
		home();
		tab(2);
		ListView rows = list(R.id.pulltorefresh_lovelove);
		Screen.waitUntil(() -> rows.getCount() == 3);
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		Intent open = next(main);
		assertOpened(open, ActivityLoveLoveInfo.class, "id=2");
		Activity info = Robolectric.buildActivity(ActivityLoveLoveInfo.class, open).setup().get();
		Screen.waitUntil(() -> Screen.shown(info).contains("衣橱收纳的五个技巧"));
		assertTrue(Screen.shown(info).contains("按季节分区，当季衣物放在最顺手的位置。\n"));
		assertTrue(Screen.shown(info).indexOf("T 恤竖着叠") < Screen.shown(info).indexOf("定期清理一年没穿过的衣服。"));
		LinearLayout content = info.findViewById(R.id.linearlayout_lovelove_info);
		// Picture heights scale with screen width. For a 480-pixel screen, 420 * 480 / 640 = 315.
		// Multiplying before dividing keeps the integer division from losing precision early.
		int width = info.getResources().getDisplayMetrics().widthPixels;
		int images = 0;
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof ImageView) { // love_2_2.jpg, 640x420
				images++;
				assertEquals(420 * width / 640, content.getChildAt(i).getLayoutParams().height);
			}
		}
		// The article holds two pictures, but only one ImageView appears in the content layout.
		assertEquals(1, images); // the first picture goes to the top instead
		// The first picture is sized from its own 400-pixel height at the same 640 base width, and
		// it lands in the static top view.
		assertEquals(400 * width / 640, ActivityLoveLoveInfo.imageView_first.getLayoutParams().height);
	}

	@Test
	public void edenOpensPostWithItsCommentsANewCommentAndTheLike() throws Exception {
		// Logging in first lets the comment and the like go through without a login prompt.
		login("1");
		home();
		tab(3);
		ListView rows = list(R.id.pulltorefresh_eden);
		Screen.waitUntil(() -> rows.getCount() == 3);
		String s = Screen.dump(rows);
		assertTrue(s, s.contains("晒单：我的周末早午餐\n") && s.contains("Mar 04,2025\n") && s.contains("Feb 26,2025\n"));
		// The adapter is asked directly for row 0's view, so the test holds a cell it can reuse.
		View cell = rows.getAdapter().getView(0, null, rows);
		ImageView picture = cell.findViewById(R.id.imageview_special_c3);
		picture.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)); // row 0's picture came
		// Passing the same cell as convertView for row 1 simulates scrolling recycling. The assert
		// below requires the adapter to clear the old bitmap so row 0's picture never shows on row
		// 1.
		rows.getAdapter().getView(1, cell, rows); // the cell recycled for row 1 drops it
		assertNull(picture.getDrawable());
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent open = next(main);
		assertOpened(open, ActivityEDenInfoWeb.class, "id=1");
		Activity eden = Robolectric.buildActivity(ActivityEDenInfoWeb.class, open).setup().get();
		ListView talks = eden.findViewById(R.id.pulltorefresh_special);
		Screen.waitUntil(() -> talks.getAdapter() != null && talks.getAdapter().getCount() == 2);
		assertEquals("http://eden-pages.example/paradise.php?id=1",
				shadowOf((WebView) eden.findViewById(R.id.inspect_details_wv)).getLastLoadedUrl());
		assertTrue(Screen.shown(eden).indexOf("曲奇是抹茶味的，推荐。") < Screen.shown(eden).indexOf("看起来好好吃！")); // newest first
		// The text is padded with spaces; the later check for it followed directly by a newline
		// shows that they are trimmed before sending.
		comment(eden, "  周末我也试试  ");
		// The comment count rises from the two seeded comments to three once the send succeeds.
		Screen.waitUntil(() -> talks.getAdapter().getCount() == 3);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(Screen.shown(eden).contains("周末我也试试\n"));
		// Once the comment is sent, the input bar hidden again.
		assertEquals(View.GONE, eden.findViewById(R.id.eden_info_web_lin).getVisibility());
		assertEquals(R.drawable.icon_nolike, drawable(eden.findViewById(R.id.eden_info_web_like)));
		// A like followed by a second tap must toggle the icon back, so each tap flips the state
		// on the server.
		like(eden, R.drawable.icon_like);
		like(eden, R.drawable.icon_nolike);
		// a failed page load puts the error view over the page; its reload takes it away again
		WebView web = eden.findViewById(R.id.inspect_details_wv);
		// The error callback is invoked by hand on the WebView's own client, with the last loaded
		// URL as the failing URL.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_INTERNET_DISCONNECTED", shadowOf(web).getLastLoadedUrl());
		assertTrue(Screen.shown(eden).contains("页面加载失败"));
		eden.findViewById(R.id.ref_loader).performClick();
		assertFalse(Screen.shown(eden).contains("页面加载失败"));
	}

	@Test
	public void otherTabRowsAndTheirScreens() throws Exception {
		home();
		tab(4);
		LinearLayout rows = main.findViewById(R.id.linearlayout_other);
		File cache = new File(Environment.getExternalStorageDirectory(), "image_acquireba");
		// A nested folder with a file inside shows that clearing the cache removes the directory
		// tree, since the root itself must be gone afterwards.
		new File(cache, "a").mkdirs();
		Files.write(new File(cache, "a/1.jpg").toPath(), new byte[] {1});
		rows.getChildAt(0).performClick();
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		assertFalse(cache.exists());
		// Rows of the Other tab are taken at even child indexes 0, 2, 4 and 6.
		rows.getChildAt(2).performClick();
		Intent rate = next(main);
		// Rating opens a market VIEW intent for the app's own package rather than an activity in
		// this app.
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.dormetec", rate.getDataString());
		rows.getChildAt(4).performClick();
		Activity about = Robolectric.buildActivity(ActivityAboutUs.class, next(main)).setup().get();
		assertTrue(Screen.shown(about), Screen.shown(about).contains("关于我们") && Screen.shown(about).contains("版本 1.0"));
		assertEquals(main.getString(R.string.app_name),
				((TextView) about.findViewById(R.id.textview_about_us_name)).getText().toString());
		rows.getChildAt(6).performClick();
		Intent open = next(main);
		assertOpened(open, ActivityContact.class);
		Activity contact = Robolectric.buildActivity(ActivityContact.class, open).setup().get();
		assertTrue(Screen.shown(contact).contains("联系我们"));
		WebView page = contact.findViewById(R.id.inspect_details_wv);
		assertEquals("http://shop.example/contact.html", shadowOf(page).getLastLoadedUrl());
		// Both links return true, so the WebView loads neither itself. Only the tel: link leads to
		// a started activity.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:4008001234"));
		Intent dial = next(contact);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://shop.example/x.html"));
		// next returns null when no activity was queued after the dial intent was taken.
		assertNull(next(contact)); // other links keep the page
	}

	// ---------------------------------------------------------------- the rules they rest on

	/** Pull down: page 1 again; pull up: the next page until the server's page count, then the toast. */
	@Test
	public void pullPagingBoundsInEachList() throws Exception {
		home();
		indexHeader().findViewById(R.id.textview_title_product).performClick();
		// Seven rows in pages of 3 load as 3, then 6, then 7, and the next pull brings the
		// last-page toast.
		pages(R.id.pulltorefresh_special, 7, 3);
		int[][] lists = {{1, R.id.pulltorefresh_recomment}, {2, R.id.pulltorefresh_lovelove}, {3, R.id.pulltorefresh_eden}};
		for (int[] l : lists) {
			tab(l[0]);
			// Each other list holds three rows, so pages of 2 load as 2, then 3, then the toast.
			pages(l[1], 3, 2);
		}
	}

	/** Article HTML: each picture but JHTMLParse's first goes in, full width; a missing or "%" width keeps the height. */
	@Test
	public void articlePicturesAndTheirHeights() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The static top view is given layout params first, so the parse has a view whose height
		// it can set and the test can read.
		ActivityLoveLoveInfo.imageView_first = new ImageView(app);
		ActivityLoveLoveInfo.imageView_first.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
		String html = Base64.getEncoder().encodeToString(("<p><img src=a height=400></p><p><img src=b width=600 height=300>"
				+ "<img src=c width=300px height=150></p><p><img src=d width=100% height=200></p>").getBytes("UTF-8"));
		LinearLayout love = new LinearLayout(app), product = new LinearLayout(app);
		new JHTMLParse(app, 1200).Parse(love, html);
		new NoLoveJHTMLParse(app, 1200).Parse(product, html);
		assertEquals(400, ActivityLoveLoveInfo.imageView_first.getLayoutParams().height);
		// JHTMLParse sends picture a to the top view, so the layout gets only the other three.
		assertEquals("[600, 600, 200]", heights(love));
		// NoLoveJHTMLParse keeps every picture in the layout, including the first.
		assertEquals("[400, 600, 600, 200]", heights(product));
	}

	/** Each banner follows its content: yes -> ad page, pro/love/tj/pp=ID -> that screen. */
	@Test
	public void bannerContentRouting() throws Exception {
		home();
		ViewPager banners = main.findViewById(R.id.viewPager);
		Object[][] expected = {
				{ActivityAd.class, new String[] {"id=1", "img=banner_1.jpg", "title=春季新品上市"}},
				{ActivityProductInfo.class, new String[] {"id=7"}},
				{ActivityRecommentInfo.class, new String[] {"id=1", "img=banner_3.jpg"}},
				{ActivityLoveLoveInfo.class, new String[] {"id=1"}},
				{ActivityBrandInfo.class, new String[] {"id=1"}}};
		Intent ad = null;
		for (int i = 0; i < expected.length; i++) {
			// The jump is made without animation, and a short idle lets the pager lay out the
			// chosen page.
			banners.setCurrentItem(i, false);
			Screen.idleFor(60);
			View shownBanner = null;
			for (int c = 0; c < banners.getChildCount(); c++) {
				// A ViewPager scrolls by whole page widths, so the child whose left edge equals
				// scrollX is the one on screen.
				if (banners.getChildAt(c).getLeft() == banners.getScrollX()) {
					shownBanner = banners.getChildAt(c);
				}
			}
			shownBanner.performClick();
			Intent open = next(main);
			assertOpened(open, (Class<?>) expected[i][0], (String[]) expected[i][1]);
			// Only the first banner's intent is kept, because it is the one that opens the ad page
			// built afterwards.
			ad = i == 0 ? open : ad;
		}
		Activity page = Robolectric.buildActivity(ActivityAd.class, ad).setup().get();
		assertEquals("春季新品上市", ((TextView) page.findViewById(R.id.textview_ad_title)).getText().toString());
		assertEquals("春季新品上市", ((TextView) page.findViewById(R.id.textview_title_mid)).getText().toString());
	}

	/** Comments: logged out -> login first; empty refused; likes belong to the user who gave them. */
	@Test
	public void commentAndLikeChecks() throws Exception {
		Activity eden = eden("1");
		// While logged out, a like leaves the icon unliked and shows the failure toast.
		like(eden, R.drawable.icon_nolike); // logged out: the server refuses
		assertEquals("操作失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		comment(eden, "好看");
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// The refused comment also queues the login screen, and that intent is used to log in from
		// here.
		Intent open = next(eden);
		assertOpened(open, ActivityLoginRegister.class);
		Activity login = Robolectric.buildActivity(ActivityLoginRegister.class, open).setup().get();
		((EditText) login.findViewById(R.id.edittext_login_phone)).setText("13800000000");
		((EditText) login.findViewById(R.id.edittext_login_pwd)).setText("123456");
		login.findViewById(R.id.button_login).performClick();
		// The login activity finishes itself on success, which marks the point where the session
		// exists.
		Screen.waitUntil(login::isFinishing);
		ListView talks = eden.findViewById(R.id.pulltorefresh_special);
		// An empty comment and a whitespace-only comment are both refused before any send.
		for (String empty : new String[] {"", "   "}) {
			comment(eden, empty);
			assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		}
		Screen.idleFor(300);
		// The idle gives any wrongly sent comment time to arrive; the count must still be the two
		// seeded ones.
		assertEquals(2, talks.getAdapter().getCount());
		like(eden, R.drawable.icon_like);
		// Reopening post 1 as a fresh activity shows that the like was stored on the server and
		// not just in the icon.
		assertEquals(R.drawable.icon_like, drawable(eden("1").findViewById(R.id.eden_info_web_like)));
		assertEquals(R.drawable.icon_like, drawable(eden("2").findViewById(R.id.eden_info_web_like))); // seed: user 1 likes post 2
		login("2");
		Activity other = eden("1");
		// User 2 sees post 1 as unliked even though user 1 liked it, so likes are tracked per
		// user.
		assertEquals(R.drawable.icon_nolike, drawable(other.findViewById(R.id.eden_info_web_like)));
		like(other, R.drawable.icon_like);
		login("1");
		// When user 1 removes their like, user 2's like on the same post stays, as the next check
		// proves.
		like(eden("1"), R.drawable.icon_nolike); // user 1 takes back only their own like
		login("2");
		assertEquals(R.drawable.icon_like, drawable(eden("1").findViewById(R.id.eden_info_web_like)));
	}

	/** The server's replies carry only fields their entities have (AutoPackages logs any other). */
	@Test
	public void repliesCarryOnlyTheEntitiesFields() throws Exception {
		Object[][] calls = {{"CommoditySpecial?page=1&size=20", EntityCommodity.class},
				{"CommodityRecomment?page=1&size=20", EntityCommodity.class},
				{"CommodityLoveLove?page=1&size=20", EntityCommodity.class},
				{"CommodityEden?page=1&size=20", EntityCommodity.class}, {"RecommentInfo?id=1", EntityCommodityInfo.class},
				{"LoveLoveInfo?id=1", EntityCommodityInfo.class}, {"EdenInfo?id=1&uid=1", EntityCommodityInfo.class},
				{"EdenTalk?id=1", EntityEdenTalk.class}};
		for (Object[] call : calls) {
			// The server base URL comes from a system property, and every call path is appended
			// after "api/".
			URL url = new URL(System.getProperty("shop.server") + "api/" + call[0]);
			Object data = new JSONObject(new String(url.openStream().readAllBytes(), "UTF-8")).get("data");
			// A single-object reply is wrapped in an array, so one loop checks both list and
			// single replies.
			JSONArray rows = data instanceof JSONArray ? (JSONArray) data : new JSONArray().put(data);
			for (int r = 0; r < rows.length(); r++) {
				for (Iterator<String> keys = rows.getJSONObject(r).keys(); keys.hasNext();) {
					((Class<?>) call[1]).getField(keys.next()); // NoSuchFieldException as in AutoPackages
				}
			}
		}
	}

	// ---------------------------------------------------------------- helpers

	private void home() throws Exception {
		main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// A seeded product name appearing on screen marks the end of the home data load.
		Screen.waitUntil(() -> Screen.shown(main).contains("碎花雪纺连衣裙"));
	}

	private View indexHeader() {
		// The header that holds the index pager's title and menu button is that pager's parent
		// view.
		return (View) main.findViewById(R.id.jviewpager_index).getParent();
	}

	private PopupWindow menu() {
		// On tab 0 the visible menu button belongs to the index header; other tabs use the
		// activity's title bar.
		if (((ViewPager) main.findViewById(R.id.jviewpager_main)).getCurrentItem() == 0) {
			indexHeader().findViewById(R.id.imagebutton_title_left).performClick();
		} else {
			main.findViewById(R.id.imagebutton_title_left).performClick();
		}
		// The popup is taken from the application shadow as the most recently shown one, so each
		// call returns the menu just opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private void tab(int row) {
		((ViewGroup) menu().getContentView().findViewById(R.id.linearlayout_menu)).getChildAt(2 * row).performClick();
	}

	private ListView list(int id) {
		// The pull-to-refresh view wraps a ListView, and rows are counted and clicked on that
		// inner list.
		return ((PullToRefreshListView) main.findViewById(id)).getRefreshableView();
	}

	/** Pages of `size` rows through pulls until all `rows` show, then one pull too many. */
	private void pages(int id, int rows, int size) throws Exception {
		PullToRefreshListView pull = main.findViewById(id);
		ListView list = pull.getRefreshableView();
		// The first load asks for 20 rows, so a list shows all its rows or 20, whichever is fewer.
		Screen.waitUntil(() -> list.getCount() == Math.min(rows, 20));
		((AdapterBase<?>) list.getAdapter()).setDisplayNumber(String.valueOf(size));
		// Scrolling to the top first lets the downward drag count as a pull-to-refresh.
		list.setSelection(0);
		Screen.idleFor(100);
		drag(pull, 0.2f, 0.9f);
		Screen.waitUntil(() -> list.getCount() == size);
		// For 7 rows in pages of 3, expect is 6 and then 7; shown then reaches 9 and the loop
		// stops.
		for (int shown = size; shown < rows; shown += size) {
			final int expect = Math.min(rows, shown + size);
			// The toast is reset before each pull, so a last-page toast that shows too early fails
			// the null check.
			ShadowToast.reset();
			// Selecting the last row puts the list at its bottom, where an upward drag asks for
			// the next page.
			list.setSelection(list.getCount() - 1);
			Screen.idleFor(100);
			drag(pull, 0.9f, 0.2f);
			Screen.waitUntil(() -> list.getCount() == expect);
			assertNull(ShadowToast.getTextOfLatestToast());
		}
		list.setSelection(list.getCount() - 1);
		Screen.idleFor(100);
		drag(pull, 0.9f, 0.2f);
		// No row count changes here, so a fixed idle gives the refused pull time to show its
		// toast.
		Screen.idleFor(300);
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
		assertEquals(rows, list.getCount());
	}

	private static void drag(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		// Positions are fractions of the view height, so 0.2 to 0.9 drags downward and 0.9 to 0.2
		// drags upward, at mid-width.
		float x = v.getWidth() / 2f, y0 = v.getHeight() * from, y1 = v.getHeight() * to;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		// Ten moves spaced 10 ms apart are sent, and the release comes at 120 ms.
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y1, 0));
	}

	private Activity eden(String id) throws Exception {
		// The post id goes in the "id" extra, the same key the list click puts on its intent.
		Activity eden = Robolectric.buildActivity(ActivityEDenInfoWeb.class, new Intent().putExtra("id", id)).setup().get();
		// The talk list's adapter is set once the comments load; the following idle lets the like
		// state arrive too.
		Screen.waitUntil(() -> ((ListView) eden.findViewById(R.id.pulltorefresh_special)).getAdapter() != null);
		Screen.idleFor(200);
		return eden;
	}

	private static void comment(Activity eden, String text) throws Exception {
		EditText box = eden.findViewById(R.id.eden_info_web_et);
		box.requestFocusFromTouch(); // a tap on the box
		shadowOf(eden).setCurrentFocus(box); // Robolectric's Activity.getCurrentFocus answers only what it is told
		// Focusing the box must show the input bar before the text is typed.
		assertEquals(View.VISIBLE, eden.findViewById(R.id.eden_info_web_lin).getVisibility());
		box.setText(text);
		eden.findViewById(R.id.eden_info_web_send).performClick();
		// The idle lets the send request answer before the caller checks toasts or counts.
		Screen.idleFor(300);
	}

	private static void like(Activity eden, int icon) throws Exception {
		eden.findViewById(R.id.eden_info_web_like).performClick();
		// After the request's idle, the icon must show the state the server returned.
		Screen.idleFor(400);
		assertEquals(icon, drawable(eden.findViewById(R.id.eden_info_web_like)));
	}

	/**
	 * Heights of the ImageView children are joined in layout order, so a result such as "[600,
	 * 600, 200]" can be compared as text.
	 */
	private static String heights(LinearLayout content) {
		List<Integer> r = new ArrayList<>();
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof ImageView) {
				r.add(content.getChildAt(i).getLayoutParams().height);
			}
		}
		return r.toString();
	}

	private static int drawable(View image) {
		// The resource id the drawable was loaded from lets tests compare icons by resource
		// constant.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	private static Intent next(Activity a) {
		// This takes the next queued intent off the shadow's list, so each call sees a different
		// start or null.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void assertOpened(Intent intent, Class<?> screen, String... extras) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		for (String e : extras) {
			// Each extra is split at its first '=' only, so a value may itself contain '='.
			String[] kv = e.split("=", 2);
			// String.valueOf lets number extras match their text form, and a missing key compares
			// as "null".
			assertEquals(e, kv[1], String.valueOf(intent.getExtras().get(kv[0])));
		}
	}
}
