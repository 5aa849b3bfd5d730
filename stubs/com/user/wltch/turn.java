/* Plain stand-in for com.user.wltch (not served; what it does is unknown): the one hook the activities call. */
package com.user.wltch;

import android.app.Activity;

public class turn {
    public static void diaoyon(Activity activity) {
    }
}
