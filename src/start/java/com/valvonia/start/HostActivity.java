package com.valvonia.start;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Android's Activity.getCurrentFocus() is the view that has the focus in the activity's window; Robolectric's
 * answers only what a test set with setCurrentFocus. This one asks the window, as Android does.
 */
@Implements(Activity.class)
public class HostActivity extends ShadowActivity {
    @Implementation
    @Override
    protected View getCurrentFocus() {
        Window window = realActivity.getWindow();
        return window == null ? null : window.getCurrentFocus();
    }
}
