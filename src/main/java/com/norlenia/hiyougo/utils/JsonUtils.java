/*
 * Sends form POSTs and GETs over HttpURLConnection and pulls the data member out of the server's
 * {code, msg, data} replies as text, Gson beans or lists. Both request methods go through open(),
 * which applies the shared timeout, and read(), which turns a non-200 status into an IOException
 * so that each caller's catch returns its own failure value. Most parsers go through data(), which
 * yields null for an unusable reply, and each maps that null its own way; getCardIdForJson instead
 * maps the whole reply.
 */
package com.norlenia.hiyougo.utils;

import com.norlenia.hiyougo.productsbean.CheckCardId;
import com.norlenia.hiyougo.productsbean.OrderTrace;
import com.norlenia.hiyougo.productsbean.ProductDetail;
import com.norlenia.hiyougo.productsbean.SubmitOrder;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 访问服务器（表单 POST / GET）并解析返回的 JSON：{"code":..,"msg":..,"data":..}。
 * 网络请求须在后台线程调用。
 */
public class JsonUtils {
	/**
	 * Milliseconds, used for both the connect and the read timeout, so a slow request can block
	 * its thread up to 15 s at each stage.
	 */
	private static final int TIMEOUT = 15000;
	private final Gson gson = new Gson();

	/**
	 * 以 UTF-8 表单（application/x-www-form-urlencoded）POST，names 与 values 按下标对应，
	 * 返回响应内容；请求失败时返回 ""。
	 */
	public String getJsonForPost(String url, String[] names, String[] values) {
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < names.length; i++) {
				if (i > 0) {
					form.append('&');
				}
				// values must have at least as many entries as names, or an
				// ArrayIndexOutOfBoundsException escapes the IOException catch. A null value is
				// sent as an empty field: names {"a","b"} with values {"x y", null} give a=x+y&b=.
				String value = values[i] == null ? "" : values[i];
				form.append(URLEncoder.encode(names[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
			HttpURLConnection conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			return read(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** GET 请求，返回响应内容；失败时返回 null */
	public static String getJsonForGet(String url) {
		try {
			return read(open(url));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/**
	 * The body is always decoded as UTF-8, whatever charset the server declares, and the
	 * connection is disconnected in finally whether reading succeeds or throws.
	 */
	private static String read(HttpURLConnection conn) throws IOException {
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + conn.getURL());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/** 返回结果中的 data（文本）；无法解析时返回 "" */
	public String getDataForjson(String json) {
		JsonElement data = data(json);
		if (data == null) {
			return "";
		}
		// A string data such as "NO" comes back without quotes and a number 12 as "12", while an
		// object or array comes back as its JSON text.
		return data.isJsonPrimitive() ? data.getAsString() : data.toString();
	}

	/** 提交订单的结果；无法解析时 Status 为 null */
	public SubmitOrder getOrderforJson(String json) {
		JsonElement data = data(json);
		// An array or primitive data also yields the empty SubmitOrder instead of reaching Gson.
		if (data == null || !data.isJsonObject()) {
			return new SubmitOrder();
		}
		return gson.fromJson(data, SubmitOrder.class);
	}

	/** 身份证查询结果（data 为 "NO" 时调用方不走这里） */
	public CheckCardId getCardIdForJson(String json) {
		// Maps the whole reply, code and msg included, onto CheckCardId rather than only its data
		// member, and lets Gson syntax errors propagate.
		return gson.fromJson(json, CheckCardId.class);
	}

	/** 商品详情 */
	public ProductDetail getProductsDetailforJson(String json) {
		// When data() yields null, Gson returns null here, so callers get null rather than an
		// empty ProductDetail.
		return gson.fromJson(data(json), ProductDetail.class);
	}

	/** 物流信息，每个包裹一项；没有时为空列表 */
	public List<OrderTrace> getOrderTrace(String json) {
		JsonElement data = getDataArray(json);
		if (data == null) {
			return new ArrayList<OrderTrace>();
		}
		// Arrays.asList is fixed-size, so the result is copied into an ArrayList that callers can
		// add to or remove from.
		return new ArrayList<OrderTrace>(Arrays.asList(gson.fromJson(data, OrderTrace[].class)));
	}

	/** 返回结果中的 data 数组；不是数组或无法解析时返回 null */
	public static JsonElement getDataArray(String json) {
		JsonElement data = data(json);
		return data != null && data.isJsonArray() ? data : null;
	}

	/**
	 * A null or malformed string makes the parser throw a RuntimeException, which is logged and
	 * turned into null like any other unusable reply.
	 */
	private static JsonElement data(String json) {
		try {
			JsonElement root = JsonParser.parseString(json);
			if (root.isJsonObject()) {
				JsonElement data = ((JsonObject) root).get("data");
				return data == null || data.isJsonNull() ? null : data;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return null;
	}
}
