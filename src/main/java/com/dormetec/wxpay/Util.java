/*
 * Sends an XML body by HTTP POST and returns the raw response bytes. Null stands for every
 * failure: an empty URL, a non-200 status or any exception. A system property can redirect the
 * payment server prefix to another base address.
 */
package com.dormetec.wxpay;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 微信支付网络工具
 */
public class Util {

    private static final String TAG = "banana";

    private static final String WX_SERVER = "https://api.mch.weixin.qq.com/";

    /**
     * POST请求
     * 设置了系统属性 wxpay.server（如 http://127.0.0.1:8080/wx/）时，
     * 发往 https://api.mch.weixin.qq.com/ 的请求改发到该地址
     *
     * @param url    地址
     * @param entity 请求体（ActivityOrderInfo 已转成 ISO-8859-1 字符串的 UTF-8 字节）
     * @return 返回的内容，失败时为null
     */
    public static byte[] httpPost(String url, String entity) {
        if (url == null || url.length() == 0) {
            Log.e(TAG, "httpPost, url is null");
            return null;
        }
        String server = System.getProperty("wxpay.server");
        if (server != null && url.startsWith(WX_SERVER)) {
            // Only the prefix is swapped and the rest of the path is kept, so with the property
            // set to base B, WX_SERVER + "<path>" becomes B + "<path>".
            url = server + url.substring(WX_SERVER.length());
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            // ISO-8859-1 maps each char from 0 to 255 to one byte, so a string whose chars already
            // hold UTF-8 bytes goes out as exactly those bytes.
            out.write(entity.getBytes("ISO-8859-1"));
            out.close();

            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "httpPost fail, status code = " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                bytes.write(buf, 0, len);
            }
            in.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            Log.e(TAG, "httpPost exception, e = " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                // The finally block disconnects on every path, including the early non-200 return.
                conn.disconnect();
            }
        }
    }
}
