/*
 * Cart storage over one shared KJDB handle. db(Context) opens productcart.db on the application
 * context and reopens it when that context changes. The context-free db() finds the current
 * application by reflection on ActivityThread. The static methods delete rows and sum counts by
 * product id. The instance methods change a row's count by one and write it back.
 */
package com.norlenia.hiyougo.utils;

import android.content.Context;

import com.norlenia.hiyougo.productsbean.ProductCart;

import org.kymjs.kjframe.KJDB;

import java.util.List;

/**
 * 购物车数据（KJDB "productcart.db"，每个商品一行，以 productId 区分）
 */
public class DataUtils {
	private static Context dbContext;
	private static KJDB db;

	public DataUtils(Context context) {
		db(context);
	}

	/** 当前应用的购物车库；应用换了（如重新启动）就重新打开 */
	private static synchronized KJDB db(Context context) {
		Context app = context.getApplicationContext();
		// The contexts are compared by identity, so every activity of one running app shares a
		// handle, and only a new Application object causes a reopen.
		if (db == null || app != dbContext) {
			dbContext = app;
			db = KJDB.create(app, "productcart.db", true);
		}
		return db;
	}

	// 静态方法的调用方没有 Context：用当前应用
	private static KJDB db() {
		try {
			return db((Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null));
		} catch (ReflectiveOperationException e) {
			// A reflection failure becomes an unchecked exception, so the static callers declare
			// nothing.
			throw new IllegalStateException(e);
		}
	}

	/** 从购物车删除这个商品 */
	public static void deleteProduct(ProductCart productCart) {
		db().deleteByWhere(ProductCart.class, "productId like " + productCart.getProductId());
	}

	/** 购物车中这个商品的数量，不在购物车时为 0 */
	public static int seachProductSum(String productId) {
		int sum = 0;
		// Every matching row is summed, so several rows for one product add up. With no rows the
		// loop does not run and 0 is returned.
		for (ProductCart cart : db().findAllByWhere(ProductCart.class, "productId like " + productId)) {
			sum += cart.getProductNum();
		}
		return sum;
	}

	/** 数量减一（最少为 1）；有改动时返回 1，否则返回 0 */
	public int minusProductNum(ProductCart productCart, Context context) {
		// A count of 1 or less is left alone and nothing is written. For example, 3 becomes 2 and
		// returns 1, while 1 stays 1 and returns 0.
		if (productCart.getProductNum() <= 1) {
			return 0;
		}
		productCart.setProductNum(productCart.getProductNum() - 1);
		db(context).update(productCart, "productId like " + productCart.getProductId());
		return 1;
	}

	/** 数量加一（数据库与传入的对象都改） */
	public void addProductNum(ProductCart productCart, Context context) {
		// The object is changed before the update, so the stored row gets the new count.
		productCart.setProductNum(productCart.getProductNum() + 1);
		db(context).update(productCart, "productId like " + productCart.getProductId());
	}
}
