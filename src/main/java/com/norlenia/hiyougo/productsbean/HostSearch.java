/*
 * Hot search keyword reply: a message, and a list of entries that each hold one keyword in
 * _keywords.
 */
package com.norlenia.hiyougo.productsbean;

import java.util.List;

/**
 * 热门搜索关键字
 */
public class HostSearch {
	private String msg;
	private List<Data> data;

	public String getMsg() {
		return msg;
	}

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private String _keywords;

		public String get_keywords() {
			return _keywords;
		}
	}
}
