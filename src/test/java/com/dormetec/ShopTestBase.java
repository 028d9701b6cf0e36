package com.dormetec;

import com.dormetec.entity.EntityUserInfo;
import com.dormetec.stub.ShopServer;
import com.dormetec.utile.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Test helper: each test gets the stub shop server, fresh from its seed, on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
	protected ShopServer server;

	@Before
	public void startShopServer() throws Exception {
		server = ShopServer.start(0);
		System.setProperty("shop.server", "http://127.0.0.1:" + server.port() + "/");
		System.setProperty("wxpay.server", "http://127.0.0.1:" + server.port() + "/wx/");
	}

	@After
	public void stopShopServer() {
		server.stop();
	}

	/** Stores one of the seed's users (1 演示用户, 2 小蕉) on the device, as a login does. */
	protected static void login(String uid) {
		EntityUserInfo user = new EntityUserInfo();
		user.uid = uid;
		user.phone_num = "1".equals(uid) ? "13800000000" : "13900000000";
		user.nickname = "1".equals(uid) ? "演示用户" : "小蕉";
		Utils.putUserInfo(RuntimeEnvironment.getApplication(), user);
	}
}
