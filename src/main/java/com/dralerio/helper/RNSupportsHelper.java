/*
 * Decides whether an action string may be handled by React Native and returns the current plugin
 * version. Both rely on public static fields that other code sets. isReactNativeSupport first
 * rejects a null action. It then refuses old systems whose support type is still 0. Last, it looks
 * the action up in the shared action list. In local-debug mode it fills that list itself on first
 * use.
 */
package com.dralerio.helper;

import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *	RN 支持情况帮助类,由操作系统版本和支持的所有action判断是否支持RN
 */
public class RNSupportsHelper {
    /**
     * Stays null until filled. While null, every lookup answers false unless mlocalDebug is set.
     */
    public static List<String> sActionSupports = null;
    /**当前插件版本号*/
    public static String sCurPluginVersion = "";

    /**RN支持状况*/
    public static volatile int sSupportType = 0;

    /**标示RN业务是否正常运行 */
    public static volatile boolean sRNRunning = false;

    /**
     * When true, a fixed list of actions is installed the first time sActionSupports is found
     * null.
     */
    private static boolean mlocalDebug = false;

    /**
     * 判断当前处理的action是否支持RN
     * 操作系统版本>15或者支持RN情况不为0,并且当前action在支持列表中
     * @param action
     * @return
     */
    public static boolean isReactNativeSupport(String action){
        boolean isSupport = false;
        if (action == null){
            Log.d("RNUpdate", "RNSupportsHelper isReactNativeSupport action= null");
            return isSupport;
        }
        Log.d("RNUpdate", "RNSupportsHelper isReactNativeSupport action="+action+" sSupportType="+sSupportType);
        // Example: at SDK 15 with sSupportType 0 the answer is false at once. At SDK 15 with
        // sSupportType 1 the list check still runs.
        if (Build.VERSION.SDK_INT <= 15 && sSupportType == 0){//系统版本过低且RN支持情况暂未确定
            return isSupport;
        }

        // No list has been provided yet, so there is nothing to match against.
        if (sActionSupports == null ){

            if(mlocalDebug) {
                sActionSupports = new ArrayList<>();
                sActionSupports.add("bestv.ott.action.topicmain");
                sActionSupports.add("bestv.ott.action.online.topic");
                sActionSupports.add("bestv.ott.action.topicvideo");
                sActionSupports.add("bestv.ott.action.topicnews");
                sActionSupports.add("bestv.ott.action.topicmix");
                sActionSupports.add("com.lanvezo.online.detail");
            }else{
                return isSupport;
            }

        }

        Log.d("RNUpdate", "RNSupportsHelper sActionSupports="+sActionSupports.toString());
        isSupport = false;
        for (String s : sActionSupports){
            // This is an equality test on the trimmed entry, and null entries are
            // skipped. A fragment of an entry, or an empty action, does not match.
            if (s != null && s.trim().equals(action)){
                isSupport = true;
                return isSupport;
            }
        }
        Log.d("RNUpdate", "RNSupportsHelper isReactNativeSupport isSupport="+isSupport);
        return isSupport;
    }

    /**
     * 获取当前插件版本号
     * @return 当前插件版本号
     */
    public static String getCurPluginVersion(){
        String curPluginVersion = null;
        // Returns null only when the field itself is null. Otherwise it returns its current value,
        // which starts as the empty string.
        if (sCurPluginVersion != null){
            synchronized (sCurPluginVersion){
                Log.d("RNUpdate", "RNSupportsHelper getCurPluginVersion sCurPluginVersion="+sCurPluginVersion);
                curPluginVersion = sCurPluginVersion;
            }
        }else{
            Log.d("RNUpdate", "RNSupportsHelper getCurPluginVersion sCurPluginVersion="+sCurPluginVersion);
        }
        return curPluginVersion;
    }
}
