package com.lanvezo.ott.launcher.recycleview.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holder of a channel or channel-package row.
 */
public class ChannelViewHolder extends ViewHolder {

    public ChannelViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public static ChannelViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ChannelViewHolder(context, itemView);
    }

    public ChannelViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    @Override
    public ChannelViewHolder setText(int viewId, String text) {
        super.setText(viewId, text);
        return this;
    }
}
