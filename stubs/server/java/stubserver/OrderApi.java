// Stands in for the shop's backend: checkout (payment and shipping methods, freight, order
// submission with stock, price, limit and coupon checks), the user's orders and their life, the
// parcel trace, and reviews with their photos (the image server's upload handler).
package stubserver;

import static stubserver.ShopServer.envelope;
import static stubserver.ShopServer.fail;
import static stubserver.ShopServer.obj;
import static stubserver.ShopServer.ok;
import static stubserver.ShopServer.table;
import static stubserver.ShopServer.toInt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OrderApi {

	private final ShopServer s;

	OrderApi(ShopServer server) {
		s = server;
		String o = "moblie/MShop/Order/", u = "moblie/MShop/UsersCenter/";
		s.on(o + "PayMent", r -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Store.Pay p : st().cat.payments)
				list.add(obj("PayId", p.PayId, "PayName", p.PayName));
			return ok(list);
		});
		s.on(o + "ShippingMent", r -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Store.Ship sh : st().cat.shippings)
				list.add(obj("ShippingId", sh.ShippingId, "ShippingName", sh.ShippingName, "ExpreesDeadline", sh.ExpreesDeadline));
			return ok(list);
		});
		s.on(o + "FreightByApp", r -> {
			Store.Ship sh = shipping(r.p("sendId"));
			if (sh == null || st().regionPath(r.p("regionId")).isEmpty()) return envelope("-1", "无法配送", "0");
			return ok(Store.money(freight(sh, parse(r.p("totalWeight")))));
		});
		s.on(o + "SubmitOrder", this::submit);
		s.on(u + "OrderListCount", r -> ok(obj("NoPayTotal", count(r.p("userId"), "1"), "BeforeSendTotal", count(r.p("userId"), "2"),
				"SendingTotal", count(r.p("userId"), "3"), "OveredTotal", count(r.p("userId"), "4"))));
		s.on(u + "OrderList", r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Store.Order ord : orders(r.p("userId"), r.p("OrderStatus").trim()))
				rows.add(obj("OrderId", ord.id, "OrderCode", ord.code, "ShipName", ord.address.shipName, "Amount", Store.money(ord.amount),
						"PaymentTypeName", ord.payName, "CreatedDate", Store.date(ord.created), "PaymentGateway", "",
						"OrderStatus", ord.orderStatus, "PaymentStatus", ord.paymentStatus, "ShippingStatus", ord.shippingStatus,
						"HasChildren", "0", "StatusName", ord.statusName, "IsReviews", String.valueOf(ord.reviewed()), "SubOrders", "",
						"OrderDetails", details(ord, true)));
			return ok(table(rows, r.p("startIndex"), r.p("endIndex")));
		});
		s.on(u + "OrderInfo", r -> {
			Store.Order ord = st().orders.get(r.p("orderId").trim());
			if (ord == null) return fail("订单不存在");
			Store.Address a = ord.address;
			return ok(obj("OrderId", ord.id, "OrderCode", ord.code, "ShipName", a.shipName, "ShipRegion", ord.shipRegion,
					"ShipAddress", a.address, "ShipCellPhone", a.celPhone, "ShipEmail", "", "PaymentTypeName", ord.payName,
					"FreightAdjusted", Store.money(ord.freight), "RealShippingModeName", ord.shippingName,
					"ShipOrderNumber", ord.shipOrderNumber, "ProductTotal", Store.money(ord.productTotal),
					"OrderTotal", Store.money(ord.amount), "Amount", Store.money(ord.amount),
					"OrderStatus", ord.orderStatus, "PaymentStatus", ord.paymentStatus, "ShippingStatus", ord.shippingStatus,
					"StatusName", ord.statusName, "CreatedDate", Store.date(ord.created), "Remark", ord.remark,
					"OrderDetails", details(ord, false)));
		});
		s.on(u + "CancelOrder", r -> {
			Store.Order ord = own(r);
			if (ord == null || !ord.orderStatus.equals("1") || !ord.paymentStatus.equals("0"))
				return envelope("-1", "订单不能取消", "NO");
			st().cancel(ord, "订单已取消");
			for (Store.Coupon c : st().coupons)
				if (c.code.equals(ord.couponCode)) c.used = false;
			return ok("OK");
		});
		s.on(u + "DeleteOrder", r -> {
			Store.Order ord = own(r);
			if (ord == null || !(ord.orderStatus.equals("-1") || ord.orderStatus.equals("2")) || ord.paymentStatus.equals("-1"))
				return envelope("-1", "订单不能删除", "no");
			ord.deleted = true;
			return ok("ok");
		});
		s.on(u + "RefundOrder", r -> {
			Store.Order ord = own(r);
			if (ord == null || !ord.paymentStatus.equals("2") || ord.orderStatus.equals("2"))
				return envelope("-1", "该订单不能申请退款", "NO");
			ord.paymentStatus = "-1";
			ord.statusName = "退款中";
			ord.trace.add(st().trace("嗨优购", "已申请退款，等待审核"));
			return envelope("1", "退款申请已提交", "OK");
		});
		s.on(u + "CompleteOrder", r -> {
			Store.Order ord = own(r);
			if (ord == null || !ord.orderStatus.equals("1") || !ord.shippingStatus.equals("2") || !ord.paymentStatus.equals("2"))
				return envelope("-1", "订单不能确认收货", "NO");
			ord.orderStatus = "2";
			ord.shippingStatus = "3";
			ord.statusName = "已完成";
			ord.trace.add(st().trace(ord.address.shipName, "已签收"));
			return ok("OK");
		});
		s.on(u + "OrderTraceNew", r -> {
			Store.Order ord = st().orders.get(r.p("orderId").trim());
			List<Map<String, Object>> packages = new ArrayList<>();
			if (ord != null && !ord.shipOrderNumber.isEmpty()) {
				List<Map<String, Object>> lines = new ArrayList<>();
				for (Store.Trace t : ord.trace) // newest first: the app marks the first line as where the parcel is now
					lines.add(0, obj("UserName", t.who, "Remark", t.remark, "ActionDate", Store.date(t.time)));
				packages.add(obj("ShipOrderNumber", ord.shipOrderNumber, "data", lines));
			}
			return ok(packages);
		});
		s.on("UploadMultipleFileHandler.aspx", r -> {
			byte[] img = r.files.get("fileImgTemp");
			if (img == null || img.length == 0) return obj("success", "false", "path", "", "names", "");
			String name = "r" + st().newId() + ".jpg";
			st().uploads.put("Storage/review/" + name, img);
			return obj("success", "true", "path", "Storage/review/{0}", "names", name);
		});
		s.on("Api/AjAxPReview", this::review);
	}

	private Store st() {
		return s.store;
	}

	private static double parse(String d) {
		try {
			return Double.parseDouble(d.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private Store.Ship shipping(String id) {
		for (Store.Ship sh : st().cat.shippings)
			if (sh.ShippingId.equals(id.trim())) return sh;
		return null;
	}

	/** The first kilogram at First, each further one begun at Extra. */
	static double freight(Store.Ship sh, double weight) {
		return sh.First + sh.Extra * Math.max(0, Math.ceil(weight - 1));
	}

	private Store.Order own(ShopServer.Req r) {
		Store.Order ord = st().orders.get(r.p("orderId").trim());
		return ord != null && !ord.deleted && ord.userId.equals(r.p("userId").trim()) ? ord : null;
	}

	/** The user's orders, newest first; status "1" to pay, "2" to ship, "3" shipped, "4" finished, "" all. */
	private List<Store.Order> orders(String userId, String status) {
		List<Store.Order> out = new ArrayList<>();
		for (Store.Order o : st().orders.values()) {
			if (o.deleted || !o.userId.equals(userId.trim())) continue;
			boolean open = o.orderStatus.equals("1");
			boolean match = status.isEmpty()
					|| status.equals("1") && open && o.paymentStatus.equals("0")
					|| status.equals("2") && open && o.paymentStatus.equals("2") && o.shippingStatus.equals("0")
					|| status.equals("3") && open && o.paymentStatus.equals("2") && o.shippingStatus.equals("2")
					|| status.equals("4") && o.orderStatus.equals("2");
			if (match) out.add(0, o);
		}
		return out;
	}

	private String count(String userId, String status) {
		return String.valueOf(orders(userId, status).size());
	}

	private List<Map<String, Object>> details(Store.Order ord, boolean absolute) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Store.Line l : ord.lines) {
			Store.Product p = l.product;
			String img = Store.imagePath(p, 1);
			list.add(obj("ProductId", String.valueOf(p.ProductId), "Name", p.ProductName, "ThumbnailsUrl", absolute ? st().abs(img) : img,
					"ItemId", l.itemId, "OrderId", ord.id, "OrderCode", ord.code, "ProductCode", "", "SKU", Store.sku(p),
					"Description", p.ShortDescription, "Quantity", String.valueOf(l.quantity), "ShipmentQuantity",
					ord.shippingStatus.equals("0") ? "0" : String.valueOf(l.quantity), "CostPrice", "0",
					"SellPrice", Store.money(p.SalePrice), "AdjustedPrice", Store.money(l.price), "Attribute", "", "Remark", "",
					"Weight", p.Weight, "Deduct", "0", "Points", "0", "ProductLineId", "", "SupplierId", "1",
					"IsReview", l.reviewed ? "1" : "0", "SupplierName", "嗨优购自营"));
		}
		return list;
	}

	private Map<String, Object> result(String status, String msg, List<String> products) {
		return ok(obj("Status", status, "OrderId", "", "OrderCode", "", "Amount", "0.00", "Products", products, "Msg", msg));
	}

	private Map<String, Object> refuse(String msg) {
		return result("STATUS_FAILED", msg, new ArrayList<String>());
	}

	/** What one unit of p costs in this order: the sale's price for the sale's product. */
	private static double price(Store.Sale sale, Store.Product p) {
		return sale != null && sale.ProductId == p.ProductId ? sale.Price : p.SalePrice;
	}

	private Object submit(ShopServer.Req r) {
		Store st = st();
		Store.User user = st.user(r.p("userId"));
		if (user == null) return refuse("请先登录");
		Store.Address address = null;
		for (Store.Address a : st.addresses)
			if (a.id.equals(r.p("ShippingAddressId").trim()) && a.userId.equals(user.id)) address = a;
		if (address == null) return refuse("请选择收货地址");
		Store.Ship ship = shipping(r.p("ShippingTypeId").isEmpty() ? "1" : r.p("ShippingTypeId"));
		if (ship == null) return refuse("配送方式不存在");
		Store.Pay pay = null;
		for (Store.Pay p : st.cat.payments)
			if (p.PayId.equals(r.p("paymentModeId").trim())) pay = p;
		if (pay == null) return refuse("请选择支付方式");
		Store.Sale sale = r.p("ProSaleId").trim().isEmpty() ? null : st.sale(r.p("ProSaleId"));
		if (!r.p("ProSaleId").trim().isEmpty() && (sale == null || !st.running(sale)))
			return refuse("活动未开始或已结束");

		// the lines, the same SKU counted once
		Map<Store.Product, Integer> wanted = new LinkedHashMap<>();
		JsonElement json;
		try {
			json = JsonParser.parseString(r.p("jsonSkuStr"));
		} catch (RuntimeException e) {
			json = new JsonArray();
		}
		for (JsonElement e : json.isJsonArray() ? json.getAsJsonArray() : new JsonArray()) {
			JsonObject line = e.getAsJsonObject();
			String sku = "", count = "";
			for (Map.Entry<String, JsonElement> kv : line.entrySet()) {
				if (kv.getKey().equalsIgnoreCase("SKU")) sku = kv.getValue().getAsString();
				if (kv.getKey().equalsIgnoreCase("Count")) count = kv.getValue().getAsString();
			}
			Store.Product p = st.productBySku(sku);
			int n = toInt(count, 0);
			if (p == null || n <= 0) return refuse("商品不存在");
			wanted.merge(p, n, Integer::sum);
		}
		if (wanted.isEmpty()) return refuse("没有商品");

		List<String> short_ = new ArrayList<>(), overLimit = new ArrayList<>();
		double goods = 0, list = 0, weight = 0;
		for (Map.Entry<Store.Product, Integer> e : wanted.entrySet()) {
			Store.Product p = e.getKey();
			int n = e.getValue();
			if (p.Stock < n) short_.add(p.ProductName);
			int max = toInt(p.MaxSccountinOrder, 0) * Math.max(1, toInt(p.SaleAmount, 1));
			if (max > 0 && n > max) overLimit.add(p.ProductName);
			double price = price(sale, p);
			goods += price * n;
			list += p.SalePrice * n;
			weight += parse(p.Weight) * n;
		}
		if (!short_.isEmpty()) return result("NOSTOCK", "库存不足", short_);
		if (!overLimit.isEmpty()) return result("MaxCountInOrder", overLimit.get(0) + "超过每单限购数量", overLimit);
		// customs: one parcel above the limit is refused unless it is a single item
		if (goods > st.cat.customsLimit && !(wanted.size() == 1 && wanted.values().iterator().next() == 1))
			return result("OutProductPrice", String.valueOf((int) st.cat.customsLimit), new ArrayList<String>());

		Store.Coupon coupon = null;
		if (!r.p("couponCode").trim().isEmpty()) {
			for (Store.Coupon c : st.coupons)
				if (c.code.equals(r.p("couponCode").trim()) && c.userId.equals(user.id) && !c.used && LocalDateTime.now().isBefore(c.end))
					coupon = c;
			if (coupon == null) return refuse("优惠券不可用");
			if (goods < parse(coupon.limit)) return refuse("满" + coupon.limit + "元才可使用该优惠券");
		}

		Store.Order ord = new Store.Order();
		ord.id = st.nextOrderId();
		ord.code = Store.ISO.format(LocalDateTime.now()).replaceAll("\\D", "").substring(0, 8) + ord.id;
		ord.userId = user.id;
		ord.payName = pay.PayName;
		ord.shippingName = ship.ShippingName;
		ord.address = copy(address);
		ord.shipRegion = String.join(" ", st.regionPath(address.regionId));
		ord.remark = r.p("orderRemark");
		ord.productTotal = list;
		ord.freight = freight(ship, weight);
		// what the buyer pays: goods (sale prices applied) less the coupon, plus freight
		ord.amount = Math.max(0, goods - (coupon == null ? 0 : parse(coupon.price))) + ord.freight;
		ord.created = LocalDateTime.now().withNano(0);
		int item = 1;
		for (Map.Entry<Store.Product, Integer> e : wanted.entrySet()) {
			Store.Line l = new Store.Line();
			l.itemId = String.valueOf(item++);
			l.product = e.getKey();
			l.quantity = e.getValue();
			l.price = price(sale, l.product);
			l.product.Stock -= l.quantity;
			ord.lines.add(l);
		}
		if (coupon != null) {
			coupon.used = true;
			ord.couponCode = coupon.code;
		}
		ord.trace.add(st.trace("嗨优购", "订单已提交，等待付款"));
		st.orders.put(ord.id, ord);
		// Amount: the goods at the shop's prices (sale prices applied), which the app's price check
		// compares with its own goods total less the promotion; coupon and freight apart
		return ok(obj("Status", "STATUS_SUCCESS", "OrderId", ord.id, "OrderCode", ord.code, "Amount", Store.money(goods),
				"Products", new ArrayList<String>(), "Msg", ""));
	}

	private static Store.Address copy(Store.Address a) {
		Store.Address c = new Store.Address();
		c.id = a.id;
		c.userId = a.userId;
		c.shipName = a.shipName;
		c.regionId = a.regionId;
		c.address = a.address;
		c.celPhone = a.celPhone;
		c.zipcode = a.zipcode;
		c.cardId = a.cardId;
		return c;
	}

	/** Stores a review of a bought, finished order's line; the app takes the plain text "0" as done. */
	private Object review(ShopServer.Req r) {
		JsonArray all;
		try {
			JsonElement e = JsonParser.parseString(r.p("PReviewjson"));
			all = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
			if (e.isJsonObject()) all.add(e);
		} catch (RuntimeException e) {
			return ShopServer.Reply.text("-1");
		}
		if (all.size() == 0) return ShopServer.Reply.text("-1");
		for (JsonElement e : all) {
			Map<String, String> f = new java.util.TreeMap<>(String.CASE_INSENSITIVE_ORDER);
			for (Map.Entry<String, JsonElement> kv : e.getAsJsonObject().entrySet())
				f.put(kv.getKey(), kv.getValue().isJsonNull() ? "" : kv.getValue().getAsString());
			Store.Order ord = st().orders.get(String.valueOf(f.get("orderId")).trim());
			Store.User user = st().user(String.valueOf(f.get("userId")));
			if (ord == null || user == null || !ord.userId.equals(user.id) || !ord.orderStatus.equals("2"))
				return ShopServer.Reply.text("-1");
			Store.Line line = null;
			for (Store.Line l : ord.lines)
				if (String.valueOf(l.product.ProductId).equals(String.valueOf(f.get("pid")).trim())) line = l;
			String content = f.get("contentval") == null ? "" : f.get("contentval").trim();
			int score = toInt(String.valueOf(f.get("score")), 0);
			if (line == null || line.reviewed || content.isEmpty() || score < 1 || score > 5) return ShopServer.Reply.text("-1");
			Store.Review v = new Store.Review();
			v.productId = line.product.ProductId;
			v.buyerName = user.userName;
			v.buyerPic = st().abs("Storage/gravatar/" + user.id + ".png");
			v.content = content;
			v.score = String.valueOf(score);
			v.time = LocalDateTime.now().withNano(0);
			String paths = f.get("imagesurlPath") == null ? "" : f.get("imagesurlPath");
			for (String p : paths.split("\\|"))
				if (!p.trim().isEmpty()) {
					if (v.pics == null) v.pics = new ArrayList<>();
					v.pics.add(st().abs(p.trim()));
				}
			st().reviews.add(v);
			line.reviewed = true;
		}
		return ShopServer.Reply.text("0");
	}
}
