package com.lanvezo.ott.launcher.adapter;

import android.content.Context;

import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.launcher.recycleview.SelectedRowAdapter;
import com.lanvezo.ott.launcher.recycleview.base.ChannelViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for the channels of a channel page. The row at defaultIndex starts as the selected
 * row (see {@link SelectedRowAdapter} for selection, focus and row heights).
 */
public abstract class ChannelPageAdapter<T extends Channel> extends SelectedRowAdapter {
    protected List<Channel> mChannels = new ArrayList<>();

    public ChannelPageAdapter(Context context, ChannelPage channelPage, int defaultIndex) {
        super(context, defaultIndex);
        if (channelPage != null && channelPage.getChannels() != null) {
            mChannels.addAll(channelPage.getChannels());
        }
    }

    protected abstract void convert(ChannelViewHolder holder, Channel o, int currentIndex);

    public Channel getItem(int position) {
        return position < 0 || position >= mChannels.size() ? null : mChannels.get(position);
    }

    @Override
    public int getItemCount() {
        return mChannels.size();
    }

    @Override
    protected void bindItem(ChannelViewHolder holder, int position) {
        convert(holder, mChannels.get(position), position);
    }
}
