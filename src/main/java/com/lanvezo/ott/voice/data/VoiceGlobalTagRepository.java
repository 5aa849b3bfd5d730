/*
 * Builds the app-wide voice tags and the navigation helpers they use. Each getter wraps a bag from
 * `VoiceTagRepository` in a new `VoiceTag` that has no view. It then attaches an executor that
 * acts only when the hit key equals one command string from resources; most executors return null
 * otherwise. The actions start an activity through `goToActivity`, return to a home screen through
 * `goToHomeActivity`, press back on the activity, or for play, reply without acting. A single
 * instance comes from a holder class, and each getter call builds fresh tags that keep the given
 * context.
 */
package com.lanvezo.ott.voice.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.lanvezo.ott.voice.R;
import com.lanvezo.ott.voice.VoiceSceneBuilder;
import com.lanvezo.ott.voice.base.OnVoiceExecute;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.base.VoiceTag;
import com.lanvezo.ott.voice.utils.VoiceLogUtils;

import java.util.ArrayList;
import java.util.List;

public class VoiceGlobalTagRepository {

    private Intent mHomeIntent = null;

    private VoiceGlobalTagRepository() {
    }

    /**
     * The holder class is loaded on the first call, so the instance is created lazily and once,
     * under the JVM's class-initialisation locking.
     */
    public static final VoiceGlobalTagRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Despite the name `globalPlayTag`, it only answers the play command: the result is executed
     * with a fixed feedback and nothing is started. Any other key yields null.
     */
    public VoiceTag getGlobalInvalideTag(final Context context) {
        VoiceRegBag voiceRegBag = VoiceTagRepository.getInstance().getGlobalInvalidRegBag(context);
        VoiceTag globalPlayTag = new VoiceTag(voiceRegBag, null, null);
        globalPlayTag.setVoiceExecuter(new OnVoiceExecute() {
            @Override
            public VoiceExecuteResult onVoice(String hitKey, Intent intent) {
                VoiceExecuteResult result = null;
                if (context.getResources().getString(R.string.voice_command_play).equals(hitKey)) {
                    result = VoiceExecuteResult.create();
                    result.setExecuted(true);
                    result.setFeedback(R.string.voice_command_playinvalide_feedback);
                }
                return result;
            }
        });

        return globalPlayTag;
    }


    public VoiceTag getGlobalMyTvTag(final Context context) {
        VoiceRegBag voiceRegBag = VoiceTagRepository.getInstance().getGlobalMyTvRegBag(context);
        VoiceTag globalMyTvTag = new VoiceTag(voiceRegBag, null, null);
        globalMyTvTag.setVoiceExecuter(new OnVoiceExecute() {
            @Override
            public VoiceExecuteResult onVoice(String hitKey, Intent intent) {
                if (context.getResources().getString(R.string.voice_command_mytv).equals(hitKey)) {
                    VoiceExecuteResult result = VoiceExecuteResult.create();
                    // A failed launch returns null, the same as a key that does not match.
                    if (goToActivity(context, new Intent("bestv.ott.action.record"))) {
                        result.setExecuted(true);
                        result.setFeedback(R.string.voice_command_mytv_feedback);

                        return result;
                    }


                }

                return null;
            }
        });

        return globalMyTvTag;
    }

    public VoiceTag getGlobalMyOrderTag(final Context context) {
        VoiceRegBag voiceRegBag = VoiceTagRepository.getInstance().getGlobalMyOrderRegBag(context);
        VoiceTag globalMyOrderTag = new VoiceTag(voiceRegBag, null, null);
        globalMyOrderTag.setVoiceExecuter(new OnVoiceExecute() {
            @Override
            public VoiceExecuteResult onVoice(String hitKey, Intent intent) {
                if (context.getResources().getString(R.string.voice_command_myorder).equals(hitKey)) {
                    VoiceExecuteResult result = VoiceExecuteResult.create();
                    if (VoiceGlobalTagRepository.this.goToActivity(context, new Intent("bestv.ott.action.myorder"))) {
                        result.setExecuted(true);
                        result.setFeedback(R.string.voice_command_myorder_feedback);
                        return result;
                    }
                }
                return null;
            }
        });

        return globalMyOrderTag;
    }

    public VoiceTag getGlobalHomeTag(final Context context) {
        VoiceRegBag voiceRegBag = VoiceTagRepository.getInstance().getGlobalHomeRegBag(context);
        VoiceTag globalHomeTag = new VoiceTag(voiceRegBag, null, null);
        globalHomeTag.setVoiceExecuter(new OnVoiceExecute() {
            @Override
            public VoiceExecuteResult onVoice(String hitKey, Intent intent) {
                if (context.getResources().getString(R.string.voice_command_home).equals(hitKey)) {
                    VoiceExecuteResult result = VoiceExecuteResult.create();
                    // `VoiceSceneBuilder` chooses between a dedicated launcher action and the
                    // system home intent, and each path has its own feedback. Either launch
                    // failing yields null.
                    if (VoiceSceneBuilder.INSTANCE.isSupportBesTVMainLauncher()) {
                        if (VoiceGlobalTagRepository.this.goToActivity(context, new Intent("bestv.ott.action.launcher.gw"))) {
                            result.setExecuted(true);
                            result.setFeedback(R.string.voice_command_bestv_home_feedback);
                            return result;
                        }
                    } else {
                        if (VoiceGlobalTagRepository.this.goToHomeActivity(context)) {
                            result.setExecuted(true);
                            result.setFeedback(R.string.voice_command_home_feedback);
                            return result;
                        }
                    }


                }
                return null;
            }
        });

        return globalHomeTag;
    }

    public VoiceTag getGlobalExitTag(final Context context) {
        VoiceRegBag voiceRegBag = VoiceTagRepository.getInstance().getGlobalExitRegBag(context);
        VoiceTag globalHomeTag = new VoiceTag(voiceRegBag, null, null);
        globalHomeTag.setVoiceExecuter(new OnVoiceExecute() {

            @Override
            public VoiceExecuteResult onVoice(String hitKey, Intent intent) {
                VoiceLogUtils.showLog("VoiceGlobalTagRepository", "into VoiceExecuteExit");
                VoiceExecuteResult result = null;
                // The exit command needs an `Activity` context; otherwise the result stays null.
                if (context.getResources().getString(R.string.voice_command_exit).equals(hitKey)
                        && context instanceof Activity) {
                    result = VoiceExecuteResult.create();
                    // Exit is refused with executed set to true when this package is registered as
                    // a home app and the current activity's short class name contains "Launcher",
                    // e.g. `.MainLauncher`. Otherwise back is pressed on the activity.
                    if (VoiceGlobalTagRepository.isHome(context)
                            && ((Activity) context).getComponentName().getShortClassName().contains("Launcher")) {
                        result.setExecuted(true);
                        result.setFeedback(R.string.voice_command_not_exit_feedback);
                    } else {
                        ((Activity) context).onBackPressed();
                        result.setExecuted(true);
                        result.setFeedback(R.string.voice_command_exit_feedback);
                    }
                }

                return result;
            }
        });

        return globalHomeTag;
    }

    //获取桌面程序包名列表
    public static List<String> getHomes(Context context) {
        List<String> names = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        //属性为HOME
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        //获取intent能响应的列表
        List<ResolveInfo> resolveInfo =
                packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        // There is one entry per matching activity, so a package with several home activities
        // appears more than once. `MATCH_DEFAULT_ONLY` keeps only activities that also declare the
        // default category.
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
            VoiceLogUtils.debug("VoiceGlobalTagRepository", "getHomes: " + ri.activityInfo.packageName);
        }
        return names;
    }

    //判断应用程序是否是home程序，即桌面程序列表里面有没有本应用
    public static boolean isHome(Context context) {
        // Queries the package manager afresh on every call, which here means each time exit is
        // spoken.
        boolean isHome = getHomes(context).contains(context.getPackageName());
        VoiceLogUtils.debug("VoiceGlobalTagRepository", "isHome :" + isHome);
        return isHome;
    }

    /**
     * Any exception from `startActivity`, such as no activity handling the action, is logged and
     * reported as false, and the caller decides what feedback to give.
     */
    public boolean goToActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            VoiceLogUtils.debug("VoiceGlobalTagRepository", "==> goToSearchActivity: exception = " + e.getMessage());
            return false;
        }

        return true;
    }

    public boolean goToHomeActivity(Context context) {
        boolean flag = true;
        Intent launchIntent;
        if (mHomeIntent != null) {
            launchIntent = mHomeIntent;
        } else {
            // Without a stored intent, a new main/home intent is built on each call.
            launchIntent = new Intent(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_HOME);
        }

        // `setFlags` replaces any existing flags with `FLAG_ACTIVITY_NEW_TASK`, which Android
        // requires when the context is not an `Activity`.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(launchIntent);
        } catch (Exception e) {
            VoiceLogUtils.debug("VoiceGlobalTagRepository", "==> goToHomeActivity: exception = " + e.getMessage());
            flag = false;
        }

        // the broadcast is sent whether or not the home activity could be started
        Intent intentVoiceHome = new Intent("bestv.ott.action.voicehome");
        // Limits delivery to receivers in this app's own package.
        intentVoiceHome.setPackage(context.getPackageName());
        context.sendBroadcast(intentVoiceHome);

        return flag;
    }

    private static class SingletonHolder {
        private static final VoiceGlobalTagRepository INSTANCE = new VoiceGlobalTagRepository();
    }

}
