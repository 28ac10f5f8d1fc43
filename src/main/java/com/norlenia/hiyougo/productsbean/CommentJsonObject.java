/*
 * Reply to a review image upload: a success flag, the stored path and the file names, each as a
 * string.
 */
package com.norlenia.hiyougo.productsbean;

/**
 * 评价图片上传结果
 */
public class CommentJsonObject {
	private String success;
	private String path;
	private String names;

	public String getSuccess() {
		return success;
	}

	public String getPath() {
		return path;
	}

	public String getNames() {
		return names;
	}
}
