package com.lanvezo.ott.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The pages whose visits go into the page-path QoS log, and the time format of that log.
 */
public class PagePathLogUtils {
    private static final Set<String> KEY_PAGES = new HashSet<>(Arrays.asList(
            "com.lanvezo.ott.launcher.Launcher",
            "com.lanvezo.ott.launcher.wrapper.SmartActivity",
            "com.lanvezo.ott.personal.PersonalizedPageFlowActivity",
            "com.lanvezo.online.activity.VideoDetailActivity",
            "com.lanvezo.online.activity.TopicVideoPlusActivity",
            "com.lanvezo.ott.baseservices.ChooseHistoryAndFavoriteActivity"));

    /**
     * pageName is the activity's canonical class name.
     */
    public static boolean isInKeyPageList(String pageName) {
        return pageName != null && KEY_PAGES.contains(pageName);
    }

    /**
     * Milliseconds since the epoch as whole seconds, e.g. 1500000000999 gives "1500000000".
     */
    public static String getFormatEnterTimeSec(long timeMs) {
        return String.valueOf(timeMs / 1000);
    }
}
