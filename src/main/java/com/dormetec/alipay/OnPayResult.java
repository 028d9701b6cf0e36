package com.dormetec.alipay;

/**
 * 支付宝支付结果回调（在UI线程）
 */
public interface OnPayResult {

    /** 支付成功 */
    void payOk();

    /**
     * 支付失败或取消
     * @param code resultStatus
     * @param msg  memo
     */
    void payFail(String code, String msg);
}
