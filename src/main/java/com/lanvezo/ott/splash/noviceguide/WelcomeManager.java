/*
 * Decides whether the welcome guide should be shown by comparing the stored preference
 * "welcome_version" with a fixed version string. updateWelcomeVersion stores that same string, and
 * gotoWelcomeActivity opens the guide through an implicit action with FirstShow=true.
 */
package com.lanvezo.ott.splash.noviceguide;

import android.content.Intent;

import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

public class WelcomeManager {

	public static boolean needShowWelcome() {
		String oldVerName = uiutils.getPreferenceKeyValue(GlobalContext.getInstance().getContext(), "welcome_version", "");
		String crtVerName = "cascade_welcome_ver_1.0";
		LogUtils.debug("WelcomeManager", "welcome old version = " + oldVerName + ",crt version = " + crtVerName);
		// With no stored value the default is an empty string, which does not match, so the guide
		// shows on first run.
		return !oldVerName.equals(crtVerName);
	}
	
	public static void gotoWelcomeActivity() {
		try {
			Intent intent = new Intent("bestv.ott.action.noviceguide");
			// The two flags are separate bits, so adding them gives the same value as OR-ing them.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("FirstShow", true);
			uiutils.startActivitySafely(GlobalContext.getInstance().getContext(), intent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public synchronized static void updateWelcomeVersion() {
		uiutils.setPreferenceKeyValue(GlobalContext.getInstance().getContext(),  "welcome_version",  "cascade_welcome_ver_1.0");
	}
}
