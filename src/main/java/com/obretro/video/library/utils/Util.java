/*
 * Static helpers: one opens a link through an ACTION_VIEW intent, one reads the device model, and
 * a pair keeps shared straight-line state.
 */
package com.obretro.video.library.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

public class Util {
	private static float slope = 1.0f;
	private static float intercept = 0.0f;

	public static void setIntent(Activity activity, String productUrl) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		if (productUrl.startsWith("http")) {
			Uri content_url = Uri.parse(productUrl);
			intent.setData(content_url);
			activity.startActivity(intent);
		} else {
			Uri content_url = Uri.parse("http://" + productUrl);
			intent.setData(content_url);
			activity.startActivity(intent);
		}
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	// Sets up the line through (x1, y1) and (x2, y2) used by getY.
	public static void initeFun(float x1, float x2, float y1, float y2) {
		slope = (y2 - y1) / (x2 - x1);
		intercept = y1 - slope * x1;
	}

	/**
	 * Until initeFun runs, slope 1 and intercept 0 return x unchanged; after initeFun(0, 2, 10,
	 * 20), slope is 5, intercept 10, and getY(4) gives 30.
	 */
	public static float getY(float x) {
		return slope * x + intercept;
	}
}
