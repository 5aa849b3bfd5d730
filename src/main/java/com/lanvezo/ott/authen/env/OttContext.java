/*
 * Process-wide holder for the application Context. It initialises the config, system-property and
 * QoS proxies once, and answers device identity queries by reading the current ConfigProxy system
 * config. It also starts the login and upgrade services and sends internal broadcasts. init (or at
 * least setContext) must run before the service and broadcast methods, because they all build
 * intents from the stored context.
 */
package com.lanvezo.ott.authen.env;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.manager.config.ConfigUpdater;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.config.SysPropertiesProxy;
import com.lanvezo.ott.proxy.qos.QosProxy;
import com.lanvezo.ott.service.AuthenDaemonService;
import com.lanvezo.ott.service.AutoLoginService;
import com.lanvezo.ott.utils.HashUtil;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.uiutils;

public class OttContext {
	/**
	 * Created lazily on the first getInstance call, with no locking around the null check.
	 */
	private static OttContext mInstance = null;
	private Context mCT = null;
	/**
	 * Set only after all four proxy inits succeed, so a throw leaves it false and the next init
	 * call retries the whole sequence from the start.
	 */
	private boolean mInited = false;
	// Url of the JX page a detail screen was opened from, handed back when it closes.
	private String mJxCacheUrl = null;

	private OttContext() {

	}

	public static OttContext getInstance() {
		if (mInstance == null) {
			mInstance = new OttContext();
		}
		return mInstance;
	}

	public synchronized void init(Context ct) {
		try {
			if (!mInited) {
				LogUtils.debug("OttContext", "enter init");
				// Stored first, so getContext returns it even when a later init step throws.
				setContext(ct);
				ConfigProxy.getInstance().init(ct, true);
				ConfigUpdater.INSTANCE.init(ct);
				SysPropertiesProxy.getInstance().init(ct);
				QosProxy.getInstance().init(ct);
				mInited = true;

				// Runs after the flag is set, so a failure here is caught and logged but init
				// still counts as done.
				DataCache.getInstance();
				LogUtils.debug("OttContext", "leave init");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public Context getContext() {
		return mCT;
	}

	public void setContext(Context ct) {
		mCT = ct;
	}

	/**
	 * Each device identity getter reads the SysConfig from ConfigProxy on every call, so it
	 * reflects the latest config row and nothing is cached here.
	 */
	public String getSN() {
		return ConfigProxy.getInstance().getSysConfig().getSn();
	}

	public String getStbID() {
		return ConfigProxy.getInstance().getSysConfig().getStbID();
	}

	public String getMac() {
		return ConfigProxy.getInstance().getSysConfig().getMac();
	}

	public String getProductModel() {
		return ConfigProxy.getInstance().getSysConfig().getProductModel();
	}

	public String getTVID() {
		return ConfigProxy.getInstance().getSysConfig().getTvID();
	}

	public String getTVProfile() {
		return ConfigProxy.getInstance().getSysConfig().getTvProfile();
	}

	public String getOSProfile() {
		return ConfigProxy.getInstance().getSysConfig().getOSProfile();
	}

	public String getBPlaneIPAddress() {
		return ConfigProxy.getInstance().getSysConfig().getBipAddress();
	}

	public int getDataCacheLoadType() {
		// Defaults to 1; only a JsydCP OEM build gets 0.
		int ret = 1;
		if (OemUtils.isJsydCP()) {
			ret = 0;
		}

		return ret;
	}

	public boolean isAutoAuthenFlag() {
		// True when bit 0x10 of the local config's target OEM flag is set: a flag of 0x11 gives
		// true, 0x01 gives false.
		return (ConfigProxy.getInstance().getLocalConfig().getTargetOEMFlag() & 0x10) > 0;
	}

	public String getMacByEncry() {
		String temp = null;
		try {
			temp = getMac();
			if (temp != null) {
				// Colons are stripped before encoding, so 00:11:22:33:44:55 is encoded as
				// 001122334455. A null MAC, or a lookup that throws, passes null to getBase64.
				temp = temp.replaceAll(":", "");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return HashUtil.getBase64(temp);
	}

	public String getLocalFilePath() {
		// Returns an empty string when no context is stored or the files-directory lookup throws.
		String ret = "";
		try {
			if (mCT != null) {
				ret = mCT.getFilesDir().getPath();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return ret;
	}

	public void ottLogined() {
		LogUtils.debug("OttContext", "start daemon service");
		// The daemon service is started before the logined broadcast goes out. Both use the stored
		// context, so init or setContext must have run.
		Intent it = new Intent();
		it.setClass(OttContext.getInstance().getContext(),
				AuthenDaemonService.class);
		uiutils.startInternalService(mCT, it);

		LogUtils.debug("OttContext", "send logined broadcast.");
		Intent it1 = new Intent("bestv.ott.action.logined");
		uiutils.sendInternalBroadcast(mCT, it1);
	}

	public void ottStarted() {
		LogUtils.debug("OttContext", "ottStarted.");
		// Each step has its own try, so a failed broadcast or service start does not stop the
		// later steps.
		try {
			LogUtils.debug("OttContext", "send ottStarted broadcast.");
			Intent intent = new Intent("bestv.ott.action.OTT_STARTED");
			uiutils.sendInternalBroadcast(mCT, intent);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		try {
			LogUtils.debug("OttContext", "start upgrade service");
			Intent intent = new Intent("bestv.ott.action.upgradeservice");
			// Uses the plain Context.startService with an action-only intent, unlike the other
			// starts here, which go through uiutils.
			OttContext.getInstance().getContext().startService(intent);
		} catch (Throwable e) {
			LogUtils.debug("OttContext", "fail to start upgrade service, because of " + e.toString());
		}

        try {
            LogUtils.debug("OttContext", "start inside upgrade service");
            Intent intent = new Intent("bestv.ott.action.inside.upgrade.service.upgrade");
            uiutils.startInternalService(OttContext.getInstance().getContext(), intent);
        } catch (Throwable e) {
            LogUtils.debug("OttContext", "fail to start inside-upgrade service, because of " + e.toString());
        }
	}

	/**
	 * Data-center step after login: reloads the config row, which login may have changed.
	 */
	public void doAfterLogined() {
		LogUtils.debug("OttContext", "doAfterLogined");
		ConfigProxy.getInstance().update();
	}

	public String getJxCacheUrl() {
		return mJxCacheUrl;
	}

	public void setJxCacheUrl(String url) {
		mJxCacheUrl = url;
	}

	public void startAutoLoginService() {
		LogUtils.debug("OttContext", "start auto login service");
		// Same explicit-class intent pattern as the daemon service start in ottLogined.
		Intent it = new Intent();
		it.setClass(OttContext.getInstance().getContext(),
				AutoLoginService.class);
		uiutils.startInternalService(mCT, it);
	}

}
