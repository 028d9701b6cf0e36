/*
 * Turns each public call into a tagged background POST. Each method passes an endpoint name, a
 * parser and alternating field names and values to post, which builds a JAsyncPost, registers it
 * under its page tag in the shared RUNNING map and runs it on the thread pool. When the reply
 * arrives, requestOk checks status and hands data to the chosen parser: plain text, fastjson, one
 * bean, or a list of beans filled through AutoPackages. It then reports success with total, or
 * failure with msg. cancel(tag) removes every request registered under that tag and cancels it.
 */
package com.dormetec.net;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.dormetec.JApplication;
import com.dormetec.entity.BananaBrandCommodity;
import com.dormetec.entity.BananaBrandInfo;
import com.dormetec.entity.BananaCategory;
import com.dormetec.entity.BananaCategory2;
import com.dormetec.entity.BananaPp;
import com.dormetec.entity.EntityAddress;
import com.dormetec.entity.EntityBanana;
import com.dormetec.entity.EntityCommodity;
import com.dormetec.entity.EntityCommodityClass;
import com.dormetec.entity.EntityCommodityInfo;
import com.dormetec.entity.EntityContact;
import com.dormetec.entity.EntityEdenTalk;
import com.dormetec.entity.EntityExpressageData;
import com.dormetec.entity.EntityExpressageInfo;
import com.dormetec.entity.EntityInform;
import com.dormetec.entity.EntityOrder;
import com.dormetec.entity.EntityOrderInfo;
import com.dormetec.entity.EntityUserInfo;
import com.dormetec.entity.ShopLike;
import com.dormetec.utile.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城接口。每个方法对应服务器的一个接口：POST 到 服务器地址 + "api/" + 方法名，
 * 参数按方法的参数名以multipart文本字段提交。服务器返回 {"status","msg","total","data"}：
 * status 1 时把data解析成bean回调responseOk(bean, total)，否则回调responseFail(msg)。
 * 服务器地址取系统属性 "shop.server"（默认 http://shop.example/）。
 */
public class JApi {
	/**
	 * Created lazily by getInstance and kept for the life of the process; it holds the application
	 * context rather than the caller's, so an activity passed in is not retained.
	 */
	private static JApi instance;
	/** 正在执行的请求，按页面的tag分组，JVolley.cancelFromRequestQueue(tag)时取消 */
	private static final HashMap<String, ArrayList<JAsyncPost>> RUNNING = new HashMap<String, ArrayList<JAsyncPost>>();
	private Context context;

	private JApi(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized so two threads calling at the same moment cannot each create an instance; later
	 * calls ignore their context argument and return the first instance.
	 */
	public static synchronized JApi getInstance(Context context) {
		if (instance == null) {
			instance = new JApi(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 取消tag下所有还没完成的请求（结果不再回调）
	 * @param tag 页面的TAG
	 */
	public static void cancel(String tag) {
		// Because the list is removed under the lock, a request registered for this tag afterwards
		// starts a new list and is not cancelled by this call.
		synchronized (RUNNING) {
			ArrayList<JAsyncPost> posts = RUNNING.remove(tag);
			if (posts != null) {
				for (JAsyncPost post : posts) {
					// cancel(true) may interrupt the worker thread when the task is already
					// running, and a task still waiting in the executor never runs.
					post.cancel(true);
				}
			}
		}
	}

	/**
	 * Called by post before the task is executed, so cancel can reach a request even while it is
	 * still queued; a null tag is a valid HashMap key and groups those requests together.
	 */
	private static void register(JAsyncPost post) {
		synchronized (RUNNING) {
			ArrayList<JAsyncPost> posts = RUNNING.get(post.getTag());
			if (posts == null) {
				posts = new ArrayList<JAsyncPost>();
				RUNNING.put(post.getTag(), posts);
			}
			// 顺便清掉已经结束的
			for (Iterator<JAsyncPost> it = posts.iterator(); it.hasNext();) {
				// Pruning on every register keeps a long-lived tag's list from growing with each
				// completed request.
				if (it.next().getStatus() == AsyncTask.Status.FINISHED) {
					it.remove();
				}
			}
			posts.add(post);
		}
	}

	/* ---------------- 用户 ---------------- */

	/** 登录，返回uid */
	public void Login(String phone, String pwd, String tag, OnResponse<String> onResponse) {
		// The TEXT parser returns the data node as its string form, so the uid arrives as a
		// String, and a missing or JSON-null data gives "".
		post("Login", tag, onResponse, TEXT, "phone", phone, "pwd", pwd);
	}

	/** 注册（uname为昵称），返回uid */
	public void Register(String pwd, String uname, String phone, String tag, OnResponse<String> onResponse) {
		post("Register", tag, onResponse, TEXT, "pwd", pwd, "uname", uname, "phone", phone);
	}

	public void UserInfo(String uid, String tag, OnResponse<EntityUserInfo> onResponse) {
		post("UserInfo", tag, onResponse, bean(EntityUserInfo.class), "uid", uid);
	}

	public void up_login_time(String tag, String uid, OnResponse<String> onResponse) {
		post("up_login_time", tag, onResponse, TEXT, "uid", uid);
	}

	public void ModifyNickName(String uid, String nickname, String tag, OnResponse<String> onResponse) {
		post("ModifyNickName", tag, onResponse, TEXT, "uid", uid, "nickname", nickname);
	}

	/* ---------------- 商品、分类、品牌 ---------------- */

	public void CommodityClass(String tag, OnResponse<ArrayList<EntityCommodityClass>> onResponse) {
		// No fields are sent: the varargs array is empty, and getMultipart builds a multipart with
		// no parts.
		post("CommodityClass", tag, onResponse, list(EntityCommodityClass.class));
	}

	/**
	 * 商品列表
	 * @param cid 分类（含其子分类），空为全部
	 * @param ord 排序：1 价格升序，2 价格降序，3 最新，4 销量，5 人气
	 * @param bid 品牌，空为全部
	 * @param page 页码（从1开始）
	 * @param size 每页数量
	 */
	public void CommodityList(String cid, String ord, String bid, String page, String size, String tag,
			OnResponse<ArrayList<EntityCommodity>> onResponse) {
		// Every argument is sent as given, including empty strings; a null value is passed to
		// addText unchanged.
		post("CommodityList", tag, onResponse, list(EntityCommodity.class), "cid", cid, "ord", ord, "bid", bid,
				"page", page, "size", size);
	}

	/** 商品详情，is_collect为uid是否收藏 */
	public void CommodityInfo(String id, String uid, String tag, OnResponse<EntityCommodityInfo> onResponse) {
		post("CommodityInfo", tag, onResponse, bean(EntityCommodityInfo.class), "id", id, "uid", uid);
	}

	public void CommodityCollect(String uid, String page, String size, String tag, OnResponse<ArrayList<EntityCommodity>> onResponse) {
		post("CommodityCollect", tag, onResponse, list(EntityCommodity.class), "uid", uid, "page", page, "size", size);
	}

	public void AddCollect(String uid, String id, String tag, OnResponse<String> onResponse) {
		post("AddCollect", tag, onResponse, TEXT, "uid", uid, "id", id);
	}

	public void DelCollect(String uid, String id, String tag, OnResponse<String> onResponse) {
		post("DelCollect", tag, onResponse, TEXT, "uid", uid, "id", id);
	}

	/** 购物车里的“猜你喜欢” */
	public void ShopLike(String tag, OnResponse<ArrayList<ShopLike>> onResponse) {
		post("ShopLike", tag, onResponse, list(ShopLike.class));
	}

	/** 首页数据（"class"节点由fastjson按@JSONField映射） */
	public void Banana(String tag, OnResponse<EntityBanana> onResponse) {
		post("Banana", tag, onResponse, BANANA);
	}

	/** 一级分类，每个带二级分类two */
	public void BananaCategory2(String tag, OnResponse<ArrayList<BananaCategory2>> onResponse) {
		post("BananaCategory2", tag, onResponse, list(BananaCategory2.class));
	}

	/** cid的二级分类 */
	public void BananaCategoryOnly2(String tag, String cid, OnResponse<ArrayList<BananaCategory>> onResponse) {
		post("BananaCategoryOnly2", tag, onResponse, list(BananaCategory.class), "cid", cid);
	}

	/** 全部品牌 */
	public void BananaCategoryPp(String tag, OnResponse<ArrayList<BananaPp>> onResponse) {
		post("BananaCategoryPp", tag, onResponse, list(BananaPp.class));
	}

	/** 品牌详情及其商品 */
	public void BananaPp(String id, String tag, OnResponse<BananaBrandInfo> onResponse) {
		post("BananaPp", tag, onResponse, bean(BananaBrandInfo.class), "id", id);
	}

	/* ---------------- 专题、推荐、文章、伊甸园 ---------------- */

	/** 专题（c：1 推荐，2 文章，3 伊甸园） */
	public void CommoditySpecial(String page, String size, String tag, OnResponse<ArrayList<EntityCommodity>> onResponse) {
		post("CommoditySpecial", tag, onResponse, list(EntityCommodity.class), "page", page, "size", size);
	}

	public void CommodityRecomment(String page, String size, String tag, OnResponse<ArrayList<EntityCommodity>> onResponse) {
		post("CommodityRecomment", tag, onResponse, list(EntityCommodity.class), "page", page, "size", size);
	}

	/** 推荐详情：title, author, b_num, content, entityCommodities */
	public void RecommentInfo(String id, String tag, OnResponse<EntityCommodityInfo> onResponse) {
		post("RecommentInfo", tag, onResponse, bean(EntityCommodityInfo.class), "id", id);
	}

	public void CommodityLoveLove(String page, String size, String tag, OnResponse<ArrayList<EntityCommodity>> onResponse) {
		post("CommodityLoveLove", tag, onResponse, list(EntityCommodity.class), "page", page, "size", size);
	}

	/** 文章详情，content为base64的html */
	public void LoveLoveInfo(String id, String tag, OnResponse<EntityCommodityInfo> onResponse) {
		post("LoveLoveInfo", tag, onResponse, bean(EntityCommodityInfo.class), "id", id);
	}

	public void CommodityEden(String page, String size, String tag, OnResponse<ArrayList<EntityCommodity>> onResponse) {
		post("CommodityEden", tag, onResponse, list(EntityCommodity.class), "page", page, "size", size);
	}

	/** 伊甸园详情，content为base64的html，is_like为登录用户是否喜欢 */
	public void EdenInfo(String id, String tag, OnResponse<EntityCommodityInfo> onResponse) {
		// uid is not a parameter here; it is read from the stored login at call time, so a
		// logged-out user sends an empty uid.
		post("EdenInfo", tag, onResponse, bean(EntityCommodityInfo.class), "id", id, "uid", loginUid());
	}

	/** 伊甸园的评论 */
	public void EdenTalk(String id, String tag, OnResponse<ArrayList<EntityEdenTalk>> onResponse) {
		post("EdenTalk", tag, onResponse, list(EntityEdenTalk.class), "id", id);
	}

	public void AddEdenTalk(String id, String uid, String content, String tag, OnResponse<String> onResponse) {
		post("AddEdenTalk", tag, onResponse, TEXT, "id", id, "uid", uid, "content", content);
	}

	/** 登录用户喜欢/取消喜欢（切换） */
	public void AddFavorEden(String id, String tag, OnResponse<String> onResponse) {
		// Uses the same login lookup as EdenInfo, so with no login the server receives an empty
		// uid.
		post("AddFavorEden", tag, onResponse, TEXT, "id", id, "uid", loginUid());
	}

	/** 登录用户的uid，未登录为"" */
	private static String loginUid() {
		// Reads the login state through JApplication.get() on each call, so it reflects logins and
		// logouts made after the singleton was created.
		return Utils.isLogin(JApplication.get()) ? Utils.getUserInfo(JApplication.get()).uid : "";
	}

	/* ---------------- 地址、联系人 ---------------- */

	public void MyAddress(String uid, String tag, OnResponse<ArrayList<EntityAddress>> onResponse) {
		post("MyAddress", tag, onResponse, list(EntityAddress.class), "uid", uid);
	}

	public void AddAddress(String uid, String name, String phone, String area, String address, String postcode,
			String tag, OnResponse<String> onResponse) {
		// AddAddress sends the owner's uid with the new address, while ModifyAddress below sends
		// the address id in its place.
		post("AddAddress", tag, onResponse, TEXT, "uid", uid, "name", name, "phone", phone, "area", area,
				"address", address, "postcode", postcode);
	}

	public void ModifyAddress(String id, String name, String phone, String area, String address, String postcode,
			String tag, OnResponse<String> onResponse) {
		post("ModifyAddress", tag, onResponse, TEXT, "id", id, "name", name, "phone", phone, "area", area,
				"address", address, "postcode", postcode);
	}

	public void DelAddress(String id, String tag, OnResponse<String> onResponse) {
		post("DelAddress", tag, onResponse, TEXT, "id", id);
	}

	public void MyContact(String uid, String tag, OnResponse<ArrayList<EntityContact>> onResponse) {
		post("MyContact", tag, onResponse, list(EntityContact.class), "uid", uid);
	}

	public void AddContact(String uid, String name, String phone, String tag, OnResponse<String> onResponse) {
		post("AddContact", tag, onResponse, TEXT, "uid", uid, "name", name, "phone", phone);
	}

	public void ModifyContact(String id, String name, String phone, String tag, OnResponse<String> onResponse) {
		post("ModifyContact", tag, onResponse, TEXT, "id", id, "name", name, "phone", phone);
	}

	public void DelContact(String id, String tag, OnResponse<String> onResponse) {
		post("DelContact", tag, onResponse, TEXT, "id", id);
	}

	/* ---------------- 订单、支付、物流、消息 ---------------- */

	/**
	 * 提交订单，返回 "order_sn|id"
	 * @param datas 每件商品一条 "id|price|count|standardSelect"（每条一个datas字段）
	 */
	public void PublishOrder(String uid, double total_price, String send, String msg, String s_name,
			String s_phone, String s_area, String s_address, String s_postcode, String l_name, String l_phone,
			ArrayList<String> datas, String tag, OnResponse<String> onResponse) {
		// total_price becomes text through string concatenation, so 12.5 is sent as "12.5" and 10
		// as "10.0".
		String[] fields = {"uid", uid, "total_price", total_price + "", "send", send, "msg", msg,
				"s_name", s_name, "s_phone", s_phone, "s_area", s_area, "s_address", s_address,
				"s_postcode", s_postcode, "l_name", l_name, "l_phone", l_phone};
		ArrayList<String> all = new ArrayList<String>();
		for (String field : fields) {
			all.add(field);
		}
		// Each item repeats the field name datas, so the multipart holds several parts with the
		// same name; with items a and b the array ends "datas", a, "datas", b. A null datas list
		// throws here on the caller's thread, before anything is sent.
		for (String data : datas) {
			all.add("datas");
			all.add(data);
		}
		// The list is copied into an array because post takes its fields as varargs.
		post("PublishOrder", tag, onResponse, TEXT, all.toArray(new String[all.size()]));
	}

	public void MyOrder(String uid, String tag, OnResponse<ArrayList<EntityOrder>> onResponse) {
		post("MyOrder", tag, onResponse, list(EntityOrder.class), "uid", uid);
	}

	public void OrderInfo(String id, String tag, OnResponse<EntityOrderInfo> onResponse) {
		post("OrderInfo", tag, onResponse, bean(EntityOrderInfo.class), "id", id);
	}

	public void OrderDel(String id, String tag, OnResponse<String> onResponse) {
		post("OrderDel", tag, onResponse, TEXT, "id", id);
	}

	/** 取消订单（待付款 -> 交易取消） */
	public void OrderCancel(String id, String tag, OnResponse<String> onResponse) {
		post("OrderCancel", tag, onResponse, TEXT, "id", id);
	}

	/** 确认收货（待收货 -> 交易完成） */
	public void OrderConfirm(String order_sn, String tag, OnResponse<String> onResponse) {
		// Unlike OrderCancel and OrderDel, this call identifies the order by order_sn rather than
		// id.
		post("OrderConfirm", tag, onResponse, TEXT, "order_sn", order_sn);
	}

	/** 支付成功（待付款 -> 待发货） */
	public void OrderPayment(String order_sn, String total_price, String payType, String tag,
			OnResponse<String> onResponse) {
		post("OrderPayment", tag, onResponse, TEXT, "order_sn", order_sn, "total_price", total_price,
				"payType", payType);
	}

	/** 支付失败 */
	public void pay_failure(String tag, String order_sn, String payType, OnResponse<String> onResponse) {
		post("pay_failure", tag, onResponse, TEXT, "order_sn", order_sn, "payType", payType);
	}

	/** 重新购买（交易取消 -> 待付款） */
	public void wait_indent(String tag, String id, OnResponse<String> onResponse) {
		post("wait_indent", tag, onResponse, TEXT, "id", id);
	}

	/** 银联支付，返回交易流水号tn */
	public void unionpay(String tag, String order_sn, String price, String body, OnResponse<String> onResponse) {
		post("unionpay", tag, onResponse, TEXT, "order_sn", order_sn, "price", price, "body", body);
	}

	/** 物流跟踪 */
	public void Expressage(String name, String num, String tag, OnResponse<EntityExpressageInfo> onResponse) {
		// The nested data array in the reply becomes EntityExpressageData objects through the
		// nodes mapping.
		post("Expressage", tag, onResponse, bean(EntityExpressageInfo.class), "name", name, "num", num);
	}

	/** 我的消息 */
	public void MyInform(String uid, String tag, OnResponse<ArrayList<EntityInform>> onResponse) {
		post("MyInform", tag, onResponse, list(EntityInform.class), "uid", uid);
	}

	/* ---------------- 请求与解析 ---------------- */

	/**
	 * 把返回的data解析成bean
	 */
	private interface Parser<T> {
		/**
		 * onResponse is passed through so fill can hand it to AutoPackages and to nested fills;
		 * any exception thrown here is caught in requestOk and reported as a parse failure.
		 */
		T parse(Object data, OnResponse<?> onResponse) throws Exception;
	}

	/** data直接当字符串 */
	private static final Parser<String> TEXT = new Parser<String>() {
		@Override
		public String parse(Object data, OnResponse<?> onResponse) {
			// JSONObject.NULL is the org.json marker for a JSON null, so both a missing and a null
			// data node become ""; numbers and objects come back in their JSON text form.
			return data == null || data == JSONObject.NULL ? "" : data.toString();
		}
	};

	/** 首页数据用fastjson（EntityBanana带@JSONField） */
	private static final Parser<EntityBanana> BANANA = new Parser<EntityBanana>() {
		@Override
		public EntityBanana parse(Object data, OnResponse<?> onResponse) {
			// A missing data node makes data.toString() throw a NullPointerException, which
			// requestOk reports as a parse failure.
			return JSON.parseObject(data.toString(), EntityBanana.class);
		}
	};

	/** data是一个对象 */
	private static <T> Parser<T> bean(final Class<T> c) {
		// Captures c so the parser knows which class to instantiate; the cast throws
		// ClassCastException when data is an array, text or absent, and that ends as a parse
		// failure.
		return new Parser<T>() {
			@Override
			public T parse(Object data, OnResponse<?> onResponse) throws Exception {
				return fill((JSONObject) data, c, onResponse);
			}
		};
	}

	/** data是一个数组 */
	private static <T> Parser<ArrayList<T>> list(final Class<T> c) {
		return new Parser<ArrayList<T>>() {
			@Override
			public ArrayList<T> parse(Object data, OnResponse<?> onResponse) throws Exception {
				// An empty array yields an empty list; data that is not a JSONArray throws on the
				// cast and is reported as a parse failure.
				return fill((JSONArray) data, c, onResponse);
			}
		};
	}

	/** 用AutoPackages把json填进一个新的c实例，内嵌的列表由nodes处理 */
	private static <T> T fill(JSONObject json, Class<T> c, OnResponse<?> onResponse) throws JSONException {
		T obj;
		// c needs an accessible no-argument constructor; any newInstance failure is rewrapped as
		// JSONException, so callers handle a single exception type.
		try {
			obj = c.newInstance();
		} catch (Exception e) {
			throw new JSONException(e.toString());
		}
		// A new AutoPackages and a new node mapper are made for every object, including each
		// element of a nested list, so neither carries state from one object to the next.
		new AutoPackages(onResponse, nodes(onResponse)).packages(json, obj);
		return obj;
	}

	/**
	 * Fills elements in index order; getJSONObject throws JSONException when an element is not an
	 * object, which aborts the whole list.
	 */
	private static <T> ArrayList<T> fill(JSONArray array, Class<T> c, OnResponse<?> onResponse) throws JSONException {
		ArrayList<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			list.add(fill(array.getJSONObject(i), c, onResponse));
		}
		return list;
	}

	/**
	 * 内嵌列表的节点映射
	 */
	private static OnPackagesNode nodes(final OnResponse<?> onResponse) {
		// The boolean result reports whether this mapper assigned the field itself.
		return new OnPackagesNode() {
			@Override
			public boolean node(String key, Object value, Object bean) throws JSONException {
				// Only JSON arrays are candidates here; objects and scalars under these keys are
				// reported as not handled.
				if (!(value instanceof JSONArray)) {
					return false;
				}
				JSONArray array = (JSONArray) value;
				// Both the bean type and the key must match, so entityCommodities on a bean not
				// listed here is not handled; each match recurses into fill, so nested entries get
				// this same mapping.
				if (bean instanceof EntityOrder && "entityCommodities".equals(key)) {
					((EntityOrder) bean).entityCommodities = fill(array, EntityCommodity.class, onResponse);
				} else if (bean instanceof EntityOrderInfo && "entityCommodities".equals(key)) {
					((EntityOrderInfo) bean).entityCommodities = fill(array, EntityCommodity.class, onResponse);
				} else if (bean instanceof EntityCommodityInfo && "entityCommodities".equals(key)) {
					((EntityCommodityInfo) bean).entityCommodities = fill(array, EntityCommodity.class, onResponse);
				} else if (bean instanceof EntityExpressageInfo && "data".equals(key)) {
					((EntityExpressageInfo) bean).data = fill(array, EntityExpressageData.class, onResponse);
				} else if (bean instanceof BananaCategory2 && "two".equals(key)) {
					((BananaCategory2) bean).two = fill(array, BananaCategory.class, onResponse);
				} else if (bean instanceof BananaBrandInfo && "commodities".equals(key)) {
					((BananaBrandInfo) bean).commodities = fill(array, BananaBrandCommodity.class, onResponse);
				} else {
					// Array keys not listed above are reported back as not handled.
					return false;
				}
				return true;
			}
		};
	}

	/**
	 * 提交请求
	 * @param name 接口名
	 * @param tag 页面的TAG（用于取消）
	 * @param parser data的解析
	 * @param fields 字段名和值交替排列
	 */
	private <T> void post(String name, String tag, final OnResponse<T> onResponse, final Parser<T> parser,
			final String... fields) {
		// fields and parser are captured by the anonymous OnRequest; post itself never calls
		// getMultipart or requestOk.
		JAsyncPost post = new JAsyncPost(onResponse, new OnRequest() {
			@Override
			public MultiPackaging getMultipart() throws UnsupportedEncodingException {
				MultiPackaging pack = new MultiPackaging();
				// Walks the array in pairs; the i + 1 bound drops a trailing name that has no
				// value, so {"id", "7", "x"} sends only id=7.
				for (int i = 0; i + 1 < fields.length; i += 2) {
					pack.addText(fields[i], fields[i + 1]);
				}
				return pack;
			}

			@Override
			public void requestOk(String json) {
				T bean;
				int total;
				try {
					JSONObject result = new JSONObject(json);
					// A missing status reads as 0 through optInt and is treated like any other
					// status that is not 1; msg defaults to "" when absent.
					if (result.optInt("status") != 1) {
						onResponse.responseFail(result.optString("msg"));
						return;
					}
					// opt returns null for a missing data key; TEXT turns that into "", while the
					// other parsers throw and land in the catch.
					bean = parser.parse(result.opt("data"), onResponse);
					// total defaults to 1 when the reply has none or it is not numeric, so a
					// single-bean reply without paging reports total 1.
					total = result.optInt("total", 1);
				} catch (Exception e) {
					// Both malformed JSON and parser exceptions end here, and the fixed message
					// replaces the exception text in the callback.
					e.printStackTrace();
					onResponse.responseFail("数据解析失败");
					return;
				}
				// Called outside the try, so an exception thrown by the caller's responseOk is not
				// caught and misreported as a parse failure.
				onResponse.responseOk(bean, total);
			}
		});
		// The tag must be set before register, because register groups requests by getTag().
		post.setTag(tag);
		// Registering before execution lets cancel reach a request that is still waiting in the
		// pool.
		register(post);
		// THREAD_POOL_EXECUTOR lets several requests run in parallel instead of one at a time on
		// the serial executor; the server address is read from the system property on each call,
		// so changing shop.server affects later requests.
		post.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				System.getProperty("shop.server", "http://shop.example/") + "api/" + name);
	}
}
