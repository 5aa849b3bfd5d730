package com.lanvezo.ott.launcher.recycleview.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The launcher's name for com.lanvezo.widget's list holder (views cached by id).
 */
public class ViewHolder extends com.lanvezo.widget.adapter.holder.ViewHolder {

    public ViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }

    @Override
    public ViewHolder setText(int viewId, String text) {
        super.setText(viewId, text);
        return this;
    }
}
