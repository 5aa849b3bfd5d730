package com.lanvezo.ott;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** What the user sees of a view tree: the shown views only (none under a GONE or INVISIBLE parent). */
public final class ShownViews {
    private ShownViews() {
    }

    /** The shown views of the type under root, in drawing order. */
    public static <T extends View> List<T> of(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), type, found);
        }
    }

    /** The shown texts under root. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView text : of(root, TextView.class)) texts.add(text.getText().toString());
        return texts;
    }
}
