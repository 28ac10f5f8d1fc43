/*
 * Search reply: data is the list of matching products.
 */
package com.norlenia.hiyougo.productsbean;

import java.util.List;

/**
 * 搜索结果
 */
public class SerachProductBean {
	private List<SerachProduct> data;

	public List<SerachProduct> getData() {
		return data;
	}
}
