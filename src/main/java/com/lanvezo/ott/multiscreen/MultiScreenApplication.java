package com.lanvezo.ott.multiscreen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.smacksdk.SmackSdk;
import com.lanvezo.smacksdk.xmpp.MultiScreenManager;
import com.lanvezo.smacksdk.xmpp.TimedTaskService;
import com.lanvezo.smacksdk.xmpp.data.ActionCallback;
import com.lanvezo.smacksdk.xmpp.data.ActionResult;
import com.lanvezo.smacksdk.xmpp.data.AuthorityListener;
import com.lanvezo.smacksdk.xmpp.data.ProgramInfo;
import com.lanvezo.smacksdk.xmpp.data.ProjectRequestListener;
import com.lanvezo.smacksdk.xmpp.data.SearchRequestListener;
import com.lanvezo.smacksdk.xmpp.data.ServerConfig;
import com.lanvezo.smacksdk.xmpp.data.UserInfo;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * The box side of the multiscreen link, started after the OTT login
 * (AllModulesAfterLoginUtil.doAfterLoginForMultiScreenManager): sets up the XMPP SDK from the
 * xmpp_* settings as client type "stb", logs the box in under its OTT user id, and acts on what
 * bound phones send: a projection opens MultiscreenLoadingTipActivity, a remote key goes to the
 * activity in front, a remote search starts the search screen.
 */
public class MultiScreenApplication {
    private static final String TAG = "MultiScreenApplication";
    private static final MultiScreenApplication instance = new MultiScreenApplication();

    private Context context;
    private WeakReference<Activity> foreground = new WeakReference<Activity>(null);

    private MultiScreenApplication() {
    }

    public static MultiScreenApplication getInstance() {
        return instance;
    }

    /**
     * Only the first call counts.
     */
    public synchronized void init(Context ctx) {
        if (context != null) {
            return;
        }
        context = ctx.getApplicationContext();
        Resources res = context.getResources();
        ServerConfig config = new ServerConfig(res.getString(R.string.xmpp_host), res.getString(R.string.xmpp_service),
                new ServerConfig.DetailConfig(res.getInteger(R.integer.xmpp_port), res.getInteger(R.integer.xmpp_connect_timeout)));
        SmackSdk.getInstance().init(context, config, "stb", false);

        MultiScreenManager manager = SmackSdk.getInstance().getConnection();
        manager.setAuthorityListener(authorityListener);
        manager.setProjectListener(projectListener);
        manager.setSearchListener(searchListener);

        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(activityTracker);
        }
        foreground = new WeakReference<Activity>(findResumedActivity());
    }

    /**
     * Logs the box in (registering the account on first use) and, with keepAlive, keeps the link up:
     * heartbeat, reconnection, and the TimedTaskService timer.
     */
    public void startMultiService(boolean keepAlive) {
        MultiScreenManager manager = SmackSdk.getInstance().getConnection();
        if (manager == null) {
            LogUtils.error(TAG, "startMultiService before init");
            return;
        }
        UserProfile profile = AuthenProxy.getInstance().getUserProfile();
        String userId = profile == null ? null : profile.getUserID();
        if (TextUtils.isEmpty(userId)) {
            LogUtils.error(TAG, "startMultiService: no user id");
            return;
        }
        manager.setKeepAlive(keepAlive, false);
        manager.login(new UserInfo(userId), loginCallback, true);

        Intent timer = new Intent(context, TimedTaskService.class);
        timer.putExtra("mode", keepAlive ? "start" : "stop");
        context.startService(timer);
    }

    private final ActionCallback loginCallback = new ActionCallback() {
        @Override
        public void sendCallback(ActionResult result) {
            LogUtils.showLog(TAG, "login result " + result);
        }

        @Override
        public void messageCallback(ActionResult result) {
            LogUtils.showLog(TAG, "login message " + result);
        }
    };

    private final AuthorityListener authorityListener = new AuthorityListener() {
        @Override
        public boolean allowBind(UserInfo userInfo) {
            LogUtils.showLog(TAG, "bind request from " + userInfo);
            return true;
        }
    };

    private final ProjectRequestListener projectListener = new ProjectRequestListener() {
        @Override
        public void onProjectRequestComing(UserInfo userInfo, ProgramInfo program) {
            LogUtils.showLog(TAG, "project request from " + userInfo + ": " + program);
            if (program == null) {
                return;
            }
            Intent intent = new Intent(context, MultiscreenLoadingTipActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("multiscreenMsgId", program.msgId);
            intent.putExtra("multiscreenUserId", userInfo.getUserName());
            intent.putExtra("multiscreenNick", userInfo.getNickName());
            intent.putExtra("ItemCode", program.itemCode);
            intent.putExtra("multiscreenPlayType", toInt(program.itemType, -1));
            intent.putExtra("autoPlayIndex", program.playIndex);
            intent.putExtra("autoPlaySeekTime", (int) program.seekTime);
            intent.putExtra("multiscreenContentName", program.playTitle);
            intent.putExtra("multiscreenLivebackStart", program.startTime);
            intent.putExtra("multiscreenLivebackEnd", program.endTime);
            // the player answers the phone only for projections marked as coming from it
            intent.putExtra("multiscreenStartFrom", "fromphone");
            uiutils.startActivitySafely(context, intent);
        }
    };

    private final SearchRequestListener searchListener = new SearchRequestListener() {
        /**
         * command: an Android key code, as a number ("19") or a name ("DPAD_UP", "KEYCODE_DPAD_UP").
         */
        @Override
        public void onRemote(String command) {
            int keyCode = toKeyCode(command);
            Activity activity = foreground.get();
            LogUtils.showLog(TAG, "remote key " + command + " -> " + keyCode + " to " + activity);
            if (keyCode == KeyEvent.KEYCODE_UNKNOWN || activity == null) {
                return;
            }
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }

        @Override
        public void onSearch(String searchText) {
            LogUtils.showLog(TAG, "remote search " + searchText);
            if (TextUtils.isEmpty(searchText)) {
                return;
            }
            Intent intent = new Intent("bestv.ott.action.search");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("param", searchText);
            uiutils.startActivitySafely(context, intent);
        }
    };

    private final Application.ActivityLifecycleCallbacks activityTracker = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            foreground = new WeakReference<Activity>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (foreground.get() == activity) {
                foreground = new WeakReference<Activity>(null);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * The activity already in front when init runs (the tracker only sees later resumes): the
     * first unpaused one among the process's activity records.
     */
    private static Activity findResumedActivity() {
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = threadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            for (Object record : ((Map<?, ?>) activitiesField.get(thread)).values()) {
                Field pausedField = record.getClass().getDeclaredField("paused");
                Field activityField = record.getClass().getDeclaredField("activity");
                pausedField.setAccessible(true);
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(record);
                if (!pausedField.getBoolean(record) && activity != null && !activity.isFinishing()) {
                    return activity;
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "no activity record: " + e);
        }
        return null;
    }

    private static int toKeyCode(String command) {
        if (command == null) {
            return KeyEvent.KEYCODE_UNKNOWN;
        }
        String name = command.trim();
        try {
            return Integer.parseInt(name);
        } catch (NumberFormatException e) {
            // a key name
        }
        if (name.startsWith("KEYCODE_")) {
            name = name.substring("KEYCODE_".length());
        }
        try {
            return KeyEvent.class.getField("KEYCODE_" + name.toUpperCase()).getInt(null);
        } catch (Exception e) {
            return KeyEvent.KEYCODE_UNKNOWN;
        }
    }

    private static int toInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
