// Stands in for the shop's backend: products, search, categories, brands, the home page's data
// (banners, flash sales, weekly events), product pages, and the image server's pictures.
package stubserver;

import static stubserver.ShopServer.fail;
import static stubserver.ShopServer.obj;
import static stubserver.ShopServer.ok;
import static stubserver.ShopServer.page;
import static stubserver.ShopServer.table;
import static stubserver.ShopServer.toInt;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

class ProductApi {

	private final ShopServer s;

	ProductApi(ShopServer server) {
		s = server;
		String p = "moblie/MShop/Product/", i = "moblie/MShop/Index/";
		s.on(p + "ProductList", r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Store.Product pr : find(r.p("productName"), r.p("categoryId"), ""))
				rows.add(obj("ProductId", String.valueOf(pr.ProductId), "ProductName", pr.ProductName, "ThumbnailUrl1", st().image(pr, 1),
						"LowestSalePrice", pr.SalePrice, "MarketPrice", pr.MarketPrice));
			return ok(table(rows, r.p("startIndex"), r.p("endIndex")));
		});
		s.on(p + "SerachProduct", r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Store.Product pr : find(r.p("keyword"), r.p("cId"), r.p("brandid"))) {
				Store.Sale sale = runningSale(pr);
				rows.add(obj("ProductId", String.valueOf(pr.ProductId), "ProductName", pr.ProductName, "ThumbnailUrl1", st().image(pr, 1),
						"LowestSalePrice", pr.SalePrice, "MarketPrice", pr.MarketPrice, "RegionName", pr.RegionName,
						"RegionId", pr.RegionId, "Spell", pr.Spell, "RegionPic", st().abs("Storage/region/" + pr.RegionId + ".png"),
						"Stock", String.valueOf(pr.Stock), "CountDownId", sale == null ? "0" : sale.Id));
			}
			return ok(page(rows, r.p("startIndex"), r.p("endIndex")));
		});
		s.on(p + "GetHotKeyword", r -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (String k : st().cat.hotKeywords)
				if (list.size() < toInt(r.p("Top"), Integer.MAX_VALUE)) list.add(obj("_keywords", k));
			return ok(list);
		});
		s.on(p + "ProductDetail", r -> {
			Store.Product pr = st().product(r.p("productId"));
			return pr == null ? fail("商品不存在") : ok(detail(pr, pr.SalePrice));
		});
		s.on(p + "ProSaleProductInfo", r -> {
			Store.Product pr = st().product(r.p("productId"));
			Store.Sale sale = st().sale(r.p("ProSaleId"));
			if (pr == null) return fail("商品不存在");
			boolean on = sale != null && sale.ProductId == pr.ProductId && st().running(sale);
			return ok(detail(pr, on ? sale.Price : pr.SalePrice));
		});
		s.on(p + "ProSaleDetail", r -> {
			Store.Sale sale = st().sale(r.p("ProSaleId"));
			if (sale == null) return fail("活动不存在");
			Store.Product pr = st().products.get(sale.ProductId);
			return ok(detail(pr, st().running(sale) ? sale.Price : pr.SalePrice));
		});
		s.on(p + "GetRelated", r -> {
			Store.Product pr = st().product(r.p("productId"));
			if (pr == null) return fail("商品不存在");
			List<Store.Product> related = new ArrayList<>();
			for (Store.Product o : st().products.values())
				if (o != pr && o.CategoryId.equals(pr.CategoryId)) related.add(o);
			for (Store.Product o : st().products.values())
				if (o != pr && !related.contains(o) && top(o.CategoryId).equals(top(pr.CategoryId))) related.add(o);
			for (Store.Product o : st().products.values())
				if (o != pr && !related.contains(o)) related.add(o);
			List<Map<String, Object>> list = new ArrayList<>();
			for (Store.Product o : related.subList(0, Math.min(related.size(), toInt(r.p("top"), 6))))
				list.add(obj("ProductId", String.valueOf(o.ProductId), "ProductName", o.ProductName,
						"ThumbnailUrl1", Store.imagePath(o, 1), "LowestSalePrice", Store.money(o.SalePrice)));
			return ok(list);
		});
		s.on(p + "ProductComments", r -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Store.Review v : st().reviews)
				if (String.valueOf(v.productId).equals(r.p("productId").trim()))
					list.add(0, obj("BuyerName", v.buyerName, "BuyerPic", v.buyerPic, "CreatedDate", Store.PLAIN.format(v.time),
							"Content", v.content, "Score", v.score, "AdminReview", "", "ReviewPic", v.pics));
			return ok(list);
		});
		s.on(p + "CategoryName", r -> ok(categories("0")));
		s.on(p + "CategoryAll", r -> ok(categories(r.p("parentId").trim())));
		s.on(p + "BrandCategory", r -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Store.Brand b : st().cat.brands)
				if (r.p("typeId").trim().isEmpty() || r.p("typeId").trim().equals(b.TypeId))
					list.add(obj("TypeId", b.TypeId, "TypeName", st().category(b.TypeId).Name, "Remark", b.Remark,
							"Logo", st().abs("Storage/brand/" + b.BrandId + ".png"), "DisplaySequence", b.DisplaySequence,
							"BrandName", b.BrandName, "BrandId", b.BrandId));
			return ok(list);
		});
		// ---- home page ----
		s.on(i + "Banner", r -> ok(ads(st().cat.banners)));
		s.on(i + "PopAd", r -> ok(ads(st().cat.popups)));
		s.on(i + "Famous", r -> ok(ads(st().cat.famous)));
		s.on(i + "CutDown", r -> ok(sales(true)));
		s.on(i + "Trailer", r -> ok(sales(false)));
		s.on(i + "WeeksEvents", r -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Store.Sale w : st().cat.weeks) {
				Store.Product pr = st().products.get(w.ProductId);
				list.add(obj("ProductId", pr.ProductId, "CutDownId", w.Id, "ThumbnailUrl1", st().image(pr, 1),
						"PinpaiUrl", st().abs("Storage/brand/" + pr.BrandId + ".png"), "ProductName", pr.ProductName,
						"ProductDetail", w.Description, "LowerstSalePrice", Store.money(pr.SalePrice), "MarketPrice", Store.money(pr.MarketPrice),
						"WeekPrice", Store.money(w.Price), "StartTime", Store.date(st().at(w.StartHours)), "EndTime", Store.date(st().at(w.EndHours))));
			}
			return ok(list);
		});
		s.on(i + "NewHot", r -> {
			List<Store.Product> all = new ArrayList<>(st().products.values());
			Collections.reverse(all);
			List<Map<String, Object>> list = new ArrayList<>();
			for (Store.Product pr : all.subList(0, Math.min(all.size(), toInt(r.p("Top"), all.size()))))
				list.add(obj("ProductId", String.valueOf(pr.ProductId), "ThumbnailUrl1", st().image(pr, 1), "ProductName", pr.ProductName,
						"LowestSalePrice", Store.money(pr.SalePrice), "MarketPrice", Store.money(pr.MarketPrice), "ShortDescription", pr.ShortDescription));
			return ok(list);
		});
		s.on(i + "Recommend", r -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Store.Product pr : st().products.values())
				if (list.size() < toInt(r.p("Top"), Integer.MAX_VALUE)) list.add(product(pr, null));
			return ok(list);
		});
		// ---- pages and pictures ----
		s.onPrefix("ShopApi/Description/", r -> {
			Store.Product pr = st().product(r.path.replaceAll(".*/", ""));
			if (pr == null) return ShopServer.Reply.html("<html><body><p>商品不存在</p></body></html>");
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>")
					.append(esc(pr.ProductName)).append("</h3><p>").append(esc(pr.Description)).append("</p>");
			for (int n = 1; n <= pr.Images; n++)
				html.append("<img width=\"100%\" src=\"").append(st().image(pr, n).replace("{0}", "")).append("\"/>");
			return ShopServer.Reply.html(html.append("</body></html>").toString());
		});
		s.onPrefix("ShopApi/Detail/", r -> {
			Store.Product pr = st().product(r.path.replaceAll(".*/", ""));
			if (pr == null) return ShopServer.Reply.html("<html><body><p>商品不存在</p></body></html>");
			return ShopServer.Reply.html("<html><head><meta charset=\"utf-8\"><title>" + esc(pr.ProductName) + "</title></head><body><img src=\""
					+ st().image(pr, 1).replace("{0}", "") + "\"/><h3>" + esc(pr.ProductName) + "</h3><p>￥" + Store.money(pr.SalePrice)
					+ "</p><p>" + esc(pr.ShortDescription) + "</p></body></html>");
		});
		s.onPrefix("Storage/", r -> picture(r.path));
	}

	private Store st() {
		return s.store;
	}

	/** Products whose name or brand holds the keyword, in the category (and below) and brand; "0" or "" = any. */
	List<Store.Product> find(String keyword, String categoryId, String brandId) {
		String k = keyword.trim().toLowerCase(), c = categoryId.trim(), b = brandId.trim();
		List<String> cats = c.isEmpty() || c.equals("0") ? null : st().categoryAndBelow(c);
		List<Store.Product> out = new ArrayList<>();
		for (Store.Product p : st().products.values()) {
			Store.Brand brand = st().brand(p.BrandId);
			String text = (p.ProductName + " " + (brand == null ? "" : brand.BrandName)).toLowerCase();
			if ((k.isEmpty() || text.contains(k)) && (cats == null || cats.contains(p.CategoryId))
					&& (b.isEmpty() || b.equals("0") || b.equals(p.BrandId)))
				out.add(p);
		}
		return out;
	}

	private String top(String categoryId) {
		Store.Category c = st().category(categoryId);
		while (c != null && !c.ParentCategoryId.equals("0"))
			c = st().category(c.ParentCategoryId);
		return c == null ? "" : c.CategoryId;
	}

	private Store.Sale runningSale(Store.Product p) {
		for (Store.Sale sale : st().cat.sales)
			if (sale.ProductId == p.ProductId && st().running(sale)) return sale;
		return null;
	}

	private Map<String, Object> detail(Store.Product p, double proSalesPrice) {
		List<String> images = new ArrayList<>();
		for (int n = 1; n <= p.Images; n++)
			images.add(st().image(p, n));
		return obj("ProductId", String.valueOf(p.ProductId), "ProductName", p.ProductName, "SKU", Store.sku(p),
				"SalePrice", p.SalePrice, "MarketPrice", p.MarketPrice, "ProSalesPrice", proSalesPrice,
				"Stock", String.valueOf(p.Stock), "SupplierId", "1", "ShopName", "嗨优购自营", "Weight", p.Weight,
				"SaleAmount", p.SaleAmount, "MaxSccountinOrder", p.MaxSccountinOrder, "Unit", p.Unit,
				"ImageUrl", images, "ThumbnailUrl", images);
	}

	/** The app's Product item; with a sale, also the CutDownIndex keys. */
	private Map<String, Object> product(Store.Product p, Store.Sale sale) {
		Map<String, Object> m = obj("ProductId", p.ProductId, "ThumbnailUrl1", st().image(p, 1), "CutDownId", sale == null ? "" : sale.Id,
				"ProPrice", sale == null ? p.SalePrice : sale.Price, "ProductName", p.ProductName, "LowestSalePrice", p.SalePrice,
				"MarketPrice", p.MarketPrice, "Stock", p.Stock, "SKU", Store.sku(p), "SkuId", Store.sku(p));
		if (sale != null)
			m.putAll(obj("CountDownId", sale.Id, "CutDownImgUrl", st().image(p, 1), "CutDescription", sale.Description,
					"ProSalesPrice", sale.Price, "ProSalesStartDate", Store.date(st().at(sale.StartHours)),
					"ProSalesEndDate", Store.date(st().at(sale.EndHours)), "Spell", p.Spell,
					"RegionPic", st().abs("Storage/region/" + p.RegionId + ".png")));
		return m;
	}

	/** Running flash sales (running) or those still to come. */
	private List<Map<String, Object>> sales(boolean running) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Store.Sale sale : st().cat.sales) {
			boolean toCome = st().at(sale.StartHours).isAfter(java.time.LocalDateTime.now());
			if (running ? st().running(sale) : toCome) list.add(product(st().products.get(sale.ProductId), sale));
		}
		return list;
	}

	private List<Map<String, Object>> ads(List<Store.Ad> ads) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Store.Ad a : ads)
			list.add(obj("ImgUrl", st().abs(a.ImgUrl), "AdType", a.AdType, "TypeId", a.TypeId, "AdUrl", st().abs(a.AdUrl)));
		return list;
	}

	/** parentId "" gives every level, else the children of parentId ("0" the top level). */
	private List<Map<String, Object>> categories(String parentId) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Store.Category c : st().cat.categories)
			if (parentId.isEmpty() || c.ParentCategoryId.equals(parentId))
				list.add(obj("Name", c.Name, "CategoryId", c.CategoryId, "ImageUrl", st().abs("Storage/category/" + c.CategoryId + ".png"),
						"ParentCategoryId", c.ParentCategoryId));
		return list;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---- the image server ----

	/** An upload as kept (any "T158X158_"-like size token before the name ignored), else a solid PNG. */
	private ShopServer.Reply picture(String path) {
		path = path.replace("{0}", "");
		String dir = path.substring(0, path.lastIndexOf('/') + 1), name = path.substring(dir.length());
		byte[] kept = st().uploads.get(path);
		if (kept == null) kept = st().uploads.get(dir + name.replaceFirst("^T\\d+X\\d+_", ""));
		if (kept == null && name.contains("_")) kept = st().uploads.get(dir + name.substring(name.indexOf('_') + 1));
		if (kept != null) return new ShopServer.Reply(200, name.endsWith(".png") ? "image/png" : "image/jpeg", kept);
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("p(\\d+)_\\d+\\.png$").matcher(name);
		Store.Product p = m.find() ? st().products.get(Integer.parseInt(m.group(1))) : null;
		int rgb = p != null ? Integer.parseInt(p.Color.substring(1), 16) : 0x808080 | (path.hashCode() & 0x7f7f7f);
		boolean wide = path.startsWith("Storage/ad/");
		return new ShopServer.Reply(200, "image/png", png(wide ? 360 : 200, wide ? 160 : 200, rgb));
	}

	static byte[] png(int w, int h, int rgb) {
		try {
			byte[] row = new byte[1 + 3 * w];
			for (int x = 0; x < w; x++) {
				row[1 + 3 * x] = (byte) (rgb >> 16);
				row[2 + 3 * x] = (byte) (rgb >> 8);
				row[3 + 3 * x] = (byte) rgb;
			}
			ByteArrayOutputStream pixels = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
				for (int y = 0; y < h; y++)
					z.write(row);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(head);
			d.writeInt(w);
			d.writeInt(h);
			d.write(new byte[]{8, 2, 0, 0, 0});
			chunk(out, "IHDR", head.toByteArray());
			chunk(out, "IDAT", pixels.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes("US-ASCII");
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
}
