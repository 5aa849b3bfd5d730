/*
 * Shows each channel of a channel page as an image-style list row. It fills in the channel name
 * and code, and switches which of the two labels shows as focus changes. It plugs into
 * ChannelPageAdapter through the layout, convert, selection and height hooks, giving focused rows
 * a taller height than unfocused ones.
 */
package com.lanvezo.ott.launcher.adapter;

import android.content.Context;
import android.view.View;

import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.launcher.recycleview.base.ChannelViewHolder;
import com.lanvezo.ott.smart.R;

public class ChannelMovieListAdapter<T extends Channel> extends ChannelPageAdapter<T> {
    protected Context mContext;
    public ChannelMovieListAdapter(Context ctx, ChannelPage channelPageInfo, int defaultIndex) {
        super(ctx, channelPageInfo, defaultIndex);
        mContext = ctx;
    }


    @Override
    protected int getItemViewLayoutId() {
        return R.layout.channel_img_item;
    }

    @Override
    protected void convert(ChannelViewHolder holder, Channel o, int currentIndex) {
        // The big label starts hidden and the small name label shown; the code text is set on the
        // big label regardless of its visibility.
        holder.setVisible(R.id.channel_name_big, false);
        holder.setVisible(R.id.channel_name, true);
        holder.setText(R.id.channel_name, o.getName());
        holder.setText(R.id.channel_name_big, o.getCode());
    }

    @Override
    public void onItemSelected(ChannelViewHolder holder, View view, int position, boolean hasFocus, boolean animation) {
        // A focused row keeps the big label's space (INVISIBLE), while an unfocused row collapses
        // it (GONE). The small name label shows only while the row is unfocused, and the animation
        // flag plays no part here.
        holder.getView(R.id.channel_name_big).setVisibility(hasFocus?View.INVISIBLE:View.GONE);
        holder.setVisible(R.id.channel_name, !hasFocus);
    }

    @Override
    public int getItemHeight() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.channel_list_item_height);
    }

    @Override
    public int getFocusItemHeight() {
        // Focused rows take the movie poster height rather than the list-row height used by
        // getItemHeight, so the selected item is drawn larger.
        return mContext.getResources().getDimensionPixelSize(R.dimen.movie_poster_height);
    }

}
