/*
 * Category entries. Each Data holds a category id, a name, a parent category id and an image URL;
 * the parent ids link the categories into a tree.
 */
package com.norlenia.hiyougo.productsbean;

/**
 * 分类
 */
public class PromorionAll {

	public static class Data {
		private String CategoryId;
		private String Name;
		private String ParentCategoryId;
		private String ImageUrl;

		public String getCategoryId() {
			return CategoryId;
		}

		public String getName() {
			return Name;
		}

		public String getParentCategoryId() {
			return ParentCategoryId;
		}

		public String getImageUrl() {
			return ImageUrl;
		}
	}
}
