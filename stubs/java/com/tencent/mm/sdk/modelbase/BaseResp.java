// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (billing stand-in, see openapi.WXAPIFactory).
// getType() 5 = pay response; errCode 0 = paid, -2 = user cancelled (unpaid).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public int errCode;

	public abstract int getType();
}
