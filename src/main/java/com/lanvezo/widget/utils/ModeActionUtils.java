/*
 * Parses mode-choose action strings shaped like "action:params", where params is a "|"-separated
 * list. The first item in that list is the mode code and the second is a flag. getModeCode takes
 * the action and params separately, or splits a single uri first; the two getters expose the parts
 * of that split.
 */
package com.lanvezo.widget.utils;

import android.text.TextUtils;

import com.lanvezo.ott.utils.LogUtils;

import java.util.regex.Pattern;

public class ModeActionUtils {
    /**
     * Returns null unless the action contains the mode-choose marker and params is not empty; for
     * params "M01|001" the result is "M01".
     */
    public static String getModeCode(String action, String params) {
        String modeCode = null;
        if (!TextUtils.isEmpty(action) && action.contains("bestv.ott.action.modechoose")) {
            if (!TextUtils.isEmpty(params)) {
                String[] paramStr = params.split("\\|");
                if (paramStr.length > 0) {
                    modeCode = paramStr[0];
                }
            }
        }
        return modeCode;
    }
    public static String getModeCode(String uri) {
        String modeCode = null;
        // Splits on every colon and reads only the first two pieces, so "a:b:c" gives params "b";
        // a null uri throws NullPointerException.
        String[] strings = uri.split("\\:");
        if (strings.length >= 2) {
            String action = strings[0];
            String params = strings[1];
            if (!TextUtils.isEmpty(action) && action.contains("bestv.ott.action.modechoose")) {
                if (!TextUtils.isEmpty(params)) {
                    String[] paramStr = params.split("\\|");
                    if (paramStr.length > 0) {
                        modeCode = paramStr[0];
                    }
                }
            }
        }
        return modeCode;
    }
    public static String getActionFromUri(String uri) {
        String[] strings = uri.split("\\:");
        String action = null;
        // String.split drops trailing empty pieces, so ":" gives an empty array and the result is
        // null, while "" gives [""] and the result is "".
        if (strings.length >= 1) {
            action = strings[0];
        }

        return action;
    }

    public static String getParamsFromUri(String uri) {
        String[] strings = uri.split("\\:");
        String params = null;
        if (strings.length >= 2) {
            params = strings[1];
        }

        return params;
    }

    public static boolean getChildFlag(String action, String params) {
        boolean isChildFlag = false;
        if (!TextUtils.isEmpty(params)) {
            String[] paramStr = params.split("\\|");
            if (paramStr.length > 1) {
                String flag = paramStr[1];
                // Pattern.matches needs the whole flag to match, so it must be exactly two digits
                // then 1: "001" and "231" match, "0011" and "002" do not.
                if (!TextUtils.isEmpty(flag) && Pattern.matches("^\\d\\d1",flag)) {
                    isChildFlag = true;
                } else {
                    isChildFlag = false;
                }
            }
        }
        LogUtils.debug("ModeActionUtils","getChildFlag isChildFlag = "+isChildFlag);
        return isChildFlag;
    }
}
