package com.norlenia.hiyougo.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用市场
 */
public class MarketUtils {

	/** 能打开 market:// 链接的应用市场的包名 */
	public static List<String> queryInstalledMarketPkgs(Context context) {
		List<String> pkgs = new ArrayList<String>();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
			// One store can register several activities for the same link, so each package name is
			// kept once, in the order the query returned.
			if (!pkgs.contains(info.activityInfo.packageName)) {
				pkgs.add(info.activityInfo.packageName);
			}
		}
		return pkgs;
	}

	/** pkgs 中已安装的包 */
	public static List<String> filterInstalledPkgs(Context context, List<String> pkgs) {
		List<String> installed = new ArrayList<String>();
		PackageManager pm = context.getPackageManager();
		for (String pkg : pkgs) {
			try {
				// Throws NameNotFoundException for a package that is not installed, which drops
				// it; the result keeps input order.
				pm.getPackageInfo(pkg, 0);
				installed.add(pkg);
			} catch (PackageManager.NameNotFoundException e) {
				// 未安装
			}
		}
		return installed;
	}
}
