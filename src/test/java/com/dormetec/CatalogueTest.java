/*
 * Robolectric UI tests that walk the shop's catalogue screens against seeded data: the
 * all-products grid with its sort orders and filter popup, the home page's category and brand
 * grids, the brand page, the product page with collect, cart and buy, the user centre's collect
 * tab, and the raw CommodityList call. Each test builds an activity, clicks real views, then uses
 * Screen.waitUntil to wait for asynchronous loads before asserting on adapter items, dumped view
 * text, toasts or the next started intent. Launches are read from the shadow's queue of started
 * intents, one per call, so the order of clicks and checks matters. Popups are found as the
 * application's latest popup window rather than kept as references.
 */
package com.dormetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormetec.activity.ActivityAllProduct;
import com.dormetec.activity.ActivityBrandInfo;
import com.dormetec.activity.ActivityLoginRegister;
import com.dormetec.activity.ActivityMain;
import com.dormetec.activity.ActivityOrderGenerated;
import com.dormetec.activity.ActivityProductInfo;
import com.dormetec.activity.ActivityShopCar;
import com.dormetec.adapter.AdapterBase;
import com.dormetec.custom.PicGallery.PicGallery;
import com.dormetec.custom.pulltorefresh.PullToRefreshGridView;
import com.dormetec.entity.EntityCommodity;
import com.dormetec.entity.EntityCommodityInfo;
import com.dormetec.entity.EntityShopCar;
import com.dormetec.net.JApi;
import com.dormetec.net.OnResponse;
import com.dormetec.utile.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** All products with sorting and filters, brands, the product page, collects. */
public class CatalogueTest extends ShopTestBase {

	// seed products by popularity (hot + collects), the default order (ord 5)
	private static final List<String> POPULAR = Arrays.asList("每日坚果礼盒", "纯棉基础白T恤", "丝绒哑光口红",
			"碎花雪纺连衣裙", "黄油手工曲奇", "水润保湿面霜", "全棉磨毛四件套", "麦饭石不粘炒锅", "明前西湖龙井", "真丝家居睡衣");

	// ---------------------------------------------------------------- the jobs

	@Test
	public void allProductsFilterPopupChipsAndLastPage() throws Exception {
		ActivityMain main = home();
		// The title link starts ActivityAllProduct; open() takes that intent off the queue and
		// builds the screen from it, so its extras reach the new screen.
		main.findViewById(R.id.textview_title_product_all).performClick();
		ActivityAllProduct all = open(main, ActivityAllProduct.class);
		assertEquals("全部宝贝", text(all, R.id.textview_title_mid));
		waitNames(all, POPULAR);
		// Lets posted work run before the drags below.
		Screen.idleFor(300);

		// scrolled to the bottom: the seed fits one page of 20
		for (int i = 0; i < 4; i++) {
			// With lift 0.8 each drag starts at 90% of the grid's height and ends at 10%. Four of
			// them push the pull-up past the single loaded page.
			drag(grid(all), 0.8f); // a finger pushing the grid up
		}
		// The ten seed products fit one page of 20, so a further page load reports that no page is
		// left instead of adding rows.
		Screen.waitUntil(() -> "已经是最后一页了".equals(ShadowToast.getTextOfLatestToast()));

		// 筛选: first-level categories, each with its second-level ones
		View pop = filter(all);
		String shown = Screen.dump(pop);
		// (?s) lets .* cross the newlines of the dump, so the pattern checks that each first-level
		// name comes before its own second-level names, in this order.
		assertTrue(shown, shown.matches("(?s).*服饰\n.*女装\n.*男装\n.*美妆\n.*护肤\n.*彩妆\n.*食品\n.*零食\n.*茶饮\n.*"));
		pickSubCategory(pop, 1, 0); // 美妆 / 护肤
		waitNames(all, Arrays.asList("水润保湿面霜"));
		// Picking a sub-category also closes the popup.
		assertFalse(popup().isShowing());
		assertEquals("护肤", text(all, R.id.product_category_tv));
		// The chip shows the picked category; clicking it drops that filter, and with no filter
		// left the whole chip bar hides.
		assertTrue(all.findViewById(R.id.product_category_tv_lin_1).isShown());
		all.findViewById(R.id.product_category_tv_lin_1).performClick();
		waitNames(all, POPULAR);
		assertFalse(all.findViewById(R.id.product_category_tv_lin).isShown());

		// brand tab
		pop = filter(all);
		ListView brands = brandTab(pop);
		// Each row's dumped text is trimmed, so a row compares equal to the bare brand name.
		assertEquals(Arrays.asList("香蕉家", "素野", "茶语"), rows(brands));
		// Row 2 is 茶语, whose three products replace the list.
		brands.performItemClick(brands.getChildAt(2), 2, 0);
		waitNames(all, Arrays.asList("每日坚果礼盒", "黄油手工曲奇", "明前西湖龙井"));
		assertFalse(popup().isShowing());
		assertEquals("茶语", text(all, R.id.product_category_brand_tv));
		all.findViewById(R.id.product_category_tv_lin_2).performClick();
		waitNames(all, POPULAR);
		assertFalse(all.findViewById(R.id.product_category_tv_lin).isShown());

		// the cancel button closes the popup, nothing changes
		filter(all).findViewById(R.id.imagebutton_category_cancel).performClick();
		assertFalse(popup().isShowing());

		// a product opens its page
		grid(all).performItemClick(grid(all).getChildAt(1), 1, 0);
		// Cell 1 in popularity order is 纯棉基础白T恤, and its id travels to the product page as the
		// string extra.
		assertEquals("2", started(all, ActivityProductInfo.class).getStringExtra("id"));
	}

	@Test
	public void categoryFromHomeShowsSubCategoryChipsAndBrandsOnly() throws Exception {
		ActivityMain main = home();
		GridView categories = main.findViewById(R.id.banana_gv_category);
		// Cell 0 of the home category grid is 服饰, and the new screen takes its title from that
		// category.
		categories.performItemClick(categories.getChildAt(0), 0, 0); // 服饰
		ActivityAllProduct all = open(main, ActivityAllProduct.class);
		assertEquals("服饰", text(all, R.id.textview_title_mid));
		// A first-level category lists the products of both of its sub-categories.
		waitNames(all, Arrays.asList("纯棉基础白T恤", "碎花雪纺连衣裙", "真丝家居睡衣")); // 女装 and 男装
		ViewGroup chips = all.findViewById(R.id.flow_layout);
		// The chip row holds one chip per sub-category of 服饰 and fills in asynchronously.
		Screen.waitUntil(() -> chips.getChildCount() == 2);
		assertTrue(chips.isShown());
		assertEquals("女装", ((TextView) chips.getChildAt(0)).getText().toString());
		assertEquals("男装", ((TextView) chips.getChildAt(1)).getText().toString());

		chips.getChildAt(0).performClick();
		// Tapping the 女装 chip narrows the list to that sub-category.
		waitNames(all, Arrays.asList("碎花雪纺连衣裙", "真丝家居睡衣"));

		// the popup holds brands only, and a brand narrows the chosen sub-category
		View pop = filter(all);
		// When the screen was opened for a category, the popup's category tab is gone and the list
		// starts on brands.
		assertEquals(View.GONE, pop.findViewById(R.id.pop_category_fl).getVisibility());
		ListView brands = pop.findViewById(R.id.pop_category_lv);
		Screen.waitUntil(() -> brands.getChildCount() == 3);
		brands.performItemClick(brands.getChildAt(1), 1, 0); // 素野
		// Brand and the chosen sub-category combine: only one 女装 product is from 素野.
		waitNames(all, Arrays.asList("真丝家居睡衣"));
		assertFalse(popup().isShowing());
	}

	@Test
	public void brandInfoShowsBrandAndItsProducts() throws Exception {
		ActivityMain main = home();
		GridView brands = main.findViewById(R.id.banana_gv_pp);
		// Cell 0 of the home brand grid is 香蕉家.
		brands.performItemClick(brands.getChildAt(0), 0, 0);
		ActivityBrandInfo brand = open(main, ActivityBrandInfo.class);
		Screen.waitUntil(() -> "香蕉家".equals(text(brand, R.id.textview_title_mid)));
		// The count label matches the three cells checked below.
		assertEquals("3件", text(brand, R.id.brand_info_count));
		assertTrue(text(brand, R.id.brand_info_content).startsWith("香蕉家专注年轻人"));
		assertNotNull(((ImageView) brand.findViewById(R.id.brand_info_img)).getDrawable());
		GridView products = brand.findViewById(R.id.brand_info_gv);
		String shown = Screen.dump(products);
		// Each cell dumps its name then its price, in grid order.
		assertTrue(shown, shown.matches("(?s).*碎花雪纺连衣裙\n.*￥159\n.*水润保湿面霜\n.*￥128\n.*丝绒哑光口红\n.*￥89\n"));
		products.performItemClick(products.getChildAt(2), 2, 0);
		// Cell 2 is 丝绒哑光口红, whose id is 4.
		assertEquals("4", started(brand, ActivityProductInfo.class).getStringExtra("id"));
	}

	@Test
	public void productInfoShowsProductCollectsAddsToCartAndBuys() throws Exception {
		ActivityProductInfo info = product("2");
		// The dump of the whole window is matched in screen order, from name, price and sales down
		// to the three bottom buttons.
		String shown = Screen.dump(info.getWindow().getDecorView());
		assertTrue(shown, shown.matches("(?s).*纯棉基础白T恤\n.*￥59\n.*销量 560\n.*满100减10\n.*规格\n.*M\n.*L\n.*XL\n"
				+ ".*200g 精梳棉，厚实不透。\n.*满100减10。\n.*收藏\n.*加入购物车\n.*立即购买\n.*"));
		// This product's original-price view stays hidden.
		assertFalse(info.findViewById(R.id.textview_product_info_original_price).isShown());
		assertTrue(info.findViewById(R.id.imagebutton_title_right).isShown());

		// the introduce picture opens the picture browser
		ViewGroup introduce = info.findViewById(R.id.linearlayout_product_info_introduce);
		// Every ImageView child of the introduce layout is clicked, which opens the picture
		// browser as a popup.
		for (int i = 0; i < introduce.getChildCount(); i++) {
			if (introduce.getChildAt(i) instanceof ImageView) {
				introduce.getChildAt(i).performClick();
			}
		}
		assertTrue(popup().isShowing());
		assertTrue(popup().getContentView() instanceof PicGallery);
		// Closing it keeps a showing popup from carrying into the checks below.
		popup().dismiss();

		// logged out: collect and buy ask for a login; back logged in, the page shows the user's collect
		info.findViewById(R.id.button_product_info_collect).performClick();
		// Logged out, collect starts the login screen for a result instead of collecting.
		assertEquals(ActivityLoginRegister.class.getName(),
				shadowOf(info).getNextStartedActivityForResult().intent.getComponent().getClassName());
		info.findViewById(R.id.button_product_info_buy).performClick();
		// Buy also asks for a login; each getNextStartedActivityForResult call takes one queued
		// launch, so the two reads see the two clicks in order.
		Intent login = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(ActivityLoginRegister.class.getName(), login.getComponent().getClassName());
		login("1");
		// Returning RESULT_OK from login makes the page read the user's collect state; user 1 has
		// collected product 2.
		shadowOf(info).receiveResult(login, Activity.RESULT_OK, null);
		Screen.waitUntil(() -> "已收藏".equals(text(info, R.id.button_product_info_collect)));

		// add to cart with the chosen spec, twice: one row counted 2
		((ViewGroup) info.findViewById(R.id.linearlayout_product_info_kinds)).getChildAt(1).performClick();
		info.findViewById(R.id.button_product_info_add).performClick();
		info.findViewById(R.id.button_product_info_add).performClick();
		assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
		ArrayList<EntityShopCar> cart = Utils.getShopCar(info);
		// Adding the same product and spec twice raises the count of one cart row instead of
		// adding a second row.
		assertEquals(1, cart.size());
		// The row joins id, spec, count, price and the 满100减10 offer split into full 100 and
		// subtract 10.
		assertEquals("2|L|2|59.0|100|10", cart.get(0).id + "|" + cart.get(0).standardSelect + "|" + cart.get(0).count
				+ "|" + cart.get(0).current_price + "|" + cart.get(0).full + "|" + cart.get(0).subtract);

		// buy now
		info.findViewById(R.id.button_product_info_buy).performClick();
		Intent buy = started(info, ActivityOrderGenerated.class);
		assertTrue(buy.getBooleanExtra("isSingle", false));
		// Buy now orders one item at the current price, 59.0, not the cart's two.
		assertEquals(59.0, buy.getDoubleExtra("total_price", 0), 0.001);
		// Each offer is passed as "full,subtract", here one entry "100,10".
		assertEquals(Arrays.asList("100,10"), buy.getStringArrayListExtra("fulls"));
		assertEquals("纯棉基础白T恤", ((EntityCommodityInfo) buy.getSerializableExtra("entityCommodityInfo")).name);

		// the title's cart button, then the order-placed broadcast closes the page
		info.findViewById(R.id.imagebutton_title_right).performClick();
		// The title's right button opens the cart.
		started(info, ActivityShopCar.class);
		info.sendBroadcast(new Intent("com.example.sayhipro"));
		// Gives the broadcast receiver time to run before finishing is checked.
		Screen.idleFor(100);
		assertTrue(info.isFinishing());
	}

	@Test
	public void collectTabListsTheUsersCollects() throws Exception {
		// User 1 has collected two products.
		login("1");
		View tab = collectTab();
		Screen.waitUntil(() -> grid(tab).getAdapter().getCount() == 2);
		String shown = Screen.dump(tab);
		assertTrue(shown, shown.matches("(?s).*每日坚果礼盒\n.*￥98\n.*纯棉基础白T恤\n.*￥59\n.*"));
		// The empty-state layout stays hidden when collects exist.
		assertFalse(tab.findViewById(R.id.linearlayout_ucenter_nil).isShown());
		grid(tab).performItemClick(grid(tab).getChildAt(0), 0, 0);
		// The tab sits inside ActivityMain, so its context is the activity whose launches are
		// read.
		Intent open = shadowOf((Activity) tab.getContext()).getNextStartedActivityForResult().intent;
		// Cell 0 is 每日坚果礼盒, id 7.
		assertEquals("7", open.getStringExtra("id"));
	}

	/** The collect tab pages as the other lists do: a page a pull, then the last-page toast. */
	@Test
	public void collectTabPagesOnPullUp() throws Exception {
		login("1");
		View tab = collectTab();
		Screen.waitUntil(() -> grid(tab).getAdapter().getCount() == 2);
		((AdapterBase<?>) grid(tab).getAdapter()).setDisplayNumber("1");
		((PullToRefreshGridView) tab.findViewById(R.id.pulltorefresh_ucenter_collect)).doPullRefreshing(true, 0);
		// With the display number set to one and the list refreshed from its first page, the two
		// collects span two pages, so one name shows.
		Screen.idleFor(600);
		assertEquals(Arrays.asList("每日坚果礼盒"), names(grid(tab)));
		drag(grid(tab), 0.8f);
		// The first pull-up loads page two and appends its collect.
		Screen.waitUntil(() -> names(grid(tab)).equals(Arrays.asList("每日坚果礼盒", "纯棉基础白T恤")));
		drag(grid(tab), 0.8f);
		// A third pull finds no page left; drag already idles, so the toast is read at once.
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
	}

	// ---------------------------------------------------------------- the rules

	@Test
	public void eachSortOrderAndThePriceToggle() throws Exception {
		// Built with no extras, the screen starts in popularity order with no category or brand.
		ActivityAllProduct all = Robolectric.buildActivity(ActivityAllProduct.class).setup().get();
		waitNames(all, POPULAR);
		Screen.idleFor(300);
		// Each sort header reloads the list; this one sorts by sales.
		all.findViewById(R.id.product_xl_lin).performClick(); // ord 4: sales
		waitNames(all, Arrays.asList("每日坚果礼盒", "纯棉基础白T恤", "黄油手工曲奇", "丝绒哑光口红", "碎花雪纺连衣裙",
				"水润保湿面霜", "麦饭石不粘炒锅", "全棉磨毛四件套", "明前西湖龙井", "真丝家居睡衣"));
		all.findViewById(R.id.product_zx_lin).performClick(); // ord 3: newest
		waitNames(all, Arrays.asList("真丝家居睡衣", "明前西湖龙井", "每日坚果礼盒", "丝绒哑光口红", "碎花雪纺连衣裙",
				"水润保湿面霜", "黄油手工曲奇", "纯棉基础白T恤", "麦饭石不粘炒锅", "全棉磨毛四件套"));
		List<String> cheapFirst = Arrays.asList("黄油手工曲奇", "纯棉基础白T恤", "丝绒哑光口红", "每日坚果礼盒",
				"水润保湿面霜", "碎花雪纺连衣裙", "麦饭石不粘炒锅", "明前西湖龙井", "全棉磨毛四件套", "真丝家居睡衣");
		all.findViewById(R.id.product_jg_lin).performClick(); // ord 1: price ascending
		waitNames(all, cheapFirst);
		// Only the active header's underline view is shown.
		assertTrue(all.findViewById(R.id.product_jg_lin_view).isShown());
		assertFalse(all.findViewById(R.id.product_zx_lin_view).isShown());
		// A second tap on the price header flips its direction.
		all.findViewById(R.id.product_jg_lin).performClick(); // ord 2: the next tap, descending
		List<String> dearFirst = new ArrayList<>(cheapFirst);
		// Descending is the exact reverse of ascending, which holds while no two seed prices are
		// equal.
		java.util.Collections.reverse(dearFirst);
		waitNames(all, dearFirst);
		assertEquals("￥359", Screen.dump(grid(all)).split("\n")[1].trim());
		all.findViewById(R.id.product_rq_lin).performClick(); // ord 5: popularity again
		waitNames(all, POPULAR);
	}

	@Test
	public void categoryAndBrandTogetherAndClearingOneChip() throws Exception {
		ActivityAllProduct all = Robolectric.buildActivity(ActivityAllProduct.class).setup().get();
		waitNames(all, POPULAR);
		// Row 0, cell 0 picks 服饰 / 女装.
		pickSubCategory(filter(all), 0, 0); // 服饰 / 女装
		waitNames(all, Arrays.asList("碎花雪纺连衣裙", "真丝家居睡衣"));
		ListView brands = brandTab(filter(all));
		brands.performItemClick(brands.getChildAt(1), 1, 0); // 素野
		waitNames(all, Arrays.asList("真丝家居睡衣"));
		assertTrue(all.findViewById(R.id.product_category_tv_lin_1).isShown());
		assertTrue(all.findViewById(R.id.product_category_tv_lin_2).isShown());

		// dropping the category keeps the brand, and the chip bar stays for it
		all.findViewById(R.id.product_category_tv_lin_1).performClick();
		// Dropping the category keeps the brand filter alone: the four 素野 products.
		waitNames(all, Arrays.asList("纯棉基础白T恤", "全棉磨毛四件套", "麦饭石不粘炒锅", "真丝家居睡衣"));
		assertTrue(all.findViewById(R.id.product_category_tv_lin).isShown());
		assertEquals("素野", text(all, R.id.product_category_brand_tv));

		// back on the category tab: a finger on a first-level name picks nothing (the brand list's
		// item listener is still set, but these rows hold a grid and take no item clicks)
		View pop = filter(all);
		// Switches to brands first so the next click goes back to categories.
		brandTab(pop);
		pop.findViewById(R.id.pop_category_fl).performClick();
		// Waits until the list holds category rows again.
		Screen.waitUntil(() -> Screen.dump(pop).contains("零食"));
		// With lift 0 the start and end points match, so this is a tap on the first-level name's
		// centre; drag waits for the posted click.
		drag(((ListView) pop.findViewById(R.id.pop_category_lv)).getChildAt(0).findViewById(R.id.item_category_all_tv), 0);
		assertTrue(popup().isShowing());
		assertEquals("素野", text(all, R.id.product_category_brand_tv));
		// a picked sub-category joins the brand
		pickSubCategory(pop, 3, 0); // 食品 / 零食: none from 素野
		// No 零食 product comes from 素野, so the grid empties.
		waitNames(all, new ArrayList<String>());
		all.findViewById(R.id.product_category_tv_lin_2).performClick();
		// Clearing the brand chip leaves 零食 alone, with two products.
		waitNames(all, Arrays.asList("每日坚果礼盒", "黄油手工曲奇"));
	}

	@Test
	public void collectTogglingReachesServerAndCollectTab() throws Exception {
		// User 2 starts with product 7 collected.
		login("2"); // the seed's second user has collected 每日坚果礼盒 only
		ActivityProductInfo info = product("7");
		assertEquals("已收藏", text(info, R.id.button_product_info_collect));
		info.findViewById(R.id.button_product_info_collect).performClick();
		Screen.waitUntil(() -> "收藏".equals(text(info, R.id.button_product_info_collect)));
		// Removing a collect reports it with a toast and flips the label back.
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		View tab = collectTab();
		// A fresh collect tab shows the empty state once its load returns nothing.
		Screen.waitUntil(() -> tab.findViewById(R.id.linearlayout_ucenter_nil).isShown());
		assertTrue(Screen.dump(tab).contains("还没有收藏的宝贝"));

		info.findViewById(R.id.button_product_info_collect).performClick();
		Screen.waitUntil(() -> "已收藏".equals(text(info, R.id.button_product_info_collect)));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// A newly built page reads the collect from the server, not from the page above.
		assertEquals("已收藏", text(product("7"), R.id.button_product_info_collect));
		View again = collectTab();
		Screen.waitUntil(() -> grid(again).getAdapter().getCount() == 1);
		assertFalse(again.findViewById(R.id.linearlayout_ucenter_nil).isShown());
	}

	@Test
	public void commodityListPagesWithRealPageCount() throws Exception {
		// page/size and the page count that AdapterBase's paging reads as total
		Object[] page1 = list("", "5", "", "1", "4");
		// Arguments are cid, ord, bid, page, size; empty cid and bid apply no filter and ord 5 is
		// popularity. Ten items at four a page give a total of 3 pages.
		Object[] page3 = list("", "5", "", "3", "4");
		Object[] beyond = list("", "5", "", "4", "4");
		assertEquals(POPULAR.subList(0, 4) + " 3", page1[0] + " " + page1[1]);
		// Page 3 holds the last two items, positions 8 and 9.
		assertEquals(POPULAR.subList(8, 10) + " 3", page3[0] + " " + page3[1]);
		// A page past the end is empty but still reports the same total.
		assertEquals("[] 3", beyond[0] + " " + beyond[1]);
		// With ord 1 the three matches come cheapest first, and twenty a page make one page in
		// all.
		Object[] tea = list("4", "1", "3", "1", "20"); // a first-level cid takes its sub-categories in
		assertEquals("[黄油手工曲奇, 每日坚果礼盒, 明前西湖龙井] 1", tea[0] + " " + tea[1]);
	}

	// ---------------------------------------------------------------- helpers

	private static ActivityMain home() throws Exception {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// Both home grids load asynchronously; tests click their cells, so both must have
		// children.
		Screen.waitUntil(() -> ((GridView) main.findViewById(R.id.banana_gv_category)).getChildCount() > 0
				&& ((GridView) main.findViewById(R.id.banana_gv_pp)).getChildCount() > 0);
		return main;
	}

	private static Intent started(Activity from, Class<?> screen) {
		// Takes the oldest unread launch from the queue and checks it targets the expected screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static <T extends Activity> T open(Activity from, Class<T> screen) {
		return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
	}

	private static ActivityProductInfo product(String id) throws Exception {
		// The id extra is what the product page loads; a non-empty name shows its details have
		// arrived.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityProductInfo.class).putExtra("id", id);
		ActivityProductInfo info = Robolectric.buildActivity(ActivityProductInfo.class, intent).setup().get();
		Screen.waitUntil(() -> !text(info, R.id.textview_product_info_name).isEmpty());
		return info;
	}

	/** Menu → user centre (logged in); its first tab is the collect tab. */
	private static View collectTab() throws Exception {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// The title's left button opens the menu popup, whose user-centre button switches the main
		// screen to the user centre.
		main.findViewById(R.id.imagebutton_title_left).performClick();
		popup().getContentView().findViewById(R.id.imagebutton_menu_ucenter).performClick();
		Screen.idleFor(100);
		// The collect tab is taken as the parent of its pull-to-refresh view.
		View tab = (View) main.findViewById(R.id.pulltorefresh_ucenter_collect).getParent();
		assertTrue(tab.isShown());
		return tab;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static PopupWindow popup() {
		// Always the most recent popup of the application, whichever screen opened it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** 筛选, waiting for the popup's list. */
	private static View filter(ActivityAllProduct all) throws Exception {
		// Remembering the previous popup keeps the wait from passing on a stale one that is still
		// showing.
		PopupWindow before = popup();
		all.findViewById(R.id.textview_title_right).performClick();
		Screen.waitUntil(() -> popup() != before && popup().isShowing()
				&& ((ListView) popup().getContentView().findViewById(R.id.pop_category_lv)).getChildCount() > 0);
		return popup().getContentView();
	}

	private static ListView brandTab(View pop) throws Exception {
		pop.findViewById(R.id.pop_category_pp).performClick();
		ListView list = pop.findViewById(R.id.pop_category_lv);
		// Waiting for three rows including 素野 ensures category rows are no longer on screen.
		Screen.waitUntil(() -> list.getChildCount() == 3 && rows(list).contains("素野"));
		return list;
	}

	/** Second-level category cell: row of the first-level category, cell in its grid. */
	private static void pickSubCategory(View pop, int row, int cell) {
		ListView list = pop.findViewById(R.id.pop_category_lv);
		// Each first-level row holds its own grid of second-level cells.
		GridView grid = list.getChildAt(row).findViewById(R.id.item_category_all_gv);
		grid.performItemClick(grid.getChildAt(cell), cell, 0);
	}

	private static List<String> rows(ListView list) {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Reads only the rows that exist as child views.
			r.add(Screen.dump(list.getChildAt(i)).trim());
		}
		return r;
	}

	private static GridView grid(Activity a) {
		// The grid lives inside the pull-to-refresh wrapper.
		return ((PullToRefreshGridView) a.findViewById(R.id.pulltorefresh_product)).getRefreshableView();
	}

	private static GridView grid(View tab) {
		return ((PullToRefreshGridView) tab.findViewById(R.id.pulltorefresh_ucenter_collect)).getRefreshableView();
	}

	/** The names the product grid holds, in order (the cells shown while scrolling through it). */
	private static List<String> names(GridView grid) {
		List<String> r = new ArrayList<>();
		// Reads adapter items, not child views, so loaded items scrolled off screen are counted
		// too.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			r.add(((EntityCommodity) grid.getAdapter().getItem(i)).name);
		}
		return r;
	}

	private static void waitNames(ActivityAllProduct all, List<String> expected) throws Exception {
		try {
			// On timeout the failure is rethrown as an equality check so the message shows
			// expected and actual lists.
			Screen.waitUntil(() -> names(grid(all)).equals(expected));
		} catch (AssertionError e) {
			assertEquals(expected, names(grid(all)));
		}
	}

	/** A finger put down on the view (below its middle when lift > 0) and moved up by lift × its height. */
	private static void drag(View v, float lift) throws Exception {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// For a view at y with height 1000 and lift 0.8, from is y + 900 and to is y + 100.
		float x = at[0] + v.getWidth() / 2f, from = at[1] + v.getHeight() * (0.5f + lift / 2), to = from - v.getHeight() * lift;
		View root = v.getRootView();
		// All events share one down time; ten moves 10 ms apart lead to the up at 200 ms.
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 10; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, to, 0));
		Screen.idleFor(600); // a tap's click is posted after the pressed-state time
	}

	/** CommodityList through JApi: [names, total]. */
	private static Object[] list(String cid, String ord, String bid, String page, String size) throws Exception {
		Object[] r = new Object[2];
		// Success stores the names and total; failure stores only the message, leaving the total
		// null.
		JApi.getInstance(RuntimeEnvironment.getApplication()).CommodityList(cid, ord, bid, page, size, "CatalogueTest",
				new OnResponse<ArrayList<EntityCommodity>>() {
					@Override
					public void responseOk(ArrayList<EntityCommodity> temp, int total) {
						List<String> names = new ArrayList<>();
						for (EntityCommodity c : temp) {
							names.add(c.name);
						}
						r[0] = names;
						r[1] = total;
					}

					@Override
					public void responseFail(String msg) {
						r[0] = msg;
					}
				});
		// Either callback sets the first slot, which ends the wait.
		Screen.waitUntil(() -> r[0] != null);
		return r;
	}
}
