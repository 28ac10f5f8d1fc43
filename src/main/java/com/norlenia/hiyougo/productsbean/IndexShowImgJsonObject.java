/*
 * Home page ad images. Each Data entry holds an image URL, an ad type, a type id and a link URL.
 * The outer class has no fields of its own.
 */
package com.norlenia.hiyougo.productsbean;

/**
 * 首页广告图
 */
public class IndexShowImgJsonObject {

	public static class Data {
		private String ImgUrl;
		private String AdType;
		private String TypeId;
		private String AdUrl;

		public String getImgUrl() {
			return ImgUrl;
		}

		public String getAdType() {
			return AdType;
		}

		public String getTypeId() {
			return TypeId;
		}

		public String getAdUrl() {
			return AdUrl;
		}
	}
}
