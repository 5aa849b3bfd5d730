/* Stand-in for the iFlytek Xiri voice host's Feedback (not served): keeps what the app says back to the user. */
package com.iflytek.xiri;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Feedback {
    private static volatile String last;

    public Feedback(Context context) {
    }

    public void begin(Intent intent) {
        last = null;
    }

    public void feedback(String text, int mode) {
        last = text;
        Log.i("Xiri", "feedback: " + text);
    }

    /** What the app said last, for the host's part. */
    public static String last() {
        return last;
    }
}
