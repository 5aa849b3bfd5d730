package com.lanvezo.ott.kit.forwardUri;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import java.lang.ref.WeakReference;

/**
 * Opens what a home-page cell points to. A cell uri is "action" or "action:param" (see
 * uiutils.uriToIntent); a param of a channel or plugin uri is '|'-separated, e.g.
 * "bestv.ott.action.online.stream:PKG|CHANNEL" or "bestv.ott.action.plugin:com.some.plugin".
 */
public class RecommendViewJumpUtil {
    private static final String TAG = "RecommendViewJumpUtil";
    /** Action of a plugin cell; its first param is the plugin's package. */
    public static final String PLUGIN_ACTION = "bestv.ott.action.plugin";
    private static final String DETAIL_ACTION = "com.lanvezo.online.detail";
    private static final String SETTING_ACTION = "bestv.ott.action.bestvsetting";

    private WeakReference<Activity> mActivity;
    private Context mContext;
    private Callback mCallback;

    /** The page that plays a smart-channel (loop program) cell itself. */
    public interface Callback {
        void jumpToSmartPlay(String uri, String programCode);
    }

    public RecommendViewJumpUtil() {
    }

    public RecommendViewJumpUtil(Context context) {
        mContext = context;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void initParams(Activity activity, Callback callback) {
        mActivity = activity == null ? null : new WeakReference<>(activity);
        mCallback = callback;
    }

    private Context getContext() {
        Activity activity = mActivity == null ? null : mActivity.get();
        if (activity != null && !activity.isFinishing()) {
            return activity;
        }
        return mContext != null ? mContext : GlobalContext.getInstance().getContext();
    }

    // ---- uri helpers

    public static boolean isPluginPosition(String uri) {
        return uri != null && (uri.equals(PLUGIN_ACTION) || uri.startsWith(PLUGIN_ACTION + ":"));
    }

    /**
     * The '|'-separated parts of the uri's param; empty when there is none.
     */
    public static String[] getUriParams(String uri) {
        if (uri == null) {
            return new String[0];
        }
        int colon = uri.indexOf(':');
        if (colon < 0 || colon == uri.length() - 1) {
            return new String[0];
        }
        return uri.substring(colon + 1).split("\\|");
    }

    /**
     * The parts of a channel uri's param: [package code, channel code].
     */
    public static String[] getChannelCode(String uri) {
        return getUriParams(uri);
    }

    // ---- starts

    public boolean startActivitySafely(Intent intent) {
        return uiutils.startActivitySafely(getContext(), intent);
    }

    /**
     * internal: the page is one of this app's (the intent is bound to the own package).
     */
    public boolean startActivitySafelyByUri(String uri, boolean internal) {
        return startActivitySafelyByUri(uri, null, internal);
    }

    /**
     * Opens the uri's page with the extras of the given intent added.
     */
    public boolean startActivitySafelyByUri(String uri, Intent extras, boolean internal) {
        Intent intent = uiutils.uriToIntent(uri);
        if (intent == null) {
            LogUtils.warn(TAG, "bad uri: " + uri);
            return false;
        }
        if (extras != null && extras.getExtras() != null) {
            intent.putExtras(extras.getExtras());
        }
        Context context = getContext();
        if (internal && context != null) {
            intent.setPackage(context.getPackageName());
        }
        LogUtils.debug(TAG, "start " + intent + " for " + uri);
        return uiutils.startActivitySafely(context, intent);
    }

    /**
     * Opens a program's page (its online uri) with the extras of the intent.
     */
    public boolean gotoClass(String uri, Intent extras) {
        return startActivitySafelyByUri(uri, extras, false);
    }

    public boolean jump(String uri) {
        return jump(uri, null);
    }

    public boolean jump(String uri, Intent extras) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        return startActivitySafelyByUri(uri, extras, false);
    }

    /**
     * Opens a cell's item: its uri, or the detail page of its item code when it has no uri.
     */
    public boolean jump(RecommendItem item) {
        if (item == null) {
            return false;
        }
        String uri = item.getUri();
        if (TextUtils.isEmpty(uri) && !TextUtils.isEmpty(item.getItemCode())) {
            uri = DETAIL_ACTION + ":ItemCode=" + item.getItemCode() + "&CategoryCode="
                    + (item.getCategoryCode() == null ? "" : item.getCategoryCode());
        }
        return jump(uri);
    }

    /**
     * A loop-program cell: the page's Callback plays it; without one the smart player page is
     * opened with extra programCode.
     */
    public void jumpToSmartPlay(RecommendItem item, String programCode) {
        if (item == null) {
            return;
        }
        if (mCallback != null) {
            mCallback.jumpToSmartPlay(item.getUri(), programCode);
        } else {
            Intent intent = new Intent();
            intent.putExtra("programCode", programCode);
            startActivitySafelyByUri(item.getUri(), intent, true);
        }
    }

    /** A function-menu entry: a page uri. */
    public boolean startOtherModuleByAction(String uri) {
        return jump(uri);
    }

    /**
     * The BesTV settings page, or the system settings when it is not there.
     */
    public void startSettingPage() {
        Context context = getContext();
        Intent intent = new Intent(SETTING_ACTION);
        if (context != null) {
            intent.setPackage(context.getPackageName());
        }
        if (context == null || context.getPackageManager().resolveActivity(intent, 0) == null
                || !uiutils.startActivitySafely(context, intent)) {
            uiutils.startActivitySafely(context, new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
