// Stands in for the shop's backend: the user center (shipping addresses, regions, ID cards and
// their photos, messages, coupons, favourites, in-store shopping records).
package stubserver;

import static stubserver.ShopServer.envelope;
import static stubserver.ShopServer.fail;
import static stubserver.ShopServer.obj;
import static stubserver.ShopServer.ok;
import static stubserver.ShopServer.table;

import com.google.gson.JsonArray;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class UserCenterApi {

	/** What the app compares FrontUrl/BackUrl with to mean "no picture"; never called. */
	static final String NO_PICTURE = "http://203.0.113.10";

	private final ShopServer s;

	UserCenterApi(ShopServer server) {
		s = server;
		String u = "moblie/MShop/UsersCenter/";
		// ---- addresses, regions, ID cards ----
		s.on(u + "ShippAddressList", r -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Store.Address a : st().addresses)
				if (a.userId.equals(r.p("userId").trim())) list.add(address(a));
			return ok(list);
		});
		s.on(u + "AddShippAddress", r -> {
			if (st().user(r.p("UserId")) == null) return envelope("-1", "用户不存在", "NO");
			String bad = check(r);
			if (bad != null) return envelope("-1", bad, "NO");
			Store.Address a = new Store.Address();
			a.id = st().newId();
			a.userId = r.p("UserId").trim();
			fill(a, r);
			st().addresses.add(a);
			return ok("OK");
		});
		s.on(u + "UpdateShippAddress", r -> {
			// MyIndexAddAddressActivity[2] send shippingId, MyIndexEditAddressActivity ShippingId
			Store.Address a = address(r.p("shippingId").isEmpty() ? r.p("ShippingId") : r.p("shippingId"));
			if (a == null) return envelope("-1", "地址不存在", "NO");
			String bad = check(r);
			if (bad != null) return envelope("-1", bad, "NO");
			fill(a, r);
			return ok("OK");
		});
		s.on(u + "DelShippAddress", r -> {
			Store.Address a = address(r.p("shippingId"));
			if (a == null) return envelope("-1", "地址不存在", "NO");
			st().addresses.remove(a);
			return ok("OK");
		});
		s.on(u + "GetRegion", r -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (JsonArray reg : st().regions(r.p("regionId").trim(), r.p("sibling").trim().equals("1")))
				list.add(obj("RegionId", reg.get(0).getAsString(), "RegionName", reg.get(1).getAsString(),
						"Postcode", reg.get(2).isJsonNull() ? null : reg.get(2).getAsString()));
			return ok(list);
		});
		s.on(u + "CheckCardId", r -> {
			Store.IdCard c = st().idCards.get(r.p("cardID").trim());
			if (c == null) return ok("NO");
			return ok(obj("CardId", c.cardId, "Name", c.name, "FrontUrl", c.front, "BackUrl", c.back, "VerifyCode", c.verifyCode));
		});
		s.on("Api/AppUploadCard", r -> {
			byte[] img = r.files.get("fileImgTemp");
			if (img == null || img.length == 0) return fail("没有图片");
			String path = "Storage/idcard/tmp/c" + st().newId() + ".jpg";
			st().uploads.put(path, img);
			return envelope("1", "成功", path);
		});
		s.on("Api/CombineImage", r -> {
			String id = r.p("idNum").trim(), front = r.p("frontImg").trim(), back = r.p("backImg").trim();
			if (id.isEmpty() || !st().uploads.containsKey(front) || !st().uploads.containsKey(back))
				return envelope("0", "身份证图片不存在", "");
			Store.IdCard c = st().idCards.get(id);
			if (c != null && c.front.equals(front) && c.back.equals(back)) return envelope("-1", "重复上传", "");
			c = new Store.IdCard();
			c.cardId = id;
			c.name = r.p("idName");
			c.front = front;
			c.back = back;
			c.verifyCode = "-2"; // under review until the shop checks it (ShopServer.verifyCard)
			st().idCards.put(id, c);
			return ok("OK");
		});
		// ---- messages ----
		s.on(u + "Inbox", r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Store.Message m : reversed(st().messages))
				if (m.receiverId.equals(r.p("userId").trim()) && !m.receiverDeleted)
					rows.add(obj("ID", m.id, "ReceiverIsRead", m.read ? "1" : "0", "SenderId", m.senderId, "Title", m.title,
							"Content", m.content, "SendTime", Store.date(m.time), "SenderUserName", name(m.senderId)));
			return ok(table(rows, r.p("startIndex"), r.p("endIndex")));
		});
		s.on(u + "Outbox", r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Store.Message m : reversed(st().messages))
				if (m.senderId.equals(r.p("userId").trim()) && !m.senderDeleted)
					rows.add(obj("ID", m.id, "ReceiverIsRead", m.read ? "1" : "0", "Title", m.title, "Content", m.content,
							"ReceiverUserName", name(m.receiverId), "SendTime", Store.date(m.time)));
			return ok(table(rows, r.p("startIndex"), r.p("endIndex")));
		});
		s.on(u + "SystemMsg", r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			int n = 0;
			for (Store.Notice m : st().cat.notices)
				rows.add(0, obj("ID", "N" + ++n, "ReceiverIsRead", "1", "SenderId", Store.ADMIN, "Title", m.Title,
						"Content", m.Content, "SendTime", Store.date(st().at(m.Hours)), "SenderUserName", name(Store.ADMIN)));
			return ok(table(rows, r.p("startIndex"), r.p("endIndex")));
		});
		s.on(u + "SendMsg", r -> {
			Store.User from = st().user(r.p("userId"));
			Store.User to = r.p("receiver").trim().equalsIgnoreCase("admin") ? st().user(Store.ADMIN) : st().userByName(r.p("receiver"));
			if (from == null) return envelope("-1", "用户不存在", "NO");
			if (to == null) return envelope("-1", "收件人不存在", "NO");
			if (r.p("Content").trim().isEmpty()) return envelope("-1", "内容不能为空", "NO");
			st().send(from.id, to.id, r.p("Title").trim().isEmpty() ? "无主题" : r.p("Title").trim(), r.p("Content"));
			return ok("OK");
		});
		s.on(u + "ReadMsg", r -> {
			Store.Message m = message(r.p("Id"));
			if (m == null) return envelope("-1", "消息不存在", "NO");
			m.read = true;
			return ok("OK");
		});
		s.on(u + "DelReceiveMsg", r -> {
			Store.Message m = message(r.p("Id"));
			if (m == null || m.receiverDeleted) return envelope("-1", "消息不存在", "NO");
			m.receiverDeleted = true;
			return ok("OK");
		});
		s.on(u + "DelSendMsg", r -> {
			Store.Message m = message(r.p("Id"));
			if (m == null || m.senderDeleted) return envelope("-1", "消息不存在", "NO");
			m.senderDeleted = true;
			return ok("OK");
		});
		s.on(u + "GetReceiveMsgNotReadCount", r -> {
			int n = 0;
			for (Store.Message m : st().messages)
				if (m.receiverId.equals(r.p("userId").trim()) && !m.receiverDeleted && !m.read) n++;
			return ok(String.valueOf(n));
		});
		// ---- coupons ----
		s.on(u + "MyValidateCouponNew", r -> ok(coupons(r.p("userId"), "0")));
		s.on(u + "MyCouponList", r -> ok(coupons(r.p("userId"), r.p("status").trim())));
		// ---- favourites ----
		s.on(u + "FavorList", r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Store.Favorite f : reversed(st().favorites)) {
				Store.Product p = st().products.get(f.productId);
				if (f.userId.equals(r.p("userId").trim()) && (r.p("productId").trim().isEmpty() || r.p("productId").trim().equals(String.valueOf(f.productId))))
					rows.add(obj("FavoriteId", f.id, "CreatedDate", Store.date(f.time), "ProductId", String.valueOf(p.ProductId),
							"ProductName", p.ProductName, "SaleStatus", "1", "ThumbnailUrl1", st().image(p, 1)));
			}
			// the product page compares the whole empty answer with this very text
			if (rows.isEmpty()) return ShopServer.Reply.json("{\"code\":1,\"msg\":\"调用成功\",\"data\":0}");
			return ok(table(rows, "", ""));
		});
		s.on(u + "AddFavorItem", r -> {
			Store.Product p = st().product(r.p("productId"));
			if (st().user(r.p("userId")) == null || p == null) return envelope("-1", "关注失败", "NO");
			for (Store.Favorite f : st().favorites)
				if (f.userId.equals(r.p("userId").trim()) && f.productId == p.ProductId) return ok("OK");
			Store.Favorite f = new Store.Favorite();
			f.id = st().newId();
			f.userId = r.p("userId").trim();
			f.productId = p.ProductId;
			f.time = LocalDateTime.now().withNano(0);
			st().favorites.add(f);
			return ok("OK");
		});
		s.on(u + "RemoveFavorItem", r -> {
			boolean gone = st().favorites.removeIf(f -> f.id.equals(r.p("favoriteId").trim()));
			return gone ? ok("OK") : envelope("-1", "收藏不存在", "NO");
		});
		// ---- in-store shopping records ----
		s.on("moblie/JsShop/JsShopList/InMallList", r -> {
			Store.User user = st().user(r.p("uid"));
			List<Map<String, Object>> rows = new ArrayList<>();
			if (user != null)
				for (Store.Visit v : user.visits)
					rows.add(obj("StartDate", Store.date(st().at(v.Hours)), "EndDate", Store.date(st().at(v.Hours + v.Length)),
							"Address", v.Address, "TotalProducts", v.TotalProducts, "TotalOrders", v.TotalOrders));
			return ok(table(rows, r.p("pageIndex"), r.p("endIndex")));
		});
	}

	private Store st() {
		return s.store;
	}

	private static <T> List<T> reversed(List<T> list) {
		List<T> out = new ArrayList<>(list);
		java.util.Collections.reverse(out);
		return out;
	}

	private String name(String userId) {
		Store.User u = st().user(userId);
		return u == null ? "" : u.userName;
	}

	private Store.Message message(String id) {
		for (Store.Message m : st().messages)
			if (m.id.equals(id.trim())) return m;
		return null;
	}

	private Store.Address address(String id) {
		for (Store.Address a : st().addresses)
			if (a.id.equals(id.trim())) return a;
		return null;
	}

	private String check(ShopServer.Req r) {
		if (r.p("ShipName").trim().isEmpty()) return "收货人不能为空";
		if (r.p("CelPhone").trim().isEmpty()) return "手机号不能为空";
		if (r.p("Address").trim().isEmpty()) return "详细地址不能为空";
		if (st().regionPath(r.p("RegionId")).isEmpty()) return "请选择地区";
		return null;
	}

	private static void fill(Store.Address a, ShopServer.Req r) {
		a.shipName = r.p("ShipName").trim();
		a.regionId = r.p("RegionId").trim();
		a.address = r.p("Address").trim();
		a.celPhone = r.p("CelPhone").trim();
		a.zipcode = r.p("Zipcode").trim();
		a.cardId = r.p("CardId").trim();
	}

	Map<String, Object> address(Store.Address a) {
		Store.IdCard c = a.cardId.isEmpty() ? null : st().idCards.get(a.cardId);
		String front = a.cardId.isEmpty() ? "" : c == null ? NO_PICTURE : st().abs(c.front);
		String back = a.cardId.isEmpty() ? "" : c == null ? NO_PICTURE : st().abs(c.back);
		return obj("ShippingId", a.id, "ShipName", a.shipName, "CelPhone", a.celPhone, "RegionId", a.regionId,
				"FullAddress", String.join("", st().regionPath(a.regionId)), "Address", a.address, "Zipcode", a.zipcode,
				"CardId", a.cardId, "FrontUrl", front, "BackUrl", back);
	}

	/** status "0" unused and valid, "1" used, "2" expired, "" all. */
	private List<Map<String, Object>> coupons(String userId, String status) {
		List<Map<String, Object>> list = new ArrayList<>();
		LocalDateTime now = LocalDateTime.now();
		for (Store.Coupon c : st().coupons) {
			String st = c.used ? "1" : now.isAfter(c.end) ? "2" : "0";
			if (c.userId.equals(userId.trim()) && (status.isEmpty() || status.equals(st)))
				list.add(obj("_couponcode", c.code, "_couponname", c.name, "_status", st, "_couponprice", c.price,
						"_limitprice", c.limit, "_startdate", Store.date(c.start), "_enddate", Store.date(c.end),
						"_assignRemark", c.remark, "_className", "", "_imageUrl", ""));
		}
		return list;
	}
}
