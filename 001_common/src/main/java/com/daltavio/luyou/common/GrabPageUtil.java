/*
 * Sends HTTP requests through HttpURLConnection and returns the response body as one string. The
 * two POST variants write params as the request body: one uses the platform default encoding and
 * the other a named charset. The GET variant appends params to the URL. None of them throw: a
 * non-200 status or any exception puts an error message into the returned string, so callers can
 * only tell content from failure by inspecting the text.
 */
package com.daltavio.luyou.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GrabPageUtil {
	private static final Log log = LogFactory.getLog(GrabPageUtil.class);

	public static String postURLContent(String urlStr, String params) {
		StringBuffer buffer = new StringBuffer();
		HttpURLConnection httpUrlConn = null;
		PrintWriter out = null;
		InputStream in = null;

		try {
			URL url = new URL(urlStr);
			httpUrlConn = (HttpURLConnection) url.openConnection();

			// 设置请求方式
			httpUrlConn.setRequestMethod("POST");

			httpUrlConn.setDoOutput(true);
			httpUrlConn.setDoInput(true);

			// Both timeouts are 50000 ms, so an unresponsive host can block the caller for up to
			// 50 seconds while connecting and again while reading.
			httpUrlConn.setConnectTimeout(50000);
			httpUrlConn.setReadTimeout(50000);
			httpUrlConn.connect();

			// This PrintWriter encodes params with the platform default charset; postContent
			// exists for servers that expect a named encoding.
			out = new PrintWriter(httpUrlConn.getOutputStream());
			out.write(params);
			out.flush();
			httpUrlConn.setInstanceFollowRedirects(false);
			// The body is fully written and the stream closed before getResponseCode, which waits
			// for the server's reply.
			out.close();

			int resCode = httpUrlConn.getResponseCode();
			if (resCode == 200) {
				in = httpUrlConn.getInputStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in));

				String line = "";
				// readLine strips line terminators and lines are appended with nothing between
				// them, so a body of "a\nb" comes back as "ab".
				while ((line = reader.readLine()) != null) {
					buffer.append(line);
				}
			} else {
				// Any status other than 200, such as 204 or a redirect, returns this message
				// instead of a body.
				buffer.append("获取页面" + urlStr + "响应失败.");
			}
		} catch (Exception e) {
			log.error("通过POST获取数据时发生异常：", e);
			buffer.append("获取页面" + urlStr + "产生异常：" + e.fillInStackTrace());
		} finally {
			try {
				if (in != null)
					in.close();

				if (out != null)
					out.close();

				if (httpUrlConn != null)
					httpUrlConn.disconnect();

			} catch (IOException e) {
				log.error("关闭URLConnection时发生异常：", e);
			}
		}
		return buffer.toString();
	}

	public static String postContent(String urlStr, String params, String charset) {
		StringBuffer buffer = new StringBuffer();
		HttpURLConnection httpUrlConn = null;
		PrintWriter out = null;
		InputStream in = null;

		try {
			URL url = new URL(urlStr);
			httpUrlConn = (HttpURLConnection) url.openConnection();

			httpUrlConn.setRequestMethod("POST");

			httpUrlConn.setDoOutput(true);
			httpUrlConn.setDoInput(true);

			httpUrlConn.setConnectTimeout(50000);
			httpUrlConn.setReadTimeout(50000);
			httpUrlConn.connect();

			// Here charset governs both the request body and the response decoding, e.g. "UTF-8";
			// an unsupported name throws inside the try and becomes the error text.
			out = new PrintWriter(new OutputStreamWriter(httpUrlConn
					.getOutputStream(), charset));
			out.write(params);
			out.flush();
			httpUrlConn.setInstanceFollowRedirects(false);
			out.close();

			int resCode = httpUrlConn.getResponseCode();
			if (resCode == 200) {
				in = httpUrlConn.getInputStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in, charset));

				String line = "";
				while ((line = reader.readLine()) != null) {
					buffer.append(line);
				}
			} else {
				buffer.append("获取页面" + urlStr + "响应失败.");
			}
		} catch (Exception e) {
			log.error("通过POST获取数据时发生异常：", e);
			buffer.append("获取页面" + urlStr + "产生异常：" + e.fillInStackTrace());
		} finally {
			try {
				if (in != null)
					in.close();

				if (out != null)
					out.close();

				if (httpUrlConn != null)
					httpUrlConn.disconnect();

			} catch (IOException e) {
				log.error("关闭URLConnection时发生异常：", e);
			}
		}
		return buffer.toString();
	}

	public static String getURLContent(String urlStr, String params) {
		StringBuffer buffer = new StringBuffer();

		HttpURLConnection httpUrlConn = null;

		InputStream in = null;
		BufferedReader reader = null;
		try {
			// params is concatenated directly onto urlStr, so it must carry its own separator and
			// encoding, e.g. "?id=1&name=x".
			URL url = new URL(urlStr + params);
			httpUrlConn = (HttpURLConnection) url.openConnection();
			httpUrlConn.setRequestMethod("GET");
			httpUrlConn.setDoOutput(true);
			httpUrlConn.setDoInput(true);

			httpUrlConn.setConnectTimeout(50000);
			httpUrlConn.setReadTimeout(50000);
			httpUrlConn.connect();

			httpUrlConn.setInstanceFollowRedirects(true);
			int resCode = httpUrlConn.getResponseCode();
			if (resCode == 200) {
				in = httpUrlConn.getInputStream();
				reader = new BufferedReader(new InputStreamReader(in));

				String line = "";
				while ((line = reader.readLine()) != null) {
					buffer.append(line);
				}

			} else {
				buffer.append("获取页面" + urlStr + "响应失败.");
			}

		} catch (Exception e) {
			log.error("通过GET获取的数据时发生异常：", e);
			buffer.append("获取页面" + urlStr + "产生异常：" + e.fillInStackTrace());
		} finally {
			try {
				if (in != null)
					in.close();

				if (reader != null)
					reader.close();

				if (httpUrlConn != null) {
					httpUrlConn.disconnect();
				}

			} catch (IOException e) {
				log.error("关闭URLConnection时发生异常：", e);
			}

		}

		return buffer.toString();
	}

}
