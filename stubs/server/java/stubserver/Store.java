// Stands in for the shop's backend: its database, held in memory. Built from catalogue.json at
// each start or reset; users, addresses, orders, messages, uploads and the sent SMS live here.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Store {

	// ---- catalogue.json ----

	static class Catalogue {
		double customsLimit;
		int inviteReward;
		List<Category> categories;
		List<Brand> brands;
		List<Product> products;
		List<Sale> sales, weeks;
		List<String> hotKeywords;
		List<Ad> banners, famous, popups;
		List<CouponDef> newUserCoupons;
		List<Ship> shippings;
		List<Pay> payments;
		JsonArray regions;
		List<Notice> notices;
		List<UserDef> users;
		List<CommentDef> comments;
	}

	static class Category {
		String CategoryId, Name, ParentCategoryId;
	}

	static class Brand {
		String BrandId, BrandName, TypeId, Remark, DisplaySequence;
	}

	static class Product {
		int ProductId, Stock, Images = 1;
		String ProductName, CategoryId, BrandId = "", Weight = "0.5", SaleAmount = "1", MaxSccountinOrder = "0", Unit = "件";
		String RegionName = "", RegionId = "", Spell = "", Color = "#cccccc", ShortDescription = "", Description = "";
		double SalePrice, MarketPrice;
	}

	/** A flash sale (sales) or a weekly event (weeks); Id is the CountDownId / CutDownId / ProSaleId. */
	static class Sale {
		String Id, Description = "";
		int ProductId, StartHours, EndHours;
		double Price;
	}

	static class Ad {
		String ImgUrl, AdType, TypeId = "", AdUrl = "";
	}

	static class CouponDef {
		String name, price, limit, remark = "";
		int days;
	}

	static class Ship {
		String ShippingId, ShippingName, ExpreesDeadline;
		double First, Extra;
	}

	static class Pay {
		String PayId, PayName;
	}

	static class Notice {
		String Title, Content;
		int Hours;
	}

	static class UserDef {
		String UserName, PassWord, NickName = "", Points = "0";
		List<Visit> InMall;
	}

	static class Visit {
		String Address, TotalProducts, TotalOrders;
		int Hours, Length;
	}

	static class CommentDef {
		int ProductId;
		String BuyerName, Content, Score;
		int Hours;
		List<String> Pics;
	}

	// ---- state ----

	static class User {
		String id, userName, password, nick = "", balance = "0.00";
		String sex, birthday, email, phone, personalStatus, constellation; // null = not filled in
		int points;
		String authType = "", authCode = "";
		List<Visit> visits = new ArrayList<>();
	}

	static class Address {
		String id, userId, shipName, regionId, address, celPhone, zipcode, cardId;
	}

	static class IdCard {
		String cardId, name, front, back, verifyCode;
	}

	static class Coupon {
		String code, userId, name, price, limit, remark;
		LocalDateTime start, end;
		boolean used;
	}

	static class Message {
		String id, senderId, receiverId, title, content;
		LocalDateTime time;
		boolean read, receiverDeleted, senderDeleted;
	}

	static class Favorite {
		String id, userId;
		int productId;
		LocalDateTime time;
	}

	static class Line {
		String itemId;
		Product product;
		int quantity;
		double price; // charged per unit
		boolean reviewed;
	}

	static class Trace {
		String who, remark;
		LocalDateTime time;
	}

	static class Order {
		String id, code, userId, payName, shippingName, couponCode = "", remark = "";
		Address address;
		String shipRegion;
		double productTotal, amount, freight;
		LocalDateTime created;
		String orderStatus = "1", paymentStatus = "0", shippingStatus = "0", statusName = "待付款";
		String shipOrderNumber = "";
		boolean deleted;
		List<Line> lines = new ArrayList<>();
		List<Trace> trace = new ArrayList<>();

		boolean reviewed() {
			for (Line l : lines)
				if (!l.reviewed) return false;
			return true;
		}
	}

	static class Review {
		int productId;
		String buyerName, buyerPic, content, score;
		List<String> pics;
		LocalDateTime time;
	}

	static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	static final DateTimeFormatter PLAIN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final String ADMIN = "1";

	final ShopServer server;
	final Catalogue cat;
	final LocalDateTime started = LocalDateTime.now().withNano(0);
	final Map<Integer, Product> products = new LinkedHashMap<>();
	final Map<String, User> users = new LinkedHashMap<>();
	final List<Address> addresses = new ArrayList<>();
	final Map<String, IdCard> idCards = new HashMap<>();
	final List<Coupon> coupons = new ArrayList<>();
	final List<Message> messages = new ArrayList<>();
	final List<Favorite> favorites = new ArrayList<>();
	final Map<String, Order> orders = new LinkedHashMap<>();
	final List<Review> reviews = new ArrayList<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	final List<String[]> sms = new ArrayList<>();
	private int nextId = 100, nextOrder = 1001;

	Store(ShopServer server) {
		this.server = server;
		try (InputStream in = ShopServer.class.getResourceAsStream("/catalogue.json")) {
			if (in == null) throw new IllegalStateException("catalogue.json is not on the class path");
			cat = ShopServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Catalogue.class);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		for (Product p : cat.products)
			products.put(p.ProductId, p);
		User admin = new User();
		admin.id = ADMIN;
		admin.userName = "admin";
		admin.nick = "嗨优购客服";
		admin.password = "";
		users.put(admin.id, admin);
		for (UserDef d : cat.users) {
			User u = register(d.UserName, d.PassWord, "");
			u.nick = d.NickName;
			u.points = Integer.parseInt(d.Points);
			if (d.InMall != null) u.visits.addAll(d.InMall);
		}
		for (CommentDef c : cat.comments) {
			Review r = new Review();
			r.productId = c.ProductId;
			r.buyerName = c.BuyerName;
			r.buyerPic = abs("Storage/gravatar/0.png");
			r.content = c.Content;
			r.score = c.Score;
			r.time = at(c.Hours);
			if (c.Pics != null) {
				r.pics = new ArrayList<>();
				for (String pic : c.Pics)
					r.pics.add(abs(pic));
			}
			reviews.add(r);
		}
	}

	String newId() {
		return String.valueOf(nextId++);
	}

	LocalDateTime at(int hours) {
		return started.plusHours(hours);
	}

	static String date(LocalDateTime t) {
		return t == null ? "" : ISO.format(t);
	}

	static String money(double d) {
		return String.format("%.2f", d);
	}

	String abs(String relPath) {
		return relPath.isEmpty() || relPath.startsWith("http") ? relPath : server.url() + relPath;
	}

	// ---- users ----

	/** 086138..., 86138..., +86138... and 138... all give the 11 digits; other names stay as they are. */
	static String phoneKey(String name) {
		String s = name == null ? "" : name.trim();
		String digits = s.replaceAll("^\\+", "");
		if (digits.matches("0?86\\d{11}")) return digits.substring(digits.length() - 11);
		return s.toLowerCase();
	}

	User userByName(String name) {
		String key = phoneKey(name);
		if (key.isEmpty()) return null;
		for (User u : users.values())
			if (phoneKey(u.userName).equals(key) || (u.email != null && u.email.equalsIgnoreCase(key))) return u;
		return null;
	}

	User user(String id) {
		return users.get(id.trim());
	}

	/** Creates the user with the new users' coupons and a welcome message. */
	User register(String userName, String password, String inviterId) {
		User u = new User();
		u.id = newId();
		u.userName = userName;
		u.password = password;
		String key = phoneKey(userName);
		if (key.matches("\\d{11}")) u.phone = key;
		users.put(u.id, u);
		for (CouponDef d : cat.newUserCoupons) {
			Coupon c = new Coupon();
			c.code = "C" + newId();
			c.userId = u.id;
			c.name = d.name;
			c.price = d.price;
			c.limit = d.limit;
			c.remark = d.remark;
			c.start = LocalDateTime.now().withNano(0);
			c.end = c.start.plusDays(d.days);
			coupons.add(c);
		}
		send(ADMIN, u.id, "欢迎", "欢迎加入嗨优购！新人礼券已放入您的账户，请在我的礼券中查看。");
		User inviter = inviterId.isEmpty() ? null : user(inviterId);
		if (inviter != null) inviter.points += cat.inviteReward;
		return u;
	}

	Message send(String from, String to, String title, String content) {
		Message m = new Message();
		m.id = newId();
		m.senderId = from;
		m.receiverId = to;
		m.title = title;
		m.content = content;
		m.time = LocalDateTime.now().withNano(0);
		messages.add(m);
		return m;
	}

	// ---- catalogue lookups ----

	Product product(String id) {
		return products.get(ShopServer.toInt(id, -1));
	}

	static String sku(Product p) {
		return p.ProductId + "_0";
	}

	Product productBySku(String sku) {
		String id = sku.trim().replaceAll("_.*", "");
		return product(id);
	}

	/** Product picture n (1-based), absolute, with the app's "{0}" size token. */
	String image(Product p, int n) {
		return abs(imagePath(p, n));
	}

	/** The same picture's path on this server. */
	static String imagePath(Product p, int n) {
		return "Storage/p/{0}p" + p.ProductId + "_" + n + ".png";
	}

	/** The category and every category below it. */
	List<String> categoryAndBelow(String id) {
		List<String> out = new ArrayList<>();
		out.add(id);
		for (int i = 0; i < out.size(); i++)
			for (Category c : cat.categories)
				if (c.ParentCategoryId.equals(out.get(i))) out.add(c.CategoryId);
		return out;
	}

	Category category(String id) {
		for (Category c : cat.categories)
			if (c.CategoryId.equals(id)) return c;
		return null;
	}

	Brand brand(String id) {
		for (Brand b : cat.brands)
			if (b.BrandId.equals(id)) return b;
		return null;
	}

	/** A flash sale or weekly event by its id, whatever its time window. */
	Sale sale(String id) {
		List<Sale> all = new ArrayList<>(cat.sales);
		all.addAll(cat.weeks);
		for (Sale s : all)
			if (s.Id.equals(id.trim())) return s;
		return null;
	}

	boolean running(Sale s) {
		LocalDateTime now = LocalDateTime.now();
		return !now.isBefore(at(s.StartHours)) && now.isBefore(at(s.EndHours));
	}

	// ---- regions: [id, name, postcode, children] ----

	/** The region list that holds regionId (sibling) or its children; empty when unknown. */
	List<JsonArray> regions(String regionId, boolean children) {
		List<JsonArray> found = findRegionList(cat.regions, regionId, children);
		return found == null ? Collections.<JsonArray>emptyList() : found;
	}

	private List<JsonArray> findRegionList(JsonArray list, String id, boolean children) {
		List<JsonArray> items = new ArrayList<>();
		for (JsonElement e : list)
			items.add(e.getAsJsonArray());
		for (JsonArray r : items) {
			if (r.get(0).getAsString().equals(id)) {
				if (!children) return items;
				List<JsonArray> kids = new ArrayList<>();
				if (r.size() > 3)
					for (JsonElement k : r.get(3).getAsJsonArray())
						kids.add(k.getAsJsonArray());
				return kids;
			}
			if (r.size() > 3) {
				List<JsonArray> deeper = findRegionList(r.get(3).getAsJsonArray(), id, children);
				if (deeper != null) return deeper;
			}
		}
		return null;
	}

	/** Names from the country down to regionId, or an empty list. */
	List<String> regionPath(String regionId) {
		List<String> path = new ArrayList<>();
		regionPath(cat.regions, regionId.trim(), path);
		return path;
	}

	private boolean regionPath(JsonArray list, String id, List<String> path) {
		for (JsonElement e : list) {
			JsonArray r = e.getAsJsonArray();
			path.add(r.get(1).getAsString());
			if (r.get(0).getAsString().equals(id) || (r.size() > 3 && regionPath(r.get(3).getAsJsonArray(), id, path)))
				return true;
			path.remove(path.size() - 1);
		}
		return false;
	}

	// ---- orders as the shop moves them on ----

	boolean pay(String orderId) {
		Order o = orders.get(orderId);
		if (o == null || !o.orderStatus.equals("1") || !o.paymentStatus.equals("0")) return false;
		o.paymentStatus = "2";
		o.statusName = "待发货";
		o.trace.add(trace("嗨优购", "订单已付款，等待发货"));
		return true;
	}

	boolean ship(String orderId) {
		Order o = orders.get(orderId);
		if (o == null || !o.orderStatus.equals("1") || !o.paymentStatus.equals("2") || !o.shippingStatus.equals("0")) return false;
		o.shippingStatus = "2";
		o.statusName = "待收货";
		o.shipOrderNumber = "SF" + (100000000 + Integer.parseInt(o.id));
		o.trace.add(trace("顺丰速运", "已揽收，运单号" + o.shipOrderNumber));
		return true;
	}

	boolean close(String orderId) {
		Order o = orders.get(orderId);
		if (o == null || !o.orderStatus.equals("1")) return false;
		cancel(o, "订单已被商家取消");
		return true;
	}

	/** Cancels an open order: its stock goes back, remark goes into its trace. */
	void cancel(Order o, String remark) {
		o.orderStatus = "-1";
		o.statusName = "取消订单";
		for (Line l : o.lines)
			l.product.Stock += l.quantity;
		o.trace.add(trace("嗨优购", remark));
	}

	Trace trace(String who, String remark) {
		Trace t = new Trace();
		t.who = who;
		t.remark = remark;
		t.time = LocalDateTime.now().withNano(0);
		return t;
	}

	String nextOrderId() {
		return String.valueOf(nextOrder++);
	}
}
