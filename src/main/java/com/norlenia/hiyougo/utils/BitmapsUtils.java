/*
 * Bitmap helpers. Both createThumbnail overloads decode in two passes: the first reads only the
 * bounds, and the second decodes with a power-of-two sample size from sampleSize. scale then
 * shrinks the result to fit inside width by height while keeping the aspect ratio.
 * compressBitmapToData encodes to JPEG and lowers quality in steps of 10 until the bytes fit maxKb
 * or quality reaches 10.
 */
package com.norlenia.hiyougo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片缩略与压缩
 */
public class BitmapsUtils {

	/** 读取图片文件并缩放到 width x height 以内 */
	public static Bitmap createThumbnail(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// In the bounds-only pass, outWidth and outHeight are filled and no pixel memory is
		// allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, width, height);
		// Reset so the second decode actually returns a bitmap.
		options.inJustDecodeBounds = false;
		return scale(BitmapFactory.decodeFile(path, options), width, height);
	}

	/** 由图片数据生成 width x height 以内的缩略图 */
	public static Bitmap createThumbnail(byte[] data, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = sampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return scale(BitmapFactory.decodeByteArray(data, 0, data.length, options), width, height);
	}

	/** 压缩为 JPEG，逐步降低质量直到不超过 maxKb（微信缩略图限 32K） */
	public static byte[] compressBitmapToData(Bitmap bitmap, int maxKb) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Stops at quality 10 even if the data is still too large, so the result can exceed maxKb.
		// At maxKb 32 the loop runs while the output is over 32768 bytes, trying 90, 80 and so on.
		while (out.size() > maxKb * 1024 && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return out.toByteArray();
	}

	private static int sampleSize(BitmapFactory.Options options, int width, int height) {
		int sample = 1;
		// Doubles only while the halved size still covers both targets. For example, 4000x3000
		// into 800x600 goes to 2 (2000x1500), then 4 (1000x750); 8 would give 500x375, so 4 is
		// returned.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		return sample;
	}

	private static Bitmap scale(Bitmap bitmap, int width, int height) {
		if (bitmap == null || (bitmap.getWidth() <= width && bitmap.getHeight() <= height)) {
			return bitmap;
		}
		// The smaller ratio makes both sides fit; 1000x750 into 800x600 gives 0.8, so 800x600.
		// Math.max keeps each side at least 1 pixel.
		float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
				Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
	}
}
