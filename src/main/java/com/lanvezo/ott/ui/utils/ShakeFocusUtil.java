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
        int direction = focusDirection(keyCode);
        if (direction == 0) {
            return false;
        }
        if (view.focusSearch(direction) == null) {
            shakeFocus(view, keyCode);
            return true;
        }
        return false;
    }

    /** The focus direction (View.FOCUS_LEFT, …) an arrow key moves in; 0 for another key. */
    public static int focusDirection(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return View.FOCUS_RIGHT;
            case KeyEvent.KEYCODE_DPAD_UP:
                return View.FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return View.FOCUS_DOWN;
            default:
                return 0;
        }
    }
}
