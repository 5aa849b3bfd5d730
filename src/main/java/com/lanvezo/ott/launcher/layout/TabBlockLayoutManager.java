package com.lanvezo.ott.launcher.layout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

/**
 * A LinearLayoutManager whose focus searches first go to a TabBlockFocusInterceptor, so a row or
 * list can keep focus inside itself (or move it elsewhere) before RecyclerView's own search runs.
 */
public class TabBlockLayoutManager extends LinearLayoutManager {

    private TabBlockFocusInterceptor mFocusInterceptor;

    public TabBlockLayoutManager(Context context) {
        super(context);
    }

    public TabBlockLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setTabBlockFocusInterceptor(TabBlockFocusInterceptor interceptor) {
        mFocusInterceptor = interceptor;
    }

    /**
     * A non-null answer of the interceptor is the next focus; null leaves the search to
     * RecyclerView.
     */
    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        if (mFocusInterceptor != null) {
            View next = mFocusInterceptor.onInterceptFocusSearch(this, focused, direction);
            if (next != null) {
                return next;
            }
        }
        return super.onInterceptFocusSearch(focused, direction);
    }

    public interface TabBlockFocusInterceptor {
        View onInterceptFocusSearch(LinearLayoutManager layoutManager, View focused, int direction);
    }
}
