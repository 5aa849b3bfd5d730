package com.lanvezo.widget;

/**
 * A view whose shown drawable can change; the observer hears of each change.
 */
public interface DrawableObservable {
    void setDrawableObserver(DrawableObserver drawableObserver);
}
