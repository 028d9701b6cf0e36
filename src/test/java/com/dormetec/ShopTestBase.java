package com.dormetec;

import com.dormetec.stub.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
