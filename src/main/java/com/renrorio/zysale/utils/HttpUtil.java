/*
 * Sends form-encoded POST requests and returns the response body as text, turning every failure
 * into null.
 */
package com.renrorio.zysale.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求
 */
public class HttpUtil {
	/**
	 * POST 表单(UTF-8), 值为 null 的参数不发送
	 * @return 返回内容, 失败或非200时为 null
	 */
	public String doPost(String url, Map<String, String> params) {
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Null values are skipped. A null key makes encode throw, and the catch turns that
				// into a null result.
				if (e.getValue() == null) continue;
				if (body.length() > 0) body.append('&');
				// Example: name="a b" and q="x&y" encode as name=a+b&q=x%26y. Pairs follow the
				// map's iteration order.
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Allows 10 s to connect and 10 s for each read wait. A timeout throws and the method
			// returns null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200, including other 2xx codes, returns null without reading
			// the body.
			if (conn.getResponseCode() != 200) return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) bos.write(buf, 0, n);
			in.close();
			// Decoding all the bytes at once keeps multi-byte characters whole even when they span
			// two 4096-byte reads.
			return bos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// Network errors, bad URLs and a null params map all return this same null, so callers
			// cannot tell them apart.
			return null;
		}
	}
}
