/*
 * Static helpers shared by the screens. The logged-in user lives in the local database's user
 * table and is read, replaced, updated or deleted through a new DatabaseServer on each call; being
 * logged in means a stored row exists. The cart is one JSON array string in a private
 * SharedPreferences file: every cart change reads the whole array with getShopCar, edits the list,
 * then writes it all back with updateShopCar. The other helpers reformat server dates, size list
 * views, set fonts and find a local IPv4 address.
 */
package com.dormetec.utile;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormetec.database.DatabaseServer;
import com.dormetec.entity.EntityShopCar;
import com.dormetec.entity.EntityUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 工具类：登录用户、字体、尺寸、日期、列表高度、本机 IP、购物车（保存在本机）
 */
public class Utils {

	/*---------------------------- 用户信息（数据库 userinfo 表） ----------------------------*/

	/**
	 * 是否已登录：本地保存了用户信息即为已登录
	 */
	public static boolean isLogin(Context context) {
		return getUserInfo(context) != null;
	}

	/**
	 * 取本地保存的用户信息，未登录时为 null
	 */
	public static EntityUserInfo getUserInfo(Context context) {
		return new DatabaseServer(context).QueryUserInfo();
	}

	/**
	 * 登录后保存用户信息（只保留一个用户）
	 */
	public static boolean putUserInfo(Context context, EntityUserInfo entityUserInfo) {
		DatabaseServer databaseServer = new DatabaseServer(context);
		// Deleting before inserting keeps at most one stored user, so getUserInfo has only one row
		// to return.
		databaseServer.DeleteUserInfo();
		return databaseServer.InsertUserInfo(entityUserInfo);
	}

	/**
	 * 更新本地用户信息（按 uid）
	 */
	public static boolean updataUserInfo(Context context, EntityUserInfo entityUserInfo) {
		return new DatabaseServer(context).UpdataUserInfo(entityUserInfo);
	}

	/**
	 * 退出登录：删除本地用户信息
	 */
	public static void logout(Context context) {
		new DatabaseServer(context).DeleteUserInfo();
	}

	/*---------------------------- 界面 ----------------------------*/

	/**
	 * 把 root 下所有 TextView（含 Button、EditText）设为 typeface，保留原有的粗体/斜体
	 */
	public static void changeFonts(ViewGroup root, Context context, Typeface typeface) {
		for (int i = 0; i < root.getChildCount(); i++) {
			View view = root.getChildAt(i);
			if (view instanceof TextView) {
				TextView textView = (TextView) view;
				Typeface old = textView.getTypeface();
				// The old typeface's style is passed along, so bold or italic text keeps that
				// style; a view with no typeface gets NORMAL. Nested groups are walked
				// recursively.
				textView.setTypeface(typeface, old == null ? Typeface.NORMAL : old.getStyle());
			} else if (view instanceof ViewGroup) {
				changeFonts((ViewGroup) view, context, typeface);
			}
		}
	}

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
		// 0.5 gives 5.0 and so 5 px instead of 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 服务器时间转为列表显示的日期 "yyyy-MM-dd"。
	 * 服务器格式为 "yyyy-MM-dd HH:mm:ss"；纯数字按 unix 时间戳处理（10 位及以下为秒，否则为毫秒）。
	 * 无法识别时原样返回，null 返回 ""。
	 */
	public static String getDate(String date) {
		if (date == null) {
			return "";
		}
		String str = date.trim();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// An all-digit string is a unix timestamp. Up to 10 digits counts as seconds and is scaled
		// to milliseconds, so 10-digit seconds and 13-digit milliseconds end up in the same unit.
		if (str.matches("\\d+")) {
			long time = Long.parseLong(str);
			if (str.length() <= 10) {
				time *= 1000;
			}
			return format.format(new Date(time));
		}
		try {
			// 只解析开头的日期部分，后面的时间忽略
			return format.format(format.parse(str));
		} catch (ParseException e) {
			return str;
		}
	}

	/**
	 * 按所有子项的高度设置 ListView 高度（用于 ScrollView 内的 ListView）
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		setListViewHeightBasedOnChildren(listView, listAdapter.getCount());
	}

	/**
	 * 按前 rows 个子项的高度设置 ListView 高度（超过子项数时按子项数）
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView, int rows) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// Rows beyond the adapter count are clamped, so asking for 10 rows of a 3-item list
		// measures 3.
		int count = Math.min(rows, listAdapter.getCount());
		int totalHeight = 0;
		for (int i = 0; i < count; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
			// rather than one bounded by the list's size.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 =
		// 304. An empty adapter yields 0, because max keeps the divider count from going to -1.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(count - 1, 0);
		listView.setLayoutParams(params);
	}

	/**
	 * 本机 IPv4 地址（非回环），没有时返回 null
	 */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// The first non-loopback IPv4 address in enumeration order wins and IPv6
					// addresses are skipped. Null comes back when there is no such address or when
					// enumeration throws.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return null;
	}

	/*---------------------------- 购物车（SharedPreferences "shopcar"，JSON 数组） ----------------------------*/

	private static final String SHOPCAR = "shopcar";

	/**
	 * 加入购物车：同一商品已在车里时累加数量并换成新选的规格（一件商品一行：AdapterShopCar 按 id 缓存行，
	 * 下单后按 id 删除），否则加在末尾
	 */
	public static void addToShopCar(Context context, EntityShopCar entityShopCar) {
		ArrayList<EntityShopCar> shopCars = getShopCar(context);
		boolean found = false;
		for (int i = 0; i < shopCars.size(); i++) {
			EntityShopCar item = shopCars.get(i);
			// Rows are matched on id alone. Adding product 2 with count 1 and spec XL to a row of
			// count 1 and spec M leaves one row of count 2 with XL.
			if (item.id.equals(entityShopCar.id)) {
				item.count += entityShopCar.count;
				item.standardSelect = entityShopCar.standardSelect;
				found = true;
				break;
			}
		}
		if (!found) {
			shopCars.add(entityShopCar);
		}
		updateShopCar(context, shopCars);
	}

	/**
	 * 取购物车里的全部商品
	 */
	public static ArrayList<EntityShopCar> getShopCar(Context context) {
		ArrayList<EntityShopCar> shopCars = new ArrayList<EntityShopCar>();
		// A missing key reads as an empty array, so a fresh install yields an empty list.
		String json = getShopCarPreferences(context).getString(SHOPCAR, "[]");
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				EntityShopCar item = new EntityShopCar();
				item.id = object.optString("id");
				item.name = object.optString("name");
				item.img = object.optString("img");
				item.standard = object.optString("standard");
				item.standardSelect = object.optString("standardSelect");
				item.full = object.optString("full");
				item.subtract = object.optString("subtract");
				// An absent price stays null rather than 0, and an absent isChoose or count
				// defaults to chosen or 1. If parsing fails partway, the items read before the
				// failure are still returned.
				item.current_price = object.has("current_price") ? object.getDouble("current_price") : null;
				item.width = object.optInt("width");
				item.height = object.optInt("height");
				item.isChoose = object.optBoolean("isChoose", true);
				item.count = object.optInt("count", 1);
				shopCars.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shopCars;
	}

	/**
	 * 用 shopCars 整体替换购物车
	 */
	public static void updateShopCar(Context context, ArrayList<EntityShopCar> shopCars) {
		JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < shopCars.size(); i++) {
				EntityShopCar item = shopCars.get(i);
				JSONObject object = new JSONObject();
				object.put("id", item.id);
				object.put("name", item.name);
				object.put("img", item.img);
				object.put("standard", item.standard);
				object.put("standardSelect", item.standardSelect);
				object.put("full", item.full);
				object.put("subtract", item.subtract);
				// A null price is left out, so getShopCar reads it back as null.
				if (item.current_price != null) {
					object.put("current_price", item.current_price.doubleValue());
				}
				object.put("width", item.width);
				object.put("height", item.height);
				object.put("isChoose", item.isChoose);
				object.put("count", item.count);
				array.put(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// commit writes synchronously before returning, so a getShopCar right after sees the new
		// list. If a put threw, only the items before it are written.
		getShopCarPreferences(context).edit().putString(SHOPCAR, array.toString()).commit();
	}

	/**
	 * 从购物车删除商品，ids 为逗号分隔的商品 id（该商品的所有规格都删除）
	 */
	public static void removeFromShopCar(Context context, String ids) {
		Set<String> idSet = new HashSet<String>();
		// Each id is trimmed, so "2, 7" removes products 2 and 7; the remaining rows keep their
		// order.
		for (String id : ids.split(",")) {
			idSet.add(id.trim());
		}
		ArrayList<EntityShopCar> shopCars = getShopCar(context);
		ArrayList<EntityShopCar> left = new ArrayList<EntityShopCar>();
		for (int i = 0; i < shopCars.size(); i++) {
			if (!idSet.contains(shopCars.get(i).id)) {
				left.add(shopCars.get(i));
			}
		}
		updateShopCar(context, left);
	}

	/**
	 * The same name serves as both the preferences file and the key inside it.
	 */
	private static SharedPreferences getShopCarPreferences(Context context) {
		return context.getSharedPreferences(SHOPCAR, Context.MODE_PRIVATE);
	}
}
