/*
 * Parses type/code strings into JXParam, finds the schedule entry in effect at a given second, and
 * tests whether a string names a live channel or schedule. binarysearchKey stores its result and
 * the entry before it in the caller's wrapper and also returns the result.
 */
package com.lanvezo.widget.utils;

import android.text.TextUtils;

import com.lanvezo.ott.data.entity.jx.JxSchedule;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.live.JXParam;
import com.lanvezo.widget.live.JxScheduleWrapper;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternUtils {
    private static final Pattern pattern = Pattern.compile("type=([1,2])&code=(.*)");
    /**
     * matches() must cover the whole input: "Umai:CHAN12" passes, "xUmai:CHAN" does not.
     */
    private static final Pattern channel_pattern = Pattern.compile("Umai:(CHAN|SCHE).*");

    public static JXParam parse(String input) {
        JXParam param = null;
        if (!TextUtils.isEmpty(input)) {
            // Only the first two "&" parts are read, type first and code second; "type=2&code=abc"
            // yields code "abc" with type 2.
            String[] strings = input.split("&");
            if (strings.length >= 2) {
                String type = "type=";
                String code = "code=";
                int typeIndex = strings[0].indexOf(type);
                int codeIndex = strings[1].indexOf(code);
                // indexOf only tests that the names are present, while substring assumes they
                // start the part: "xtype=1" leaves "=1", parseInt throws, and the result is null.
                if (typeIndex != -1 && codeIndex != -1) {
                    try {
                        int typeValue = Integer.parseInt(strings[0].substring(type.length()));
                        String codeValue = strings[1].substring(code.length());
                        String msg = "type=" + typeValue + "," + "code=" + codeValue;
                        LogUtils.debug("PatternUtils", msg);
                        param = new JXParam(codeValue, typeValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        return param;
    }

    /**
     * The list must be sorted by start time and num is in seconds. Start times are divided by 1000
     * and cast to int before comparing.
     */
    public static JxSchedule binarysearchKey(JxScheduleWrapper wrapper, List<JxSchedule> array, int num) {
        if (array.isEmpty()) {
            return null;
        }
        int left = 0, right = array.size() - 1, target = num, targetindex = 0;
        // Moves one bound to the midpoint each round and stops on an exact hit or once the span
        // before the move was 2 or less. With starts 0,10,20,30,40 and num 25: temp 2 sets left 2,
        // then temp 3 sets right 3 and the loop stops.
        while (left != right) {
            int temp = (right + left) / 2;
            int temp_original = (right - left);
            int value = (int) (array.get(temp).getStartTimeMills() / 1000);
            if (num == value) {
                left = temp;
                break;
            }
            if (num > value)
                left = temp;
            else
                right = temp;
            if (temp_original <= 2) {
                break;
            }
        }
        // The halving stops with up to two candidates left; step to the last start not after num.
        while (left < array.size() - 1 && array.get(left + 1).getStartTimeMills() / 1000 <= num) {
            left++;
        }
        LogUtils.info("PatternUtils", "search:" + target + ",latest:" + array.get(targetindex));
        wrapper.schedule = array.get(left);
        // preSchedule is set only when an earlier entry exists; otherwise the wrapper keeps
        // whatever it already held.
        if (left >= 1) {
            wrapper.preSchedule = array.get(left - 1);
        }
        return wrapper.schedule;
    }

    public static boolean parseLive(String input) {
        try {
            Matcher matcher = channel_pattern.matcher(input);
            if (matcher.matches()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return false;
    }
}
