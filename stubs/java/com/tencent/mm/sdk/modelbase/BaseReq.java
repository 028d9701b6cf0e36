// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (billing stand-in, see openapi.WXAPIFactory).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public abstract int getType();
}
