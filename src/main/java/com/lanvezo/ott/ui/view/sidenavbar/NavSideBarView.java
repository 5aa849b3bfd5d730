package com.lanvezo.ott.ui.view.sidenavbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.utils.uiutils;

import java.util.List;

/**
 * A side bar listing shortcut pages (one focusable row per item, its title); OK on a row opens the
 * item's url. RIGHT on a row is given to the NextFocusRightHandler.
 */
public class NavSideBarView extends LinearLayout {
    private NextFocusRightHandler mNextFocusRightHandler;

    public interface NextFocusRightHandler {
        /** Returns whether the key was used. */
        boolean handleNextFocusRightEvent(KeyEvent event);
    }

    public NavSideBarView(Context context) {
        this(context, null);
    }

    public NavSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.argb(0xE0, 0x18, 0x1C, 0x24));
    }

    public void setItemList(List<ShortcutItem> items) {
        clear();
        if (items == null) {
            return;
        }
        for (final ShortcutItem item : items) {
            final TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            row.setTextColor(Color.LTGRAY);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(32, 0, 32, 0);
            row.setFocusable(true);
            row.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    row.setTextColor(hasFocus ? Color.WHITE : Color.LTGRAY);
                    row.setBackgroundColor(hasFocus ? Color.rgb(0x33, 0x66, 0xCC) : Color.TRANSPARENT);
                }
            });
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    uiutils.uriForward(getContext(), item.getUrl());
                }
            });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 80));
        }
    }

    /** Shows the list and puts focus on its first row. */
    public void showCategoryList() {
        setVisibility(VISIBLE);
        if (getChildCount() > 0) {
            getChildAt(0).requestFocus();
        }
    }

    public void clear() {
        removeAllViews();
    }

    public void setNextFocusRightHandler(NextFocusRightHandler handler) {
        mNextFocusRightHandler = handler;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && mNextFocusRightHandler != null
                && hasFocus() && mNextFocusRightHandler.handleNextFocusRightEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
