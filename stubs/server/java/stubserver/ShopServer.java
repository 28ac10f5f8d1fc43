// Stands in for the shop's backend (the app's web API, its image server and its SMS gateway):
// a small HTTP server on the JDK's com.sun.net.httpserver, state in memory, catalogue from
// catalogue.json. The endpoints and the JSON they answer are those the app calls.
//
// Among the endpoints (POST or GET,
// form fields matched regardless of case, envelope {"code","msg","data"}):
//   moblie/MShop/Index/Banner          -> data: [IndexShowImgJsonObject.Data {ImgUrl, AdType, TypeId, AdUrl}]
//   moblie/MShop/Index/PopAd           -> data: [IndexShowImgJsonObject.Data] (the pop-up ad; AdType 1..4)
//   moblie/MShop/Index/Famous          -> data: [IndexShowImgJsonObject.Data] (brand pictures, AdType 1)
//   moblie/MShop/Index/CutDown         -> CutDownIndex: running flash sales
//   moblie/MShop/Index/Trailer         -> data: [Product] flash sales still to come
//   moblie/MShop/Index/WeeksEvents     -> data: [WeeksEventsBean.Data]
//   moblie/MShop/Index/NewHot          -> ProductNewHot (form Top, default all)
//   moblie/MShop/Index/Recommend       -> data: [Product] (form Top)
//   moblie/MShop/Product/CategoryAll   -> data: [PromorionAll.Data {Name, CategoryId, ImageUrl, ParentCategoryId}]
//                                         (form parentId: "" all levels, "0" the top level, else the children)
//   moblie/MShop/Product/BrandCategory -> data: [BrandCategoryBean] (form typeId: "" all, else a top category id)
//   moblie/MShop/UsersCenter/MyCouponList -> MyDiscount (form userId, status: "0" unused, "1" used, "2" expired, "" all)
//   moblie/MShop/UsersCenter/Outbox    -> Outbox (form userId, startIndex, endIndex)
//   moblie/MShop/UsersCenter/SystemMsg -> Inbox shape: the shop's notices to every user (form userId, startIndex, endIndex)
//   moblie/MShop/UsersCenter/SendMsg   -> data "OK" (form userId = sender, receiver = the recipient's user
//                                         name, phone or "admin", Title, Content); the message lands in
//                                         the recipient's Inbox and the sender's Outbox
//   ShopApi/Detail/{productId}         -> HTML product page (getAppShareDetailUrl)
// WeChat's sign-in service: sns/oauth2/access_token, sns/userinfo (WeiXinApi).
// Images: Storage/... (uploads as kept; else a solid-colour PNG, any "T158X158_"-like size token ignored).
// Test hooks: sentSms(), lastSms(phone), payOrder(orderId), shipOrder(orderId), closeOrder(orderId), verifyCard(cardId, code).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class ShopServer {

	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	interface Route {
		Object handle(Req r) throws Exception;
	}

	private final HttpServer http;
	private final Map<String, Route> routes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private final Map<String, Route> prefixRoutes = new LinkedHashMap<>();
	Store store;

	private ShopServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "shop-server");
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/", this::serve);
		store = new Store(this);
		new AccountApi(this);
		new UserCenterApi(this);
		new ProductApi(this);
		new OrderApi(this);
		new WeiXinApi(this);
	}

	public static ShopServer start(int port) {
		try {
			ShopServer s = new ShopServer(port);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** Forgets every user, order, upload and SMS: back to the catalogue. */
	public synchronized void reset() {
		store = new Store(this);
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Shop backend replacement listening on " + s.url());
		Thread.currentThread().join();
	}

	// ---- test hooks ----

	/** Every text the SMS gateway "sent": {phoneNumber, code, text}, oldest first. */
	public synchronized List<String[]> sentSms() {
		return new ArrayList<>(store.sms);
	}

	/** The last text sent to this phone (any prefix form: 086…, 86…, 11 digits), or null. */
	public synchronized String[] lastSms(String phone) {
		String want = Store.phoneKey(phone);
		for (int i = store.sms.size() - 1; i >= 0; i--)
			if (Store.phoneKey(store.sms.get(i)[0]).equals(want))
				return store.sms.get(i);
		return null;
	}

	/** As the payment provider's notification would: marks an unpaid order paid. */
	public synchronized boolean payOrder(String orderId) {
		return store.pay(orderId);
	}

	/** As the warehouse would: ships a paid order (tracking number and first trace line). */
	public synchronized boolean shipOrder(String orderId) {
		return store.ship(orderId);
	}

	/** As the shop would: cancels an open order, paid or not (a paid one then offers the buyer a refund). */
	public synchronized boolean closeOrder(String orderId) {
		return store.close(orderId);
	}

	/** As the shop's ID check would: sets an ID card's VerifyCode ("1" verified, "-1" refused). */
	public synchronized boolean verifyCard(String cardId, String verifyCode) {
		Store.IdCard c = store.idCards.get(cardId);
		if (c == null) return false;
		c.verifyCode = verifyCode;
		return true;
	}

	// ---- routing ----

	void on(String path, Route route) {
		routes.put(path, route);
	}

	void onPrefix(String prefix, Route route) {
		prefixRoutes.put(prefix.toLowerCase(), route);
	}

	private void serve(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			String path = ex.getRequestURI().getRawPath();
			path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8").replaceAll("^/+", "");
			Route route = routes.get(path);
			String low = path.toLowerCase();
			if (route == null)
				for (Map.Entry<String, Route> e : prefixRoutes.entrySet())
					if (low.startsWith(e.getKey())) {
						route = e.getValue();
						break;
					}
			if (route == null) {
				reply = new Reply(404, "text/plain; charset=utf-8", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
			} else {
				Req req = new Req(ex, path);
				Object out;
				synchronized (this) {
					out = route.handle(req);
				}
				reply = out instanceof Reply ? (Reply) out
						: out instanceof String ? Reply.text((String) out)
						: Reply.json(GSON.toJson(out));
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.json(GSON.toJson(fail(String.valueOf(e))));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(reply.body);
		}
	}

	// ---- answers ----

	static Map<String, Object> ok(Object data) {
		return envelope("1", "调用成功", data);
	}

	static Map<String, Object> fail(String msg) {
		return envelope("-1", msg, "");
	}

	static Map<String, Object> envelope(String code, String msg, Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", code);
		m.put("msg", msg);
		m.put("data", data);
		return m;
	}

	/** A JSON object from key, value, key, value... in that order. */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** {"Total": n, "Rows": rows} with 1-based inclusive paging and a "Row" number on each row. */
	static Map<String, Object> table(List<Map<String, Object>> all, String start, String end) {
		return obj("Total", String.valueOf(all.size()), "Rows", page(all, start, end));
	}

	static List<Map<String, Object>> page(List<Map<String, Object>> all, String start, String end) {
		int s = Math.max(1, toInt(start, 1));
		int e = Math.min(all.size(), toInt(end, all.size()));
		List<Map<String, Object>> rows = new ArrayList<>();
		for (int i = s; i <= e; i++) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("Row", String.valueOf(i));
			row.putAll(all.get(i - 1));
			rows.add(row);
		}
		return rows;
	}

	static int toInt(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Reply json(String s) {
			return new Reply(200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
		}

		static Reply text(String s) {
			return new Reply(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
		}

		static Reply html(String s) {
			return new Reply(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** One request: query, form-urlencoded and multipart fields, names matched regardless of case. */
	static final class Req {
		final String path;
		final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		final Map<String, byte[]> files = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

		Req(HttpExchange ex, String path) throws IOException {
			this.path = path;
			parseForm(ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.toLowerCase().startsWith("multipart/")) {
				parseMultipart(body, type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"));
			} else if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.UTF_8));
			}
		}

		/** The field's value; "" when missing (or sent as the text "null"). */
		String p(String name) {
			String v = params.get(name);
			return v == null || v.equals("null") ? "" : v;
		}

		private void parseForm(String s) throws IOException {
			if (s == null || s.isEmpty()) return;
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				if (!k.isEmpty()) params.put(k, v);
			}
		}

		private void parseMultipart(byte[] body, String boundary) {
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length + 2; // past the delimiter and its CRLF
				int next = indexOf(body, delim, start);
				if (next < 0 || start >= body.length) break;
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (headEnd < 0 || headEnd > next) break;
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
				String name = head.replaceAll("(?is).*?\\bname=\"([^\"]*)\".*", "$1");
				if (head.toLowerCase().contains("filename=")) files.put(name, content);
				else params.put(name, new String(content, StandardCharsets.UTF_8));
				pos = next;
			}
		}

		private static int indexOf(byte[] a, byte[] b, int from) {
			outer:
			for (int i = from; i <= a.length - b.length; i++) {
				for (int j = 0; j < b.length; j++)
					if (a[i + j] != b[j]) continue outer;
				return i;
			}
			return -1;
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; )
			out.write(buf, 0, n);
		return out.toByteArray();
	}
}
