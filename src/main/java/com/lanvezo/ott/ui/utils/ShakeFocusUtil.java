package com.lanvezo.ott.ui.utils;

import android.animation.ObjectAnimator;
import android.view.KeyEvent;
import android.view.View;

/**
 * Shakes the focused view to show that focus cannot move further in a direction.
 */
public class ShakeFocusUtil {
    private static final int SHAKE_PX = 10;
    private static final long DURATION_MS = 300;

    /**
     * Shakes the view along the key's axis (left/right horizontally, up/down vertically).
     */
    public static void shakeFocus(View view, int keyCode) {
        if (view == null) {
            return;
        }
        String property;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                property = "translationX";
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                property = "translationY";
                break;
            default:
                return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, 0, SHAKE_PX, -SHAKE_PX, SHAKE_PX / 2f, -SHAKE_PX / 2f, 0);
        animator.setDuration(DURATION_MS);
        animator.start();
    }

    /**
     * Shakes the view when no other view takes focus in the key's direction; returns whether it
     * shook (the key is then used up).
     */
    public static boolean tryShakeFocus(View view, int keyCode) {
        if (view == null) {
            return false;
        }
        int direction;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                direction = View.FOCUS_LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                direction = View.FOCUS_RIGHT;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                direction = View.FOCUS_UP;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                direction = View.FOCUS_DOWN;
                break;
            default:
                return false;
        }
        if (view.focusSearch(direction) == null) {
            shakeFocus(view, keyCode);
            return true;
        }
        return false;
    }
}
