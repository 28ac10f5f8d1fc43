/*
 * Converts a bitmap to PNG bytes for a share thumbnail.
 */
package com.norlenia.hiyougo.weixin;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享用的工具方法
 */
public class Util {

	/** 图片转为 PNG 数据（分享缩略图），needRecycle 时回收原图 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Compression must come before recycle, since a recycled bitmap can no longer be read; PNG
		// ignores the quality value.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
