/*
 * Paged category product list. data.Rows holds the rows, and Rows adds nothing to SerachProduct,
 * so search code can read these rows too.
 */
package com.norlenia.hiyougo.productsbean;

import java.util.List;

/**
 * 分类商品列表（分页）；每行与搜索结果 SerachProduct 同一形式。
 */
public class ProductList {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<Rows> Rows;

		public List<Rows> getRows() {
			return Rows;
		}
	}

	public static class Rows extends SerachProduct {
	}
}
